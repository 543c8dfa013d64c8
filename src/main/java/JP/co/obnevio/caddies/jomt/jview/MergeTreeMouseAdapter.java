/*
 * Forwards double clicks on the merge tree to FlexibleMergeDialog.doubleClicked. Single clicks and
 * clicks counted above two are ignored.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MergeTreeMouseAdapter extends MouseAdapter {
    final FlexibleMergeDialog dialog;

    /**
     * @param dialog
     */
    MergeTreeMouseAdapter(FlexibleMergeDialog dialog) {
        this.dialog = dialog;
    }

    /* (非 Javadoc)
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
            dialog.doubleClicked();
        }
    }
}
