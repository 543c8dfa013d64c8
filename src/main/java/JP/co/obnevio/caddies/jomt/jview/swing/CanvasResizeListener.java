/*
 * Watches the editor peer's diagram canvas for size changes. When the size really differs from the
 * last one seen, it repaints the peer and updates its scroll bars. It then fires a "canvas" change
 * on the editor view and refreshes the template palette if there is one. If an element pane is
 * open, it also returns focus to the canvas and repaints it.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * キャンバスのリサイズを処理する。
 */
class CanvasResizeListener extends ComponentAdapter {
    
    /**
     * The peer whose canvas, palette and views are updated on each real resize.
     */
    final SwingDiagramEditorPeer peer;

    /** 幅 */
    int lastWidth = -1;

    /** 高さ */
    int lastHeight = -1;

    /**
     * コンストラクタ
     * @param editorPeer 図エディタピア
     */
    CanvasResizeListener(SwingDiagramEditorPeer editorPeer) {
        super();
        peer = editorPeer;
    }

    /**
     * リサイズ時の処理を行う。
     * @param ce コンポーネントイベント
     */
    @Override
    public void componentResized(ComponentEvent ce) {
        if (peer.diagramCanvas == null) {
            return;
        }

        int w = peer.diagramCanvas.getWidth();
        int h = peer.diagramCanvas.getHeight();
        // Both fields start at -1, so the first event with a real size always passes, and repeated
        // events with an unchanged size do nothing.
        if (lastWidth == w && lastHeight == h) {
            return;
        }
        lastWidth = w;
        lastHeight = h;

        peer.repaintAll();
        peer.updateScrollBars();

        peer.getEditorView().fireChange("canvas", null, peer.diagramCanvas);

        if (peer.templatePalette != null) {
            peer.templatePalette.refresh();
        }
        // 編集パネルが開いているか判定
        if (peer.getElementPane() != null) {
            peer.diagramCanvas.requestFocus();
            peer.diagramCanvas.repaint();
        }
    }
}
