/*
 * Key listener for a SearchToolbar: pressing Enter calls the toolbar's showOptions, and every
 * other key is ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchCancelKeyHandler extends KeyAdapter {

    final SearchToolbar owner;

    SearchCancelKeyHandler(SearchToolbar owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.showOptions();
        }
    }

}
