/*
 * Gathers guide coordinates from the other right-angle, non-curved relation lines of a diagram,
 * and snaps a dragged coordinate of such a line to the nearest one. initGuides fills guideXs with
 * the x of each vertical segment and guideYs with the y of every other segment, then sorts both.
 * snapToGuideX or snapToGuideY binary-searches them and records the chosen index and the signed
 * offset, which updateGuideLineX or updateGuideLineY then draws as a polyline through the drawer
 * given to setGuideDrawer. guidesActive gates every snap and the removal of lines, and reset drops
 * the arrays, lines and drawer, so a new drag needs setGuideDrawer and initGuides again.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationLayout;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewPanel;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Polyline;
import unnamed.Viewport;

/**
 * 線上編集時のガイド線スナップを担当します。
 * 直角制約があり曲線でない線以外は対象になりません。
 */
public class GuideLineSnapper{

     private static final Logger logger =
		LoggerFactory.getLogger(GuideLineSnapper.class);

    /**
     * Snap window in the same units as the relation points: a guide is accepted when guide minus
     * value lies above -6 and at most +6.
     */
    private final double defaultMargin = 6.0;

    private DiagramViewPanel guideDrawer;
    private DiagramView diagramEditor;

    // 線の移動中はX、Y座標は固定
    private double[] guideXs;
    private double[] guideYs;
    /**
     * Index of the guide picked by the last snap, or -1 when that snap found none; sortGuides
     * resets both indices to 0.
     */
    private int guideXIndex;
    private int guideYIndex;
    /**
     * After a successful snap this holds the signed offset guide minus value, which moves the
     * coordinate onto the guide when added; after a failed search it is left at defaultMargin.
     */
    private double snapMargin;

    /**
     * True only when initGuides saw a straight right-angle start line and found at least one guide
     * on either axis.
     */
    private boolean guidesActive;
    private Polyline guideLineX;
    private Polyline guideLineY;

    public void setGuideDrawer(DiagramViewPanel diagramViewPanel) {
        guideDrawer = diagramViewPanel;
    }



    private void allocateGuideXs(int length) {
        guideXs = new double[length];
    }

    private void allocateGuideYs(int length) {
        guideYs = new double[length];
    }

    public void initGuides(DiagramView diagramEditor,
                            IBinaryRelationPresentation startLine) {
        this.diagramEditor = diagramEditor;
        guidesActive = false;
        // Lines that are curved or lack the right-angle constraint get no guides, and guidesActive
        // stays false, so every snap returns false.
        if (!isStraightRightAngle(startLine)) {
            return;
        }
        // Counting first lets both arrays be allocated at their exact size; the collecting pass
        // must use the same filter, or its indices would run past or fall short of the array ends.
        // Comparing with startLine by reference keeps the edited line from guiding itself.
        int guideXSize = 0;
        int guideYSize = 0;
        UDiagram diagram = diagramEditor.getDiagram();
        // ガイド線の数を数えるため、一回目のループ
        for (IJomtPresentation r : (List<IJomtPresentation>) diagram.getPresentations()) {
            if (isRightAngleLine(r) && r != startLine) {
                guideXSize += countGuideXs(r);
                guideYSize += countGuideYs(r);
            }
        }
        // One axis may still be empty; findNearestGuide returns -1 for a zero-length array.
        if (guideXSize == 0 && guideYSize == 0) {
            return;
        }
        guidesActive = true;
        allocateGuideXs(guideXSize);
        allocateGuideYs(guideYSize);
        int guideX = 0;
        int guideY = 0;
        // ガイド線を収集するため、二回目のループ
        for (IJomtPresentation r : (List<IJomtPresentation>) diagram.getPresentations()) {
            if (isRightAngleLine(r) && r != startLine) {
                guideX = collectGuideXs(r, guideX);
                guideY = collectGuideYs(r, guideY);
            }
        }
        // The binary search in findNearestGuide relies on this ascending order.
        sortGuides();
    }
    

    private void sortGuides() {
        Arrays.sort(guideXs);
        Arrays.sort(guideYs);
        // The indices restart at 0, and fresh polylines replace any left from an earlier drag.
        guideXIndex = 0;
        guideYIndex = 0;
        resetGuideLines();
        if (logger.isDebugEnabled()) {
            if (guideXs != null) {
                logger.debug("guideXs:{}", Arrays.toString(guideXs));
            }
            if (guideYs != null) {
                logger.debug("guideYs:{}", Arrays.toString(guideYs));
            }
        }
    }


    private void resetGuideLines() {
        guideLineX = createGuideLine();
        guideLineY = createGuideLine();
    }

