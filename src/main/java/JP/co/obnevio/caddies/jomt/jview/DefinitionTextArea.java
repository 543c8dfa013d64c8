package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import unnamed.FocusTextArea;

/**
 * Text area for an element's definition in the property tabs. Edits are committed through the
 * shared focus listener of FocusTextArea; the area that last had the focus is the active one.
 */
public class DefinitionTextArea extends FocusTextArea {

    /**
     * This is static: one active area across all instances, kept even after that area leaves its
     * window.
     */
    private static DefinitionTextArea activeTextArea = null;

    public DefinitionTextArea() {
        super();
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                // Only focus gain sets it. Losing the focus leaves the area active.
                activeTextArea = DefinitionTextArea.this;
            }
        });
    }

    /**
     * The definition area that last had the focus; a new detached one when none had it yet.
     */
    public static DefinitionTextArea getActiveTextArea() {
        if (activeTextArea == null) {
            // The fallback is created once and kept, so later calls return the same area, which is
            // in no window.
            activeTextArea = new DefinitionTextArea();
        }
        return activeTextArea;
    }

    /**
     * Allows or stops editing, as the toolbars are enabled or disabled.
     */
    public void setActionsEnabled(boolean enabled) {
        setEditable(enabled);
    }
}
