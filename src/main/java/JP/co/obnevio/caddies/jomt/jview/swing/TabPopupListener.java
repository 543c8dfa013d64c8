package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.MouseButtons;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import unnamed.CommandAction;

/**
 * Shows a popup over tabs and fires an action when a tab is double-clicked.
 */
public class TabPopupListener implements MouseListener {
    protected JTabbedPane tabbedPane = null;
    protected JPopupMenu popupMenu = null;
    int pressX;
    int pressY;
    CommandAction action = null;

    /**
     * Constructor
     *
     * @param tabbedPane  JTabbedPane 複数タブ・ペイン
     * @param popupMenu   JPopupMenu 適用するポップアップメニュー
     * @param action      CommandAction ダブルクリック時に執行されるアクション
     */
    public TabPopupListener(final JTabbedPane tabbedPane,
                            final JPopupMenu popupMenu,
                            final CommandAction action) {
        this.tabbedPane = tabbedPane;
        this.popupMenu = popupMenu;
        this.action = action;
    }
    //==========================================================
    // operations
    //==========================================================
    private void handleMouse(final MouseEvent event) {
        // Keeps the last event position so that showPopup places the menu at that point.
        pressX = event.getX();
        pressY = event.getY();

        // Checks press, release and click because the popup trigger differs by platform; the menu
        // opens only over a tab.
        if (MouseButtons.isPopup(event)) {
            int  index =tabbedPane.indexAtLocation(pressX, pressY);
            if(index >= 0){
                // The index check excludes empty space in the tab strip, where indexAtLocation
                // returns -1.
                showPopup(event);
            }
        }
    }

    protected void showPopup(final MouseEvent event) {
        // A press on a tab at the back brings its frame to the front, and the frame left behind
        // posts an ungrab that closes a popup already shown. The menu shows after what the press
        // posted, also when the pane's own listener hears it after this one (once updateUI ran).
        final int x = pressX;
        final int y = pressY;
        SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(
                () -> popupMenu.show(event.getComponent(), x, y)));
    }

    private void fireAction(final MouseEvent event) {
        if (action != null) {
            // The command string comes from the action, while the source and ID are taken from the
            // mouse event.
            ActionEvent ae = new ActionEvent(event.getSource(),
                event.getID(), action.getActionCommand());
            action.actionPerformed(ae);
        }
    }

    //==========================================================
    // MouseListener implementation
    //==========================================================
    /**
     * ダブルクリックを通知するための メゾット
     * @param event MouseEvent
     */
    @Override
    public void mouseClicked(final MouseEvent event) {
        handleMouse(event);
        // Any click count above one fires the action, and it does not have to be over a tab.
        if (event.getClickCount() > 1) {
            fireAction(event);
        }
    }

    /**
     * マウスのボタンがプレスになったときのイベントをハンドルする
     * 本コードにおいては通常のマウスプレスに関しては何もしていない
     * @param event プレスイベント
     */
    @Override
    public void mousePressed(final MouseEvent event) {
        handleMouse(event);
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        handleMouse(event);
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
    }

    @Override
    public void mouseExited(final MouseEvent event) {
    }

}
