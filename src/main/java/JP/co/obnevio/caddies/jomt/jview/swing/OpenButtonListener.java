/*
 * Listener for the list view panel's update button: on each click it fetches the panel's project
 * view and calls its refresh.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramProjectView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * プロジェクトビューを更新するリスナー。<br>
 */
class OpenButtonListener implements ActionListener {

    final ListViewPanel owner;

    /**
     * コンストラクタ<br>
     * <br>
     */
    OpenButtonListener(ListViewPanel panel) {
        this.owner = panel;
    }

    /**
     * アクション実行<br>
     * <br>
     * @param ae ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        DiagramProjectView v = owner.getProjectView();
        v.refresh();
    }
}
