package JP.co.obnevio.caddies.jomt.jview;

import unnamed.ModelTabbedPane2;
import unnamed.Stateless;

/**
 * View that scrolls through its tab model.
 */
public interface ScrollableView extends Stateless {
    public ModelTabbedPane2 getScrollModel();
    public void scrollTo(int dx,int dy);
    public void refresh();
}
