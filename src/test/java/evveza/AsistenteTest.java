/*
 * End-to-end tests of the installer wizard: each test starts the real program through
 * JFramePpal.main, drives its Swing components on the event dispatch thread, then inspects the
 * files left in the download folder and the scratch home. Setup rebuilds that folder from the
 * stubs and locates the shown frame; teardown waits for any install to settle before disposing it.
 * Components are found by walking the content pane by type and predicate, and text fields through
 * their captions' labelFor links, so the tests depend on caption texts rather than field names.
 */
package evveza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import pasos.OpcionesInstalacion;

/**
 * Runs the wizard as the program starts it, under a display (Xvfb), with the working directory's
 * C:/cd360 copied from stubs/cd360 and user.home in a scratch folder.
 */
class AsistenteTest {

    private static final Path CARPETA_DESCARGAS = Paths.get("C:", "cd360");
    /**
     * basedir must be set as a system property; if it is absent, getProperty returns null and
     * Paths.get throws while the class loads.
     */
    private static final Path STUBS = Paths.get(System.getProperty("basedir"), "stubs", "cd360");
    private static final String ACCESO_DIRECTO = "Creativa Digital 360 ITV.lnk";

    /**
     * A fresh folder per test, used as user.home so the desktop shortcut and
     * listDatos/ConfigurationParameters.xml of one test never leak into the next.
     */
    @TempDir
    Path casa;

    private JFramePpal frame;

