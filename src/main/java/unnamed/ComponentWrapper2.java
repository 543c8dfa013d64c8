package unnamed;

import javax.swing.JComponent;

/**
 * Wraps a Swing component, such as a tabbed pane or a panel, as a Tag.
 */
public class ComponentWrapper2 extends ButtonBase implements Tag {
    /**
     * Takes any JComponent; everything else comes from ButtonBase.
     */
    public ComponentWrapper2(JComponent component) {
        super(component);
    }
}
