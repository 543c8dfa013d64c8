/*
 * Keeps one Swing button in step with the property changes it hears. An "enabled" change switches
 * the button on or off, and a "Name" change sets the text when the button is a menu item.
 * findBinder scans a listener array for the binder already tied to a given button.
 */
package JP.co.obnevio.caddies.golf.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * <DT><STRONG>一覧 </STRONG></DT>
 * <DD>
 * プロパティー変更をボタンへ反映するリスナ。
 * </DD>
 * 
 */
public class ButtonPropertyBinder implements PropertyChangeListener {
    private AbstractButton button = null;

    public ButtonPropertyBinder(AbstractButton button) {
        this.button = button;
    }

    /**
     * プロパティー変更された場合のリスナである。
     * 
     * @param e
     *            プロパティー
     */
    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        // Property names are matched case-sensitively, so "enabled" is lowercase while "Name"
        // starts with a capital; any other name is ignored.
        if (e.getPropertyName().equals("enabled")) {
            Boolean b = (Boolean) e.getNewValue();
            button.setEnabled(b);
        } else if (e.getPropertyName().equals("Name")
                && (button instanceof JMenuItem)) {
            String newItemName = (String) e.getNewValue();
            ((JMenuItem) button).setText(newItemName);
        }
    }

    public boolean isBoundTo(AbstractButton button) {
        // Compares by identity, so an equal but different button object is not a match.
        if (this.button == button) {
            return true;
        }
        return false;
    }

    public static ButtonPropertyBinder findBinder(AbstractButton button,
            PropertyChangeListener[] listeners) {
        // A null array or no matching binder gives null; when several binders hold the same
        // button, the first in array order wins.
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                PropertyChangeListener l = listeners[i];
                if (l instanceof ButtonPropertyBinder) {
                    ButtonPropertyBinder binder = (ButtonPropertyBinder) l;
                    if (binder.isBoundTo(button)) {
                        return binder;
                    }
                }
            }
        }
        return null;
    }
}
