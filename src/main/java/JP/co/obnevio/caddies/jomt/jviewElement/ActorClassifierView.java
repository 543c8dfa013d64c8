/*
 * Draws a UML part on a diagram, with a layout chosen by the presentation's notation type and by
 * whether the part's type is an actor. Type 1 with an actor draws a small actor figure over a body
 * node; type 3 with an actor draws the box plus a half-size actor figure in its corner; any other
 * case draws only the box. updateLayout is the entry point, and update(Observable) re-runs it
 * whenever the presentation is valid. Child figures are created on demand with addChildPending and
 * dropped with detachChild and set to null, so each null check below means "not shown in the
 * current notation".
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.IColorValue;
import unnamed.GraphicsFactory;
import unnamed.IconFigure;
import unnamed.IconHolder;
import unnamed.SelectionListener;

public class ActorClassifierView extends NodeFigure implements ViewElement {
	/**
	 * Box drawn for the non-simple notations; it is removed, and so null, while the simple actor
	 * notation is active.
	 */
	private BodyRect propertyCompartment;
	/**
	 * Rebuilt on every initLayout from the "user_icon" property; null when that property is
	 * absent.
	 */
	private IconFigure userIconCompartment;
	/**
	 * Cached half size of the user icon, used to offset the hyperlink icon; these values are not
	 * reset when the icon goes away.
	 */
	private double iconHalfWidth = 0.0;
	private double iconHalfHeight = 0.0;
	/**
	 * Strip across the top of the box for stereotypes and label, created only once a visible
	 * sub-part exists; the shown code only hides it and never detaches it.
	 */
	private BodyRect partCompartment;
	private BusinessRectElement actorView;
	private RectFigureBase objectView;
	/**
	 * Geometry model shared with whichever of actorView or objectView was built last; layout moves
	 * it and then calls updateGeometry on that figure.
	 */
	private IClassifierPresentation classifierPresentation;

	public ActorClassifierView(ILabelPresentation a_labelPresentation) {
		super(a_labelPresentation);
	}

	/**
	 * 選択状態を変更する。
	 * 
	 * @param a_select
	 *            選択する場合はtrue,非選択状態にする場合はfalse
	 */
	@Override
	public void setSelected(boolean a_select) {
		// Selection goes to the property box when one exists, and otherwise to the body node used
		// by the actor notation.
		if (null != propertyCompartment) {
			propertyCompartment.setSelected(a_select);
		} else if (null != bodyNode) {
			bodyNode.setSelected(a_select);
		}
		updateLayout();
	}

	@Override
	public void updateLayout() {
		// The z-order must be set first, because isMiniIconVisible derives every child's order
		// from getZOrder.
		this.setZOrder(this.presentation.getDepth());

		// Creates or removes child figures for the current notation before anything is positioned;
		// later steps such as layoutNameCompartment expect objectView to exist already in full
		// notation.
		initLayout();
		onUpdate();
		isMiniIconVisible();

		layoutPropertyCompartment();
		refreshModelLabels();
		layoutNameCompartment();
		layoutPartCompartment();

		updateIconsFromModel();
		refreshIcons();
		updateVisibility();

		layoutUserIcon();
	}

	/**
	 * part 用のコンパートメントを配置する。
	 */
	private void layoutPartCompartment() {
		if (null != partCompartment) {
			// The strip spans the part's width and the stereotype height plus label height at its
			// location; for example, 12 + 15 gives a 27-high strip.
			IPartPresentation partPresentation = (IPartPresentation)((ModelElementUserObject)getUserObject()).getPresentation();
			Pnt2d location = partPresentation.getLocation();
			double width = partPresentation.getWidth();
			double height = partPresentation.getStereotypesHeight() + partPresentation.getLabelHeight();

			// Uses the same rule as refreshModelLabels: stereotypes shown and neither actor
			// notation active.
			boolean partVisible = presentation.getStereotypeVisibility() && !isActorNotationSimple() && !isActorNotationFull();
			partCompartment.setVisible(partVisible);
			partCompartment.setSelectable(partVisible);
			partCompartment.setBoundsAll(location.x,location.y,width,height);
			partCompartment.setEditable(partVisible);
			
		}
	}

	@Override
	protected void refreshModelLabels() {
		if (presentation.getStereotypeVisibility()) {
			if (!isActorNotationSimple() && !isActorNotationFull()) {
				setPartCompartmentVisible(true);
			} else {
				setPartCompartmentVisible(false);
			}
		} else {
			setPartCompartmentVisible(false);
		}
		super.refreshModelLabels();
	}

	@Override
	public void update(Observable o, Object arg) {
		// An invalid presentation is ignored entirely, with no relayout.
		if (!presentation.isValid()) {
			return;
		}

		// Selection is read before relayout because relayout can replace a compartment with a
		// fresh, unselected one.
		boolean compartmentSelected = hasActiveCompartment();
		updateLayout();
		// Reselects the compartment only when the name label does not hold the selection.
		if (compartmentSelected) {
			showCompartments();
		}
	}

	private boolean hasActiveCompartment() {
		boolean compartmentSelected = false;
		if (null != propertyCompartment && propertyCompartment.isSelected()) {
			compartmentSelected = true;
		} else if (null != bodyNode && bodyNode.isSelected()) {
			compartmentSelected = true;
		}
		return compartmentSelected;
	}

	private void showCompartments() {
		if (!nameElement.isSelected()) {
			if (null != propertyCompartment) {
				propertyCompartment.setSelected(true);
			} else if (null != bodyNode) {
				bodyNode.setSelected(true);
			}
		}
	}

	/**
	 * 子要素の描画順序を設定する。
	 *
	 */
	protected void isMiniIconVisible() {
		// Child orders are offsets from this figure's order; at order 10 the property box, user
		// icon and part strip get 9, and the object view, name and stereotypes get 8.
		int order = this.getZOrder();
		if (null != propertyCompartment) {
			propertyCompartment.setZOrder(order - 1);
		}
		if (null != objectView) {
			objectView.setZOrder(order - 2);
		}
		if (null != userIconCompartment) {
			userIconCompartment.setZOrder(order - 1);
		}
		nameElement.setZOrder(order - 2);
		setStereotypeDepth(order - 2);

		orderPartCompartment(order - 1);
		setIconLayer(order);
		setMiniIconLayer(order);
	}

	private void orderPartCompartment(int order) {
		if (null != partCompartment) {
			partCompartment.setZOrder(order);
		}

	}

	@Override
	protected void initLayout() {
		updateUserIcon();

		createPropertyCompartment();
		createNameCompartment();

		createPartCompartment();
		initCompartments();

		refreshFigures();

		refreshCompartments();

	}

	/**
	 * part用のコンパートメントを作ります。
	 */
	protected void createPartCompartment() {
		// 可視のPartがある場合。
		ModelElementUserObject userObject = (ModelElementUserObject) this.getUserObject();
		if (this.hasVisiblePart((IPartPresentation) userObject.getPresentation())) {
			if (null == partCompartment) {
				// Mask 4|1 = 5, the same group mask the property box uses.
				int groupMask = 0;
				groupMask |= 4;
				groupMask |= 1;
				partCompartment = new BodyRect();
				partCompartment.setGroupMask(groupMask);
				partCompartment.setPrintable(false);
				partCompartment.setLineWidth(0.0F);
				partCompartment.setUserObject(userObject);
				partCompartment.setZOrder(-1);

				// The listener is added only if the property box exists at creation time, which is
				// why initLayout creates the property box first.
				if (null != propertyCompartment) {
					partCompartment.addSelectionListener((SelectionListener) propertyCompartment);
				}
				addChildPending(partCompartment);
			}
		}
	}

	/**
	 * Only direct IPartPresentation sub-elements count; an empty list or all-hidden parts give
	 * false.
	 */
	private boolean hasVisiblePart(IPartPresentation a_part) {
		for (Iterator i = a_part.getAllSubElements().iterator(); i.hasNext();) {
			Object part = i.next();
			if (part instanceof IPartPresentation) {
				if (((IPartPresentation) part).getVisibility()) {
					return true;
				}
			}
		}

		return false;
	}

	private void updateUserIcon() {
		// The icon figure is discarded and rebuilt on each layout, so a changed or removed
		// "user_icon" property takes effect.
		if (null != userIconCompartment) {
			detachChild(userIconCompartment);
			userIconCompartment = null;
		}
			ImageIcon icon = (ImageIcon)properties.get("user_icon");
			if ( null == icon) {
				return;
			}
			
			IconHolder iconH = new IconHolder(icon);
			userIconCompartment = new IconFigure(iconH);
			addChildPending(userIconCompartment);
	}

	/**
	 * コンパートメントの表示を表記に合わせる。アクターの簡易表記ではアクター図を使うので
	 * コンパートメントを隠し、それ以外ではコンパートメントを表示する。
	 */
	private void initCompartments() {
		// Simple actor notation removes the property box; any other notation calls
		// setCompartmentsVisible(true), which also removes the actor figure, body node and
		// stereotype icon.
		if (isActorNotationSimple()) {
			createCompartments();
		} else {
			setCompartmentsVisible(true);
		}
	}

	/**
	 * 作成した子要素の描画順序を設定する。
	 */
	private void refreshFigures() {
		isMiniIconVisible();
	}

	/**
	 * アクター図の要素は本体ノードに選択を通知するので、本体ノードを先に用意する。
	 */
	private void prepareActorChildren() {
		createBodyNode();
	}

	/**
	 * 属性・操作コンパートメントを非表示にする。
	 */
	protected void createCompartments() {

		setCompartmentsVisible(false);

	}

	protected void createNameCompartment() {
		// Created once; later layouts only update its text and bounds.
		if (null == nameElement) {
			nameElement = AppState.widgetFactory.createLabelFigure();
			nameElement.setFontValue(presentation.getFont());
			nameElement.setAlignmentValue(1);
			nameElement.setUserObject(getUserObject());
			nameElement.setLineWidth(0.0F);
			nameElement.setNameVisible(false);

			// Bits 0x40|0x80 = 0xC0; the same value is given to both the edit mode and the line
			// style.
			int editMode = 0;
			editMode |= 0x40;
			editMode |= 0x80;

			nameElement.setEditMode(editMode);
			nameElement.setLineStyle(editMode);
			// 存在するコンパートメントに選択リスナを登録する。
			if (null != propertyCompartment) {
				propertyCompartment.addSelectionListener((SelectionListener) nameElement);
			} else if (null != bodyNode) {
				bodyNode.addSelectionListener((SelectionListener) nameElement);
			}
			addChildPending(nameElement);
		}
	}

	/**
	 * プロパティのコンパートメントを作成し、表示状態を設定する。
	 */
	protected void createPropertyCompartment() {
		ModelElementUserObject userObject = (ModelElementUserObject) this.getUserObject();
		IPartPresentation part = (IPartPresentation)((ModelElementUserObject)getUserObject()).getPresentation();
		// Simple actor notation builds the actor figure and body node in place of the box.
		if (isActorNotationSimple()) {
			layoutActorChildren();
		} else {
			if (null == propertyCompartment) {
				propertyCompartment = new BodyRect();
				// Its user object is a new one built from this figure's and tagged "property", so
				// selection of the box carries that tag.
				ModelElementUserObject propertyObj = new ModelElementUserObject(userObject);
				propertyObj.setObject("property");
				propertyCompartment.setUserObject(propertyObj);
				int groupMask = 0;
				groupMask |= 4;
				groupMask |= 1;
				propertyCompartment.setGroupMask(groupMask);
				propertyCompartment.setPrintable(true);
				propertyCompartment.setCornerStyle(2);
				propertyCompartment.addSelectionListener((SelectionListener) propertyCompartment);
				propertyCompartment.addSelectionListener((SelectionListener) this);
				addChildPending(propertyCompartment);
			}
			// The box's children are shown only while some sub-part is visible.
			if ( hasVisiblePart(part) ){
				propertyCompartment.setChildrenVisible(true);
			}else{
				propertyCompartment.setChildrenVisible(false);
			}
			propertyCompartment.setVisible(true);
			propertyCompartment.setSelectable(true);
			propertyCompartment.setEditable(true);

			// Full notation adds the small actor figure inside the box.
			if (isActorNotationFull()) {
				createObjectView();
			}
		}
	}

	private void createObjectView() {
		if (null == objectView) {
			ModelElementUserObject userObject = (ModelElementUserObject) this.getUserObject();
			objectView = createObjectPresentation();
			objectView.setBorderWidth(2);
			ModelElementUserObject objectObj = new ModelElementUserObject(userObject);
			objectObj.setObject("object");

			objectView.setUserObject(objectObj);
			addChildPending(objectView);
		}
	}

	private RectFigureBase createObjectPresentation() {
		RectFigureBase rf = null;
		classifierPresentation = new ClassifierPresentation();
		// Half of the simple actor figure's 20 x 25, which gives 10 x 12.5.
		double scale = 0.5;
		double actorViewWidth = 20.0;
		double actorViewHeight = 25.0;
		classifierPresentation.setSize(actorViewWidth * scale, actorViewHeight * scale);
		if (hasBusinessStereotype(getAssociatedClassifier().getStereotypes())) {
			rf = new BusinessRectElement(classifierPresentation, true);
		} else {
			rf = new BusinessRectElement(classifierPresentation);
		}
		return rf;
	}

	private boolean isActorNotationFull() {
		// True only for notation type 3 when the associated classifier is an actor.
		return presentation.getNotationType() == 3 && SimpleActor.isActor(getAssociatedClassifier());
	}

	/**
	 * 名前とコンパートメントの表示プロパティを設定する。
	 */
	@Override
	public void refresh() {

		nameElement.setCompact(2);

		IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		if (null != fontColor) {
			nameElement.setFontColor(fontColor);
		}
		nameElement.setLabelHeight(2);

		//背景色
		Color backGroundColor = (Color) properties.get("background_color");
		// An explicit "background_color" property overrides the automatic fill taken from the
		// presentation's style.
		if (null != propertyCompartment) {
			// the part's box is outlined in the border colour (black by default)
			applyBorderColor(propertyCompartment, properties);
			if (backGroundColor == null) {
				propertyCompartment.setFillPaint(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
			} else {
				propertyCompartment.setFillPaint(GraphicsFactory.getInstance().createPaint(backGroundColor));
			}
		}
		if (objectView != null) {
			objectView.setFillColor(2);
		}
	}

	/**
	 * コンパートメントと名前の表示プロパティを更新する。
	 */
	public void refreshCompartments() {

		if (null != propertyCompartment) {
			propertyCompartment.setCompact(2);
			propertyCompartment.setLabelHeight(2);
			propertyCompartment.setPickFlags(7);
		}
		nameElement.setCompact(2);
		nameElement.setLabelHeight(2);
		// Ends by calling refresh, so colours are reapplied after the size settings.
		refresh();
	}

	@Override
	public void onUpdate() {
		if (null != propertyCompartment) {
			propertyCompartment.setStyleFlags(3);
		}
		nameElement.setStyleFlags(1);
	}

	@Override
	public Rectangle2d getBounds() {
		IPartPresentation partPresentation =
			(IPartPresentation)((ModelElementUserObject)getUserObject()).getPresentation();
		
		Pnt2d location = partPresentation.getLocation();
		// The region excludes 25 units plus the stereotype and label strip; for example, location
		// (100,50), height 120, stereotypes 12 and label 15 give topY 52 and the rectangle
		// (100,102,w,68).
		double topY = 25.0 + partPresentation.getStereotypesHeight() + partPresentation.getLabelHeight();
		double x = location.x;
		double y = location.y + topY;
		double width = partPresentation.getWidth();
		double height = partPresentation.getHeight() - topY;
		
		return new Rectangle2d(x, y, width, height);
	}

	/**
	 * 名前を配置する。
	 */
	protected void layoutNameCompartment() {
		nameElement.setName(this.presentation.getLabel());
		nameElement.setSelectedString(((IPartPresentation) this.presentation).getSelectedString());
		Pnt2d location = this.presentation.getLocation();
		nameElement.setFontValue(this.presentation.getFont());

		// The default name height is 15; a multi-line label replaces it with the full text height
		// and switches to alignment 0.
		double topY = 15.0;
		// Leaves a 10-unit inset on each side; x is shifted by 10 to match.
		double width = presentation.getWidth() - 20.0;
		double height = 0.0;
		double bottom = 0.0;
		IPartPresentation partPresentation = (IPartPresentation) this.presentation;

		if (partPresentation.getLineCount(this.presentation.getLabel()) > 1) {
			nameElement.setAlignmentValue(0);
			topY = partPresentation.getMultiLineStringHeight(partPresentation.getLabel());
		} else {
			nameElement.setAlignmentValue(1);
		}
		if (partPresentation.getAutoResize()) {
			nameElement.setNameVisible(false);
		} else {
			nameElement.setNameVisible(true);
		}
		double x = location.x + 10.0;
		double topHeight = partPresentation.getStereotypesHeight();
		double y;
		// Without stereotypes the name is centred vertically whatever the notation, so the
		// actor-specific branches below run only when stereotypes take up height.
		if (topHeight == 0.0) {
			y = computeNameY(location, topY);
		} else if (isActorNotationFull()) {
			y = computeNameY(location, topY) + 10.0;
		} else if (isActorNotationSimple()) {

			width = presentation.getLabelWidth();
			// Simple notation centres the label on the part's centre x and rests it on the bottom
			// edge, under the actor figure.
			x = partPresentation.getCenterX() - partPresentation.getLabelWidth() / 2.0;
			y = partPresentation.getMaxY() - partPresentation.getLabelHeight();

		} else {
			// In the box, the name sits 10 units below the stereotype strip.
			y = location.y + topHeight + 10.0;
		}

		nameElement.setBounds(x, y, width, topY);
		if (isActorNotationFull()) {

			// Puts the small actor figure 10 units in from the right edge at the stereotype base
			// y; it relies on createObjectView having run in initLayout.
			double ox = partPresentation.getMaxX() - 10.0 - classifierPresentation.getWidth();
			classifierPresentation.setLocation(new Pnt2d(ox, stereotypeBaseY()));
			objectView.updateGeometry();

		}

	}

	protected double computeNameY(Pnt2d a_location, double a_topY) {
		// Centres a band of height a_topY; for example, y 50, height 100 and topY 15 give 92.5.
		return a_location.y + presentation.getHeight() / 2 - a_topY / 2;
	}

	/**
	 * プロパティ、操作のコンパートメントのレイアウトを設定する。
	 */
	protected void layoutPropertyCompartment() {

		if (isActorNotationSimple()) {
			layoutActorMode();
		} else {
			setCompartmentsVisible(true);
			// Returns early when no box exists, so layout never creates one.
			if (null == propertyCompartment) {
				return;
			}
			// External parts use edit mode 5 and alignment 2; internal parts use edit mode 1 and
			// alignment 0.
			if (!((IPartPresentation) presentation).isInternalPart()) {
				propertyCompartment.setEditMode(5);
				propertyCompartment.setAlignment(2);
			} else {
				propertyCompartment.setEditMode(1);
				propertyCompartment.setAlignment(0);
			}
			Pnt2d presentationLocation = presentation.getLocation();
			double width = presentation.getWidth();
			double height = presentation.getHeight();
			// The box covers the whole presentation area.
			propertyCompartment.setBoundsAll(presentationLocation.x, presentationLocation.y, width, height);
		}
	}

	protected void setCompartmentsVisible(boolean a_visible) {
		// Showing the box first removes every actor-notation child; hiding it detaches the box
		// completely.
		if (a_visible) {
			removeStereotypeIcon();
			removeBodyNode();
			removeActorView();

			if (null != propertyCompartment) {
				propertyCompartment.setVisible(a_visible);
				propertyCompartment.setSelectable(a_visible);
				propertyCompartment.setEditable(a_visible);
			}
			// The part strip is hidden in full notation, where the small actor figure takes its
			// place.
			setPartCompartmentVisible(!isActorNotationFull());

		} else {
			removePropertyCompartment();
		}
		// Runs in both branches, so the object view survives only in full notation and is removed
		// in every other case.
		setObjectViewVisible(isActorNotationFull());
	}

	protected void setObjectViewVisible(boolean a_visible) {
		if (a_visible) {
			if (null != objectView) {
				objectView.setVisible(a_visible);
				// The object view and the part strip are never shown together.
				setPartCompartmentVisible(false);
			}
		} else {
			removeObjectView();
		}
	}

	private void setPartCompartmentVisible(boolean a_visible) {
		if (null != partCompartment) {
			partCompartment.setVisible(a_visible);
			partCompartment.setSelectable(a_visible);
			partCompartment.setEditable(a_visible);
		}
	}

	private void removeObjectView() {
		if (null != objectView) {
			detachChild(objectView);
			objectView = null;
		}
	}

	private void removePropertyCompartment() {
		if (null != propertyCompartment) {
			detachChild(propertyCompartment);
			propertyCompartment = null;
		}
	}

	public void updateVisibility() {

		// The presentation's visibility gates every child figure.
		boolean visibility = presentation.getVisibility() ;
		
		if (null != partCompartment) {
			// The part compartment stays hidden where layoutPartCompartment made it unselectable.
			partCompartment.setVisible(visibility && partCompartment.isSelectable());
		}
		if (null != propertyCompartment) {
			propertyCompartment.setVisible(visibility);
		}
		if (null != actorView) {
			actorView.setVisible(visibility);

		}
		if (null != objectView) {
			objectView.setVisible(visibility);

		}
		nameElement.setVisible(visibility);

		Iterator it = stereotypeElements.iterator();
		for (; it.hasNext();) {
			AbstractLabelView stereo = (AbstractLabelView) it.next();
			// Stereotype labels additionally need stereotype visibility and the box notation.
			stereo.setVisible(visibility && presentation.getStereotypeVisibility() && !isActorNotationSimple() && !isActorNotationFull());
		}
	}

	/**
	 * アイコンを配置し表示する。
	 */
	private void layoutUserIcon() {
		// 1.アイコンの位置を指定する。
		if (null != userIconCompartment) {
			// Centres the user icon on the presentation's top-right corner.
			userIconCompartment.setOrigin(
				presentation.getLocation().x + presentation.getWidth() - userIconCompartment.getWidth() / 2.0,
				presentation.getLocation().y - userIconCompartment.getHeight() / 2.0);
			// 2.アイコンの表示をする。
			userIconCompartment.setGroupMask(512);
		}
	}

	@Override
	protected boolean isIconBelowLabel() {
		// True exactly when a user icon is present.
		if (null == userIconCompartment) {
			return false;
		}
		return true;
	}

	@Override
	protected void layoutHyperlinkIcons() {
		if (null != userIconCompartment) {
			this.iconHalfWidth = userIconCompartment.getWidth() / 2.0;
			this.iconHalfHeight = userIconCompartment.getHeight() / 2.0;
		}
		// Shifts the hyperlink icon by the cached icon half size; with half sizes of 8 it lands at
		// right + 4, top - 20, and with no icon ever set at right - 4, top - 12.
		hyperlinkIcon.setOrigin(
			presentation.getLocation().x + presentation.getWidth() + iconHalfWidth - 4,
			presentation.getLocation().y - 16 - iconHalfHeight + 4);
		hyperlinkIconBackground.setOrigin(
			presentation.getLocation().x + presentation.getWidth() + iconHalfWidth - 4,
			presentation.getLocation().y - 16 - iconHalfHeight + 4);
	}

	/**
	 * アクター表記用の要素を作成し配置する。
	 *
	 */
	private void layoutActorMode() {
		// Builds the actor children, shows the actor figure, which removes the box, and then
		// setCompartmentsVisible(false), which also drops the object view, before sizing the body
		// node.
		layoutActorChildren();
		setActorViewVisible(true);
		setCompartmentsVisible(false);
		layoutActorBounds();
		Pnt2d location = presentation.getLocation();
		// Centres the 20-wide actor figure; a width of 80 gives ox = x + 30, with its top at the
		// part's top.
		double ox = location.x + (presentation.getWidth() - 20.0) / 2;
		double oy = location.y;
		classifierPresentation.setLocation(new Pnt2d(ox, oy));
		actorView.updateGeometry();

	}

	private boolean isActorNotationSimple() {
		// True only for notation type 1 when the associated classifier is an actor.
		return presentation.getNotationType() == 1 && SimpleActor.isActor(getAssociatedClassifier());
	}
	/**
	 * アクターのサイズをレイアウトする。
	 * 
	 */
	private void layoutActorBounds() {
		// bodyNodeの位置とサイズを設定する。

		Pnt2d location = presentation.getLocation();
		// The body node covers the whole presentation area.
		bodyNode.setOrigin(location.x, location.y);
		bodyNode.setWidth(presentation.getWidth());
		bodyNode.setHeight(presentation.getHeight());
	}

	/**
	 * 既存のアクター図ビューを削除する。
	 */
	private void removeActorView() {
		if (null != actorView) {
			detachChild(actorView);
			actorView = null;
		}
	}

	/**
	 * 全てのコンパートメント/ 属性コンパートメント/操作コンパートメントがactor図用の表示になる。
	 * 
	 * @param a_visible
	 *            actor図用の表示にする場合はtrue
	 */
	private void setActorViewVisible(boolean a_visible) {
		if (a_visible) {
			removeStereotypeIcon();
			setNodeFlags(true);
			removePropertyCompartment();
			if (null != actorView) {
				actorView.setVisible(a_visible);
			}
			setPartCompartmentVisible(false);
		} else {
			removeActorView();
		}
		actorView.setVisible(a_visible);
	}

	protected void layoutActorChildren() {

		prepareActorChildren();

		if (null == actorView) {
			ModelElementUserObject userObject = (ModelElementUserObject) this.getUserObject();
			actorView = createActorView();
			actorView.setBorderWidth(2);
			ModelElementUserObject objectObj = new ModelElementUserObject(userObject);
			objectObj.setObject("object");

			actorView.setUserObject(objectObj);
			bodyNode.addSelectionListener((SelectionListener) actorView);
			addChildPending(actorView);
		}
		// Style and order are reapplied on every layout, not only when the figure is created.
		updateActorAttributes();
		updateActorNotation();
		layoutActorChildrenOrder();
	}

	private void updateActorAttributes() {
		if (null != actorView) {
			actorView.setPattern(7);
			actorView.setFillColor(2);
			actorView.applyStyle(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
		}
		bodyNode.setPrecision(2);
	}

	private void updateActorNotation() {
		if (null != actorView) {
			actorView.setStyleFlags(2);
		}
		bodyNode.setStyleFlags(1);
	}

	private void layoutActorChildrenOrder() {
		// The body node and actor figure share order - 1, the same offset the box uses in the
		// other notations.
		bodyNode.setZOrder(this.getZOrder() - 1);

		if (null != actorView) {
			actorView.setZOrder(this.getZOrder() - 1);
		}
	}

	private BusinessRectElement createActorView() {
		BusinessRectElement cf = null;

		UClassifier classifier = getAssociatedClassifier();

		// A figure is built only for the simple notation with a non-null classifier; its 20 x 25
		// size matches the centring offset in layoutActorMode.
		if (classifier != null && isActorNotationSimple()) {
			classifierPresentation = new ClassifierPresentation();

			classifierPresentation.setSize(20.0, 25.0);
			String stereotypeString = classifier.getStereotypeString();

			if (hasBusinessStereotype(classifier.getStereotypes())) {

				cf = new BusinessRectElement(classifierPresentation, true);
			} else {

				cf = new BusinessRectElement(classifierPresentation);
			}
		}
		return cf;
	}

	private UClassifier getAssociatedClassifier() {
		// The label presentation's model must be a UAssociationEnd; its type is the classifier
		// that decides the notation.
		return ((UAssociationEnd) ((IPartPresentation) getLabelPresentation()).getModel()).getType();
	}

	private boolean hasBusinessStereotype(List a_stereotypes) {
		// Matches the stereotype name "business" exactly; an empty list gives false.
		for (int i = 0; i < a_stereotypes.size(); i++) {
			String stereoName = ((UStereotype) a_stereotypes.get(i)).getNameString();
			if ("business".equals(stereoName)) {
				return true;
			}
		}
		return false;
	}
}
