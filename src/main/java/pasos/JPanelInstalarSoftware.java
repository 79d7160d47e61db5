/*
 * Install step panel that runs three stages one after another and reports each stage number to the
 * mediator for the status column. Stage 1 rewrites a batch file under C:\cd360 so it points at the
 * configured server address. Stage 2 copies a desktop shortcut and writes or updates
 * ConfigurationParameters.xml under the user's home folder. Stage 3 only shows the final message.
 * Stages 1 and 2 do their file work in a SwingWorker, and its done(), run on the event thread,
 * starts the next stage, so labels and mediator calls stay on that thread. All installation values
 * are read from the OpcionesInstalacion singleton.
 */
package pasos;

import evveza.IMediator;
import evveza.Instalador;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class JPanelInstalarSoftware extends javax.swing.JPanel {
    
    /**
     * Set in the constructor to the Instalador singleton; every stage reports its number through
     * it.
     */
    private IMediator mediator = null;

    /**
     * Field initializers run before the constructor body, so the folder is fixed and logged as
     * soon as the panel is created; with Windows separators it is C:\cd360.
     */
    private final String CARPETA_DESCARGAS = obtenerCarpetaDescargas();

    private String obtenerCarpetaDescargas() {
        String carpetaDescargas = "C:"+File.separator+"cd360";
        System.out.println("CARPETA_DESCARGAS: "+carpetaDescargas);
        return carpetaDescargas;
    }

    private String obtenerCarpetaImagenes() {
        String carpetaImagenes = this.CARPETA_DESCARGAS+File.separator+"setup"+File.separator+"imgSoft";
        return carpetaImagenes;
    }

    public JPanelInstalarSoftware() {
        initComponents();
        mediator = Instalador.getInstalador();
    }
    
    /**
     * Stage numbers 1 to 3 are handled and anything else does nothing. The first call comes from
     * iniciarInstalaciones and the later ones from done() callbacks, all on the event thread.
     */
    private void ejecutaPaso(Integer paso) {
        switch(paso) {
            case 1:
                mediator.setEstado(1);
                this.lblMensaje.setText("<html><p>Instalando software necesario, espere un momento...</p></html>");
                this.lblEstado.setText("");
                SwingWorker<Void, Void> worker1 = new SwingWorker<Void, Void>() {
                    @Override
                    protected Void doInBackground() {
                        modificarBat();
                        return null;
                    }
                    @Override
                    protected void done() {
                        // done() runs on the event thread after doInBackground returns or throws,
                        // so stage 2 follows whatever modificarBat did.
                        ejecutaPaso(2);
                    }
                };
                worker1.execute(); 
                break;
            case 2:
                // Stage 2 starts only from stage 1's done(), so the shortcut and the XML are
                // written after the batch file work has ended.
                mediator.setEstado(2);
                this.lblMensaje.setText("<html><p>Configurando software necesario, espere un momento...</p></html>");
                this.lblEstado.setText("");
                SwingWorker<Void, Void> worker2 = new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() {
                    // Both writes run while holding this panel's monitor, so they cannot overlap
                    // another block synchronized on the same panel.
                    synchronized(JPanelInstalarSoftware.this) {
                        copiarAccesoDirecto();
                        escribirConfigurationParameters();
                    }
                    return null;
                }
                @Override
                protected void done() {
                    ejecutaPaso(3);
                }
                };
                worker2.execute(); 
                break;
            case 3:
                // The last stage has no background work; it only updates the status column and the
                // message.
                mediator.setEstado(3);
                this.lblMensaje.setText("<html><p>La instalación ha terminado correctamente</p></html>");
                this.lblEstado.setText("");
                break;
        }
    }
    
    /**
     * Makes listDatos under user.home if needed, then either updates an existing
     * ConfigurationParameters.xml or builds it from the template below. In both cases it saves the
     * DOM back to the same file in ISO-8859-1, and parse failures leave doc null, so nothing is
     * written.
     */
    public void escribirConfigurationParameters() {
        // Obtener el directorio del usuario
        String userHome = System.getProperty("user.home");

        // Crear la carpeta listDatos si no existe
        File listDatosDir = new File(userHome, "listDatos");
        if (!listDatosDir.exists()) {
            listDatosDir.mkdir();
        }

        // Crear o sobreescribir el archivo ConfigurationParameters.xml
        File configFile = new File(listDatosDir, "ConfigurationParameters.xml");

        // Crear un nuevo documento XML si el archivo no existe
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Evitar la resolución de entidades externas
        try {
            // All three calls share one try, so if one feature is rejected, the ones after it are
            // not set and parsing goes on without them.
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = null;
        Document doc = null;
        
        // Existing file: only the three values are replaced, each one whose element is there;
        // every other element is kept as written.
        if (configFile.exists()) {
            // Si el archivo ya existe, cargarlo para modificar los valores
            try {
                dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(configFile);

                // Establecer el valor para SimpleDataSource_url
                Node simpleDataSourceURLNode = doc.getElementsByTagName("SimpleDataSource_url").item(0);
                if (simpleDataSourceURLNode != null) simpleDataSourceURLNode.setTextContent(OpcionesInstalacion.getInstancia().getDireccionTOMCAT());
                
                // Establecer el valor para LineaDefecto
                Node lineaDefectoNode = doc.getElementsByTagName("LineaDefecto").item(0);
                if (lineaDefectoNode != null) lineaDefectoNode.setTextContent(OpcionesInstalacion.getInstancia().getLinea());
                
                Node faseDefectoNode = doc.getElementsByTagName("FaseDefecto").item(0);
                if (faseDefectoNode != null) faseDefectoNode.setTextContent(OpcionesInstalacion.getInstancia().getFase());
                
            } catch (ParserConfigurationException | IOException | SAXException e) {
                // On a read or parse error doc stays null, so the existing file is not rewritten.
                e.printStackTrace();
            }
        } else {
            // Si el archivo no existe, crear uno nuevo con el contenido proporcionado
            String xmlContent = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
                                "<root>\n" +
                                "    <CONEXIONES>\n" +
                                "        <conexion nombre=\"server\">\n" +
                                "            <SimpleDataSource_driverClassName/>\n" +
                                "            <SimpleDataSource_url>"+OpcionesInstalacion.getInstancia().getDireccionTOMCAT()+"</SimpleDataSource_url>\n" +
                                "            <SimpleDataSource_user/>\n" +
                                "            <SimpleDataSource_password/>\n" +
                                "            <SimpleDataSource_TipoConexion>3</SimpleDataSource_TipoConexion>\n" +
                                "            <SimpleDataSource_TipoSQL>0</SimpleDataSource_TipoSQL>\n" +
                                "            <SimpleDataSource_TOKEN/>\n" +
                                "        </conexion>\n" +
                                "    </CONEXIONES>\n" +
                                "    <Defectos>\n" +
                                "           <LineaDefecto>"+OpcionesInstalacion.getInstancia().getLinea()+"</LineaDefecto>\n"+
                                "           <FaseDefecto>"+OpcionesInstalacion.getInstancia().getFase()+"</FaseDefecto>\n"+
                                "           <LineaDefecto2/>\n" +
                                "           <FaseDefecto2/>\n" +
                                "    </Defectos>\n" +
                                "</root>";

            try {
                dBuilder = dbFactory.newDocumentBuilder();
                // Parsing the template into a DOM lets both branches share the same write, and the
                // bytes are encoded in ISO-8859-1 to match its declaration. Option values are
                // joined in as raw text, so a null becomes the text null, and a value containing <
                // or & makes parsing fail, which leaves no file written.
                doc = dBuilder.parse(new ByteArrayInputStream(xmlContent.getBytes(StandardCharsets.ISO_8859_1)));
            } catch (ParserConfigurationException | IOException | SAXException e) {
                e.printStackTrace();
            }
        }
        if (doc!=null) {
            // Guardar el documento XML en el archivo ConfigurationParameters.xml con codificación ISO-8859-1
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = null;
            try {
                transformer = transformerFactory.newTransformer();
                // The saved file declares and uses ISO-8859-1, the same encoding the template
                // declares.
                transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
                DOMSource source = new DOMSource(doc);
                // Writing to the File replaces its whole previous content with the serialized DOM.
                StreamResult result = new StreamResult(configFile);
                transformer.transform(source, result);
                System.out.println("Fichero ConfigurationParameters.xml escrito");
            } catch (TransformerException e) {
                e.printStackTrace();
                
            }
        }
    }
    
    /**
     * Reads the batch file as UTF-8, replaces every occurrence of the fixed server address with
     * the configured one, turns all line ends into CRLF and writes the result over the same file.
     * Returns true only when reading and writing both succeed; a missing file gives an
     * IOException, which is printed, and false.
     */
    public boolean modificarBat() {
        boolean ok = false;
        try {
            // Ruta al archivo
            String archivoBat = this.CARPETA_DESCARGAS+File.separator+"cd360itv"+File.separator+"CD360ITV.bat";

            // Leer todo el contenido del archivo
            Path pathArchivo = Paths.get(archivoBat);
            // The file must already exist: the read fails otherwise, and the write below uses
            // WRITE and TRUNCATE_EXISTING without CREATE.
            String contenido = new String(Files.readAllBytes(pathArchivo), StandardCharsets.UTF_8);

            // Reemplazar la dirección existente por la nueva
            String contenidoModificado = contenido.replace(
                "http://itv-server.example:8080/servidorITVReformas/", 
                OpcionesInstalacion.getInstancia().getDireccionTOMCAT()
            );

            // Reemplazar los saltos de línea por los de Windows si es necesario
            String windowsLineSeparator = "\r\n";
            // CRLF is collapsed to LF first so that existing CRLF does not become CR CR LF: for
            // example, a\r\nb\nc becomes a\nb\nc and then a\r\nb\r\nc.
            contenidoModificado = contenidoModificado.replace("\r\n", "\n").replace("\n", windowsLineSeparator);

            // Escribir el contenido modificado de vuelta al archivo
                Files.write(
                pathArchivo, 
                contenidoModificado.getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.WRITE, 
                StandardOpenOption.TRUNCATE_EXISTING
            );

            ok=true;
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return ok;
    }
    
    /**
     * Chooses the admin or no_admin copy of the shortcut according to isHayMaquinas and copies it
     * to the user's Desktop folder under the same file name, replacing any file already there.
     * Returns false, after printing the error, when the source is missing or the copy fails.
     */
    private boolean copiarAccesoDirecto() {
        String accesoDirecto = "";
        if (OpcionesInstalacion.getInstancia().isHayMaquinas()) {
            accesoDirecto = this.CARPETA_DESCARGAS+
                    File.separator+"setup"+File.separator+"accesoDirecto"+File.separator+
                    "admin"+File.separator+"Creativa Digital 360 ITV.lnk";            
        } else {
            accesoDirecto = this.CARPETA_DESCARGAS+
                    File.separator+"setup"+File.separator+"accesoDirecto"+File.separator+
                    "no_admin"+File.separator+"Creativa Digital 360 ITV.lnk";              
        }
        // Ruta del archivo origen
        Path origen = Paths.get(accesoDirecto);
        // Ruta del directorio Escritorio del usuario
        String escritorio = System.getProperty("user.home") + File.separator + "Desktop";
        // Ruta del archivo destino con el nombre conservado
        String destinoArchivo = escritorio + File.separator + "Creativa Digital 360 ITV.lnk";
        // Ruta del archivo destino
        Path destino = Paths.get(destinoArchivo);

        try {
            // Copia el archivo .lnk al escritorio, reemplazando si ya existe
            Files.copy(origen, destino, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Entry point used by JFramePpal.cargarPaso(1) on the event thread; each call starts a fresh
     * run at stage 1.
     */
    public void iniciarInstalaciones() {
        this.ejecutaPaso(1);
    }
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        lblMensaje = new JLabel();
        lblEstado = new JLabel();

        lblMensaje.setFont(new java.awt.Font("Helvetica Neue", 0, 14)); // NOI18N
        // Shown only until stage 1 replaces it when the panel is loaded.
        lblMensaje.setText("<html><p>Comprobando software instalado en el equipo, espere un momento...</p></html>");
        lblMensaje.setVerticalAlignment(SwingConstants.TOP);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblMensaje, GroupLayout.DEFAULT_SIZE, 558, Short.MAX_VALUE)
                    )
                    .addComponent(lblEstado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
                .addContainerGap()
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMensaje, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblEstado, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(35, Short.MAX_VALUE)
            )
        );
    }                      

    // </editor-fold>                        


    // Variables declaration - do not modify                     
    private JLabel lblEstado;
    private JLabel lblMensaje;
    
    // End of variables declaration                   


}
