/*
 * Watches the type dialog's search field. Pressing Enter, Up or Down arms it. On release, an armed
 * Up or Down moves focus to the match list, and an armed Enter with non-empty text accepts the
 * choice and hides the dialog. Any other release, typed letters included, filters the list again.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchTypeKeyHandler extends KeyAdapter {

    boolean armed;

    final SearchTypeDialog owner;

    SearchTypeKeyHandler(SearchTypeDialog owner) {
        super();
        armed = false;
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        switch (keyCode) {
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_UP:
        case KeyEvent.VK_DOWN:
            armed = true;
            break;
        default:
            break;
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (armed && (keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN)) {
            owner.matchList.requestFocus();
        } else if (armed && keyCode == KeyEvent.VK_ENTER
                && !"".equals(owner.searchField.getText())) {
            owner.acceptSelection();
            owner.setVisible(false);
        } else {
            owner.refreshMatches();
        }
        // Cleared after every release, so each action needs its own press in this field.
        armed = false;
    }

}
