package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PreviewFileChooser;

import javax.swing.JFileChooser;

/**
 * The wrapped chooser must be a PreviewFileChooser, or the three setters throw ClassCastException.
 */
public class ExtFileChooser extends ProjectFileChooser {

    public ExtFileChooser(JFileChooser fileChooser) {
        super(fileChooser);
    }
    public void setHeaderText(String text) {
        ((PreviewFileChooser)fileChooser).setDiagramType(text);
    }
    public void setHeaderVisible(boolean visible) {
        ((PreviewFileChooser)fileChooser).setFlowChart(visible);
    }
    public void setDetailsVisible(boolean visible) {
        ((PreviewFileChooser)fileChooser).setDfd(visible);
    }
}
