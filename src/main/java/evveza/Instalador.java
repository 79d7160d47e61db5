/*
 * Single shared coordinator for the wizard: step panels call it through IMediator, and it forwards
 * each call to the JFramePpal passed to inicializar while keeping the current step number itself.
 */
package evveza;

/*
 * PATRÓN SINGLETON
 */

// PATRON MEDIATOR
public class Instalador implements IMediator {
    private static Instalador instaladorUnico = null;
    
    private JFramePpal lPanelAsistente;
    
    private Integer paso;
    
    private String ip_servidor;
        
    /**
     * Creates the instance on first use and returns that same one afterwards.
     */
    public static Instalador getInstalador() {
        if (instaladorUnico == null) {
            instaladorUnico = new Instalador();
        } 
        return instaladorUnico;
    }
    
    public void inicializar(JFramePpal pPanelAsistente) {
        this.paso = 0;
        this.lPanelAsistente = pPanelAsistente;
    }

    @Override
    public void setEstado(Integer paso) {
        this.lPanelAsistente.setHtmlEstado(paso);
    }   

    @Override
    public void siguientePaso() {
        // Needs inicializar first, which sets paso to 0; from there the first call loads step 1.
        this.paso++;
        this.lPanelAsistente.cargarPaso(paso);
        this.lPanelAsistente.enableDisableSiguiente(false);
    }
    
    @Override
    public void enableDisableSiguiente(boolean b) {
        this.lPanelAsistente.enableDisableSiguiente(b);
    }
    
    @Override
    public void siguienteVisible(boolean b) {
        this.lPanelAsistente.siguienteVisible(b);
    }
    
    
}
