/*
 * Draws a node as a filled ellipse sized from an IRectPresentation. Two short strokes leave its
 * top-centre point, one rising and one falling, and a diagonal stroke near the lower right is
 * added when the model has a stereotype named business. The constructor creates the parts and then
 * applies pen width 1, border width 7 and layer 2 through overrides that forward to the parts, so
 * the parts must exist before those calls. updateGeometry recomputes the business flag from the
 * model and then positions every part from the presentation's location, width and content height.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.List;

import unnamed.IColorValue;
import unnamed.Ellipse;
import unnamed.Polyline;
import unnamed.SelectionListener;

/**
 * <p>Title: RectangleView</p>
 * <p>Description:本体と上端の線からなる Figure です。</p>
 */
public class RectangleView extends RectFigureBase {

	/**
	 * ラベルが存在するか否か
	 */
	private boolean labelVisible = false;

	/**
	 * 本体
	 */
	private Ellipse bodyRect;

	/**
	 * business ステレオタイプを表す線
	 */
	private Polyline businessIcon;

	/**
	 * 本体の端に付く線
	 */
	private Polyline upperTick;

	/**
	 * 本体の端に付く線
	 */
	private Polyline lowerTick;

	/**
	 * プレゼンテーション
	 */
	private IRectPresentation presentation;

	/**
	 * business ステレオタイプが有効か否か
	 */
	private boolean businessStereotype = false;

	/**
	 * コンストラクタ
	 *
	 * @param p プレゼンテーション
	 */
	public RectangleView(IRectPresentation p) {
		this(p, false);
	}

	/**
	 * コンストラクタ
	 *
	 * @param p プレゼンテーション
	 * @param b business ステレオタイプが有効か否か
	 */
	public RectangleView(IRectPresentation p, boolean b) {

		businessStereotype = b;

		presentation = p;

		bodyRect = new Ellipse();
		bodyRect.setFilled(true);
		addChild(bodyRect, true);
		addSelectionListener((SelectionListener) bodyRect);

		// With the flag set, the business stroke is created now; otherwise updateBusinessIcon
		// creates it later, when the model gains the stereotype.
		if (businessStereotype) {
			businessIcon = new Polyline();
			addChild(businessIcon, true);
			addSelectionListener((SelectionListener) businessIcon);
		}

		upperTick = new Polyline();
		addChild(upperTick, true);
		addSelectionListener((SelectionListener) upperTick);

		lowerTick = new Polyline();
		addChild(lowerTick);
		addSelectionListener((SelectionListener) lowerTick);

		setPenWidth(1);
		setBorderWidth(7);
		setLayer(2);
	}

	/**
	 * business ステレオタイプが有効か否かを返します。
	 *
	 * @return businessStereotype
	 */
	public boolean isBusinessStereotype() {
		return businessStereotype;
	}

	@Override
	public void setDepth(int zOrder) {
		// Parts are stacked below the view depth. For a depth of 10, the body gets 9, the business
		// stroke and upper tick 8, and the lower tick 7.
		super.setDepth(zOrder);
		bodyRect.setDepth(zOrder - 1);
		if (businessIcon != null) {
			businessIcon.setDepth(zOrder - 2);
		}
		upperTick.setDepth(zOrder - 2);
		lowerTick.setDepth(zOrder - 3);
	}

	@Override
	public void setLineStyle(int style) {
		bodyRect.setLineStyle(style);
		if (businessIcon != null) {
			businessIcon.setLineStyle(style);
		}
		upperTick.setLineStyle(style);
		lowerTick.setLineStyle(style);
	}
	
