package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.GeneralizationTreeView;
import JP.co.obnevio.caddies.jomt.jview.GeneralizationView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;

/**
 * component must be a GeneralizationTreeView. refresh expands the whole tree, and clearView
 * collapses it.
 */
public class DiagramTreeAdapter
    extends TreeComponentProvider implements GeneralizationView {

    public DiagramTreeAdapter(GeneralizationTreeView v) {
        super(v);
    }

    @Override
    public void refresh() {
        ((GeneralizationTreeView)component).expandAll();
    }
    @Override
    public void addElement(UGeneralizableElement e) {
        ((GeneralizationTreeView)component).setRootElement(e);
    }
    @Override
    public void clearView() {
        ((GeneralizationTreeView)component).collapseAll();
    }
    @Override
    public void setDisplayMode(int s) {
        ((GeneralizationTreeView)component).setDisplayMode2(s);
    }
}
