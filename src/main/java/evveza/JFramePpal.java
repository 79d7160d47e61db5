/*
 * Main wizard window, with a status column on the left, the current step panel in the centre and
 * the Siguiente/Salir buttons at the bottom. main applies Nimbus when it is installed and builds
 * the frame on the event thread. The constructor lays out the widgets, creates both step panels
 * once, registers the frame with the Instalador singleton and shows step 0. Siguiente goes through
 * Instalador.siguientePaso, which raises the shared step counter and calls back cargarPaso here to
 * swap the centre panel, so the frame never moves between steps by itself. Panels show or enable
 * Siguiente again through the same mediator.
 */
package evveza;

import clases.JHtmlBuild;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import pasos.JPanelInstalarSoftware;
import pasos.JPanelPasoInicial;

public class JFramePpal extends javax.swing.JFrame {

    /**
     * Both step panels are built once in inicializarAsistente and reused each time cargarPaso adds
     * them back.
     */
    JPanelPasoInicial loPasoInicial;
    JPanelInstalarSoftware loPasoInstalarSoftware;
    
    /**
     * Four labels handed to JHtmlBuild together with each step number; the numbers sent here run
     * from 0, shown at start, to 3, set by the install panel's last stage.
     */
    String[] listaEstados = {"Inicio","Instalando software","Configurando software","Finalizado"};
    /**
     * Creates new form JFramePpal
     */
    public JFramePpal() {
        // initComponents must run first: cargarPaso, reached from inicializarAsistente, uses
        // JPanelPasos and lblInfo, which are null until then.
        initComponents();
        setLocationRelativeTo(null);
        inicializarAsistente();
    }
    
    private void inicializarAsistente() {
        loPasoInicial = new JPanelPasoInicial();
        loPasoInstalarSoftware = new JPanelInstalarSoftware();
        
        // Resets the shared step counter to 0 and makes this frame the target of mediator calls;
        // the panels created above hold the same singleton, so their later calls reach this frame.
        Instalador.getInstalador().inicializar(this);
        cargarPaso(0);
    }
    
    public void enableDisableSiguiente(boolean b) {
        this.btnSiguiente.setEnabled(b);
    }
    
    public void siguienteVisible(boolean b) {
        this.btnSiguiente.setVisible(b);
    }
    
    public void setHtmlEstado(Integer paso) {
        this.lblInfo.setText(JHtmlBuild.setHtmlEstado(paso, listaEstados));
    }
    
    /**
     * Empties the centre area, refreshes the status text and adds the panel for the step; only 0
     * and 1 have a panel, so any other number leaves the area empty.
     */
    public void cargarPaso(Integer numPaso) {
        JPanelPasos.removeAll();
        lblInfo.setText(JHtmlBuild.setHtmlEstado(numPaso, listaEstados));
        switch(numPaso) {
            case 0:
                JPanelPasos.add(loPasoInicial,BorderLayout.CENTER);
                loPasoInicial.setSize(600, 500);
                break;
            case 1:
                loPasoInicial.clickSiguiente();
                JPanelPasos.add(loPasoInstalarSoftware,BorderLayout.CENTER);
                loPasoInstalarSoftware.setSize(600, 500);
                // Entering step 1 starts the install stages at once; they go on in the background
                // while this method returns.
                loPasoInstalarSoftware.iniciarInstalaciones();
                break;
        }
        // Every step starts with Siguiente disabled, whatever the panel; a panel must re-enable it
        // through the mediator.
        this.enableDisableSiguiente(false);
        // Children were removed and added, so the layout has to be recomputed and the old panel's
        // pixels cleared.
        JPanelPasos.revalidate();
        JPanelPasos.repaint();
    }
    
    private void btnSalirActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Ends the JVM at once, including any background install stage still running.
        System.exit(0);
    }                                        

    private void btnSiguienteActionPerformed(java.awt.event.ActionEvent evt) {                                             
        // Goes through the mediator instead of calling cargarPaso, so the counter held in
        // Instalador matches the panel shown.
        Instalador.getInstalador().siguientePaso();
    } 
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel1 = new JPanel();
        lblTituloInfo = new JLabel();
        lblInfo = new JLabel();
        jPanelBotonera = new JPanel();
        btnSalir = new JButton();
        btnSiguiente = new JButton();
        JPanelPasos = new JPanel();

        // Closing the window also ends the process, the same as Salir.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Asistente para la instalación de ITV's"); // NOI18N

        jPanel1.setLayout(new GridBagLayout());

        lblTituloInfo.setFont(new java.awt.Font("Helvetica Neue", 0, 12)); // NOI18N
        lblTituloInfo.setForeground(new java.awt.Color(51, 51, 255));
        lblTituloInfo.setHorizontalAlignment(SwingConstants.CENTER);
        lblTituloInfo.setText("Estado de la instalación");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        jPanel1.add(lblTituloInfo, gridBagConstraints);

        lblInfo.setVerticalAlignment(SwingConstants.TOP);
        lblInfo.setVerticalTextPosition(SwingConstants.TOP);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(lblInfo, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.WEST);

        jPanelBotonera.setBackground(new java.awt.Color(153, 153, 153));

        // Icons come from /images on the classpath and must be packaged with the classes.
        btnSalir.setIcon(new ImageIcon(getClass().getResource("/images/cancel.gif"))); // NOI18N
        btnSalir.setText("Salir"); // NOI18N
        btnSalir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalirActionPerformed(evt);
            }
        });

        btnSiguiente.setIcon(new ImageIcon(getClass().getResource("/images/accept.gif"))); // NOI18N
        btnSiguiente.setText("Siguiente"); // NOI18N
        btnSiguiente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSiguienteActionPerformed(evt);
            }
        });

        GroupLayout jPanelBotoneraLayout = new GroupLayout(jPanelBotonera);
        jPanelBotonera.setLayout(jPanelBotoneraLayout);
        // The stretchable leading gap pushes both buttons to the right edge, with 10 pixels after
        // Salir.
        jPanelBotoneraLayout.setHorizontalGroup(
            jPanelBotoneraLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                jPanelBotoneraLayout.createSequentialGroup()
                    .addContainerGap(524, Short.MAX_VALUE)
                    .addComponent(btnSiguiente, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(btnSalir, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)
                    .addGap(10, 10, 10)
            )
        );
        jPanelBotoneraLayout.setVerticalGroup(
            jPanelBotoneraLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING,
                jPanelBotoneraLayout.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanelBotoneraLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnSalir)
                        .addComponent(btnSiguiente)
                    )
                    .addGap(14, 14, 14)
            )
        );

        getContentPane().add(jPanelBotonera, BorderLayout.SOUTH);

        JPanelPasos.setLayout(new BorderLayout());
        getContentPane().add(JPanelPasos, BorderLayout.CENTER);

        // The position set here is overridden by the constructor's setLocationRelativeTo(null),
        // which centres the frame.
        setBounds(0, 0, 740, 405);
    }                          

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Picks Nimbus only if it is installed; if setting it fails, the error is logged and
            // the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JFramePpal.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Built on the event dispatch thread, where Swing components have to be created
                // and changed.
                new JFramePpal().setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify                     
    private JPanel JPanelPasos;
    private JButton btnSalir;
    private JButton btnSiguiente;
    private JPanel jPanel1;
    private JPanel jPanelBotonera;
    private JLabel lblInfo;
    private JLabel lblTituloInfo;
    // End of variables declaration                   


}
