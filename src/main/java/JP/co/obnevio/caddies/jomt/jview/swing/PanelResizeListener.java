/*
 * Keeps a panel on the builder's desktop pane at the desktop's size. On each resize of the
 * desktop, the panel takes the desktop's size and the desktop is revalidated.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/**
 * サポーターパネルのサイズをデスクトップに合わせるクラス。
 */
class PanelResizeListener extends ComponentAdapter {

    /** JPanel */
    final JPanel panel;

    /** SupporterPanelBuilder */
    final SupporterPanelBuilder owner;

    /**
     * コンストラクタ
     * @param owner SupporterPanelBuilder
     * @param jpanel JPanel
     */
    PanelResizeListener(SupporterPanelBuilder owner, JPanel jpanel) {
        super();
        this.owner = owner;
        panel = jpanel;
    }

    /**
     * リサイズにおける処理部分。
     * @param e ComponentEvent
     */
    @Override
    public void componentResized(ComponentEvent e) {
        // The size is read when the event fires, so the owner's desktop field must be set before
        // the desktop is resized.
        panel.setSize(owner.desktop.getSize());
        owner.desktop.validate();
    }
}
