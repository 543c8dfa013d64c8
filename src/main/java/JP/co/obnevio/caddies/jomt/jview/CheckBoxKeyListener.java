/*
 * Key listener for the check-box cell editor: releasing the space key flips the merge side of the
 * row under the box, since mergeItem receives the negation of the item's current base-side flag.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;

class CheckBoxKeyListener extends KeyAdapter {

    final ConflictListPanel panel;

    CheckBoxKeyListener(ConflictListPanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * スペースキーが解除されたときの処理。
     *
     * チェック状態に合わせて行をマージする。
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE) {
            JCheckBox box = (JCheckBox) e.getSource();
            int row = panel.rowAt(box.getY());
            DiffItem item = panel.itemAt(row);
            panel.mergeItem(item, panel.isRowIncluded(row));
        }
    }

}
