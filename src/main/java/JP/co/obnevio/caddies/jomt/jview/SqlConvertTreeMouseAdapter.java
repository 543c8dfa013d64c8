/*
 * Forwards mouse presses on the dialog's model tree to SqlConvertDialog.handleTreeClick, which
 * toggles the pressed node's check.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * ツリーのマウス操作を扱うアダプタ
 */
class SqlConvertTreeMouseAdapter extends MouseAdapter {
    final SqlConvertDialog dialog;

    SqlConvertTreeMouseAdapter(SqlConvertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    /**
     * マウス押下時のイベント処理
     *
     * @param e マウスイベント
     */
    @Override
    public void mousePressed(MouseEvent e) {
        // Presses whose source is anything other than the dialog's tree are ignored.
        if (e.getSource() == dialog.tree) {
            dialog.handleTreeClick(e);
        }
    }
}
