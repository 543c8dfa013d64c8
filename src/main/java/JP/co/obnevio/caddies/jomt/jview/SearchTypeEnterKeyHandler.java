/*
 * Key listener for the match list: when Enter is released, not pressed, it accepts the selected
 * entry and hides the dialog. Other keys are ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchTypeEnterKeyHandler extends KeyAdapter {

    final SearchTypeDialog dialog;

    SearchTypeEnterKeyHandler(SearchTypeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            dialog.acceptSelection();
            dialog.setVisible(false);
        }
    }

}
