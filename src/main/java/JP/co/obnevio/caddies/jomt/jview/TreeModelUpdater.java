package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.tree.TreeModel;

/**
 * Tree model that also gives each node a row of column values, for TreeTable.
 */
public interface TreeModelUpdater extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class getColumnClass(int column);

    Object getValue(Object node, int column);

    boolean isEditable(Object node, int column);

    void setValue(Object value, Object node, int column);
}
