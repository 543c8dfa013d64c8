/*
 * Draws a plain rectangle presentation as one child figure, a rounded FrameFigure or a BodyRect
 * depending on the rectangle-type style. createOrUpdateShape keeps that figure matched to the
 * style and replaces it when the style switches. It then reapplies fill, line color and style
 * flags. updateLayout runs from the constructor and on each update for a valid presentation; it
 * sets depth, fill and transparency, dash style, line width, position and size. The user object
 * holds only the presentation, with no model element.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;

import java.util.Observable;

public class RectangleElement extends BaseFigure {

    /**
     * Holds either figure kind; FrameFigure-specific sizing needs a cast back to that type.
     */
    protected unnamed.BodyRect box;

    public RectangleElement(IRectPresentation presentation) {
        setUserObject(new ModelElementUserObject(null, presentation));
        setZOrder(presentation.getDepth());
        // The shape must exist before updateLayout, whose updateDepth dereferences box before
        // anything else.
        createOrUpdateShape();
        updateLayout();
    }

    public void createOrUpdateShape() {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();
        presentation.getDepth();
        presentation.getLocation();
        presentation.getWidth();
        presentation.getHeight();
        // With no figure yet, one is created. A round style with a non-FrameFigure, or a non-round
        // style with a FrameFigure, detaches the old figure and builds a new one. A matching
        // figure is kept.
        if (box == null) {
            createShape();
        } else if (isRoundShape()) {
            if (!(box instanceof unnamed.FrameFigure)) {
                detachChild(box);
                createShape();
            }
        } else if (box instanceof unnamed.FrameFigure) {
            detachChild(box);
            createShape();
        }
        updateShapeStyle();
        updateLayer();
    }

    private void createShape() {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();
        int depth = presentation.getDepth();
        Pnt2d pnt = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        if (isRoundShape()) {
            box = new unnamed.FrameFigure();
            ((unnamed.FrameFigure) box).setWidth(width);
            ((unnamed.FrameFigure) box).setHeight(height);
        } else {
            box = new unnamed.BodyRect();
            box.setWidth(width);
            box.setHeight(height);
        }
        box.setPosition(pnt.x, pnt.y);
        box.setLineWidth(2);
        box.setGroupMask(0 | 1 | 4);
        // Depth minus one matches what updateDepth sets, so a figure created mid-layout lands at
        // the same level.
        box.setZOrder(depth - 1);
        box.setUserData(getPresentationModel());
        // Starts transparent; updateLayout later derives transparency from the filled flag.
        box.setTransparent(true);
        box.setLineStyle(0);

        // リスナを登録する。
        box.addSelectionListener((unnamed.SelectionListener) box);
        box.addSelectionListener((unnamed.SelectionListener) this);
        addChild(box, true);
    }

    public void updateShapeStyle() {
        RectPresentation presentation = (RectPresentation) getPresentationModel().getPresentation();

        // 背景の塗りつぶし色を設定する
    	box.setFillStyle(2);
    	box.setFillColorValue(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation));
    	box.setBorderWidth(2);
        // 線色を設定する
    	box.setLineColor(PresentationShapeChecks.getLineColorWithAuto(presentation));
    	box.setShapeFlags(7);
    }

    public void updateLayer() {
        box.setStyleFlags(3);
    }

    @Override
    public void update(Observable observed, Object extra) {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();
        // Invalid presentations are ignored.
        if (!presentation.isValid()) {
            return;
        }

        updateLayout();
    }

    @Override
    public void updateLayout() {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();
        setZOrder(presentation.getDepth());
        // updateDepth runs before createOrUpdateShape, so a figure replaced there takes its depth
        // from createShape instead.
        updateDepth();

        createOrUpdateShape();

        Pnt2d pnt = presentation.getLocation();
        double width = presentation.getWidth();
        double height = presentation.getHeight();
        // The filled style decides transparency: the box is transparent exactly when it reports
        // not filled.
        boolean filled = PresentationShapeChecks.getBooleanStyle(presentation, "isfilled.color");
        box.setFilled(filled);
        box.setTransparent(!box.isFilledFlag());

        updateLineStyle();
        updateFillColor();

        box.setPosition(pnt.x, pnt.y);

        // A FrameFigure also gets setBoundsAll with the full rectangle, in addition to width and
        // height.
        if (isRoundShape()) {
            ((unnamed.FrameFigure) box).setWidth(width);
            ((unnamed.FrameFigure) box).setHeight(height);
            ((unnamed.FrameFigure) box).setBoundsAll(pnt.x, pnt.y, width, height);
        } else {
            box.setWidth(width);
            box.setHeight(height);
        }
    }

    private boolean isRoundShape() {
        String labelProperty = PresentationShapeChecks.getRectTypeStyle((IRectPresentation) getPresentationModel().getPresentation());
        // A missing style compares unequal to "round", giving a plain rectangle.
        if ("round".equals(labelProperty)) {
            return true;
        }
        return false;
    }

    public void updateLineStyle() {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();

        // The dash unit is fixed at 5; the dash pattern index comes from the presentation's style.
        box.setDashUnit(5);
        int value = PresentationShapeChecks.getLineDashIndex(presentation);
        box.setLineStyle(value);
    }

    public void updateFillColor() {
        IRectPresentation presentation = (IRectPresentation) getPresentationModel().getPresentation();

        // Applies the presentation's line-width style to the box's border.
        int width = PresentationShapeChecks.getLineWidth(presentation);
        box.setLineWidth(width);
    }

    public void updateDepth() {
        int depth = getZOrder();
        box.setZOrder(depth - 1);
    }

    @Override
    public boolean overlaps(Rectangle2d rect) {
        // An empty rectangle counts as overlapping; otherwise overlap is delegated to the box, and
        // no box means no overlap.
        if (rect.isEmpty()) {
            return true;
        }
        if (box == null) {
            return false;
        }

        if (box.overlaps(rect)) {
            return true;
        }
        return false;
    }

    public boolean isFilled() {
        // Reads the flag set from the isfilled.color style in updateLayout; the box must already
        // exist.
        return box.isFilledFlag();
    }
}
