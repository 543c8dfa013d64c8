/*
 * JTree that reacts to tree model events: on insertion it expands, collapses or selects according
 * to insertAction, and with edit-after-insert on it stores the new node's path in editPath and
 * starts editing it, again when the node later reports a change. Text for highlighted use-case and
 * class nodes comes from getDisplayText, which shows the element's alias tag, its name or both
 * according to displayMode, chosen in the constructor from two view settings. After release the
 * tree has dropped its model, renderer, editor and listener list and must not be used again.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtTreeUIViewPeer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CrudTree extends JTree
        implements TreeModelListener {
    
    /**
     * Path of the last inserted node to select and edit; set by selectInsertedNode, cleared in the
     * default insert branch when the parent is collapsed, and reused by treeNodesChanged.
     */
    private TreePath editPath;
    
    /**
     * 0 shows the node's own text, 1 shows alias:name, 2 shows the alias only; any other value
     * makes getDisplayText return null.
     */
    private int displayMode = 0;
    
    /**
     * When true, selectInsertedNode and treeNodesChanged select the new node and start editing it.
     */
    private boolean moveAfterInsert = false;
    
    private boolean keepSelection = false;
    
    public void setEditAfterInsert(boolean set) {
        this.moveAfterInsert = set;
    }
    
    /**
     * 1 expands parents up to level, 2 collapses an expanded parent, 3 selects the new node; 0 or
     * any other value takes the settings-driven default branch.
     */
    private int insertAction = 0;
    
    private int level = 0;
    
    public void setInsertAction(int i) {
        this.insertAction = i;
    }
    
    public int getInsertAction() {
        return this.insertAction;
    }
    
    /**
     * Also switches insertAction to 1, so later insertions expand parents whose level is at most
     * d; with d = 1, inserting under a level-2 node leaves that node as it is.
     */
    public void expandToDepth(int d) {
        this.level = d;
        insertAction = 1;
    }
    
    
    public CrudTree() {
        super();
        
        // Both on gives mode 1 and the ID alone gives mode 2; the name alone or neither gives mode
        // 0, the plain node text.
        boolean showName = AppState.settings.getBooleanOrDefault(
                "view.tree.show_name");
        boolean showID = AppState.settings.getBooleanOrDefault(
                "view.tree.show_id");
        
        if (showName && showID) {
            this.setDisplayMode(1);
        } else if (showID) {
            this.setDisplayMode(2);
        } else {
            this.setDisplayMode(0);
        }	
        
    }
    
    @Override
    public void treeNodesChanged(TreeModelEvent evt) {
        
        if (AppState.commandSupport.getIsFromPrjCommand())
            requestFocus();
        
        // Re-selects and re-edits the path stored by the last insertion, so an insert followed by
        // a change event ends with the new node in edit mode.
        if (moveAfterInsert) {
            clearSelection();
            setSelectionPath(editPath);
            setEditable(true);
            startEditingAtPath(editPath);
        }
    }
    
    @Override
    public void treeNodesInserted(TreeModelEvent evt) {
        
        // For insertions the event path leads to the parent of the new children, so the parent is
        // what gets expanded or collapsed.
        TreePath tp = evt.getTreePath();
        switch (insertAction) {
            case 1:
                JomtTreeNode node = (JomtTreeNode)tp.getLastPathComponent();
                if (node.getLevel() <= level) {
                    expandPath(tp);
                }
                // Returns without selecting, so the new node stays unselected and editPath keeps
                // its earlier value.
                return;
                
            case 2:
                if (!isCollapsed(tp)) {
                    collapsePath(tp);
                }
                break;
                
            case 3:
                selectInsertedNode(evt);
                break;
                
            default:
                // With the setting on, the parent is expanded so the new child is visible before
                // it is selected; with it off, a child under a collapsed parent is neither
                // revealed nor selected.
                boolean expand = AppState.settings.getBooleanOrDefault(
                        "basic.control_expansion_of_structure_tree");
                if (expand) {
                    expandPath(tp);
                    selectInsertedNode(evt);
                } else {
                    boolean collapsed = isCollapsed(tp);
                    if (collapsed) {
                        // Drops the earlier edit target, since the new child sits hidden under a
                        // collapsed parent.
                        editPath = null;
                    } else {
                        selectInsertedNode(evt);
                    }
                }
                break;
        }
    }
    
    protected void selectInsertedNode(TreeModelEvent evt) {
        TreePath tp = evt.getTreePath();
        Object[] children = evt.getChildren();
        
        // Only the first inserted child is used; if it is null nothing changes, and further
        // children inserted in the same event are ignored.
        if (children[0] == null) return;
        editPath = tp.pathByAddingChild(children[0]);
        scrollPathToVisible(editPath);
        // Selection is cleared even when not editing, so after an insert nothing stays selected
        // unless edit-after-insert is on.
        clearSelection();
        
        if (moveAfterInsert) {
            setSelectionPath(editPath);
            setEditable(true);
            startEditingAtPath(editPath);
        }
    }
    
    @Override
    public void treeNodesRemoved(TreeModelEvent evt) {
    }
    
    @Override
    public void treeStructureChanged(TreeModelEvent evt) {
    }
    
    
    
    /**
     * Removes the drop target and nulls the inherited JTree and JComponent fields so the tree lets
     * go of its model, renderer, editor and listeners; Swing methods read these fields, so the
     * instance must not be used afterwards.
     */
    public void release() {
        if (this.getDropTarget() != null) {
            this.setDropTarget(null);
        }
        
        treeModel = null;
        selectionModel = null;
        cellEditor = null;
        cellRenderer = null;
        listenerList = null;
    }
    
    public void setDisplayMode(int i) {
        this.displayMode = i;
    }

    /**
     * Sets how rows can be selected, as a TreeSelectionModel mode: 1 single, 2 contiguous, 4
     * discontiguous.
     */
    public void setTreeType(int selectionMode) {
        getSelectionModel().setSelectionMode(selectionMode);
    }

    /**
     * Starts editing the node shown in the given row; a row outside the tree is ignored.
     */
    public void setEditingRow(int row) {
        TreePath path = getPathForRow(row);
        if (path != null) {
            startEditingAtPath(path);
        }
    }

    /**
     * Collapses the row when it is expanded, and expands it otherwise.
     */
    public void toggleTreeRow(int row) {
        if (isExpanded(row)) {
            collapseRow(row);
        } else {
            expandRow(row);
        }
    }
    
    @Override
    public String convertValueToText(Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        TreeCellRenderer renderer = getCellRenderer();
        StructureTreeRenderer r = null;
        if (renderer != null && renderer instanceof StructureTreeRenderer) {
            r = (StructureTreeRenderer)renderer;
        }
        String v = null;
        // The alias-based text applies only when the renderer is a StructureTreeRenderer in
        // highlight mode and the node's model type is usecase or class; every other value gets
        // JTree's default text.
        if (r != null && r.isHighlighted() &&
                value instanceof JomtTreeNode &&
                (((JomtTreeNode)value).getModelType().
                        equals("usecase") ||
                        ((JomtTreeNode)value).getModelType().
                                equals("class"))) {
            v = getDisplayText(value);
        } else {
            v = super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        }
        
        return v;
    }
    
    protected String getDisplayText(Object value) {
        // The node's user object must be a ModelElementUserObject, otherwise the cast throws
        // ClassCastException.
        ModelElementUserObject mu =
                (ModelElementUserObject)((JomtTreeNode)value).getUserObject();
        UModelElement me = (UModelElement)mu.getElement();
        
        if (displayMode == 0) {
            return value.toString();
            
        }
        if (displayMode == 1) {
            // Example: an alias tag body of A01 and an element printing Order give A01:Order; with
            // no alias tag the result is :Order.
            return getAliasText(mu) + ":" + me.toString();
            
        } else if (displayMode == 2) {
            // With no alias tag this is the empty string.
            return getAliasText(mu);
            
        }
        return null;
    }
    
    private String getAliasText(ModelElementUserObject muser) {
        
        UModelElement me = (UModelElement)muser.getElement();
        UTaggedValue tv =
                SimpleModelElement.getTaggedValue(me, "alias");
        
        
        // Reads the body of the element's alias tagged value, or the empty string when there is
        // none.
        return tv != null ? tv.getValue().getBody() :
                "";
    }
    
    public boolean getKeepSelection() {
        return keepSelection;
    }
    
    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }
    
    @Override
    public void updateUI() {
        super.updateUI();
        
        // Move the tree peer's mouse listener to the end of the listener list.
        MouseListener[] mouseListeners = getMouseListeners();
        // AWT calls mouse listeners in the order they were added, so re-adding the peer after
        // super.updateUI makes it run after the listeners the new UI installed; only the first
        // peer found is moved.
        for (int i = 0; i < mouseListeners.length; i++) {
            MouseListener mouseListener = mouseListeners[i];
            if (mouseListener instanceof SwingJomtTreeUIViewPeer) {
                removeMouseListener(mouseListener);
                addMouseListener(mouseListener);
                break;
            }
        }
        
        // Selection colors are read again from UIManager so they match the look and feel just
        // installed; a renderer that is not a DefaultTreeCellRenderer keeps its colors.
        TreeCellRenderer renderer = getCellRenderer();
        if (renderer instanceof DefaultTreeCellRenderer) {
            DefaultTreeCellRenderer dRenderer =
                    (DefaultTreeCellRenderer)renderer;
            dRenderer.setTextSelectionColor(UIManager.getColor(
                    "Tree.selectionForeground"));
            dRenderer.setBackgroundSelectionColor(UIManager.getColor(
                    "Tree.selectionBackground"));
            dRenderer.setBorderSelectionColor(UIManager.getColor(
                    "Tree.selectionBorderColor"));
        }	
    }
};
