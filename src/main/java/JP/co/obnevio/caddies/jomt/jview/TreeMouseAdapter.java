/*
 * Forwards presses on the convert dialog's element tree to handleTreeClick, ignoring presses whose
 * click count is two or more.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TreeMouseAdapter extends MouseAdapter {
    final ConvertDialog dialog;

    TreeMouseAdapter(ConvertDialog dlg) {
        this.dialog = dlg;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource() == dialog.elementTree &&
                e.getClickCount() < 2) {
            dialog.handleTreeClick(e);
        }
    }
}
