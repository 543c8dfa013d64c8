/*
 * Draws a two-ended relation as a polyline and, when its presentation is marked as a curve, also
 * as a cubic curve, keeping the polyline hidden except while a rubber-band selection is active.
 * Each method reads the presentation through the ModelElementUserObject held as user data, and
 * isCurved goes through the polyline's own copy, so createLineParts must run before anything that
 * touches line or curve. updateOuterPoints copies the presentation's points into both shapes and
 * decides which one is shown, and onSelectionChanged toggles the hidden polyline as selections
 * come and go. Constraint labels are matched by index to the model's constraints other than time
 * and duration constraints, and stereotype labels by index to the shown stereotypes.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.IColorValue;
import unnamed.CubicCurveShape;
import unnamed.DiagramElement;
import unnamed.GraphicsFactory;
import unnamed.DecoratedPolyline;
import unnamed.SelectionEvent;

public class BinaryRelationView extends BaseViewElement {
	/**
	 * Built first and never replaced; isCurved reads the presentation through its user data, so
	 * most methods need it to exist.
	 */
	protected DecoratedPolyline line;
	/**
	 * Stays null until the presentation is curved; callers check isCurved before touching it.
	 */
	protected CubicCurveShape curve;
	/**
	 * Null until a constraint is first seen; entry i shows the i-th filtered constraint of the
	 * model.
	 */
	protected java.util.List constraintLabels;

	/**
	 * Can be called repeatedly: the polyline is made once, and the curve is made once, on the
	 * first call that finds the presentation curved. On creating the curve, the polyline is
	 * hidden, unpickable and gets pick flags -4, and a selection already on the polyline moves to
	 * the curve.
	 */
	protected void createLineParts() {
		ModelElementUserObject obj = (ModelElementUserObject) getUserData();
		if (line == null) {
			line = new DecoratedPolyline();
			line.setUserData(obj);
			// 0|1|8 is 9, the same mask the curve gets below.
			line.setGroupMask(0 | 1 | 8);
			line.setZOrder(-3);
			// Each shape listens to itself, and the view is notified too so onSelectionChanged can
			// switch the hidden polyline.
			line.addSelectionListener(line);
			line.addSelectionListener(this);
			addChildPending(line);
		}

		if (isCurved() && curve == null) {
			curve = new CubicCurveShape(false);
			curve.setUserData(obj);
			curve.setGroupMask(9);
			curve.setZOrder(-3);
			curve.addSelectionListener(curve);
			curve.addSelectionListener(this);
			addChildPending(curve);

			line.setVisible(false);
			line.setSelectable(false);
			line.setPickFlags(-4);
			if (line != null && line.isSelected()) {
				curve.setSelected(true);
			}
		}
	}

	/**
	 * Needs createLineParts to have run, and the curve to exist when curved. The presentation
	 * colour goes to the visible shape, and in the curved case the polyline is given a secondary
	 * paint instead.
	 */
	public void updateStyle() {
		ModelElementUserObject obj = (ModelElementUserObject) getUserData();
		obj.getPresentation();
		line.setMode(7);

		int width = getLineWidth();
		// A width of -1 leaves the polyline's current width untouched; the base getLineWidth
		// returns 2.
		if (width != -1) {
			line.setLineWidth(width);
		}

		IColorValue paint = getLineColor();
		line.setContext(paint);
		line.updateDecorations(2);
		line.setCapStyle(2);

		if (isCurved()) {
			IColorValue secondary = GraphicsFactory.getInstance()
					.createSecondaryPaint();
			line.setContext(secondary);
			curve.setMode(7);
			curve.setContext(paint);
			curve.setCapStyle(2);
		}
	}

	/**
	 * Falls back to black when the presentation supplies no line colour, so callers never receive
	 * null.
	 */
	protected IColorValue getLineColor() {
		IColorValue paint = PresentationShapeChecks
				.getLineColor(((ModelElementUserObject) getUserData()).getPresentation());
		if (paint == null) {
			paint = GraphicsFactory.getInstance().createPaint(
					Color.decode("#000000"));
		}
		return paint;
	}

	protected int getLineWidth() {
		return 2;
	}

	/**
	 * Goes through the polyline's user data, so it throws if line has not been created.
	 */
	protected boolean isCurved() {
		IBinaryRelationPresentation presentation = (IBinaryRelationPresentation) ((ModelElementUserObject) line
				.getUserData()).getPresentation();
		if (presentation.isCurve()) {
			return true;
		} else {
			return false;
		}
	}

	public void refresh() {
		line.setStyleFlags(3);
		if (isCurved()) {
			curve.setStyleFlags(3);
		}
	}

	/**
	 * Orders the two shapes in depth: with val 5 the curve gets 4 and the polyline 5. The curve is
	 * created first if the presentation became curved since the last call.
	 */
	protected void setLineWidthValue(int val) {
		if (isCurved()) {
			createLineParts();
			curve.setZOrder(val - 1);
		}
		line.setZOrder(val);
	}

	public void updateLayout() {
		onLayoutChanged();
		updateOuterPoints();
	}

	protected void onLayoutChanged() {
	}

	/**
	 * When curved, the curve carries both end types and the polyline keeps only the head, with
	 * tail type 0.
	 */
	protected void setLineEnds(int head, int tail) {
		if (isCurved()) {
			curve.setEndTypes(head, tail);
			line.setEndTypes(head, 0);
		} else {
			line.setEndTypes(head, tail);
		}
	}

	protected void setLineStyle(int val) {
		if (isCurved()) {
			curve.setGroupMask(val);
		} else {
			line.setGroupMask(val);
		}
	}

	/**
	 * The hidden polyline falls back to decoration 1 while the curve carries the requested one.
	 */
	protected void setLineDecoration(int val) {
		if (isCurved()) {
			curve.setDecoration(val);
			line.setDecoration(1);
		} else {
			line.setDecoration(val);
		}
	}

	/**
	 * The polyline is reset to role 0 while the curve takes the requested role.
	 */
	protected void setLineRole(int val) {
		if (isCurved()) {
			curve.setRole(val);
			line.setRole(0);
		} else {
			line.setRole(val);
		}
	}

	protected void setLineShape(int val) {
		if (isCurved()) {
			curve.setShape(val);
		} else {
			line.setShape(val);
		}
	}

	/**
	 * Only the shape that currently stands for the relation is shown or hidden.
	 */
	public void setHighlighted(boolean b) {
		if (isCurved()) {
			curve.setVisible(b);
		} else {
			line.setVisible(b);
		}
	}

	/**
	 * Uses the outer points when the presentation has them, otherwise all points, and does nothing
	 * when both are null.
	 */
	protected void updateOuterPoints() {
		IBinaryRelationPresentation presentation = (IBinaryRelationPresentation) ((ModelElementUserObject) line
				.getUserData()).getPresentation();
		Pnt2d[] points = presentation.getOuterPoints();
		if (points == null) {
			points = presentation.getAllPoints();
		}

		if (points != null) {
			line.setPoints(points);
			if (isCurved()) {
				// Control points are the first, second, second-to-last and last points: with
				// p0..p3 that is p0,p1,p2,p3; with only p0,p1 it becomes p0,p1,p0,p1. At least two
				// points are needed here.
				curve.setControlPoints(points[0].x, points[0].y, points[1].x,
						points[1].y, points[points.length - 2].x,
						points[points.length - 2].y, points[points.length - 1].x,
						points[points.length - 1].y);
				curve.setVisible(true);
				curve.setSelectable(true);

				// The polyline stays visible only while one of the two shapes is selected, which
				// keeps it available during a rubber-band drag.
				line.setPickFlags(-4);
				if (line != null && line.isVisible()) {
					if (!line.isSelected() && !curve.isSelected()) {
						line.setVisible(false);
						line.setSelectable(false);
					}
				}
			}

			else {
				// Switching back to straight only matters if a curve was once created; pick flags
				// -1 make the polyline pickable again.
				if (curve != null) {
					line.setVisible(true);
					line.setSelectable(true);

					curve.setVisible(false);
					curve.setSelectable(false);

					line.setPickFlags(-1);
				}
			}
		}
	}

	/**
	 * Both shapes follow the view's selection so either one can be picked later.
	 */
	@Override
	public void setSelected(boolean b) {
		super.setSelected(b);
		line.setSelected(b);
		if (isCurved()) {
			curve.setSelected(b);
		}
	}

	/**
	 * An empty rectangle counts as an overlap; otherwise a hit on the visible polyline or, when
	 * curved, on the visible curve is enough.
	 */
	@Override
	public boolean overlaps(Rectangle2d r) {
		if (line == null) {
			return false;
		}
		if (r.isEmpty() || (line.isVisible() && line.overlaps(r))) {
			return true;
		}
		if (isCurved()) {
			if (curve.isVisible() && curve.overlaps(r)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike overlaps, only the part that currently represents the shape is tested: the curve
	 * when curved, otherwise the polyline.
	 */
	public boolean intersectsRect(Rectangle2d r) {
		if (line == null) {
			return false;
		}
		if (isCurved()) {
			return curve.isVisible() && curve.overlaps(r);
		} else {
			return line.isVisible() && line.overlaps(r);
		}
	}

	/**
	 * カープのparts(Rubber Band用)と直線のparts片方選択された時、選択状態の更新に伴って 見える/見えないを設定する。
	 *
	 * @param event
	 */
	@Override
	public void onSelectionChanged(SelectionEvent event) {
		// In the curved case only, events from either shape show or hide the polyline; the view's
		// own transformed flag follows every event whatever its source.
		if (isCurved()
				&& (event.getSource() == curve || event.getSource() == line)) {
			if (event.isActive()) { // rubber band に入った
				line.setVisible(true);
				line.setSelectable(true);
			} else { // rubber band から出た
				line.setVisible(false);
				line.setSelectable(false);
			}
			line.setTransformed(event.isActive());
		}

		else if (event.getSource() == curve) {
			// With a straight relation, events from a leftover curve still mark the polyline as
			// transformed.
			line.setTransformed(event.isActive());
		}
		setTransformed(event.isActive());
	}

	protected void refreshConstraintLabels() {
		refreshConstraintLabelsAt(0);
	}

	/**
	 * pos is the alignment given to any label created in this pass.
	 */
	protected void refreshConstraintLabelsAt(int pos) {
		IUPresentation presentation = ((ModelElementUserObject) getUserData())
				.getPresentation();
		syncConstraintLabels(presentation.getModel(), pos);
	}

	/**
	 * Trims or grows the label list to the filtered constraint count, then rebinds labels. For
	 * example, three labels and one constraint: i=0 detaches index 2, i=1 detaches index 1,
	 * leaving one. With no constraints and no list yet, nothing is allocated.
	 */
	protected void syncConstraintLabels(UModelElement elem, int pos) {
		java.util.List constraints = filterConstraints(elem);
		if (constraints.size() == 0 && constraintLabels == null) {
			return;
		}
		if (constraintLabels == null) {
			constraintLabels = new ArrayList(0);
		}
		int labelCount = constraintLabels.size();
		if (constraints.size() < labelCount) {
			for (int i = 0; i < labelCount - constraints.size(); i++) {
				detachChild((DiagramElement) constraintLabels.get(labelCount - 1 - i));
				constraintLabels.remove(labelCount - 1 - i);
			}
		} else if (constraints.size() > labelCount) {
			// Each new label starts with no outline and the given alignment and is appended, so
			// labels only ever grow at the end of the list.
			for (int i = 0; i < constraints.size() - labelCount; i++) {
				AbstractLabelView ell = AppState.widgetFactory.createLabelView();
				ell.setLineWidth(0.0f);
				ell.setAlignmentValue(pos);
				ell.setZOrder(-3);
				ell.setGroupMask(getLabelFlags());
				ell.setAutoSize(isAutoSize());
				constraintLabels.add(ell);
				addChildPending(ell);
			}
		}
		updateConstraintPositions();
	}

	/**
	 * Evaluates to 0x40000044, the same value as getStereotypeLabelFlags.
	 */
	protected int getLabelFlags() {
		return 0 | 0x40 | 0x40000000 | 4;
	}

	protected boolean isAutoSize() {
		return true;
	}

	/** Text style of new constraint labels: 2, as the figures pass to setLabelWidth. */
	protected int getDefaultShapeSize() {
		return 2;
	}

	/**
	 * 拘束をモデル順に並べる
	 *
	 */
	protected void updateConstraintPositions() {
		// Relies on syncConstraintLabels having matched the list size to the filtered constraints,
		// since both lists are read with the same index.
		if (constraintLabels == null) {
			return;
		}
		IPathPresentation presentation = (IPathPresentation) ((ModelElementUserObject) getUserData())
				.getPresentation();

		java.util.List constraints = filterConstraints(presentation.getModel());
		for (int i = 0; i < constraintLabels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView) constraintLabels.get(i);

			UConstraint constraint = (UConstraint) constraints.get(i);
			ILabelPresentation labelPresentation = presentation
					.getConstraintPresentation(i);

			ModelElementUserObject obj = (ModelElementUserObject) label.getUserData();
			// A new user object is made only when the element or its presentation changed, so
			// unchanged labels keep their existing one.
			if ((obj == null)
					|| (obj.getPresentation() != labelPresentation)
					|| (obj.getElement() != constraint)) {
				label.setUserData(new ModelElementUserObject(
						constraint, labelPresentation));
			}
		}
	}

	/**
	 * 拘束の矩形を更新する
	 *
	 */
	protected void updateConstraintLabels() {
		// A label with text x is shown as {x}. When constraints are hidden as a whole, labels are
		// hidden and given zero bounds but their selectable state is left as is.
		if (constraintLabels == null) {
			return;
		}
		IPathPresentation presentation = (IPathPresentation) ((ModelElementUserObject) getUserData())
				.getPresentation();
		for (int i = 0; i < constraintLabels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView) constraintLabels.get(i);

			if (presentation.getConstraintVisibility()) {
				ILabelPresentation labelPresentation = presentation
						.getConstraintPresentation(i);
				if ((labelPresentation == null)
						|| !labelPresentation.getVisibility()) {
					label.setVisible(false);
					label.setSelectable(false);
				}

				else {
					label.setNameVisible(false);
					label.setVisible(true);
					label.setSelectable(true);
					label.setName("{" + labelPresentation.getLabel() + "}");
					label.setStereotype(labelPresentation.getLabel());
					label.setFontValue(labelPresentation.getFont());
					label.setBoundsRect(labelPresentation.getRect());
				}
			}

			else {
				label.setVisible(false);
				label.setBounds(0.0, 0.0, 0.0, 0.0);
			}
		}
	}

	/**
	 * Despite the name, the value becomes the depth order of every constraint label.
	 */
	protected void setConstraintLabelOffset(int offset) {
		if (constraintLabels == null) {
			return;
		}
		for (int i = 0; i < constraintLabels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView) constraintLabels.get(i);
			label.setZOrder(offset);
		}
	}

	/**
	 * Applies one width to every constraint label; nothing happens before the list exists.
	 */
	protected void setConstraintLabelWidth(int width) {
		if (constraintLabels == null) {
			return;
		}
		for (int i = 0; i < constraintLabels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView) constraintLabels.get(i);
			label.setWidth(width);
		}
	}

	/**
	 * Observer notifications are ignored; updates arrive through the explicit refresh and update
	 * methods.
	 */
	@Override
	public void update(Observable observable, Object arg) {}

	/**
	 * Binds stereotype labels by index to the shown stereotypes, so the shown list needs at least
	 * as many entries as stereotypeElements.
	 */
	@Override
	protected void bindStereotypes(UModelElement model, IUPresentation us) {

		IPathPresentation presentation =
			(IPathPresentation)((ModelElementUserObject) this.getUserData()).getPresentation();
		List stereotypeList = presentation.getShownStereotypes();

		for (int i = 0; i < stereotypeElements.size(); i++) {

			AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);

			UStereotype stereotype = (UStereotype)stereotypeList.get(i);
			ILabelPresentation labelPresentation = presentation.getStereotypePresentation(i);


			ModelElementUserObject userObj = (ModelElementUserObject) label.getUserData();
			if (userObj == null ||
					userObj.getPresentation() != labelPresentation ||
					userObj.getElement() != stereotype) {
				label.setUserData(new ModelElementUserObject(stereotype, labelPresentation));
			}
		}
	}

	/**
	 * Layout uses the same flags as stereotype labels.
	 */
	@Override
	protected int getLayoutFlags() {
		return getStereotypeLabelFlags();
	}

	protected int getStereotypeLabelFlags() {
		return 0 | 0x40 | 0x40000000 | 4;
	}

	/**
	 * Shown stereotypes are written as <<name>>; when stereotypes are hidden as a whole, labels
	 * get zero bounds and keep their selectable state.
	 */
	protected void updateStereotypeLabels() {

		IPathPresentation presentation = (IPathPresentation)((ModelElementUserObject) this.getUserData()).getPresentation();


		List stereotypeList = presentation.getShownStereotypes();

		for (int i = 0; i < stereotypeElements.size(); i++) {

			AbstractLabelView label = (AbstractLabelView)stereotypeElements.get(i);

			if(presentation.isShowStereotype()){

				ILabelPresentation labelPresentation = presentation.getStereotypePresentation(i);

				UStereotype stereotype = (UStereotype)stereotypeList.get(i);

				if ((labelPresentation == null) || !labelPresentation.getVisibility()) {
					label.setVisible(false);
					label.setSelectable(false);
				} else {
					label.setVisible(true);
					label.setSelectable(true);
					label.setName("<<" + stereotype.getNameString() + ">>");
					label.setStereotype(stereotype.getNameString());
					label.setFontValue(labelPresentation.getFont());
					label.setBoundsRect(labelPresentation.getRect());
				}

			}else{
				label.setVisible(false);
				label.setBounds(0.0, 0.0, 0.0, 0.0);
			}


		}
	}

/**
 * Returns a new list in model order with every UTimeConstraint and UDurationConstraint left out;
 * the model's own list is not changed.
 */
protected java.util.List filterConstraints(UModelElement elem) {
		java.util.List filtered = new ArrayList();
		java.util.List all = elem.getConstraints();
		java.util.Iterator i = all.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if ((o instanceof UTimeConstraint)
					|| (o instanceof UDurationConstraint)) {
				continue;
			} else {
				filtered.add(o);
			}
		}
		return filtered;
	}

	/**
	 * Stereotypes are refreshed before the labels are updated, so the labels read the refreshed
	 * set.
	 */
	protected void onReset() {
		refreshStereotypes();
		updateStereotypeLabels();
	}

	public void release() {}
	}
