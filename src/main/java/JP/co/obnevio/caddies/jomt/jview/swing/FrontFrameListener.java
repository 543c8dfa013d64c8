/*
 * Brings the window behind a newly selected tab to the front when the peer's tabTab changes
 * selection. The selected tab's ViewPanel leads through its view's ComponentWrapper to a Swing
 * component. A JFrame is raised; a JInternalFrame is de-iconified, moved to the front and
 * selected. The enabled flag, true from construction, suppresses all of this while it is false.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.ComponentWrapper;

/**
 * 選択されたタブに対応するウィンドウを最前面に表示するように、
 * Frame を toFront するリスナです。
 */
final class FrontFrameListener implements ChangeListener {

    /** このリスナが有効かどうかを意味します。 */
    private boolean enabled;

    /**
     * コンストラクタ。enabled を有効化します。
     */
    FrontFrameListener(SwingManagementViewPeer peer) {
        this.peer = peer;
        enabled = true;
    }

    /**
     * このリスナの有効・無効を設定します。
     */
    public void setEnabled(boolean newValue) {
        enabled = newValue;
    }

    /**
     * このリスナに change イベントが発生したときに呼び出されます。
     * @param e 発生したイベントのインスタンス
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        int index = peer.tabTab.getSelectedIndex();
        // getSelectedIndex is -1 when no tab is selected; such events are ignored, as is every
        // event while the listener is disabled.
        if (enabled && index >= 0) {
            // index が有効という条件で tabbedPane から
            // 選択値に対応した panel を取得する
            ViewPanel panel = (ViewPanel) peer.tabTab.getComponentAt(index);
            ComponentWrapper wrapper = (ComponentWrapper) panel.getView().getComponent();
            Component target = wrapper.getSwingComponent();
            if (target instanceof JFrame) {
                ((JFrame) target).toFront();
            } else if (target instanceof JInternalFrame) {
                // An iconified internal frame is restored first, so that the frame moved to the
                // front is not still an icon. A vetoed change is ignored and the frame stays as it
                // was.
                if (((JInternalFrame) target).isIcon()) {
                    try {
                        ((JInternalFrame) target).setIcon(false);
                    } catch (PropertyVetoException pve) {
                        // do nothing
                    }
                }
                ((JInternalFrame) target).moveToFront();
                // Selecting the internal frame may be vetoed; the veto is swallowed and the frame
                // is left unselected.
                try {
                    ((JInternalFrame) target).setSelected(true);
                } catch (PropertyVetoException pve) {
                    // do nothing
                }
            }
        }
    }
    /**
     * The peer whose tabTab this listener reads on every change event.
     */
    final SwingManagementViewPeer peer;
}
