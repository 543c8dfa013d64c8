/*
 * Draws a rectangle as two filled child rectangles: a thin bar across the top 40% of the width and
 * a body filling the rest of the height below it. Style, fill, pick and border settings are
 * forwarded to both bars instead of being drawn by this figure, and updateGeometry recomputes both
 * bars from the presentation's location and size.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.SelectionListener;

/**
 * 上部の細い矩形と下部の矩形に分かれた矩形ビューです。
 *
 */
public class DividedRectView extends RectFigureBase {
    private boolean focused = false;
    private IRectPresentation presentation;
    private BodyRect topBar;
    private BodyRect bottomBar;

    /**
     * コンストラクタです。
     *
     * @param presentation プレゼンテーション
     */
    public DividedRectView(IRectPresentation presentation) {
        super();
        this.presentation = presentation;
        topBar = new BodyRect();
        topBar.setFilled(true);
        addChild(topBar, true);
        addSelectionListener((SelectionListener) topBar);

        bottomBar = new BodyRect();
        bottomBar.setFilled(true);
        addChild(bottomBar, true);
        addSelectionListener((SelectionListener) bottomBar);

        // These calls go through the overrides below, so the bars created above must already
        // exist.
        setFillColor(1);
        setPattern(7);
        setStyleFlags(2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZOrder(int zorder) {
        super.setZOrder(zorder);
        // The top bar goes one level below this figure and the lower body two levels below.
        topBar.setZOrder(zorder - 1);
        bottomBar.setZOrder(zorder - 2);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBorderWidth(int width) {
        topBar.setBorderWidth(width);
        bottomBar.setBorderWidth(width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateGeometry() {
        updateTopBar();
        updateBottomBar();
    }

    /**
     * トップバーを更新します。
     */
    private void updateTopBar() {
        Pnt2d pos = presentation.getLocation();
        topBar.setOrigin(pos.x, pos.y);
        // For a 100 by 50 presentation at (0, 0), the top bar is 40 by 5 at (0, 0) and the body
        // 100 by 45 at (0, 5).
        topBar.setWidth(presentation.getWidth() * 0.4);
        topBar.setHeight(5);
    }

    /**
     * ボトムバーを更新します。
     */
    private void updateBottomBar() {
        Pnt2d pos = presentation.getLocation();
        bottomBar.setOrigin(pos.x, pos.y + 5.);
        bottomBar.setWidth(presentation.getWidth());
        bottomBar.setHeight(presentation.getHeight() - 5.);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStyleFlags(int stype) {
        topBar.setStyleFlags(stype);
        bottomBar.setStyleFlags(stype);
        super.setStyleFlags(stype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPattern(int pattern) {
        // The pattern value becomes the pick flags of both bars.
        topBar.setPickFlags(pattern);
        bottomBar.setPickFlags(pattern);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFillColor(int fillIndex) {
        topBar.setFillIndex(fillIndex);
        bottomBar.setFillIndex(fillIndex);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void applyStyle(IColorValue style) {
        topBar.setFillPaint(style);
        bottomBar.setFillPaint(style);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setHighlighted(boolean status) {
        focused = status;
    }


}
