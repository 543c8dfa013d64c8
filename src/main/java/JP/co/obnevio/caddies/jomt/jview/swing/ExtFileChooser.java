/*
 * Exposes header and details switches on a PreviewFileChooser. Each setter casts the wrapped
 * component and forwards the value, so the chooser passed in must be a PreviewFileChooser even
 * though the parameter type is JFileChooser.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PreviewFileChooser;

import javax.swing.JFileChooser;

public class ExtFileChooser extends ProjectFileChooser {

    public ExtFileChooser(JFileChooser fileChooser) {
        super(fileChooser);
    }
    public void setHeaderText(String text) {
        ((PreviewFileChooser)component).setDiagramType(text);
    }
    public void setHeaderVisible(boolean visible) {
        ((PreviewFileChooser)component).setFlowChart(visible);
    }
    public void setDetailsVisible(boolean visible) {
        ((PreviewFileChooser)component).setDfd(visible);
    }
}
