/*
 * Drives the diagram editing area. createComponents builds a DiagramPanel, wraps it in a
 * DiagramCanvas and registers that with the view handler, which is the delegate cast to MapView.
 * showDiagram makes a diagram current on both the handler and the panel, moves the shared
 * ViewportChangeListener from the old diagram to the new one, and rebuilds the mode rectangle on
 * the panel's overlay layer before repainting. updateBounds keeps that rectangle aligned with the
 * current diagram's camera, and ViewportChangeListener calls it again on view changes.
 * disposeDiagram detaches the diagram and listener, and dispose then drops the panel and listener
 * references.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.golf.view.swing.FrameHandler;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ModeControl;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramPanel;
import JP.co.obnevio.caddies.jomt.jview.MapView;
import JP.co.obnevio.caddies.jomt.jview.MapViewPeer;

import java.awt.Color;

import javax.swing.SwingUtilities;

import unnamed.BodyRect;
import unnamed.DiagramLayer;
import unnamed.IColorValue;
import unnamed.DefaultGraphicsFactory;
import unnamed.ElementContainer;
import unnamed.PanelWidgetImpl;
import unnamed.Viewport;

public class DiagramEditorView extends FrameHandler
                               implements MapViewPeer {

    /**
     * ダイアグラム上で選択状態/移動/サイズ変更モード中のオブジェクトです。
     */
    private BodyRect modeHandler = null;

    /**
     * A single listener instance is reused for every diagram, so removeViewListener gets the same
     * object that addViewListener registered.
     */
    private ViewportChangeListener viewportListener =
        new ViewportChangeListener(this);

    /**
     * ダイアグラムパネルを生成し、ビューハンドラに設定します。
     */
    @Override
    public void createComponents() {
        // createComponents has to run before the other methods, because each of them reads canvas.
        canvas = new DiagramPanel();
        DiagramCanvas canvasComponent = new DiagramCanvas(canvas);
        delegate.addComponent(canvasComponent);
        delegate.setBaseComponent(canvasComponent);
    }

    /**
     * ダイアグラム上のオブジェクトをコンテナで返します。
     * @return ダイアグラム上のオブジェクトをコンテナ
     */
    @Override
    public ElementContainer getContainer() {
        return new PanelWidgetImpl(canvas.getCanvas());
    }

    /**
     * ダイアグラムのビューポートの状態を返します。
     */
    @Override
    public Viewport getViewport() {
        return canvas.getViewportState();
    }

    /**
     * ダイアグラム上に描かれているすべてのセルを含むセルを返します。
     * ここで返すセルはダイアグラム Pane になります。
     */
    @Override
    public DiagramLayer getRootCell() {
        return canvas.getOverlayLayer();
    }

    /**
     * View hander を取得します。
     * @return View handler
     */
    private MapView getViewPeer() {
        return (MapView) delegate;
    }

    /**
     * ダイアグラムを破棄します。
     */
    @Override
    public void disposeDiagram() {
        // インスタンス変数に保持しているレイヤーを削除
        canvas.removeOverlay();

        canvas.detachDiagram();

        MapView peer = getViewPeer();
        // The current diagram can be null, for example before any showDiagram or after an earlier
        // disposeDiagram; only the panel cleanup runs then.
        if (peer.getCurrentDiagram() != null) {
            peer.getCurrentDiagram().removeViewListener(viewportListener);
            peer.setCurrentDiagram(null);
        }
    }

    /**
     * ダイアグラムの再描画を行います。
     */
    @Override
    public void repaintDiagram() {
        canvas.updateView();
    }

    /**
     * ダイアグラムを表示します。
     * @param diagram 設定するダイアグラムのインスタンス
     */
    @Override
    public void showDiagram(DiagramView diagram) {
        MapView peer = getViewPeer();
        if (peer.getCurrentDiagram() != null) {
            // すでに前のダイアグラムを表示している場合は，
            // 現在表示しているダイアグラムの選択枠などを消す．
            removeMode();
            // Taking the listener off the old diagram stops its view changes from recomputing
            // bounds for a diagram that is no longer shown.
            peer.getCurrentDiagram().removeViewListener(viewportListener);
        }

        // カレントダイアグラムを示す値を変更
        peer.setCurrentDiagram(diagram);
        // ダイアグラムＰａｎｅにダイアグラムを設定
        canvas.setDiagram(diagram);

        /*
         * ダイアグラムに加えられた変更を画面に反映させる
         * ためのリスナを追加します．
         */
            peer.getCurrentDiagram().addViewListener(viewportListener);

        // initMode must follow setCurrentDiagram, because updateBounds reads the new current
        // diagram's element list and camera.
        initMode();
        // initMode replaces modeHandler with a new BodyRect, so removeMode has to remove the old
        // rectangle earlier, while modeHandler still refers to it.
        canvas.getOverlayLayer().getCells().addCell(modeHandler);

        repaintDiagram();
    }

    /**
     * 選択枠をダイアグラムから取り除きます。
     */
    public void removeMode() {
        // Only the rectangle currently referenced by modeHandler is removed.
        canvas.getOverlayLayer().getCells().removeCell(modeHandler);
    }

    /**
     * 選択枠の Shape を返します。
     */
    @Override
    public BodyRect getModeHandler() {
        return modeHandler;
    }

    /**
     * 選択枠の Shape を生成します。
     */
    private void initMode() {
        modeHandler = new BodyRect();
        updateBounds();
        // A zero line width and the same paint for fill and outline draw a plain highlighted
        // block.
        modeHandler.setLineWidth(0);
        modeHandler.setFillPaint(highlightStyle);
        modeHandler.setLinePaint(highlightStyle);
        modeHandler.setVisible(true);
        ModeControl.applyHalfScale(modeHandler);
    }

    /**
     * One fill and outline paint, created once per view, is shared by each mode rectangle this
     * view builds.
     */
    private IColorValue highlightStyle = DefaultGraphicsFactory.getInstance().
                             createPaint(new Color(164, 255, 255));

    /**
     * {@link #modeHandler}の境界を現在表示中のダイアグラムのサイズと、
     * 表示倍率を考慮して更新します。
     */
    final void updateBounds() {
        // The element list is cast to PanelWidgetImpl so that its Swing component's width and
        // height can be read.
        PanelWidgetImpl canvas = (PanelWidgetImpl) getViewPeer()
            .getCurrentDiagram()
            .getElementList();
        Viewport viewport = getViewPeer().getCurrentDiagram().getCamera();
        double x = viewport.getOriginX();
        double y = viewport.getOriginY();
        double sx = viewport.getScreenX();
        double sy = viewport.getScreenY();
        double w = canvas.getComponent().getWidth();
        double h = canvas.getComponent().getHeight();
        double scale = viewport.getScale();
        // The screen offset and component size are divided by the scale to get diagram units. With
        // origin (100, 50), screen (40, 20), scale 2 and an 800x600 component, the bounds are (80,
        // 40, 400, 300).
        modeHandler.setBounds(x - sx / scale, y - sy / scale, w / scale, h / scale);
    }

    /**
     * 保持している参照を解放します。
     */
    @Override
    public void dispose() {
        // After this, every method that reads canvas fails, so disposeDiagram, which still needs
        // canvas and the listener, must run before it.
        canvas = null;
        viewportListener = null;
    }

    @Override
    public void updateLookAndFeel() {
        SwingUtilities.updateComponentTreeUI(component);
    }

    /**
     * このビューが持つダイアグラムパネルです。
     */
    DiagramPanel canvas;
}
