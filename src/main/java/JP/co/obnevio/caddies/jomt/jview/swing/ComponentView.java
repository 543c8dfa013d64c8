package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JComponent;

import unnamed.ButtonBase;

/**
 * Wraps a Swing panel so that a view can add it and use it as its base component.
 */
public class ComponentView extends ButtonBase {

    /**
     * The panel becomes the component of this wrapper, so a view can add it and use it as its
     * base.
     */
    public ComponentView(JComponent panel) {
        super(panel);
    }
}
