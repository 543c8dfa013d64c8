package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseListener;

import unnamed.ActionTextField;

/**
 * Text field of the property panels: edits are committed like any ActionTextField, and the
 * mouse gives the copy and paste popup, as in CharSetComboBox.
 */
public class CharSetTextField extends ActionTextField {

    /**
     * One listener is shared by every field, so it must hold no per-field state.
     */
    private static final MouseListener mouseListener = new TextPopupMenuListener();

    public CharSetTextField() {
        super();
        addMouseListener(mouseListener);
    }
}
