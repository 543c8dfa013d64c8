package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

/**
 * A panel that can stand as a diagram item (through swing.GraphicViewAdapter). Subclasses give
 * the value the item stands for; the rest comes from the panel itself.
 */
public abstract class GraphicView extends JPanel {

    /** The value the item stands for, e.g. the selected model element. */
    public abstract Object getValue();

    /** Lays the panel out again and repaints it. */
    public void refresh() {
        revalidate();
        repaint();
    }

    /** The child components of this panel. */
    public List getChildren() {
        // Each call returns a new list, so changing it leaves the panel's children unchanged.
        return new ArrayList(Arrays.asList(getComponents()));
    }

    /** The container holding this panel. */
    public Object getOwner() {
        // Null while the panel is in no container.
        return getParent();
    }

    public String getLabel() {
        // Null unless a name was set with setName.
        return getName();
    }

    public String getKey() {
        // The class name, so all instances of one subclass share the same key.
        return getClass().getName();
    }

    public boolean isItemEnabled() {
        return isEnabled();
    }

    /** Takes the panel out of its container. */
    public void dispose() {
        Container parent = getParent();
        if (parent != null) {
            // Does nothing when already detached. The repaint clears the area the panel leaves.
            parent.remove(this);
            parent.repaint();
        }
    }
}
