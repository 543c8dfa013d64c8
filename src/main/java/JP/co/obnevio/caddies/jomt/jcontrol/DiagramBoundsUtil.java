/*
 * Geometry helpers for diagram output: they drop frames that are hidden, measure the rectangle
 * that a set of presentations covers, and widen that rectangle by a fixed margin. getBoundsRect
 * chooses one of four PresentationUtil bounds methods from two icon-visibility settings. The
 * margin helpers move the origin 10 units up and left and add 20 to each size, so 10 units of
 * space are left on every side.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiagramBoundsUtil {

	/**
	 * 可視状態にないフレームプレゼンテーションを除去する。
	 */
	public static UPresentation[] removeInvisibleFrames(UPresentation[] aPresentations) {
		// Works on a copy, so the caller's array is never changed; list.remove removes only the
		// first element equal to each hidden frame.
		List list = new ArrayList(Arrays.asList(aPresentations));

		for (int i = 0; i < aPresentations.length; i++) {
			UPresentation presentation = aPresentations[i];
			if (presentation instanceof IFramePresentation) {
				IFramePresentation frame = (IFramePresentation) presentation;
				if (!frame.getVisibility()) {
					list.remove(frame);
				}
			}
		}
		return (UPresentation[]) list.toArray(new UPresentation[list.size()]);

	}

	/**
	 * Pairs with getWidthWithMargin and getHeightWithMargin: the origin shifts by 10 and the size
	 * grows by 20.
	 */
	public static double getLeftBound(Rectangle2D theRect) {
		return theRect.getX() - 10;
	}

	public static double getTopBound(Rectangle2D theRect) {
		return theRect.getY() - 10;
	}

	public static int getWidthWithMargin(Rectangle2D theRect) {
		// The width is rounded before the margin is added; 35.6 gives 36 + 20 = 56, while a width
		// of -15 gives 5, which is raised to the floor of 10.
		return Math.max(10, (int) (Math.round(theRect.getWidth()) + 20.0));
	}

	public static int getHeightWithMargin(Rectangle2D theRect) {
		return Math.max(10, (int) (Math.round(theRect.getHeight()) + 20.0));
	}

	/**
	 * プレゼンテーション群が占める矩形を返す
	 */
	public static Rectangle2D getBoundsRect(UPresentation[] theUPresentations) {
		// Each combination of the two flags picks its own PresentationUtil method; with neither
		// flag set, the plain bounds are used with true passed.
		boolean isConditionsHyperIcon = AppState.settings.getBoolean("hyperlink.diagram_icon_image_visibility");
		boolean isConditionsMiniIcon = AppState.settings.getBoolean("mini_icon.diagram_icon_image_visibility");
		if (isConditionsHyperIcon && isConditionsMiniIcon) {
			return PresentationUtil.getBoundsRectWithHyperIconAndMiniIcon(theUPresentations);
		}
		if (isConditionsHyperIcon && !isConditionsMiniIcon) {
			return PresentationUtil.getBoundsRectWithHyperIcon(theUPresentations);
		}
		if (!isConditionsHyperIcon && isConditionsMiniIcon) {
			return PresentationUtil.getBoundsRectWithMiniIcon(theUPresentations);
		}
		return PresentationUtil.getBoundsRect(theUPresentations, true);
	}
}
