package unnamed;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * Wraps a split pane as a ValueControl: items fill the left (top) side first, then the right
 * (bottom) side; the value is the divider's proportional location.
 */
public class SplitPaneWrapper extends ButtonBase implements ValueControl {

    private AppContext selected;

    public SplitPaneWrapper(JSplitPane pane) {
        super(pane);
    }

    private JSplitPane pane() {
        return (JSplitPane) component;
    }

    public void addItem(AppContext item) {
        // The first item goes left (top); every later item replaces the right (bottom) component.
        if (pane().getLeftComponent() == null) {
            pane().setLeftComponent(item.getAwtComponent());
        } else {
            pane().setRightComponent(item.getAwtComponent());
        }
        // The last item added counts as selected until it is removed.
        selected = item;
    }

    public void removeItem(AppContext item) {
        pane().remove(item.getAwtComponent());
        if (selected == item) {
            selected = null;
        }
    }

    /** Puts the divider at the given pixel location. */
    public void setIndex(int index) {
        pane().setDividerLocation(index);
    }

    public void setValue(double v) {
        // v is a proportion from 0.0 to 1.0; Swing ignores it while the pane has no size yet.
        pane().setDividerLocation(v);
    }

    public double getValue() {
        JSplitPane p = pane();
        int size = p.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? p.getWidth() : p.getHeight();
        // The divider's own size is taken off; e.g. width 410, divider 10, location 200 gives 0.5.
        // An unsized pane gives 0.
        size -= p.getDividerSize();
        return size <= 0 ? 0 : (double) p.getDividerLocation() / size;
    }

    public AppContext getSelected() {
        return selected;
    }
}
