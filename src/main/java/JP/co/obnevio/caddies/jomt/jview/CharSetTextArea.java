package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseListener;

import unnamed.FocusTextArea;

/**
 * Text area of the property panels: edits are committed when the focus leaves, and the mouse
 * gives the copy and paste popup, as in CharSetComboBox.
 */
public class CharSetTextArea extends FocusTextArea {

    /**
     * One listener is shared by every area, so it must hold no per-area state.
     */
    private static final MouseListener mouseListener = new TextPopupMenuListener();

    public CharSetTextArea(int rows, int columns) {
        super(rows, columns);
        addMouseListener(mouseListener);
    }
}
