/*
 * Sizes an action-state shape that is drawn with the vector icon registered for its stereotype, so
 * that the label fits the icon's name area. canEdit allows this only for notation type 1 with an
 * icon present. layoutLabel either snaps the shape to the icon's initial size, or grows width and
 * height from the measured label, keeping the shape square when the icon fixes its aspect ratio.
 * It then raises the size to the icon's minimum and calls resizeSwimlane only when the label drove
 * a change.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.VectorIconDefinition;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;

/**
 * アクティビティ状態に対してカスタムするリサイズロジック。
 */
public class ActionStateCustomResizeLogic extends LabelLayout {
	/**
	 * {@inheritDoc}
	 */
	@Override
    public boolean canEdit(ILabelPresentation p) {
		if (p.getNotationType() != 1) {
			return false;
		}
		// ステレオタイプの形状が無いなら編集不可
		if (VectorIconDefinition.getIcon(p.getStereotype()) == null) {
            return false;
        }
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void layoutLabel(ILabelPresentation f) {
		// The cast assumes every label passed here is an action-state presentation.
		IActionStatePresentation p = (IActionStatePresentation) f;
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		if (t == null) {
			return;
		}

		// シンプルサイズなら固定サイズに合わせて終了。
		if (!t.isAutoResize()) {
			fitToStereotypeSize(p);
			return;
		}
		// r[1] doubled is the share of each side that the name area uses. With r[1].x = 0.4,
		// tHoriz = 0.8, so a 100-wide shape gives fHoriz 80, and a 120-wide label sets the width
		// to 120 / 0.8 = 150.
		Pnt2d[] r = t.getNamePoints();

		double tHoriz = r[1].x * 2;
		double tVert = r[1].y * 2;
		double fHoriz = f.getWidth() * tHoriz;
		double fVert = f.getHeight() * tVert;
		double labelHoriz = getLabelWidth(p);
		double labelVert = getLabelHeight(p);

		boolean changeFlag = false;
		if (t.hasFixedAspectRatio()) { // 縦横比を保つ形状なら...
			if (labelHoriz != fHoriz
					&& p.getAutoResize()) {
				// The larger label side decides the size, and the other side copies it so the
				// shape stays square.
				if (labelHoriz > labelVert) {
					p.setWidth(labelHoriz/tHoriz);
					p.setHeight(p.getWidth()); // 幅基準で
					changeFlag = true;
				} else {
					p.setHeight(labelVert/tVert);
					p.setWidth(p.getHeight());
					changeFlag = true;
				}
			} else {
				// With auto-resize off, the height only grows, by the square root of the overflow.
				// With labelVert 40, fVert 10 and height 50, sqrt(4) = 2 gives 100.
				if (labelVert > fVert
						&& !p.getAutoResize()) {
					// テキストの方が大きいんだからテキストに合わせて固定サイズ！
					p.setHeight(Math.sqrt(labelVert/fVert)*p
							.getHeight());
					p.setWidth(p.getHeight());
					changeFlag = true;
				}
			}
		} else {
		    if (labelHoriz != fHoriz && p.getAutoResize()) {
                p.setWidth(labelHoriz / tHoriz);
                changeFlag = true;
            }
            if (labelVert != fVert && p.getAutoResize()) {
                p.setHeight(labelVert / tVert);
                changeFlag = true;
            } else {
                // Reached when auto-resize is off or the heights already match, and only grows the
                // height.
                if (labelVert > fVert && !p.getAutoResize()) {
                    // テキストの方が大きいんだからテキストに合わせて固定サイズ！
                    p.setHeight(labelVert / tVert);
                    changeFlag = true;
                }
            }
		}
		// 最小サイズを下回らないようにする
		double labelX = getLabelX(f);
		if (t.hasFixedAspectRatio()) {
			if (labelX > f.getWidth()) {
				// 幅変更
				f.setWidth(labelX);
				// 高さ変更
				f.setHeight(labelX);
			}
		} else {
			double labelY = getLabelY(f);
			if (labelX > f.getWidth()) {
				f.setWidth(labelX);
			}
			if (labelY > f.getHeight()) {
				f.setHeight(labelY);
			}
		}
		// A change made only by the minimum-size clamp does not trigger resizeSwimlane.
		if (changeFlag) {
			p.resizeSwimlane();
		}
	}

	private void fitToStereotypeSize(ILabelPresentation f) {
		// Runs only under auto-resize, and resets both sides to the icon's initial size.
		if (f.getAutoResize()) {
			if (f.getWidth() != getPaddingWidth(f)) {
				f.setWidth(getPaddingWidth(f));
			}
			if (f.getHeight() != getPaddingHeight(f)) {
				f.setHeight(getPaddingHeight(f));
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public double getLabelX(ILabelPresentation f) {
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		if (t == null) {
            // With no icon, 10 is used as the minimum.
            return 10;
        }
		return t.getMinimumSize().x;
	}

	/**
	 * {@inheritDoc}
     */
	@Override
    public double getLabelY(ILabelPresentation f) {
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		if (t == null) {
            return 10;
        }
		return t.getMinimumSize().y;
	}

	public double getPaddingWidth(ILabelPresentation f) {
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		if (t == null) {
            return 10;
        }
		return t.getInitialSize().x;
	}

	public double getPaddingHeight(ILabelPresentation f) {
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		if (t == null) {
            return 10;
        }
		return t.getInitialSize().y;
	}

	/**
	 * {@inheritDoc}
     */
	@Override
    public double getLabelWidth(ILabelPresentation f) {
		// The width is that of the widest line; it is 0 when there are no lines.
		double width = 0;
		String[] lines = JomtUtilities.devideMultiLineString(f
				.getLabel());
		for (int i = 0; i < lines.length; i++) {
			width = Math.max(width, TextMetrics.stringWidth(f.getFont(),
					lines[i]));

		}
		return width;
	}

	/**
	 * {@inheritDoc}
     */
	@Override
    public double getLabelHeight(ILabelPresentation f) {
		VectorIconDefinition t = VectorIconDefinition
				.getIcon(f.getStereotype());
		// t is dereferenced without a null check; layoutLabel reaches this only after finding an
		// icon. A fixed-size shape on a growing icon gets the wrapped text height at the name-area
		// width.
		if (!f.getAutoResize() && t.isAutoResize()) {
			Pnt2d[] r = t.getNamePoints();
			double width = f.getWidth() * r[1].x * 2;
			return TextMetrics.wrappedTextHeight(f.getFont(),
					f.getLabel(), width, 0);
		} else {
			// Each line counts its height plus 1, minus 1 overall. With a 14-high font and 3
			// lines, (14 + 1) * 3 - 1 = 44.
			double rate = 1;
			String test = f.getLabel();
			// A null or empty label is measured as "m", so the line height is not zero.
			if (test == null || test.equals("")) {
                test = "m";
            }
			return (TextMetrics.stringHeight(f.getFont(), test) + rate)
					* JomtUtilities.devideMultiLineString(
							f.getLabel()).length - rate;
		}

	}
}
