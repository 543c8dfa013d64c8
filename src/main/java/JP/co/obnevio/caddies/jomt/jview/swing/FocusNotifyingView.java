/*
 * Turns the DiagramRenderer's border on when the view gains focus and off when it loses focus, so
 * the border marks which diagram holds focus. The component must be a DiagramRenderer whenever it
 * is not null.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.SwingViewPanel;
import JP.co.obnevio.caddies.jomt.jview.DiagramRenderer;
import JP.co.obnevio.caddies.jomt.jview.FocusNotifyingViewPeer;

import java.awt.event.FocusEvent;

/**
 * フォーカスの状態を図へ通知するビューです。
 *
 */
public class FocusNotifyingView extends SwingViewPanel implements FocusNotifyingViewPeer {

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusGained(FocusEvent e) {
        // The border is drawn while the view holds focus. Nothing happens when there is no
        // component.
        if (component == null)return;
        ((DiagramRenderer)component).setDrawBorder(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void focusLost(FocusEvent e) {
        // 図から発生した一時的なフォーカス喪失は無視する
        if (e.isTemporary()){
            // A temporary loss whose source is a DiagramRenderer returns before super.focusLost,
            // so the border stays drawn.
            Object obj = e.getSource();
            if (obj instanceof DiagramRenderer){
                return;
            }
        }
        super.focusLost(e);
        if (component == null)return;
        ((DiagramRenderer)component).setDrawBorder(false);
    }
}
