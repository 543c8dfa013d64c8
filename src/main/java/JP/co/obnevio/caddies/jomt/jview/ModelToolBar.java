package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

/**
 * Tool bar whose enabled state reaches its buttons: the model tool bar (getInstance) and the
 * diagram tool bars of DiagramToolBars, switched off while a model tab edits a field.
 */
public class ModelToolBar extends JToolBar {

    private static ModelToolBar instance;

    public static ModelToolBar getInstance() {
        if (instance == null) {
            instance = new ModelToolBar();
        }
        return instance;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        Component[] items = getComponents();
        for (int i = 0; i < items.length; i++) {
            items[i].setEnabled(enabled);
        }
    }

    /**
     * Enables or disables the actions behind the buttons (and so every menu item sharing them).
     */
    public void setActionsEnabled(boolean enabled) {
        Component[] items = getComponents();
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof AbstractButton && ((AbstractButton) items[i]).getAction() != null) {
                ((AbstractButton) items[i]).getAction().setEnabled(enabled);
            } else {
                items[i].setEnabled(enabled);
            }
        }
    }
}
