package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * Each method casts the tree model to ElementTreeModel2, so any other model type throws
 * ClassCastException.
 */
public class GeneralizationTreeView extends CrudTree {
    
    
    public void setDisplayMode2(int mode) {
        ElementTreeModel2 model = (ElementTreeModel2)getModel();
        model.setKind(mode);
    }
    
    
    public void setRootElement(UGeneralizableElement value) {
        ElementTreeModel2 model = (ElementTreeModel2)getModel();
        // A null value leaves the model unchanged.
        if (value != null) {
            model.addElement(value, null);
        }
    }
    
    
    public void expandAll() {
        ElementTreeModel2 model = (ElementTreeModel2)getModel();
        model.clearChildren();
    }
    
    public void collapseAll() {
        ElementTreeModel2 model = (ElementTreeModel2)getModel();
        model.refresh();
    }
    
}
