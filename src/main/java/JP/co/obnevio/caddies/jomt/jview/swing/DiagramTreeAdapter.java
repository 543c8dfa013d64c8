/*
 * Adapts a generalization tree to the GeneralizationView interface. Every call casts the component
 * held by the TreeComponentProvider base to GeneralizationTreeView and forwards it to one tree
 * method, so this class keeps no state of its own.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.GeneralizationTreeView;
import JP.co.obnevio.caddies.jomt.jview.GeneralizationView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * component must be a GeneralizationTreeView. updateLayout expands the whole tree, and
 * clearGeneralization collapses it.
 */
public class DiagramTreeAdapter
    extends TreeComponentProvider implements GeneralizationView {

    public DiagramTreeAdapter(GeneralizationTreeView v) {
        super(v);
    }

    @Override
    public void updateLayout() {
        ((GeneralizationTreeView)component).expandAll();
    }
    @Override
    public void setGeneralizable(UGeneralizableElement e) {
        ((GeneralizationTreeView)component).setRootElement(e);
    }
    @Override
    public void clearGeneralization() {
        ((GeneralizationTreeView)component).collapseAll();
    }
    /**
     * The level value goes to setTreeKind unchanged, with no range check here.
     */
    @Override
    public void setGeneralizationLevel(int s) {
        ((GeneralizationTreeView)component).setTreeKind(s);
    }
}
