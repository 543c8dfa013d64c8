/*
 * Passes every state change of a toggle button to the diagram editor peer, which updates that
 * button's border.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * トグルボタンの状態変化をピアへ通知するリスナー。
 */
class PeerToggleListener implements ChangeListener {
    
    final SwingDiagramEditorPeer peer;

    PeerToggleListener(SwingDiagramEditorPeer editorPeer) {
        peer = editorPeer;
    }

    /**
     * 状態が変化したときの処理を行う。
     * @param ce 変更イベント
     */
    @Override
    public void stateChanged(ChangeEvent ce) {
        // The cast requires that this listener is added only to JToggleButton sources.
        JToggleButton tb = (JToggleButton) ce.getSource();
        peer.updateToggleBorder(tb);
    }
}
