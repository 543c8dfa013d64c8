/*
 * Draws a lifeline's name as a temporary, non-movable label beside the lifeline while its children
 * are drawn. This happens only when the temp-name setting is on and neither FlagHolder flag is
 * set. Layout only pins the z order to the minimum.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FlagHolder;

import unnamed.DrawContext;
import unnamed.GraphicsContext;
import unnamed.TransformState;

/**
 * For the DiagramElement corresponding to a life line presentation <br>
 * The representation element manager class.
 */
public class LifelineView extends NodeFigure {

	public LifelineView(IClassifierRolePresentation pres) {
		super(pres);
	}

	@Override
	public void renderChildren(GraphicsContext gc, DrawContext dc,
			TransformState ps) {

		if (!AppState.settings.getBoolean("diagram.editor.temp-name.lifeline"))
			return;

		if (FlagHolder.getFirstFlag())
			return;
		if (FlagHolder.getSecondFlag())
			return;

		IClassifierRolePresentation flp = (IClassifierRolePresentation) presentation;

		double len = 0;

		// A multi-line label in normal notation uses the width minus 20, so a 120-wide figure
		// gives 100; otherwise the label width is used, and x sits 10 left of that length from the
		// lifeline.
		if (PresentationUtil.isNormalNotation(flp)
				&& flp.getLineCount(flp.getLabel()) > 1)
			len = flp.getWidth() - 20;
		else
			len = flp.getLabelWidth();

		double h = flp.getMultiLineStringHeight(flp.getLabel());
		double x = flp.getLifelineLocX() - len - 10;

		double btm = gc.getOwner().getBottom();

		double y = flp.getLocation().y + 4;
		if (flp.isShowStereotype())
			y += flp.getStereotypesHeight();

		// Drawn only when its top lies above the owner's bottom; the label sits one grid step
		// below the lifeline when the lifeline is past the bottom, otherwise at the bottom.
		if (y < btm) {
			AbstractLabelView lb = AppState.widgetFactory.createLabel();
			lb.setZOrder(Integer.MIN_VALUE);
			lb.setNameVisible(true);
			lb.setFontValue(flp.getFont());
			lb.setLabelWidth(3);
			lb.setBounds(x,
					flp.getLifelineLocY() > btm ? flp.getLifelineLocY()
							+ getGridStep() : btm, len, h);
			lb.setMovable(false);
			lb.setLineWidth(0.0F);
			lb.setName(flp.getLabel());
			lb.renderChildren(gc, dc, ps);
		}
	}

	/** The diagram grid's vertical spacing, at least 1 as the editor clamps it. */
	private static double getGridStep() {
		return Math.max(AppState.settings.getIntWithDefault("grid.interval_y"), 1.0);
	}

	@Override
	public void updateLayout() {
		// Layout only keeps this element at the lowest z order.
		setZOrder(Integer.MIN_VALUE);
	}
}
