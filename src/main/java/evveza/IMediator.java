package evveza;

/*
 * EJEMPLO DE LA APLICACION DEL PATRÓN MEDIATOR PARA NUESTRA APLICACIÓN. 
 * 
 */
public interface IMediator {
    void setEstado(Integer paso);
    /**
     * Advances the wizard one step and loads the panel for the new step.
     */
    void siguientePaso();
    void enableDisableSiguiente(boolean b);
    void siguienteVisible(boolean b);
}
