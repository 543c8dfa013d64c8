/*
 * Wraps a PropertyViewPanel as a ScrollableView. The scroll model is the panel's current tabbed
 * pane, refresh goes to the panel, and scrollTo resizes the wrapped component to the two given
 * values.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.ScrollableView;

import unnamed.PropertyViewPanel;
import unnamed.PropertyTabbedPane;
import unnamed.ViewAdapterBase;

public class PanelWrapper extends ViewAdapterBase implements ScrollableView {

    public PanelWrapper(PropertyViewPanel window){
        super(window);

    }
    @Override
    public PropertyTabbedPane getScrollModel() {
        return ((PropertyViewPanel)target).getCurrentPane();
    }
    @Override
    public void scrollTo(int indexOf, int initialVScrollValue) {
        target.setSize(indexOf,initialVScrollValue);
    }
    @Override
    public void refresh() {
        ((PropertyViewPanel)target).refresh();
    }
}