    private Polyline createGuideLine() {
        // The two points are placeholders that moveGuideLine overwrites before drawing.
        Polyline ret = new Polyline(new Pnt2d[]{new Pnt2d(), new Pnt2d()});
        ret.setColor(AppState.widgetFactory.createColor(124, 252, 0));
        ret.setFillStyle(0);
        ret.setLineStyle(1);
        ret.setDashUnit(2);
        return ret;
    }

    private int collectGuideXs(IJomtPresentation pres, int idx) {
        if (pres instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation brp = (IBinaryRelationPresentation) pres;
            Pnt2d[] pnts = brp.getAllPoints();
            // Each consecutive pair of points is one segment, and a vertical segment contributes
            // its start x; the returned index is where the next presentation continues writing.
            // Equal values from different segments are kept as duplicates.
            for (int i = 0; i < pnts.length - 1; i++) {
                if (BinaryRelationLayout.isVertical(pnts[i], pnts[i + 1])) {
                    guideXs[idx] = pnts[i].x;
                    idx += 1;
                }
            }
        }
        return idx;
    }

    private int collectGuideYs(IJomtPresentation pres, int idx) {
        if (pres instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation brp = (IBinaryRelationPresentation) pres;
            Pnt2d[] pnts = brp.getAllPoints();
            for (int i = 0; i < pnts.length - 1; i++) {
                // Every segment that isVertical rejects is taken as horizontal and contributes its
                // start y.
                if (!BinaryRelationLayout.isVertical(pnts[i], pnts[i + 1])) {
                    guideYs[idx] = pnts[i].y;
                    idx += 1;
                }
            }
        }
        return idx;
    }

    
    /**
     * Must count exactly the segments that collectGuideXs writes, since this result sizes guideXs.
     */
    private int countGuideXs(IJomtPresentation pres) {
        int ret = 0;
        if (pres instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation brp = (IBinaryRelationPresentation) pres;
            Pnt2d[] pnts = brp.getAllPoints();
            for (int i = 0; i < pnts.length - 1; i++) {
                if (BinaryRelationLayout.isVertical(pnts[i], pnts[i + 1])) {
                    ret++;
                }
            }
        }
        return ret;
    }

    private int countGuideYs(IJomtPresentation pres) {
        int ret = 0;
        if (pres instanceof IBinaryRelationPresentation) {
            IBinaryRelationPresentation brp = (IBinaryRelationPresentation) pres;
            Pnt2d[] pnts = brp.getAllPoints();
            for (int i = 0; i < pnts.length - 1; i++) {
                if (!BinaryRelationLayout.isVertical(pnts[i], pnts[i + 1])) {
                    ret++;
                }
            }
        }
        return ret;
    }

   
    
    /**
     * Same test as isStraightRightAngle, with a type check first because diagram presentations
     * need not be relation lines.
     */
    private boolean isRightAngleLine(IJomtPresentation pres) {
        return ((pres instanceof IBinaryRelationPresentation) &&
                ((IBinaryRelationPresentation) pres).isRightAngleConstraint()
                && !((IBinaryRelationPresentation) pres).isCurve());
    }

    private boolean isStraightRightAngle(IBinaryRelationPresentation rel) {
    	// 直角制約があり曲線でない線のみ対象
        return rel.isRightAngleConstraint() && !rel.isCurve();
    }

    
    /**
     * Until initGuides runs again, the snap methods return false, and moveGuideLine needs a new
     * drawer from setGuideDrawer.
     */
    public void reset() {
        guideXs = null;
        guideYs = null;
        guideDrawer = null;
        guidesActive = false;
        guideLineX = null;
        guideLineY = null;
    }

    public void removeGuideLines() {
        // Both lines are removed even if only one was drawn.
        if (guidesActive) {
            guideDrawer.removeCamera(guideLineX);
            guideDrawer.removeCamera(guideLineY);
        }
    }

    private void moveGuideLine(Polyline guide,
                                double x1, double y1, double x2, double y2) {
        Pnt2d[] pnts = guide.getPoints();
        pnts[0].x = x1;
        pnts[0].y = y1;
        pnts[1].x = x2;
        pnts[1].y = y2;
        // The points are edited in place and written back, then the line is added to the drawer,
        // which must have been set by setGuideDrawer.
        guide.setPoints(pnts);
        guideDrawer.addCamera(guide);
    }
    
