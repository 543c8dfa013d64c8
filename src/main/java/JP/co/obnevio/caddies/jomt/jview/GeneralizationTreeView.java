/*
 * CrudTree for an inheritance hierarchy whose methods pass straight through to the
 * InheritanceTreeModel installed as its model.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * Each method casts the tree model to InheritanceTreeModel, so any other model type throws
 * ClassCastException.
 */
public class GeneralizationTreeView extends CrudTree {
    
    
    public void setTreeKind(int mode) {
        InheritanceTreeModel model = (InheritanceTreeModel)getModel();
        model.setKind(mode);
    }
    
    
    public void setRootElement(UGeneralizableElement value) {
        InheritanceTreeModel model = (InheritanceTreeModel)getModel();
        // A null root is ignored; otherwise the element is added with a null second argument.
        if (value != null) {
            model.addElement(value, null);
        }
    }
    
    
    /**
     * expandAll calls the model's clearChildren and collapseAll its refresh; neither calls a JTree
     * expand or collapse method.
     */
    public void expandAll() {
        InheritanceTreeModel model = (InheritanceTreeModel)getModel();
        model.clearChildren();
    }
    
    public void collapseAll() {
        InheritanceTreeModel model = (InheritanceTreeModel)getModel();
        model.refresh();
    }
    
}
