package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.TreeTable;

import java.awt.Component;

/**
 * The alias view's tree table as the view holds it: the controller the project view and the tree
 * selection handler work through. getView gives the table back.
 */
public class TableScrollPane extends TableViewController {

    /**
     * TableViewController holds the table, and getView later hands it back.
     */
    public TableScrollPane(TreeTable table) {
        super(table);
    }

    /**
     * The table handed to the constructor.
     */
    public Component getView() {
        return getTreeHost();
    }
}
