/*
 * Mouse listener for the match list. A left click with a click count above one accepts the current
 * selection through the dialog and hides the dialog; single clicks are left to the list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SearchTypeDoubleClickHandler extends MouseAdapter {

    final SearchTypeDialog dialog;

    SearchTypeDoubleClickHandler(SearchTypeDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (MouseButtons.isLeftClick(e)) {
            if (e.getClickCount() > 1) {
                dialog.acceptSelection();
                dialog.setVisible(false);
            }
        }
    }

}
