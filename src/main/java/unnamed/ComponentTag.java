package unnamed;

import javax.swing.JComponent;

/**
 * Wraps a Swing component, such as a tabbed pane or a panel, as a Tag.
 */
public class ComponentTag extends ButtonBase implements Tag {
    public ComponentTag(JComponent component) {
        super(component);
    }
}
