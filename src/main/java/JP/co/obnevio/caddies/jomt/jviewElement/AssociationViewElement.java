/*
 * Renders a UML association as a diagram element: the connecting line plus child parts for the
 * association name and its direction triangle, each end's role name, multiplicity and constraint
 * labels, and one qualifier box per end with one label per qualifier. Both construction and every
 * observer notification lead into onReset. onReset first creates any missing child parts through
 * setUpLabels, then copies text, fonts, bounds, visibility and depth into them from the
 * association presentation and the UML association model. End 0 is treated as end A and end 1 as
 * end B throughout, with a separate field or array slot for each end. Child parts are created once
 * and kept across resets, so label counts are matched against the model rather than rebuilt.
 * Button handles for adding a role name or multiplicity are rebuilt on reset, refreshed when
 * selection becomes active and disposed when it ends.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.SelectionEvent;
import unnamed.ArrowPolyline;
import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.DiagramElement;
import unnamed.IconHolder;
import unnamed.SelectionListener;

/**
 * Holds one child view for each label kind and each end; updateStyle, refresh and
 * updateLabelPositions use these children without null checks, so they may only run after
 * setUpLabels has created them.
 */
public class AssociationViewElement extends BinaryRelationView{

	public AssociationViewElement(IAssociationPresentation presentation){
		// The field is assigned first because createQualifierBoxes and updateStyle read it
		// directly rather than through the user object.
		this.presentation = presentation;
		this.setUserData (new ModelElementUserObject(presentation.getModel(), presentation));
		// With no model the constructor stops before any child part is created, leaving every
		// label, box, arrow and handle field null.
		if(presentation.getModel() == null){
			return;
		}
		// setUpLabels runs here and again inside onReset; the create methods check for existing
		// parts, so the second pass creates nothing new beyond matching the constraint label
		// counts.
		setUpLabels();
		onReset();
	}


	// ラベルエレメントを生成.
	public void setUpLabels(){
		createLineParts();

		// qualifierBox.
		if(qualifierLabels == null){
			qualifierLabels = new ArrayList[2];
			qualifierLabels[0] = new ArrayList();
			qualifierLabels[1] = new ArrayList();
		}
		if(qualifierBoxes == null){
			createQualifierBoxes();
		}

		int groupMask = 0 | 4 | 0x40 | 0x40000000;

		// nameElement.
		createNameLabel();
		refreshStereotypes();

		// constrain labels.
		refreshConstraintLabels();
		// Constraint labels are synchronized before and again after the multiplicity and role
		// labels are created; the second pass finds the counts already matching and only rebinds
		// user data.
		syncConnectionConstraints(0);
		syncConnectionConstraints(1);

		// multiplicity labels.
		createMultiplicityLabel(0);
		createMultiplicityLabel(1);

		// role labels.
		createRoleLabel(0);
		createRoleLabel(1);

		// bind constraints.
		syncConnectionConstraints(0);
		syncConnectionConstraints(1);

		// Styling and refresh must follow creation because both use the arrow, name, multiplicity
		// and role labels and the qualifier boxes without null checks.
		updateStyle();

		refresh();
	}

	private void syncConnectionConstraints(int side){
		// Reads the association from the presentation stored in this view's user object and syncs
		// the constraints of end side (0 for A, 1 for B) with alignment value 0.
		UAssociation association = (UAssociation)((IAssociationPresentation)((ModelElementUserObject)getUserObject()).getPresentation()).getModel();
		UAssociationEnd connection = association.getConnection(side);
		syncConstraintLabels(side, connection, 0);
	}


	protected void syncConstraintLabels(int side, UModelElement modelElement, int alignment){
		// Makes the label list for side hold exactly one label per constraint of modelElement,
		// then binds each label to its constraint. When there are no constraints and no list yet,
		// nothing is created, so the list stays null until a first constraint appears.
		List constraints = modelElement.getConstraints();
		ModelElementUserObject ud = null;
		List labels = getLabelList(side);
		if(constraints.size() == 0 && labels == null){
			return;
		}

		if(labels == null){
			resetLabelList(side);
			labels = getLabelList(side);
		}

		// ラベルの数を制約の数に合わせる.
		int size = labels.size();
		// Surplus labels are removed from the tail and detached: for 3 labels and 1 constraint, i
		// runs 0 and 1, removing index 2 and then index 1, so the indexes still to be removed stay
		// valid.
		if(constraints.size() < size){
			for (int i = 0; i < (size - constraints.size()); i++) {
				DiagramElement deleteElement = (DiagramElement) labels.get(size - 1 - i);
				detachChild(deleteElement);
				labels.remove(size - 1 - i);
			}
		}else if(constraints.size() > size){
			// Missing labels are appended: for 1 label and 3 constraints, two labels are created
			// with the given alignment, depth offset -3, this view's label flags and default shape
			// size, then queued as children.
			for (int i = 0; i < constraints.size() - size; i++) {
				AbstractLabelView label = AppState.widgetFactory.createLabel();
				label.setLineWidth(0.0f);
				label.setAlignmentValue(alignment);
				label.setDepthOffset(-3);
				label.setGroupMask(getLabelFlags());
				label.setShapeSize(getDefaultShapeSize());
				labels.add(label);
				addChildPending(label);
			}
		}
		// bind constraints.
		bindConstraintPresentations(side, modelElement);
	}


	// 新しい制約ラベルリストを生成する.
	private void resetLabelList(int side){
		// Replaces the list reference without detaching labels; the only caller does this when the
		// list is still null.
		if(side == 0){
			endConstraintLabelsA = new ArrayList(0);
		}else{
			endConstraintLabelsB = new ArrayList(0);
		}
	}


