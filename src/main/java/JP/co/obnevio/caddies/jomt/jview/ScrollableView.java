/*
 * View contract that exposes a PropertyTabbedPane as its scroll model, scrolls by a delta and
 * refreshes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import unnamed.PropertyTabbedPane;
import unnamed.Stateless;

public interface ScrollableView extends Stateless {
    public PropertyTabbedPane getScrollModel();
    public void scrollTo(int dx,int dy);
    public void refresh();
}