    @BeforeEach
    void prepararCarpetas() throws Exception {
        if (Files.exists(CARPETA_DESCARGAS)) {
            try (Stream<Path> rutas = Files.walk(CARPETA_DESCARGAS)) {
                // Reverse order visits children before their parents, because File.delete cannot
                // remove a directory that still has entries.
                rutas.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(CARPETA_DESCARGAS.getParent());
        // Files.walk is top-down, so each directory is copied (as an empty directory) before its
        // files; the first entry is STUBS itself, which relativizes to the empty path and so
        // creates CARPETA_DESCARGAS, and since the target was deleted above, copy without
        // REPLACE_EXISTING does not fail.
        try (Stream<Path> rutas = Files.walk(STUBS)) {
            for (Path origen : (Iterable<Path>) rutas::iterator) {
                Files.copy(origen, CARPETA_DESCARGAS.resolve(STUBS.relativize(origen).toString()));
            }
        }
        // The shortcut checks look in Desktop, so it is created before the program starts.
        Files.createDirectory(casa.resolve("Desktop"));
        // Set before main so anything the program derives from user.home points into casa.
        System.setProperty("user.home", casa.toString());
        JFramePpal.main(new String[0]);
        long limite = System.currentTimeMillis() + 10000;
        // main may return before the frame appears, so the window list is polled every 50 ms for
        // up to 10 seconds; isShowing skips frames disposed by earlier tests, which
        // Window.getWindows still lists, and on timeout frame stays null and the test fails on
        // first use.
        while (frame == null && System.currentTimeMillis() < limite) {
            Thread.sleep(50);
            frame = enEdt(() -> {
                for (Window ventana : Window.getWindows()) {
                    if (ventana instanceof JFramePpal && ventana.isShowing()) {
                        return (JFramePpal) ventana;
                    }
                }
                return null;
            });
        }
    }

    @AfterEach
    void cerrar() throws Exception {
        // Lets a running install finish before the next test copies its folders again.
        esperarEstado("Inicio|Finalizado");
        enEdt(() -> { frame.dispose(); return null; });
    }

    @Test
    void arrancaEnPasoInicialYSiguienteSoloConLosTresCampos() throws Exception {
        enEdt(() -> {
            assertEquals("Asistente para la instalación de ITV's", frame.getTitle());
            assertTrue(estado().contains("<b>Inicio</b>"));
            JButton siguiente = buscar(JButton.class, b -> "Siguiente".equals(b.getText()));
            assertFalse(siguiente.isEnabled());
            campo("Dirección del servidor:").setText("http://localhost:8080/servidorITV/");
            campo("Línea:").setText("L1");
            assertFalse(siguiente.isEnabled());
            campo("Fase:").setText("F2");
            assertTrue(siguiente.isEnabled());
            // Clearing any one field must disable the button again, not just the last one filled.
            campo("Línea:").setText("");
            assertFalse(siguiente.isEnabled());
            campo("Línea:").setText("L1");
            buscar(JCheckBox.class, c -> true).setSelected(true);
            // doClick runs the listeners synchronously, so the options are already stored and the
            // status label updated when read below.
            siguiente.doClick();
            OpcionesInstalacion opciones = OpcionesInstalacion.getInstancia();
            assertEquals("http://localhost:8080/servidorITV/", opciones.getDireccionTOMCAT());
            assertEquals("L1", opciones.getLinea());
            assertEquals("F2", opciones.getFase());
            assertTrue(opciones.isHayMaquinas());
            assertTrue(estado().contains("<b>Instalando software</b>"));
            return null;
        });
    }

    @Test
    void instalacionCompletaConMaquinasYLineaAcentuada() throws Exception {
        // The accented line value checks that non-ASCII text reaches the XML intact.
        instalar("http://localhost:8080/servidorITV/", "Línea Ñ", "Fase 1", true);

        String bat = Files.readString(CARPETA_DESCARGAS.resolve("cd360itv/CD360ITV.bat"));
        assertTrue(bat.contains("set URL_SERVIDOR=http://localhost:8080/servidorITV/\r\n"));
        assertFalse(bat.contains("itv-server.example"));
        // Removing every CRLF pair leaves no lone LF, which means every line of the batch file
        // ends in CRLF.
        assertFalse(bat.replace("\r\n", "").contains("\n"));
        // With machines connected the admin shortcut is expected; the test without machines
        // expects no_admin.
        comprobarAccesoDirecto("admin");
        comprobarConfiguracion("http://localhost:8080/servidorITV/", "Línea Ñ", "Fase 1");
    }

    @Test
    void xmlExistenteSoloCambiaLosTresValoresYSinMaquinasCopiaNoAdmin() throws Exception {
        Files.createDirectory(casa.resolve("listDatos"));
        // An existing file in ISO-8859-1 with an accented value checks that the install keeps the
        // encoding and the untouched elements, changing only the URL, line and phase.
        Files.write(casa.resolve("listDatos/ConfigurationParameters.xml"), ("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
                + "<root><CONEXIONES><conexion nombre=\"server\"><SimpleDataSource_url>viejo</SimpleDataSource_url>"
                + "<SimpleDataSource_user>operario</SimpleDataSource_user></conexion></CONEXIONES>"
                + "<Defectos><LineaDefecto>A</LineaDefecto><FaseDefecto>B</FaseDefecto><Impresora>Sí</Impresora></Defectos></root>")
                .getBytes(StandardCharsets.ISO_8859_1));

        instalar("http://localhost:8080/otro/", "L2", "F3", false);

        comprobarAccesoDirecto("no_admin");
        Document xml = comprobarConfiguracion("http://localhost:8080/otro/", "L2", "F3");
        assertEquals("operario", texto(xml, "SimpleDataSource_user"));
        assertEquals("Sí", texto(xml, "Impresora"));
    }

    @Test
    void sinBatLlegaAFinalizadoYEscribeElXml() throws Exception {
        // Without the batch file the install must still reach Finalizado and write the XML.
        Files.delete(CARPETA_DESCARGAS.resolve("cd360itv/CD360ITV.bat"));

        instalar("http://localhost:8080/servidorITV/", "L1", "F1", true);

        comprobarConfiguracion("http://localhost:8080/servidorITV/", "L1", "F1");
    }

    private void instalar(String direccion, String linea, String fase, boolean hayMaquinas) throws Exception {
        enEdt(() -> {
            campo("Dirección del servidor:").setText(direccion);
            campo("Línea:").setText(linea);
            campo("Fase:").setText(fase);
            buscar(JCheckBox.class, c -> true).setSelected(hayMaquinas);
            buscar(JButton.class, b -> "Siguiente".equals(b.getText())).doClick();
            return null;
        });
        esperarEstado("Finalizado");
    }

    private void esperarEstado(String estados) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        // The pattern matches when a bolded state is one of the alternatives: for
        // "<html>Inicio<br><b>Finalizado</b></html>" and estados "Inicio|Finalizado" it matches;
        // after 20 seconds the assertion fails and reports the last status text.
        while (!enEdt(this::estado).matches(".*<b>(" + estados + ")</b>.*")) {
            assertTrue(System.currentTimeMillis() < limite, "estado: " + enEdt(this::estado));
            Thread.sleep(50);
        }
    }

    private String estado() {
        // The status label is recognised as the only JLabel whose text contains "Finalizado",
        // which holds because the state list always includes that entry.
        return buscar(JLabel.class, l -> l.getText() != null && l.getText().contains("Finalizado")).getText();
    }

    private JTextField campo(String etiqueta) {
        return (JTextField) buscar(JLabel.class, l -> etiqueta.equals(l.getText())).getLabelFor();
    }

    private <T extends Component> T buscar(Class<T> tipo, Predicate<T> condicion) {
        // Fails the test at once with the type name when nothing matches, instead of returning
        // null.
        T encontrado = buscarEn(frame.getContentPane(), tipo, condicion);
        assertTrue(encontrado != null, "no se encuentra " + tipo.getSimpleName());
        return encontrado;
    }

    /**
     * Depth-first search in component order, returning the first match; buttons are Containers too
     * but are not descended into, so their inner parts are never matched.
     */
    private static <T extends Component> T buscarEn(Container raiz, Class<T> tipo, Predicate<T> condicion) {
        for (Component hijo : raiz.getComponents()) {
            if (tipo.isInstance(hijo) && condicion.test(tipo.cast(hijo))) {
                return tipo.cast(hijo);
            }
            if (hijo instanceof Container && !(hijo instanceof AbstractButton)) {
                T encontrado = buscarEn((Container) hijo, tipo, condicion);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    private void comprobarAccesoDirecto(String carpeta) throws Exception {
        // Files.mismatch returns -1 only when both files are identical byte for byte.
        assertEquals(-1, Files.mismatch(STUBS.resolve("setup/accesoDirecto/" + carpeta + "/" + ACCESO_DIRECTO),
                casa.resolve("Desktop").resolve(ACCESO_DIRECTO)));
    }

    private Document comprobarConfiguracion(String direccion, String linea, String fase) throws Exception {
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(casa.resolve("listDatos/ConfigurationParameters.xml").toFile());
        assertEquals(direccion, texto(xml, "SimpleDataSource_url"));
        assertEquals(linea, texto(xml, "LineaDefecto"));
        assertEquals(fase, texto(xml, "FaseDefecto"));
        return xml;
    }

    private static String texto(Document xml, String elemento) {
        // Takes the first element with that tag; if none exists, item(0) is null and the call
        // throws.
        return xml.getElementsByTagName(elemento).item(0).getTextContent();
    }

    /**
     * Runs the action on the event dispatch thread and blocks up to 10 seconds for its result; an
     * assertion failure inside comes back wrapped in ExecutionException, so it still fails the
     * test.
     */
    private static <T> T enEdt(Callable<T> accion) throws Exception {
        FutureTask<T> tarea = new FutureTask<>(accion);
        SwingUtilities.invokeLater(tarea);
        return tarea.get(10, TimeUnit.SECONDS);
    }
}