	/**
	 * 要素がBusinessステレオタイプを保持しているか判定します。
	 * @param ss UStereotypeのリスト
	 * @return Businessステレオタイプを保持していればtrue
	 */
	private boolean hasBusinessStereotype(List ss) {
		// Matches only the exact, case-sensitive name business. An empty list gives false, and
		// each element must be a UStereotype.
		for (int i = 0; i < ss.size(); i++) {
			UStereotype s = (UStereotype)ss.get(i);
			if ("business".equals(s.getNameString())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 位置を更新します。
	 */
	@Override
	public void updateGeometry() {
		// With no model, the business flag keeps its previous value, whether from the constructor
		// or an earlier update.
		UModelElement elem = presentation.getModel();
		if (elem != null) {
			List ss = elem.getStereotypes();
			if ((elem != null) && hasBusinessStereotype(ss)) {
				businessStereotype = true;
			} else {
				businessStereotype = false;
			}
		}

		updateBodyRect();
		updateBusinessIcon();
		updateUpperTick();
		updateLowerTick();
	}

	@Override
	public void setLabelVisible(boolean flag) {
		labelVisible = flag;
	}

	private double getPresentationWidth() {
		return presentation.getWidth();
	}

	/**
	 * Height available for the shapes. When a label is shown its height is taken off, which
	 * requires the presentation to also be an ILabelPresentation; for a height of 60 and a label
	 * of 15, 45 is used.
	 */
	private double getContentHeight() {
		double height = presentation.getHeight();
		if (labelVisible) {
			height -= ((ILabelPresentation) presentation).getLabelHeight();
		}
		return height;
	}

	private void updateBodyRect() {
		Pnt2d p = presentation.getLocation();
		bodyRect.setLocation(p.x, p.y);
		bodyRect.setWidth(getPresentationWidth());
		bodyRect.setHeight(getContentHeight());
	}

	private void updateBusinessIcon() {
		if (businessStereotype) {
			// A stroke created here gets line width 2 and style 2, while one made in the
			// constructor takes the width passed to setPenWidth.
			if (businessIcon == null) {
				businessIcon = new Polyline();
				addChild(businessIcon, true);
				addSelectionListener((SelectionListener) businessIcon);
				businessIcon.setLineWidth(2);
				businessIcon.setLineStyle(2);
			}

			Pnt2d p = presentation.getLocation();
			Pnt2d[] ps = new Pnt2d[2];
			double width = getPresentationWidth();
			double height = getContentHeight();
			// For an 80 by 40 body at (0, 0), the stroke runs from (79.52, 19.2) to (40, 39.76),
			// near the right and bottom edges of the ellipse.
			ps[0] = new Pnt2d(p.x + width * 0.994, p.y + height * 0.480);
			ps[1] = new Pnt2d(p.x + width * 0.500, p.y + height * 0.994);
			businessIcon.setPoints(ps);
			businessIcon.setVisible(true);
		} else if (businessIcon != null) {
			businessIcon.setVisible(false);
		}
	}

	private void updateUpperTick() {
		Pnt2d p = presentation.getLocation();
		double width = getPresentationWidth();
		double height = getContentHeight();
		Pnt2d[] ps = new Pnt2d[2];
		// Both ticks start at the top-centre. For width 80 and height 40 at (0, 0), this one ends
		// at (50, -5) and the lower tick at (50, 5).
		ps[0] = new Pnt2d(p.x + width / 2, p.y);
		ps[1] = new Pnt2d(p.x + width / 2 + width / 8, p.y - height / 8);
		upperTick.setPoints(ps);
	}

	private void updateLowerTick() {
		Pnt2d p = presentation.getLocation();
		double width = getPresentationWidth();
		double height = getContentHeight();
		Pnt2d[] ps = new Pnt2d[2];
		ps[0] = new Pnt2d(p.x + width / 2, p.y);
		ps[1] = new Pnt2d(p.x + width / 2 + width / 8, p.y + height / 8);
		lowerTick.setPoints(ps);
	}

	@Override
	public void setLayer(int layer) {
		// The body gets the layer directly as well as through the inherited call.
		bodyRect.setLayer(layer);
		super.setLayer(layer);
	}

	@Override
	public void setBorderWidth(int width) {
		// Only the body takes the border size; the strokes ignore it.
		bodyRect.setBorderSize(width);
	}

	/**
	 * PenWidth を設定します。
	 *
	 * @param width PenWidth
	 */
	@Override
	public void setPenWidth(int width) {
		bodyRect.setLineWidth(width);
		if (businessIcon != null) {
			businessIcon.setLineWidth(width);
		}
		upperTick.setLineWidth(width);
		lowerTick.setLineWidth(width);
	}

	/** The style is the palette index the parts are drawn in (2, black, as a class box). */
	@Override
	public void setFillStyle(int style) {
		bodyRect.setDepthLevel(style);
		if (businessIcon != null) {
			businessIcon.setDepthLevel(style);
		}
		upperTick.setDepthLevel(style);
		lowerTick.setDepthLevel(style);
	}

	@Override
	public void applyStyle(IColorValue newValue) {
		// Only the body's fill changes; the strokes keep their own colour.
		bodyRect.setFillPaint(newValue);
	}
}
