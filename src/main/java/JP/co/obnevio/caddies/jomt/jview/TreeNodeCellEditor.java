/*
 * Tree cell editor that keeps the project root from being edited through the inherited edit-start
 * callback and shows the edited node's element icon beside the text field. It also remembers the
 * last added CellEditorListener, so release can detach it and drop the tree reference.
 * determineOffset sets editingIcon and offset, which the inherited editor uses to place the
 * editing field after the icon.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeNodeCellEditor extends DefaultTreeCellEditor {
    private CellEditorListener cellEditorListener = null;

    public TreeNodeCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
        super(tree, renderer);
    }

    /**
     * actionPerformed is the inherited callback that starts editing on lastPath. Returning early
     * when that path ends at the model root means the root is never edited this way.
     */
    public void actionPerformed(ActionEvent e) {
        if (lastPath.getLastPathComponent() == this.tree.getModel().getRoot()) {
            return;
        }
        super.actionPerformed(e);
    }
    
    protected void determineOffset(JTree tree, 
                                   Object value,
                                   boolean isSelected, 
                                   boolean expanded, 
                                   boolean leaf, 
                                   int row) {
        // The offset is the renderer's icon-text gap plus the icon width; for example, a gap of 4
        // and a 16-pixel icon put the field 20 pixels in. The root's project icon overrides any
        // element icon.
        if (renderer != null) {
            if (value instanceof DefaultMutableTreeNode) {
                Object obj = ((DefaultMutableTreeNode) value).getUserObject();
                if(obj != null && obj instanceof ModelElementUserObject) {
                    UElement elem = ((ModelElementUserObject) obj).getElement();
                    setEditingIcon(IconFactory.getElementIcon(elem));
                }
            }
            if (((DefaultMutableTreeNode) value).isRoot()) {
                setEditingIcon(IconFactory.projectPackageIcon());
            }
            if (editingIcon != null)
                offset = renderer.getIconTextGap() + 
                    editingIcon.getIconWidth();
            else
                offset = renderer.getIconTextGap();
        } else {
            editingIcon = null;
            offset = 0;
        }
    }
    
    private void setEditingIcon (Icon icon) {
        editingIcon = icon;
    }
    
    /**
     * Only the most recently added listener is remembered, so release detaches just that one.
     */
    public void addCellEditorListener(CellEditorListener l) {
        super.addCellEditorListener(l);
        cellEditorListener = l;
    }
    
    public void release() {
        removeCellEditorListener(cellEditorListener);
        cellEditorListener = null;
        
        tree = null;
    }
}
