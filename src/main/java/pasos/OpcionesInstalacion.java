/*
 * Holds one shared set of installation options in a lazily created single instance: getInstancia
 * builds it on the first call and returns that same object afterwards, so values set by the
 * initial step are the ones later readers get.
 */
package pasos;

/*
 * PATRÓN SINGLETON
 * Opciones que el usuario introduce en el paso inicial y que leen los pasos de instalación.
 */
public class OpcionesInstalacion {
    private static OpcionesInstalacion instanciaUnica = null;

    /**
     * The strings stay null and hayMaquinas false until the setters run, so a read before
     * clickSiguiente sees those defaults.
     */
    private String direccionTOMCAT;

    private String linea;

    private String fase;

    private boolean hayMaquinas;

    public static OpcionesInstalacion getInstancia() {
        if (instanciaUnica == null) {
            instanciaUnica = new OpcionesInstalacion();
        }
        return instanciaUnica;
    }

    public String getDireccionTOMCAT() {
        return direccionTOMCAT;
    }

    public void setDireccionTOMCAT(String direccionTOMCAT) {
        this.direccionTOMCAT = direccionTOMCAT;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getFase() {
        return fase;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public boolean isHayMaquinas() {
        return hayMaquinas;
    }

    public void setHayMaquinas(boolean hayMaquinas) {
        this.hayMaquinas = hayMaquinas;
    }
}
