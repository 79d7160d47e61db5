/*
 * Checks that setHtmlEstado separates four states with br tags inside one html element and bolds
 * only index 2, with no leading or trailing break.
 */
package clases;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class JHtmlBuildTest {

    @Test
    void listaTodosLosEstadosConElActualEnNegrita() {
        String[] listaEstados = {"Inicio", "Instalando software", "Configurando software", "Finalizado"};
        assertEquals("<html>Inicio<br>Instalando software<br><b>Configurando software</b><br>Finalizado</html>",
                JHtmlBuild.setHtmlEstado(2, listaEstados));
    }
}
