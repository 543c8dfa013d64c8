package unnamed;

import javax.swing.Icon;

/**
 * An icon handed from the widget factory to menus and trees.
 */
public interface DiagramIcon {
    /**
     * The Swing icon that menus and trees display.
     */
    Icon getIcon();
}
