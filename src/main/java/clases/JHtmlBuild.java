package clases;

/*
 * Construye el texto HTML de la lista de estados que el asistente muestra a la izquierda.
 */
public class JHtmlBuild {

    /**
     * Lists every entry of listaEstados in order, one to a line, with the entry at index paso in
     * bold as the current step.
     */
    public static String setHtmlEstado(Integer paso, String[] listaEstados) {
        StringBuilder html = new StringBuilder("<html>");
        for (int i = 0; i < listaEstados.length; i++) {
            if (i > 0) {
                html.append("<br>");
            }
            if (i == paso) {
                html.append("<b>").append(listaEstados[i]).append("</b>");
            } else {
                html.append(listaEstados[i]);
            }
        }
        html.append("</html>");
        return html.toString();
    }
}
