package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Component;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import unnamed.ButtonBase;

/**
 * Puts a table into a scroll pane, so that a view can hold both as one component. getView gives
 * the table back.
 */
public class TableScrollPane extends ButtonBase {

    public TableScrollPane(JTable table) {
        super(new JScrollPane(table));
    }

    /**
     * The component shown in the scroll pane's viewport: the table handed to the constructor.
     */
    public Component getView() {
        return ((JScrollPane) component).getViewport().getView();
    }
}