    public boolean snapToGuideX(double value) {
        if (!guidesActive) { return false; }
        // The margin is reset on every call so the previous snap's offset does not narrow the new
        // window; being positive, it also makes an equal-distance tie in findNearestGuide pick the
        // upper guide.
        snapMargin = defaultMargin;
        logger.debug("curX={}", value);
        guideXIndex = findNearestGuide(guideXs, value);
        if (guideXIndex != -1) {
            logger.debug("margin={} guideX({})", snapMargin, guideXs[guideXIndex]);
        }
        return guideXIndex != -1;
    }

    public boolean snapToGuideY(double value) {
        if (!guidesActive) { return false; }
        snapMargin = defaultMargin;
        logger.debug("curY={}", value);
        guideYIndex = findNearestGuide(guideYs, value);
        if (guideYIndex != -1) {
            logger.debug("margin={} guideY({})", snapMargin, guideYs[guideYIndex]);
        }
        return guideYIndex != -1;
    }

    private int findNearestGuide(double[] guides, double value) {
        if (guides.length == 0) { return -1; }
        int max = guides.length - 1;
        int min = 0;
        int center = (max + min) / 2;
        // Binary search that stops when value lies between guides[center] and guides[center + 1]
        // and takes the closer of the two, the upper one on a tie. Keeping center below the last
        // index keeps center + 1 in range, and a value outside the array ends at the first or last
        // guide. With guides 10, 20, 30, value 24 stops at 20 and value 25 picks 30.
        while (min <= max && center < guides.length - 1) {
            logger.debug("min={} max={} center={}", min, max, center);
            if (guides[center] == value) {
                break;
            } else if (guides[center] < value) {
                if (guides[center + 1] > value) {
                    if (value - guides[center] > guides[center + 1] - value) {
                        center += 1;
                    } else if (value - guides[center] == guides[center + 1] - value) {
                        if (snapMargin > 0) { center += 1; }
                    }
                    break;
                }
                min = center + 1;
            } else if (guides[center] > value) {
                max = center - 1;
            }
            center = (max + min) / 2;
        }
        logger.debug("min={} max={} center={}", min, max, center);
        // The chosen guide is accepted only inside the window: |guide - value| below the margin,
        // or exactly +margin. With guide 30 and value 25, the offset +5 is stored in snapMargin,
        // while value 36 gives -6 and is refused.
        if (Math.abs(guides[center] - value) < Math.abs(snapMargin)) {
            snapMargin = guides[center] - value;
            return center;
        } else if (guides[center] - value == snapMargin) {
            return center;
        }
        return -1;
    }
    
    public void updateGuideLineX() {
        Viewport err = diagramEditor.getCamera();
        // Call after snapToGuideX. The guide spans the view vertically, from the model y at screen
        // y 0 to the model y of the element list's getMaxY, at the x chosen by the last snap;
        // nothing is drawn when that snap failed.
        double minY = err.toModelY(0);
        double maxY = err.toModelY(diagramEditor.getElementList().getMaxY());
        double[] xs = selectedXGuides();
        if (xs.length >= 1) {
            moveGuideLine(guideLineX, xs[0], minY, xs[0], maxY);
        }
    }

    public void updateGuideLineY() {
        Viewport err = diagramEditor.getCamera();
        double minX = err.toModelX(0);
        // Same for the horizontal guide, drawn across the view at the y chosen by the last
        // snapToGuideY.
        double maxX = err.toModelX(diagramEditor.getElementList().getMaxX());
        double[] ys = selectedYGuides();
        if (ys.length >= 1) {
            moveGuideLine(guideLineY, minX, ys[0], maxX, ys[0]);
        }
    }


    /**
     * Get selectedXGuides.
     *
     * @return selectedXGuides as double[].
     */
    private double[] selectedXGuides() {
        // Zero or one element, depending on whether the last snap found a guide.
        int count = 0;
        if (guideXIndex != -1) {
            ++count;
        }
        double[] result = new double[count];
        int idx = 0;
        if (guideXIndex != -1) {
            result[idx++] = guideXs[guideXIndex];
        }
        return result;
    }

    /**
     * Get selectedYGuides.
     *
     * @return selectedYGuides as double[].
     */
    private double[] selectedYGuides() {
        int count = 0;
        if (guideYIndex != -1) {
            ++count;
        }
        double[] result = new double[count];
        int idx = 0;
        if (guideYIndex != -1) {
            result[idx++] = guideYs[guideYIndex];
        }
        return result;
    }

    /**
     * スナップマージンを取得します。
     * @return スナップマージン
     */
    public double getSnapMargin() {
    	// The signed guide-minus-value offset after a successful snap, defaultMargin after a
    	// failed one, or whatever the last call left when guides are inactive.
    	return snapMargin;
    }
}
