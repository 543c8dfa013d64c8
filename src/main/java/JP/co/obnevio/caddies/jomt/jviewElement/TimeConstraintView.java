/*
 * Shows a time constraint as a polyline plus a name label bound to the constraint's separate name
 * presentation. The constructor wraps the presentation, creates the line and the name once, styles
 * them and lays them out. Every updateLayout reruns initGraphics, whose null checks limit it to
 * restyling after the first time. It then sets the depths, replaces the line's points with the
 * presentation's points, and positions the name through applyLabel. update ignores invalid
 * presentations.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.Observable;

import unnamed.IColorValue;
import unnamed.Polyline;

public class TimeConstraintView extends BaseViewElement {

	/** 線分のUIコンポーネントです。 */
	private Polyline lineSegment;

	public TimeConstraintView(ITimeConstraintPresentation modelView) {
		ModelElementUserObject ao = new ModelElementUserObject(modelView
				.getModel(), modelView);

		setUserObject(ao);
		initGraphics();
		updateLayout();
	}

	/**
	 * タイミング制約のView要素を準備します。
	 */
	private void initGraphics() {
		createLine();
		createNameView();
		updateStyles();
		applyLayout();
	}

	private void createLine() {

		if (lineSegment == null) {
			ITimeConstraintPresentation timeConstraint = getPresentation();
			Pnt2d myPoints[] = new Pnt2d[2];
			// The line starts as a 20-unit horizontal stub from the location, for example (30,40)
			// to (50,40); the first layout replaces it with the presentation's points.
			myPoints[0] = timeConstraint.getLocation();
			myPoints[1] = new Pnt2d(timeConstraint.getLocation().getX() + 20,
					timeConstraint.getLocation().getY());

			this.lineSegment = new Polyline();

			lineSegment.setPoints(myPoints);
			int selectMask = 0 | 0x100;
			lineSegment.setGroupMask(selectMask);
			int depth = timeConstraint.getDepth();
			lineSegment.setZOrder(depth - 1);
			lineSegment.setUserData(getUserObject());
			lineSegment.setClosed(false);

			lineSegment.addSelectionListener(lineSegment);
			lineSegment.addSelectionListener(this);
			addChild(lineSegment, true);
		}
	}

	private void createNameView() {
		if (nameElement == null) {

			ITimeConstraintPresentation timeConstraint = getPresentation();
			int selectSetting = 0 | 0x40 | 4 | 0x80;
			this.nameElement = AppState.widgetFactory
					.createDefaultElement();
			// The name gets its own user object pairing the model with the name presentation, so
			// actions on the label refer to that presentation.
			ModelElementUserObject userelementUserObject = new ModelElementUserObject(
					timeConstraint.getModel(), timeConstraint
							.getNamePresentation());
			nameElement.setUserData(userelementUserObject);
			nameElement.setGroupMask(selectSetting);
			nameElement.setLineWidth(0.0F);

			addChildPending(nameElement);
		}
	}

	public void updateStyles() {
		ITimeConstraintPresentation timeConstraint = getPresentation();

		lineSegment.setLineStyle(2);
		lineSegment.setPattern(2);
		lineSegment.setLineShape(7);

		IColorValue font =
			PresentationShapeChecks.getFontColorWithAuto(timeConstraint);
		// A null font colour keeps the label's previous colour.
		if (font != null) {
			nameElement.setNameColor(font);
		}
		nameElement.setLabelHeight(2);
	}

	/**
	 * すべての要素に一度に適用するスタイルを設定します。
	 */
	public void applyLayout() {
		lineSegment.setStyleFlags(3);
		nameElement.setStyleFlags(1);
	}

	@Override
	public void update(Observable subject, Object arg) {
		ITimeConstraintPresentation iTimeConstraintPresentation = getPresentation();
		if (iTimeConstraintPresentation.isValid() == false) {
			return;
		}
		updateLayout();
	}

	@Override
	public void updateLayout() {

		ITimeConstraintPresentation timeConstraint = getPresentation();
		setZOrder(timeConstraint.getDepth());

		// Creation is skipped once the figures exist, so this call only reapplies styles on later
		// layouts.
		initGraphics();
		updateOffsets();
		updateLinePoints();
		applyLabel(nameElement, timeConstraint.getNamePresentation());
	}

	private void updateLinePoints() {

		ITimeConstraintPresentation timeConstraint = getPresentation();

		Pnt2d myPoints[] = new Pnt2d[2];
		myPoints[0] = timeConstraint.getLocation();
		myPoints[1] = new Pnt2d(timeConstraint.getLocation().getX() + 20,
				timeConstraint.getLocation().getY());

		// The line's geometry comes entirely from the presentation's point list.
		lineSegment.setPoints(timeConstraint.getPoints());
	}

	public void updateOffsets() {
		// For depth 10, the line gets 9 and the name gets 8.
		int depth = getZOrder();
		// 関係線の線を正しい奥行きに設定します。
		lineSegment.setZOrder(depth - 1);

		/* 名前要素の奥行きを設定します。 */
		nameElement.setDepthOffset(depth - 2);
	}

	private ITimeConstraintPresentation getPresentation() {
		// The cast holds as long as the user object set in the constructor is kept.
		ITimeConstraintPresentation timeConstraint = (ITimeConstraintPresentation) ((ModelElementUserObject) getUserObject())
				.getPresentation();
		return timeConstraint;
	}
}
