/*
 * Collects the installation inputs on the first wizard screen and gates the Siguiente button on
 * them. One DocumentListener is attached to the address, line and phase fields, and every edit
 * re-runs comprobarCampos, which tells the mediator obtained from Instalador.getInstalador()
 * whether Siguiente may be enabled. When clickSiguiente is called, the current text of the three
 * fields and the checkbox state are copied into the shared OpcionesInstalacion instance, where the
 * install steps read them.
 */
package pasos;

import evveza.IMediator;
import evveza.Instalador;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Step 0 panel: asks for the server address, the line and the phase, and whether machines are
 * connected. Siguiente stays disabled while any of the three fields is blank.
 */
public class JPanelPasoInicial extends javax.swing.JPanel {

    private IMediator mediator = null;

    public JPanelPasoInicial() {
        // initComponents has to run first so the text fields exist before their documents get
        // listeners.
        initComponents();
        // The mediator is stored before any listener is attached, so comprobarCampos never runs
        // with a null mediator.
        mediator = Instalador.getInstalador();
        // All three event kinds call the same check, so typing, deleting or replacing text
        // (setText fires a remove and then an insert) re-evaluates the button at once.
        DocumentListener comprobadorCampos = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                comprobarCampos();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                comprobarCampos();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
                comprobarCampos();
            }
        };
        // Listening on each field's Document rather than on key events means programmatic setText
        // calls count as well as typing.
        txtDireccionTOMCAT.getDocument().addDocumentListener(comprobadorCampos);
        txtLinea.getDocument().addDocumentListener(comprobadorCampos);
        txtFase.getDocument().addDocumentListener(comprobadorCampos);
    }

    private void comprobarCampos() {
        mediator.enableDisableSiguiente(!txtDireccionTOMCAT.getText().isBlank()
                && !txtLinea.getText().isBlank()
                && !txtFase.getText().isBlank());
    }

    /**
     * Called by the frame when step 1 is loaded: keeps what was typed for the install steps.
     */
    public void clickSiguiente() {
        // Text is stored exactly as typed, without trimming, so surrounding spaces reach the
        // install steps; the checkbox is not part of the gate and is copied whatever its state.
        OpcionesInstalacion opciones = OpcionesInstalacion.getInstancia();
        opciones.setDireccionTOMCAT(txtDireccionTOMCAT.getText());
        opciones.setLinea(txtLinea.getText());
        opciones.setFase(txtFase.getText());
        opciones.setHayMaquinas(chkHayMaquinas.isSelected());
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        lblMensaje = new JLabel();
        lblDireccionTOMCAT = new JLabel();
        txtDireccionTOMCAT = new JTextField();
        lblLinea = new JLabel();
        txtLinea = new JTextField();
        lblFase = new JLabel();
        txtFase = new JTextField();
        chkHayMaquinas = new JCheckBox();

        // Style 0 is Font.PLAIN; the message is HTML so the label wraps within its width.
        lblMensaje.setFont(new java.awt.Font("Helvetica Neue", 0, 14)); // NOI18N
        lblMensaje.setText("<html><p>Introduzca los datos de la instalación y pulse Siguiente para continuar.</p></html>");
        lblMensaje.setVerticalAlignment(SwingConstants.TOP);

        // setLabelFor links each caption to its field; AsistenteTest finds the fields by caption
        // text through getLabelFor, so changing these texts breaks its lookups.
        lblDireccionTOMCAT.setLabelFor(txtDireccionTOMCAT);
        lblDireccionTOMCAT.setText("Dirección del servidor:");

        lblLinea.setLabelFor(txtLinea);
        lblLinea.setText("Línea:");

        lblFase.setLabelFor(txtFase);
        lblFase.setText("Fase:");

        chkHayMaquinas.setText("Hay máquinas conectadas");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the captions form one column and the fields a second; the address field
        // starts at 400 and grows with the panel, while line and phase stay at 150.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lblMensaje, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lblDireccionTOMCAT)
                            .addComponent(lblLinea)
                            .addComponent(lblFase)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtDireccionTOMCAT, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                            .addComponent(txtLinea, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(txtFase, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        )
                    )
                    .addComponent(chkHayMaquinas)
                )
                .addContainerGap()
            )
        );
        // Vertically, each caption shares a baseline with its field, with 18-pixel gaps above and
        // below the field block and at least 35 pixels left at the bottom.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMensaje, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblDireccionTOMCAT)
                    .addComponent(txtDireccionTOMCAT, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblLinea)
                    .addComponent(txtLinea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblFase)
                    .addComponent(txtFase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(18, 18, 18)
                .addComponent(chkHayMaquinas)
                .addContainerGap(35, Short.MAX_VALUE)
            )
        );
    }                      

    // </editor-fold>                        


    // Variables declaration - do not modify                     
    private JCheckBox chkHayMaquinas;
    private JLabel lblDireccionTOMCAT;
    private JLabel lblFase;
    private JLabel lblLinea;
    private JLabel lblMensaje;
    /**
     * Read by comprobarCampos on every edit and by clickSiguiente when the values are stored.
     */
    private JTextField txtDireccionTOMCAT;
    private JTextField txtFase;
    private JTextField txtLinea;
    // End of variables declaration                   


}