	// 与えられたエンドの制約ラベルリストを返す.
	private List getLabelList(int side){
		// Returns the field as it is, so the result is null until resetLabelList has run for that
		// side; any side other than 0 maps to end B.
		List labels;
		if(side == 0){
			labels = endConstraintLabelsA;
		}else{
			labels = endConstraintLabelsB;
		}
		return labels;
	}


	// 制約とその表示をバインドする.
	protected void bindConstraintPresentations(int side, UModelElement modelElement){
		// Pairs label i with constraint i, so the label list must not be longer than the
		// constraint list; syncConstraintLabels makes the lengths equal just before calling this.
		IAssociationPresentation aPres = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		List constraints = modelElement.getConstraints();
		List labels = getLabelList(side);
		if(labels == null){
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView)labels.get(i);
			UConstraint constraint = (UConstraint)constraints.get(i);

			ILabelPresentation labelPresentation = aPres.getRoleConstraintPresentation(side, i);
			ModelElementUserObject ud = (ModelElementUserObject)label.getUserData();
			// User data is replaced only when the presentation or the constraint at that position
			// changed, so unchanged labels keep their existing user object.
			if(ud == null || ud.getPresentation() != labelPresentation || ud.getElement() != constraint){
				label.setUserData(new ModelElementUserObject(constraint, labelPresentation));
			}
		}
	}


	private void updateConstraintVisibility(int side){
		// A constraint label shows only when the association shows constraints and the role
		// constraint presentation at that index exists and is visible; it then takes the text
		// {name}, the font and the rect from that presentation, so a constraint named ordered
		// reads {ordered}.
		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		List constraints = ((UAssociation)presentation.getModel()).getConnection(side).getConstraints();
		List labels = getLabelList(side);
		if(labels == null){
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			AbstractLabelView label = (AbstractLabelView)labels.get(i);
			if(presentation.getConstraintVisibility()){
				ILabelPresentation lp = presentation.getRoleConstraintPresentation(side, i);
				UConstraint constraint = (UConstraint)constraints.get(i);
				if(lp != null && lp.getVisibility()){
					label.setLabelFlag(false);
					label.setVisibleState(true);
					label.setLabelVisible(true);
					label.setName("{"+constraint.getNameString() + "}");
					label.setStereotype(constraint.getNameString());
					label.setFontValue(lp.getFont());
					label.setBoundsRect(lp.getRect());
				}else{
					label.setVisibleState(false);
					label.setLabelVisible(false);
				}
			}else{
				// When constraints are hidden for the whole association, bounds are also collapsed
				// to zero, while a label hidden by its own presentation above keeps its old
				// bounds.
				label.setVisibleState(false);
				label.setBounds(0, 0, 0, 0);
			}
		}
	}


	// 制約ラベルの階層深さを変える.
	private void setLabelLayer(int side, int depth){
		// Does nothing for an end whose constraint list was never created.
		List labels = getLabelList(side);
		if(labels == null){
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			((AbstractLabelView)labels.get(i)).setDepthOffset(depth);
		}
	}


	// 制約ラベルの線幅を設定する.
	private void setLabelSpacing(int side, int spacing){
		// The spacing value is applied as each constraint label's line width; refresh passes 1 for
		// both ends.
		List labels = getLabelList(side);
		if(labels == null){
			return;
		}
		for (int i = 0; i < labels.size(); i++) {
			((AbstractLabelView)labels.get(i)).setLineWidth(spacing);
		}
	}


	// 端役割名ラベルを生成する.
	private void createRoleLabel(int side){
		// Any side other than 0 or 1 is ignored and an existing label for that side is kept, so
		// repeated calls create each role label once.
		if(side != 0 && side != 1){
			return;
		}
		if(side == 0 && roleLabelA != null){
			return;
		}
		if(side == 1 && roleLabelB != null){
			return;
		}

		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		ILabelPresentation labelPresentation = (side == 0 ? presentation.getRoleAPresentation() : presentation.getRoleBPresentation());
		UAssociationEnd associationEnd = ((UAssociation)presentation.getModel()).getConnection(side);

		int groupMask = 0 | 4 | 0x40 | 0x40000000;
		AbstractLabelView label = AppState.widgetFactory.createTextLabel();
		label.setGroupMask(groupMask);
		// The user data pairs the association end, not the association, with the role
		// presentation; updateStyle later reads this end to pick the label color.
		label.setUserData(new ModelElementUserObject(associationEnd, labelPresentation));
		label.setDepthOffset(-2);
		label.setLineWidth(0.0f);
		addChildPending(label);

		if(side == 0){
			roleLabelA = label;
		}else if(side == 1){
			roleLabelB = label;
		}
	}


	/**
	 * Uses the same guards as createRoleLabel: only sides 0 and 1, and at most one label per side.
	 */
	private void createMultiplicityLabel(int side){
		if(side != 0 && side != 1){
			return;
		}
		if(side == 0 && multiplicityLabelA != null){
			return;
		}
		if(side == 1 && multiplicityLabelB != null){
			return;
		}

		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		ILabelPresentation labelPresentation = (side == 0 ? presentation.getMultiplicityAPresentation() : presentation.getMultiplicityBPresentation());
		UAssociationEnd associationEnd = ((UAssociation)presentation.getModel()).getConnection(side);

		int groupMask = 0 | 4 | 0x40 | 0x40000000;

		AbstractLabelView label = AppState.widgetFactory.createTextLabel();
		label.setGroupMask(groupMask);
		ModelElementUserObject ud = new ModelElementUserObject(associationEnd, labelPresentation);
		// The Multiplicity marker sets this label's user data apart from the role label's, which
		// holds the same end element; updateMultiplicityLabel sets the marker again after
		// rebinding.
		ud.setObject("Multiplicity");
		label.setUserData(ud);
		label.setDepthOffset(-2);
		label.setLineWidth(0.0f);
		addChildPending(label);

		if(side == 0){
			multiplicityLabelA = label;
		}else if(side == 1){
			multiplicityLabelB = label;
		}
	}


	private void createNameLabel(){
		// Creates the name label bound to the association and its name presentation, then the
		// direction triangle as a child of that label.
		ModelElementUserObject ud = (ModelElementUserObject)this.getUserObject();
		if(nameElement == null){
			IAssociationPresentation presentation = (IAssociationPresentation)ud.getPresentation();
			int groupMask = 0 | 4 | 0x40 | 0x40000000;
			nameElement = AppState.widgetFactory.createTextLabel();
			ModelElementUserObject lud = new ModelElementUserObject(presentation.getModel(), presentation.getNamePresentation());
			nameElement.setUserData(lud);
			nameElement.setGroupMask(groupMask);
			nameElement.setDepthOffset(-2);
			nameElement.setLineWidth(0.0f);
			addChildPending(nameElement);
		}

		if(nameDirectionArrow == null){
			// The three vertices start as default points; updateArrow overwrites them in place on
			// each reset.
			Pnt2d[] points = {new Pnt2d(), new Pnt2d(), new Pnt2d()};
			nameDirectionArrow = new ArrowPolyline();
			nameDirectionArrow.setVertices(points);
			nameDirectionArrow.setLineWidth(2);
			nameDirectionArrow.setClosed(true);

			// Association名ラベルの子供.
			nameElement.addChildPending(nameDirectionArrow);
			// UserDataをラベルと同じにする.
			nameDirectionArrow.setUserData(nameElement.getUserData());
		}
		// The triangle is made visible on every call; updateArrow then applies the presentation's
		// name-direction visibility.
		nameDirectionArrow.setVisible(true);
	}


	private void createQualifierBoxes(){
		// Creates two boxes, slot 0 for end A and slot 1 for end B, each bound to its association
		// end and qualifier box presentation, with the presentation taken from the field set in
		// the constructor.
		UAssociation association = (UAssociation)((IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation()).getModel();

		if(qualifierBoxes == null){
			qualifierBoxes = new BodyRect[2];
			for (int i = 0; i < qualifierBoxes.length; i++) {
				qualifierBoxes[i] = new BodyRect();
				qualifierBoxes[i].setLineWidthValue(1);
				int groupMask = 0 | 4 | 1;


				IQualifierBoxPresentation bp = (i == 0 ? presentation.getQualifierBoxAPresentation() : presentation.getQualifierBoxBPresentation());
				qualifierBoxes[i].setUserData(new ModelElementUserObject(association.getConnection(i), bp));
				// Each box reports selection changes both to itself and to this view;
				// updateQualifierBoxes reads a box's selection to highlight qualifier labels it
				// adds.
				qualifierBoxes[i].addSelectionListener((SelectionListener)qualifierBoxes[i]);
				qualifierBoxes[i].addSelectionListener((SelectionListener)this);
				qualifierBoxes[i].setStyleFlags(1);
				qualifierBoxes[i].setFillMode(2);
				qualifierBoxes[i].setCornerStyle(2);
				qualifierBoxes[i].setGroupMask(groupMask);
				qualifierBoxes[i].setFilled(true);
				// Boxes start hidden with zero bounds; updateQualifierBoxes sizes and shows a box
				// only when its end has qualifiers.
				qualifierBoxes[i].setVisible(false);
				qualifierBoxes[i].setBoundsAll(0, 0, 0, 0);
				addChildPending(qualifierBoxes[i]);
			}
		}
	}


	//--------------------------------
	// オーバーライド :
	//--------------------------------
	@Override
	public void updateStyle(){
		// After the base style, the name label takes the presentation's line color when one is
		// resolved, otherwise label width 2 is applied in its place.
		super.updateStyle();
		nameDirectionArrow.setFilled(true);
		nameDirectionArrow.setArrowSize(2);
		nameDirectionArrow.setFillMode(2);

		// name.
		IColorValue c = PresentationShapeChecks.getLineColorWithAuto(presentation);
		if(c != null){
			nameElement.setNameColor(c);
		}else{
			nameElement.setLabelWidth(2);
		}
		nameElement.setLabelHeight(2);

		applyStereotypeValues(2, 2);

		// mulitplicity
		multiplicityLabelA.setLabelWidth(2);
		multiplicityLabelA.setLabelHeight(2);
		multiplicityLabelB.setLabelWidth(2);
		multiplicityLabelB.setLabelHeight(2);

		// role
		ModelElementUserObject ud = (ModelElementUserObject)roleLabelA.getUserData();
		// Role label colors are resolved from the end element stored in each label's user data, so
		// each end can get its own color.
		c = PresentationShapeChecks.getSubItemFontColor(presentation, ud.getElement());
		if(c != null){
			roleLabelA.setNameColor(c);
		}else{
			roleLabelA.setLabelWidth(2);
		}
		roleLabelA.setLabelHeight(2);

		ud = (ModelElementUserObject)roleLabelB.getUserData();
		c = PresentationShapeChecks.getSubItemFontColor(presentation, ud.getElement());
		if(c != null){
			roleLabelB.setNameColor(c);
		}else{
			roleLabelB.setLabelWidth(2);
		}
		roleLabelB.setLabelHeight(2);

		// qualifiers
		for (int i = 0; i < qualifierBoxes.length; i++) {
			qualifierBoxes[i].setFillMode(2);
			qualifierBoxes[i].setCornerStyle(2);
		}
	}

	@Override
	protected int getLineWidth(){
		// Returns -1 for every association view, whatever the presentation holds.
		return -1;
	}

	//--------------------------------
	// オーバライドメソッド.
	//--------------------------------

	@Override
	public void refresh(){
		// Applies style flag 1 to every child part after the base refresh, including the
		// stereotype and constraint labels and both end constraint lists; like updateStyle it
		// needs all children created.
		super.refresh();
		nameElement.setStyleFlags(1);
		nameDirectionArrow.setStyleFlags(1);

		setStereotypeX(1);
		setConstraintLabelWidth(1);

		setLabelSpacing(0, 1);
		setLabelSpacing(1, 1);

		multiplicityLabelA.setStyleFlags(1);
		multiplicityLabelB.setStyleFlags(1);

		roleLabelA.setStyleFlags(1);
		roleLabelB.setStyleFlags(1);

		for (int i = 0; i < qualifierBoxes.length; i++) {
			qualifierBoxes[i].setStyleFlags(1);
		}
	}

	public void updateLabelPositions(){
		// Derives every child depth from this view's z-order: name, arrow, stereotype, constraint,
		// multiplicity and role labels go 3 below it, qualifier labels 1 below, boxes at the same
		// value. For z-order 10 they get 7, 9 and 10, and setLineWidthValue receives 8.
		int baseDepth = getZOrder();
		setLineWidthValue(baseDepth - 2);
		nameDirectionArrow.setZOrder(baseDepth - 3);
		nameElement.setDepthOffset(baseDepth - 3);

		setStereotypeDepth(baseDepth - 3);
		setConstraintLabelOffset(baseDepth - 3);

		setLabelLayer(0, baseDepth - 3);
		setLabelLayer(1, baseDepth - 3);

		multiplicityLabelA.setDepthOffset(baseDepth - 3);
		multiplicityLabelB.setDepthOffset(baseDepth - 3);
		roleLabelA.setDepthOffset(baseDepth - 3);
		roleLabelB.setDepthOffset(baseDepth - 3);

		for (int i = 0; i < qualifierBoxes.length; i++) {
			qualifierBoxes[i].setZOrder(baseDepth);
			for(int j=0; j<qualifierLabels[i].size(); j++){
				((AbstractLabelView)qualifierLabels[i].get(j)).setDepthOffset(baseDepth-1);
			}
		}
	}

	@Override
	public void onReset(){
		// Rebuilds the whole view from the presentation: creates missing parts, sets depths,
		// rebuilds handles and layout, then copies each label's content from the presentation and
		// model.
		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		UAssociation association = (UAssociation)presentation.getModel();

		// 表示上の階層を変える.
		setDepth(presentation.getDepth());
		// レイヤーを変える.
		setUpLabels();
		updateLabelPositions();
		// ハンドルを変える.
		setupHandles();
		// レイアウトを変える.
		updateLayout();

		// name label.
		applyLabel(nameElement, presentation.getNamePresentation());

		// multiplicity.
		updateMultiplicityLabel(multiplicityLabelA, presentation.getMultiplicityAPresentation());
		updateMultiplicityLabel(multiplicityLabelB, presentation.getMultiplicityBPresentation());

		// role
		applyLabel(roleLabelA, presentation.getRoleAPresentation());
		// A role label is flagged classifier-scoped when its end's target scope equals CLASSIFIER,
		// and its stereotype text is set to the end's name string.
		roleLabelA.setClassifierScope(association.getConnection(0).getTargetScope().equals(UScopeKind.CLASSIFIER));
		String lab = association.getConnection(0).getNameString();
		roleLabelA.setStereotype(lab);

		applyLabel(roleLabelB, presentation.getRoleBPresentation());
		roleLabelB.setClassifierScope(association.getConnection(1).getTargetScope().equals(UScopeKind.CLASSIFIER));
		lab = association.getConnection(1).getNameString();
		roleLabelB.setStereotype(lab);

		// name direction arrow.
		updateArrow();

		// qualifiers
		updateQualifierBoxes();

		// stereotype.
		updateStereotypeLabels();

		// Depths are applied a second time because updateQualifierBoxes may have just created
		// qualifier labels that the first pass never reached.
		updateLabelPositions();
		updateConstraintLabels();
		// End constraint visibility comes last, after setUpLabels has matched both lists to the
		// model's constraints, so every index it reads has a constraint.
		updateConstraintVisibility(0);
		updateConstraintVisibility(1);
	}


	private void updateMultiplicityLabel(AbstractLabelView label, ILabelPresentation lp){
		// The marker is set after bindPresentation so the label's current user object carries it.
		bindPresentation(label, lp);
		((ModelElementUserObject)label.getUserData()).setObject("Multiplicity");
		// The label is hidden when the presentation is missing, switched off, or its text is
		// empty; otherwise the association-wide multiplicity visibility decides whether it shows,
		// and text, font and bounds come from the presentation.
		if(lp == null || !lp.getVisibility() || lp.getLabel().equals("")){
			label.setVisibleState(false);
			label.setLabelVisible(false);
		}else{
			label.setVisibleState(presentation.getMultiplicityVisibility());
			label.setLabelVisible(true);
			label.setName(lp.getLabel());
			label.setStereotype(lp.getLabel());
			label.setFontValue(lp.getFont());
			label.setBoundsRect(lp.getRect());
		}
	}


	private void updateQualifierBoxes(){
		// For each end, shows and sizes the box from the presentation's location and default size
		// when the end has qualifiers. It then matches the label list to the qualifier list,
		// keeping a selected label with its qualifier, and lays the labels out as rows inside the
		// box.
		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		UAssociation association = (UAssociation)presentation.getModel();
		for (int i = 0; i < qualifierBoxes.length; i++) {
			List qualifiers = association.getConnection(i).getQualifiers();
			if(qualifiers == null || qualifiers.isEmpty()){
				qualifierBoxes[i].setVisible(false);
				qualifierBoxes[i].setBoundsAll(0, 0, 0, 0);
			}else{
				qualifierBoxes[i].setVisible(true);
				Pnt2d pos = null;
				double width=0, height=0;
				if(i == 0){
					pos = presentation.getQualifierBoxALocation();
					width = presentation.getDefaultQualifierBoxAWidth();
					height = presentation.getDefaultQualifierBoxAHeight();
				}else{
					pos = presentation.getQualifierBoxBLocation();
					width = presentation.getDefaultQualifierBoxBWidth();
					height = presentation.getDefaultQualifierBoxBHeight();
				}
				qualifierBoxes[i].setBoundsAll(pos.x, pos.y, width, height);
			}

			// A null qualifier list counts as zero qualifiers.
			int currentSize = qualifiers != null ? qualifiers.size() : 0;
			int oldSize = qualifierLabels[i].size();
			int selectedIndex = findSelectedIndex(qualifierLabels[i]);
			// Before resizing, a selected label whose qualifier moved to another index inside the
			// old range is moved to that index, so the selection follows the qualifier rather than
			// the row.
			if(selectedIndex > -1){
				AbstractLabelView label = (AbstractLabelView)qualifierLabels[i].get(selectedIndex);
				int index = qualifiers.indexOf(((ModelElementUserObject)label.getUserData()).getElement());
				if(selectedIndex != index && index > -1 && index < oldSize){
					qualifierLabels[i].remove(selectedIndex);
					qualifierLabels[i].add(index, label);
				}
			}
			// Extra labels are detached from the tail, and new labels are appended with fixed
			// style values and group mask 0x40.
			if(currentSize < oldSize){
				for (int j = 0; j < (oldSize - currentSize); j++) {
					DiagramElement deleteElement = (DiagramElement) qualifierLabels[i].get(oldSize - 1 - j);
					detachChild(deleteElement);
					qualifierLabels[i].remove(oldSize - 1 - j);
				}
			}else if(currentSize > oldSize){
				int groupMask = 0 | 0x40;
				for(int j=0; j<(currentSize - oldSize); j++){
					AbstractLabelView label = AppState.widgetFactory.createTextLabel();
					qualifierLabels[i].add(label);
					addChildPending(label);
					label.setLineWidth(0.0f);
					label.setStyleFlags(1);
					label.setLabelWidth(2);
					label.setLabelHeight(2);
					label.setGroupMask(groupMask);
					// New labels join an existing selection: when this view is active and the box
					// is selected they start highlighted.
					if(isActive() && qualifierBoxes[i].isSelected()){
						label.setHighlighted(true);
						label.setFlag(true);
					}
				}
			}
			// A selected label whose qualifier's index lies beyond the old count is moved once the
			// list has grown.
			selectedIndex = findSelectedIndex(qualifierLabels[i]);
			if(selectedIndex > -1){
				AbstractLabelView label = (AbstractLabelView)qualifierLabels[i].get(selectedIndex);
				int index = qualifiers.indexOf(((ModelElementUserObject)label.getUserData()).getElement());
				if(selectedIndex != index && index > -1){
					qualifierLabels[i].remove(selectedIndex);
					qualifierLabels[i].add(index, label);
				}
			}
			// After reordering, every label is rebound by position to qualifier j and to the end's
			// qualifier box presentation.
			for(int j=0; j<qualifierLabels[i].size(); j++){
				AbstractLabelView label = (AbstractLabelView)qualifierLabels[i].get(j);
				UModelElement data = (UModelElement)qualifiers.get(j);
				if(i==0){
					label.setUserData(new ModelElementUserObject(data, presentation.getQualifierBoxAPresentation()));
				}else{
					label.setUserData(new ModelElementUserObject(data, presentation.getQualifierBoxBPresentation()));
				}

			}
			for(int j = 0; j < qualifierLabels[i].size(); j++){
				UAttribute attr = (UAttribute)association.getConnection(i).getQualifiers().get(j);
				String shortName = presentation.getFullQualifierName(attr, association.getConnection(i));
				String fullLabel = presentation.getFullQualifierLabel(attr, association.getConnection(i));
				AbstractLabelView label = (AbstractLabelView)qualifierLabels[i].get(j);

				label.setName(fullLabel);
				label.setStereotype(shortName);
				label.setVisibleState(true);
				label.setLabelVisible(true);
				label.setQualifierVisible(true);
				label.setFontValue(((AssociationPresentation)this.presentation).getNamePresentation().getFont());
				// Every row uses the association name's font and is stacked inside the box with 10
				// units of inset on each side and 4 units between rows: with the box at y 100 and
				// a text height of 12, rows start at 100, 116 and 132.
				double textHeight = TextMetrics.measureTextHeight(presentation.getNamePresentation().getFont(), shortName);
				label.setBounds(
								qualifierBoxes[i].getX() + 10,
								qualifierBoxes[i].getY() + ((4 + textHeight) * j),
								qualifierBoxes[i].getWidth() - 20,
								textHeight
								);
			}
		}
	}


	// リストから選択されている要素のインデックス番号を返す.
	private int findSelectedIndex(List list){
		// Returns the index of the first selected element, or -1 when none is selected or the list
		// is empty.
		for(int i=0; i<list.size(); i++){
			DiagramElement elem = (DiagramElement)list.get(i);
			if(elem.isSelected()){
				return i;
			}
		}
		return -1;
	}


	//名前方向の矢マークを更新します。
	private void updateArrow(){
		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		// Places the name-direction triangle beside the name label, on the side the association
		// points to from source end to target end, flipped when the presentation's reverse value
		// is nonzero.
		Pnt2d nameLabelPoint = presentation.getNamePresentation().getMovedLocation();
		double nameLabelWidth = presentation.getNamePresentation().getWidth();
		double nameLabelHeight = presentation.getNamePresentation().getLabelHeight();

		Pnt2d[] vertex = nameDirectionArrow.getVertices();
		Vec2d nameDirectionVector = new Vec2d(presentation.getSourceEndPnt(), presentation.getTargetEndPnt());
		if(presentation.getNameDirectionReverse() != 0){
			nameDirectionVector.x = -nameDirectionVector.x;
			nameDirectionVector.y = -nameDirectionVector.y;
		}

		// Comparing x with the length divided by √2 picks the left or right side when the
		// direction is within 45 degrees of the x axis. For (4, -3) the length is 5 and 5/√2 ≈
		// 3.54, so x = 4 puts the triangle to the right; for (3, 4) neither x test holds and y ≥
		// 0, so it goes below. A zero vector passes the first test and lands on the right.
		double abs = nameDirectionVector.distance(0.0, 0.0);
		double sqrt2 = 1.41421356;
		if(nameDirectionVector.x >= abs / sqrt2){
			// Right side: a 10-unit base 4 units past the label's right edge, centered vertically,
			// with the tip 10 units further out; the other branches build the same shape on the
			// left, top and bottom.
			vertex[0].set(nameLabelPoint.getX() + nameLabelWidth + 4,     nameLabelPoint.getY() + nameLabelHeight / 2 - 5);
			vertex[1].set(nameLabelPoint.getX() + nameLabelWidth + 4,     nameLabelPoint.getY() + nameLabelHeight / 2 + 5);
			vertex[2].set(nameLabelPoint.getX() + nameLabelWidth + 14,    nameLabelPoint.getY() + nameLabelHeight / 2);
		}else if(nameDirectionVector.x <=  (-abs) / sqrt2){
			vertex[0].set(nameLabelPoint.getX() - 14,                    nameLabelPoint.getY() + nameLabelHeight / 2);
			vertex[1].set(nameLabelPoint.getX() - 4,         nameLabelPoint.getY() + nameLabelHeight / 2 - 5);
			vertex[2].set(nameLabelPoint.getX() - 4,         nameLabelPoint.getY() + nameLabelHeight / 2 + 5);
		}else if(nameDirectionVector.y < 0){
			vertex[0].set(nameLabelPoint.getX() + nameLabelWidth/2+5,     nameLabelPoint.getY() - 4);
			vertex[1].set(nameLabelPoint.getX() + nameLabelWidth/2-5,     nameLabelPoint.getY() - 4);
			vertex[2].set(nameLabelPoint.getX() + nameLabelWidth/2,    nameLabelPoint.getY() - 14);
		}else{
			vertex[0].set(nameLabelPoint.getX() + nameLabelWidth/2-5,     nameLabelPoint.getY() + nameLabelHeight);
			vertex[1].set(nameLabelPoint.getX() + nameLabelWidth/2+5,     nameLabelPoint.getY() + nameLabelHeight);
			vertex[2].set(nameLabelPoint.getX() + nameLabelWidth/2,    nameLabelPoint.getY() + nameLabelHeight + 10);
		}
		nameDirectionArrow.setVertices(vertex);
		nameDirectionArrow.setFilled(true);
		nameDirectionArrow.setArrowSize(2);
		nameDirectionArrow.setFillMode(2);
		// Visibility comes from the presentation each time, overriding the true set when the
		// triangle was created.
		nameDirectionArrow.setVisible(presentation.getNameDirectionVisible());
	}


	@Override
	public void update(Observable o, Object arg){
		// Notifications are ignored while the presentation reports itself invalid; otherwise every
		// change triggers a full onReset.
		if(!((IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation()).isValid()){
			return;
		}
		onReset();
	}


	// レイアウトを変更する.
	@Override
	protected void onLayoutChanged(){
		// Chooses an end symbol code for each end from navigability and aggregation, then replaces
		// it with code 1 for navigable ends as decided below.
		IAssociationPresentation presentation = (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
		int typeA = getArrowType(presentation.getNavigableTypeA(), presentation.getAggregationKindA());
		int typeB = getArrowType(presentation.getNavigableTypeB(), presentation.getAggregationKindB());

		// 双方向移動可能のアローの描画は設定で制御する.
		if(presentation.getNavigableTypeA().equals("navigable") && presentation.getNavigableTypeB().equals("navigable")){
			// When both ends are navigable, code 1 is used on both only if the settings allow it;
			// otherwise each end keeps its aggregation code, for example 4 for a composite end.
			if(shouldShowDoubleNavigableArrow()){
				typeA = 1;
				typeB = 1;
			}
		}else{
			// Reached when at most one end is navigable: only that end gets code 1, replacing any
			// aggregation code computed for it, and with neither navigable both codes stay.
			if(presentation.getNavigableTypeA().equals("navigable")){
				typeA = 1;
			}else if(presentation.getNavigableTypeB().equals("navigable")){
				typeB = 1;
			}
		}
		setLineEnds(0, typeA);
		setLineEnds(1, typeB);
	}


	// ユースケース図とその他の図で別の設定キーを参照する.
	private boolean shouldShowDoubleNavigableArrow(){
		// Uses the use case key for diagrams whose type string is UseCase Diagram and the
		// other-diagram key otherwise; the result is negated because a true setting means no
		// symbol is shown.
		String key = "basic.show_no_arrow_of_double_navigable_in_other_diagram";
		if(getPresentation().getDiagram().getDiagramType().equals("UseCase Diagram")){
			key = "basic.show_no_arrow_of_double_navigable_in_usecase_diagram";
		}
		return !AppState.settings.getBooleanOrDefault(key);
	}


	// 移動可能性と集約の種類から端記号の種類を返す.
	private int getArrowType(String navigableType, UAggregationKind aggregationKind){
		int type;
		// With the non-navigable setting on, a non navigable end maps to 6, 7 or 8 for no
		// aggregation, aggregate and composite, and any other end maps to 0, 3 or 4; with the
		// setting off, navigability is ignored and only 0, 3 or 4 are returned.
		if(AppState.settings.getBooleanOrDefault("basic.show_non_navigable")){
			if(navigableType.equals("non navigable")){
				if(aggregationKind.equals(UAggregationKind.AGGREGATE)){
					type = 7;
				}else if(aggregationKind.equals(UAggregationKind.COMPOSITE)){
					type = 8;
				}else{
					type = 6;
				}
			}else{
				if(aggregationKind.equals(UAggregationKind.AGGREGATE)){
					type = 3;
				}else if(aggregationKind.equals(UAggregationKind.COMPOSITE)){
					type = 4;
				}else{
					type = 0;
				}
			}
		}else{
			if(aggregationKind.equals(UAggregationKind.AGGREGATE)){
				type = 3;
			}else if(aggregationKind.equals(UAggregationKind.COMPOSITE)){
				type = 4;
			}else{
				type = 0;
			}
		}
		return type;
	}


	protected IAssociationPresentation getPresentation(){
		// Casts on every call, so the user object must be a ModelElementUserObject whose
		// presentation is an association presentation.
		return (IAssociationPresentation)((ModelElementUserObject)this.getUserObject()).getPresentation();
	}


	/** The ends' buttons (role names, multiplicities) show while the association is selected. */
	@Override
	public void onSelectionChanged(SelectionEvent event) {
		// The base class handles the event first; handles are then refreshed when the selection is
		// active and disposed when it is not.
		super.onSelectionChanged(event);
		if (event.isActive()) {
			refreshHandles();
		} else {
			disposeHandles();
		}
	}

	//このエレメントで使用されるグリップ(ハンドル, ラベルハンドルのこと)を更新します。
	@Override
	protected void setupHandles(){
		// Creates and attaches all four handles, then removes those whose end already has the
		// value. A removed handle's field is nulled, so a later setupHandles creates a fresh one
		// if the value is cleared. Remaining handles sit 3 below this view's z-order.
		initHandles();
		updateRoleAHandle();
		updateRoleBHandle();
		updateMultiplicityAHandle();
		updateMultiplicityBHandle();
		setHandlesDepth(getZOrder() - 3);
	}


	//関連端の多重度ハンドルの状態をモデルの状態に合わせます。
	//モデルに多重度がない場合はハンドルを表示.　モデルに多重度がある場合はハンドルを非表示.
	private void updateMultiplicityAHandle(){
		UAssociation uassoc = (UAssociation)getPresentation().getModel();
		if(multiplicityAHandle != null){
			// A nonempty multiplicity range string on end A means the handle is removed; an empty
			// string keeps it and moves it to its default point beside the end.
			SimpleAssociationEnd sae = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(uassoc.getConnection(0));
			String mult = sae.getMultiplicityRangeString();
			if(!"".equals(mult)){
				removeHandle(multiplicityAHandle);
				multiplicityAHandle = null;
			}else{
				addHandle(multiplicityAHandle);
				multiplicityAHandle.setHandleType(getMultiplicityAHandleLocation());
			}
		}
	}


	//関連端の多重度ハンドルの状態をモデルの状態に合わせます。
	//モデルに多重度がない場合はハンドルを表示.　モデルに多重度がある場合はハンドルを非表示.
	private void updateMultiplicityBHandle(){
		UAssociation uassoc = (UAssociation)getPresentation().getModel();
		if(multiplicityBHandle != null){
			// Same test as for end A, applied to end B's multiplicity range string.
			SimpleAssociationEnd sae = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(uassoc.getConnection(1));
			String mult = sae.getMultiplicityRangeString();
			if(!"".equals(mult)){
				removeHandle(multiplicityBHandle);
				multiplicityBHandle = null;
			}else{
				addHandle(multiplicityBHandle);
				multiplicityBHandle.setHandleType(getMultiplicityBHandleLocation());
			}
		}
	}


	//関連端の役割名ハンドルの状態をモデルの状態に合わせます。
	//モデルに役割名がない場合はハンドルを表示.　モデルに役割名がある場合はハンドルを非表示.
	private void updateRoleAHandle(){
		UAssociation uassoc = (UAssociation)getPresentation().getModel();
		if(roleAHandle != null){
			// The end's name string decides here: a nonempty role name removes the handle, an
			// empty one keeps and repositions it.
			SimpleAssociationEnd sae = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(uassoc.getConnection(0));
			String mult = sae.getName();
			if(!"".equals(mult)){
				removeHandle(roleAHandle);
				roleAHandle = null;
			}else{
				addHandle(roleAHandle);
				roleAHandle.setHandleType(getRoleAHandleLocation());
			}
		}
	}


	//関連端の役割名ハンドルの状態をモデルの状態に合わせます。
	//モデルに役割名がない場合はハンドルを表示.　モデルに役割名がある場合はハンドルを非表示.
	private void updateRoleBHandle(){
		UAssociation uassoc = (UAssociation)getPresentation().getModel();
		if(roleBHandle != null){
			// Same role-name test as for end A, applied to end B.
			SimpleAssociationEnd sae = (SimpleAssociationEnd)SimpleUmlUtil.getSimpleUml(uassoc.getConnection(1));
			String mult = sae.getName();
			if(!"".equals(mult)){
				removeHandle(roleBHandle);
				roleBHandle = null;
			}else{
				addHandle(roleBHandle);
				roleBHandle.setHandleType(getRoleBHandleLocation());
			}
		}
	}


	//ハンドルアイコンのあるべき絶対座標を取得します。
	private Pnt2d getRoleBHandleLocation(){
		Pnt2d b = getPresentation().getDefaultRoleBPnt(16.0, 6.0);
		// Centers the handle on the presentation's default role point for end B: for a point (100,
		// 50) and a 16 by 16 handle the result is (92, 42).
		return new Pnt2d(b.x - roleBHandle.getWidth() / 2.0, b.y - roleBHandle.getHeight() / 2.0);
	}


	//ハンドルアイコンのあるべき絶対座標を取得します。
	private Pnt2d getRoleAHandleLocation(){
		Pnt2d b = getPresentation().getDefaultRoleAPnt(16.0, 6.0);
		// Same centering on end A's default role point, using this handle's own size.
		return new Pnt2d(b.x - roleAHandle.getWidth() / 2.0, b.y - roleAHandle.getHeight() / 2.0);
	}


	//ハンドルアイコンのあるべき絶対座標を取得します。
	private Pnt2d getMultiplicityBHandleLocation(){
		Pnt2d b = getPresentation().getDefaultMultiplicityBPnt(16.0, 0.5);
		// Same centering on end B's default multiplicity point.
		return new Pnt2d(b.x - multiplicityBHandle.getWidth() / 2.0, b.y - multiplicityBHandle.getHeight() / 2.0);
	}


	//ハンドルアイコンのあるべき絶対座標を取得します。
	private Pnt2d getMultiplicityAHandleLocation(){
		Pnt2d b = getPresentation().getDefaultMultiplicityAPnt(16.0, 0.5);
		// Same centering on end A's default multiplicity point.
		return new Pnt2d(b.x - multiplicityAHandle.getWidth() / 2.0, b.y - multiplicityAHandle.getHeight() / 2.0);
	}


	//ハンドルを初期化します。
	private void initHandles(){
		// Role handles are prepared before multiplicity handles; each init method reuses an
		// existing handle.
		initRoleAHandle();
		initRoleBHandle();
		initMultiplicityAHandle();
		initMultiplicityBHandle();
	}


	//多重度Bハンドルを作成します。
	private void initMultiplicityBHandle(){
		// Built once with the multiplicity mode icon and command string, but attached again on
		// every call.
		if(multiplicityBHandle == null){
			IconHolder holder = new IconHolder((ImageIcon)IconFactory.getMultiplicityModeIcon());
			multiplicityBHandle = new ButtonHandle(holder, "SetMode%SetMultiplicityMode", 1);
			multiplicityBHandle.setEnabled(true);
			multiplicityBHandle.setHandleKind(1);
		}
		attachHandle(multiplicityBHandle);
	}


	//多重度Aハンドルを作成します。
	private void initMultiplicityAHandle(){
		// Same as for end B: created once, enabled with handle kind 1, attached on every call.
		if(multiplicityAHandle == null){
			IconHolder holder = new IconHolder((ImageIcon)IconFactory.getMultiplicityModeIcon());
			multiplicityAHandle = new ButtonHandle(holder, "SetMode%SetMultiplicityMode", 1);
			multiplicityAHandle.setEnabled(true);
			multiplicityAHandle.setHandleKind(1);
		}
		attachHandle(multiplicityAHandle);
	}


	//役割Bハンドルを作成します。
	private void initRoleBHandle(){
		// Role handles are created once with the role icon; unlike the multiplicity handles, no
		// enabled state or handle kind is set here.
		if(roleBHandle == null){
			IconHolder holder = new IconHolder((ImageIcon)IconFactory.getRoleIcon());
			roleBHandle = new ButtonHandle(holder, "SetAssociationRoleB", 1);
		}
		attachHandle(roleBHandle);
	}


	//役割Aハンドルを作成します。
	private void initRoleAHandle(){
		if(roleAHandle == null){
			IconHolder holder = new IconHolder((ImageIcon)IconFactory.getRoleIcon());
			roleAHandle = new ButtonHandle(holder, "SetAssociationRoleA", 1);
		}
		attachHandle(roleAHandle);
	}


	//--------------------------------
	// ハンドル :
	//--------------------------------


	//役割Aハンドル
	private ButtonHandle roleAHandle;

	//役割Bハンドル
	private ButtonHandle roleBHandle;

	//多重度Aハンドル
	private ButtonHandle multiplicityAHandle;

	//多重度Bハンドル
	private ButtonHandle multiplicityBHandle;

	//--------------------------------
	// 変数 :
	//--------------------------------

	// 名前方向の矢マーク
	protected ArrowPolyline nameDirectionArrow;

	// 修飾ボックス項目
	protected List[] qualifierLabels;

	// 関連端A側の多重度テキスト
	protected AbstractLabelView multiplicityLabelA;

	// 関連端B側の多重度テキスト
	protected AbstractLabelView multiplicityLabelB;

	// 関連端A側の役割テキスト
	protected AbstractLabelView roleLabelA;

	// 関連端B側の役割テキスト
	protected AbstractLabelView roleLabelB;

	// 関連端の修飾ボックス
	protected BodyRect[] qualifierBoxes;

	// 関連端A側の制約ラベルリスト.
	private List endConstraintLabelsA;

	// 関連端B側の制約ラベルリスト.
	private List endConstraintLabelsB;

	/**
	 * Assigned in the constructor; createQualifierBoxes, updateStyle, updateMultiplicityLabel and
	 * the qualifier label font read this field directly, while other methods go through the user
	 * object.
	 */
	IAssociationPresentation presentation;
}
