/*
 * Draws a package-like element as stacked rectangles: an unfilled outline over the whole area, a
 * filled name tab, a filled body, and, when the package holds sub-elements, an unfilled header
 * strip, plus a name label, stereotype labels and a mode button handle. All geometry is read from
 * the IPackagePresentation in the user data. updateLayout is the single refresh path: it sets the
 * depth, then initLayout creates missing parts once and sets their z-orders and styles, then
 * updateBounds places them. The parts share selection listeners, so a hit on any part reaches the
 * outline and, through it, this element. isWithinBodyName switches between a fixed 15-unit tab
 * with the name inside the body and a tab sized to the name and stereotypes.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.Font;
import java.util.List;
import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.IColorValue;
import unnamed.BodyRect;
import unnamed.ComboToolButton;
import unnamed.IconHolder;

public class ModelFigure extends AbstractArtifactElement implements ViewElement {

	/**
	 * Null until initLayout runs; it must exist before the other parts are created, because they
	 * are registered as its selection listeners.
	 */
	protected BodyRect outlineFigure;
	protected BodyRect labelFigure;

	protected BodyRect bodyFigure;
	protected BodyRect subElementsFigure;
	private ComboToolButton modeButton;
    /**
     * Static, so every instance returns the same array from getHandleData; null until
     * setSharedValues is called.
     */
    private static Object[] sharedValues;

	public ModelFigure(IPackagePresentation presentation) {
		super(presentation);
	}

	@Override
	public void setSelected(boolean val) {
		// Only the outline shows the highlight; updateLayout then reapplies depths, styles and
		// bounds to every part.
		outlineFigure.setHighlighted(val);
		updateLayout();
	}

	@Override
	public void updateLayout() {
		// The presentation's depth becomes this element's z-order, and isMiniIconVisible later
		// spreads it over the parts at fixed offsets.
		setZOrder(((IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation()).getDepth());
		initLayout();
		updateBounds();
	}

	@Override
	public void update(Observable o, Object val) {
		ModelElementUserObject newUserObj = (ModelElementUserObject) getUserData();

		// For an invalid presentation the parts keep their previous layout.
		if (!((IPackagePresentation)newUserObj.getPresentation()).isValid()) {
			return;
		}
		updateLayout();
	}

	public void isMiniIconVisible() {
		// Overrides the provisional -1/-2/-3 z-orders set at creation. With depth 10, the name and
		// stereotypes go to 8, the outline, body and header strip to 9, and the tab and icons to
		// 10.
		int depth = getZOrder();

		nameElement.setZOrder(depth - 2);
		setStereotypeDepth(depth - 2);
		outlineFigure.setZOrder(depth - 1);
		bodyFigure.setZOrder(depth - 1);
		labelFigure.setZOrder(depth);
		setSubElementsDepth(depth - 1);
		setIconLayer(depth);
		setMiniIconLayer(depth);
	}

	private void setSubElementsDepth(int depth) {
		if(subElementsFigure != null) {
			subElementsFigure.setZOrder(depth);
		}
	}

	@Override
	public void initLayout() {
		// The outline comes first because later create methods link their parts to it. The header
		// strip comes last because it registers the outline, tab and body as its listeners.
		createOutlineFigure();
		createLabelFigure();
		createBodyFigure();
		createNameFigure();
		createSubElementsFigure();
		refreshStereotypes();
		updateObservableIcons();
		refresh();
		onUpdate();
		isMiniIconVisible();
	}

	protected void createSubElementsFigure() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		// Built at most once, and only while sub-elements exist. If they later become empty, the
		// existing strip is kept and updateSubElementsBounds still places it.
		if(!((IPackagePresentation)uo.getPresentation()).getAllSubElements().isEmpty() && subElementsFigure == null) {
			// These are the same style flags the outline gets (4 and 1), so the strip is styled
			// like the outline.
			int figureType = 0 | 4 | 1;

			subElementsFigure = new BodyRect();
			subElementsFigure.setStyleFlags(figureType);
			subElementsFigure.setFilled(false);
			// it only makes the header selectable over the held shapes: drawn, its outline hid the package's top line
			subElementsFigure.setBordered(false);
			subElementsFigure.setCornerRadius(0.0f);
			subElementsFigure.setUserObject(uo);
			subElementsFigure.setZOrder(-1);
			// A click on the strip is passed to the outline, tab and body, so the whole package
			// reacts as one.
			subElementsFigure.addSelectionListener(outlineFigure);
			subElementsFigure.addSelectionListener(labelFigure);
			subElementsFigure.addSelectionListener(bodyFigure);

			addChildPending(subElementsFigure);
		}
	}

	protected void createNameFigure() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		if (nameElement == null) {

			nameElement = AppState.widgetFactory.createNameLabel();
			nameElement.setLabelType(1);
			// user data of its own only: its parts left without it are no hits, so a click on the
			// name (which lies over the outline) selects the name, and the name the package
			nameElement.setUserData(uo);
			nameElement.setZOrder(-3);
			nameElement.setCornerRadius(0.0f);

			// Combined value 0xC0.
			int flags = 0;
			flags |= 0x40;
			flags |= 0x80;
			nameElement.setStyleFlags(flags);
			// Links the outline and the name both ways, so selecting either one updates the other.
			outlineFigure.addSelectionListener(nameElement);
			nameElement.addSelectionListener(outlineFigure);
			addChildPending(nameElement);
		}
	}

	protected void createBodyFigure() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		if(bodyFigure == null) {
			bodyFigure = new BodyRect();
			bodyFigure.setUserObject(uo);
			bodyFigure.setFilled(true);
			bodyFigure.setLayer(2);
			bodyFigure.setZOrder(-2);
			outlineFigure.addSelectionListener(bodyFigure);
			addChildPending(bodyFigure);
		}
	}

	protected void createLabelFigure() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		if (labelFigure == null) {
			labelFigure = new BodyRect();
			labelFigure.setUserObject(uo);
			labelFigure.setFilled(true);
			labelFigure.setZOrder(-1);
			labelFigure.setLayer(2);
			outlineFigure.addSelectionListener(labelFigure);
			addChildPending(labelFigure);
		}
	}

	protected void createOutlineFigure() {
		ModelElementUserObject uo = (ModelElementUserObject) getUserData();
		if (outlineFigure == null) {
			int figureType = 0;
			figureType |= 4;
			figureType |= 1;

			outlineFigure = new BodyRect();
			outlineFigure.setStyleFlags(figureType);
			outlineFigure.setFilled(false);
			outlineFigure.setCornerRadius(0.0f);
			outlineFigure.setUserObject(uo);
			outlineFigure.setZOrder(-1);
			outlineFigure.setLayer(0);
			// The outline is its own listener, and this element listens to it as well, so outline
			// selections reach this element.
			outlineFigure.addSelectionListener(outlineFigure);
			outlineFigure.addSelectionListener(this);
			addChildPending(outlineFigure);
		}
	}

	@Override
	public void refresh() {
		IPackagePresentation presentation =
			(IPackagePresentation) (((ModelElementUserObject) getUserData()).getPresentation());

		IColorValue fontColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		// Without an automatic font color, no name color is set here; the name only gets border
		// style 2.
		if(fontColor != null) {
			nameElement.setNameColor(fontColor);
		} else {
			nameElement.setBorderStyle(2);
		}
		// centred in the name's box (a label leaves a right-aligned name at the diagram's corner)
		nameElement.setAlignment(1);

		bodyFigure.setAlignment(7);
		// The body and tab take the same fill color, so they paint as one shape.
		IColorValue bodyColor = PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation);
		bodyFigure.setFillColorValue(bodyColor);
		bodyFigure.setBorderStyle(2);

		labelFigure.setAlignment(7);
		IColorValue outlineColor = PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder) presentation);
		labelFigure.setFillColorValue(outlineColor);
		labelFigure.setBorderStyle(2);

		outlineFigure.setMargin(2);

		applyStereotypeValues(2, 2);
	}

	@Override
	public void onUpdate() {
		nameElement.setDepth(1);
		labelFigure.setDepth(2);
		bodyFigure.setDepth(2);
		outlineFigure.setDepth(1);
		setStereotypeX(1);
	}

	public void updateBounds() {
		// The tab is sized before the body and labels because updateBodyBounds uses the tab
		// height, and the name and stereotype labels use its width outside body-name mode. refresh
		// runs again once the bounds are set.
		updateOutlineBounds();
		updateLabelBounds();
		updateBodyBounds();
		refreshModelLabels();
		updateNameLabel();
		updateSubElementsBounds();
		setupHandles();
		refresh();
		updateIconsFromModel();
		refreshIcons();
	}

	private void updateSubElementsBounds() {
		if(subElementsFigure != null) {
			IPackagePresentation presentation = (IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation();
			Pnt2d pos = presentation.getLocation();
			double w = presentation.getWidth();
			// Header height is the stereotypes height plus the label height, plus 20 in body-name
			// mode. For example, 15 + 18 + 20 = 53. getBounds uses the same header height.
			double h = presentation.getStereotypesHeight()
							+ presentation.getLabelHeight();
			if(presentation.isWithinBodyName()) {
				h += 20.0;
			}

			subElementsFigure.setVisible(true);
			subElementsFigure.setSelectable(true);
			subElementsFigure.setBoundsAll(pos.x,pos.y,w,h);
			subElementsFigure.setEditable(true);
		}
	}

	private void updateNameLabel() {
		IPackagePresentation presentation = (IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();
		nameElement.setLabel(presentation.getLabel());
		nameElement.setName(presentation.getName());
		Font valueFont = JomtUtilities.getFontForLabel(presentation, AppState.settings.getBooleanOrDefault("basic.class.set_font_bold"));
		nameElement.setFont(valueFont);

		double x, y, w;
		// In body-name mode, the name is inset 10 on each side and starts 20 units down, past the
		// stereotypes. For example, location (100,50), width 200 and stereotypes 15 give x 110, y
		// 85, w 180. Otherwise it sits inside the tab with a 2-unit margin each side.
		if(presentation.isWithinBodyName()) {
			x = loc.x + 10.0;
			y = loc.y + 20.0 + presentation.getStereotypesHeight();
			w = presentation.getWidth() - 20.0;
		} else {
			x = loc.x + 2.0;
			y = loc.y + presentation.getStereotypesHeight();
			w = labelFigure.getWidth() - 4.0;
		}

		double h = presentation.getLabelHeight();
		nameElement.setBoundsRect(new Rectangle2d(x, y, w, h));
	}

	@Override
	protected void refreshModelLabels() {
		ModelElementUserObject userObject = (ModelElementUserObject) getUserData();
		// Returns early when the element is not a UPackage but the presentation is a package
		// presentation; past this point the element is cast to UPackage.
		if(!(userObject.getElement() instanceof UPackage) && userObject.getPresentation() instanceof IPackagePresentation) {
			return;
		}
		IPackagePresentation presentation = (IPackagePresentation)userObject.getPresentation();
		List list = ((UPackage)((ModelElementUserObject) getUserData()).getElement()).getStereotypes();

		Pnt2d loc = presentation.getLocation();
		double x, y, w;

		// The loop runs over stereotypeElements and reads the stereotype list at the same index,
		// so the list must hold at least as many entries as there are labels.
		for (int i = 0; i < stereotypeElements.size(); i++) {
			UStereotype ste = (UStereotype) list.get(i);
			AbstractLabelView label = (AbstractLabelView) stereotypeElements.get(i);
			if(presentation.getStereotypeVisibility()) {
				label.setVisible(true);
				label.setName("<<"+ ste.getNameString() +">>");
				label.setStereotype(ste.getNameString());
				label.setFont(presentation.getFont());

				if(presentation.isWithinBodyName()) {
					x = loc.x + 10.0;
					// Labels stack one label height apart. In body-name mode they start at
					// stereotypeBaseY: with loc.y 50 and label height 18, label 1 lands at 50 + 20
					// + 18 = 88. Otherwise they start at the tab's top.
					y = stereotypeBaseY() + (i * presentation.getLabelHeight());
					w = presentation.getWidth() - 20.0;
				} else {
					x = loc.x + 2.0;
					y = loc.y + (i * presentation.getLabelHeight());
					w = labelFigure.getWidth() - 4.0;
				}
				label.setBounds(x,y,w,presentation.getLabelHeight());
			} else {
				label.setVisible(false);
				// Hidden labels shrink to a zero-size rectangle at the origin.
				label.setBounds(0d, 0d, 0d, 0d);
			}
		}
	}

	protected void updateBodyBounds() {
		IPackagePresentation presentation = (IPackagePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();

		// the body starts below the name tab
		if(presentation.isWithinBodyName()) {
			// In body-name mode, the 15-unit offset matches the fixed tab height set in
			// updateLabelBounds. Otherwise the body starts below the measured tab: height 120 with
			// a 30-unit tab gives a 90-unit body starting at loc.y + 30.
			bodyFigure.setCoordinates(loc.x, loc.y + 15.0);
			bodyFigure.setWidth(presentation.getWidth());
			bodyFigure.setHeight(presentation.getHeight() - 15.0);
		} else {
			bodyFigure.setCoordinates(loc.x, loc.y + labelFigure.getHeight());
			bodyFigure.setWidth(presentation.getWidth());
			bodyFigure.setHeight(presentation.getHeight() - labelFigure.getHeight());
		}
	}

	protected void updateLabelBounds() {
		IPackagePresentation presentation = (IPackagePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();
		labelFigure.setCoordinates(loc.x, loc.y);
		if(presentation.isWithinBodyName()) {
			// The tab is 40% of the package width, for example 80 for a width of 200, and 15 units
			// tall.
			labelFigure.setWidth(presentation.getWidth() * 0.4);
			labelFigure.setHeight(15.0);
		} else {
			labelFigure.setWidth(presentation.getNameAndStereotypeWidth());
			labelFigure.setHeight(presentation.getNameAndStereotypeHeight());
		}
	}

	protected void updateOutlineBounds() {
		IPackagePresentation presentation = (IPackagePresentation) ((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();
		double w = presentation.getWidth();
		double h = presentation.getHeight();

		// Recomputed on every update, so the flag follows sub-elements being added or removed.
		if(!presentation.getAllSubElements().isEmpty()) {
			outlineFigure.setHasChildren(true);
		} else {
			outlineFigure.setHasChildren(false);
		}

		outlineFigure.setVisible(true);
		outlineFigure.setSelectable(true);
		outlineFigure.setBoundsAll(loc.x, loc.y, w, h);
		outlineFigure.setEditable(true);
	}

	@Override
	protected double stereotypeBaseY() {
		IPackagePresentation presentation = (IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();
		// Stereotype labels in body-name mode start 20 units below the package top.
		double y = loc.y + 20.0;

		return y;
	}

	@Override
	public Rectangle2d getBounds() {
		// Returns the contents area below the header. For example, location (100,50), size
		// 200×150, stereotypes 15, label 18, not body-name: the header is 33, giving (100, 83,
		// 200, 117).
		IPackagePresentation presentation = (IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation();
		Pnt2d loc = presentation.getLocation();

		// height of the header above the contents area
		double headerHeight = presentation.getStereotypesHeight() + presentation.getLabelHeight();
		if(presentation.isWithinBodyName()) {
			headerHeight += 20.0;
		}

		double x = loc.x;
		double y = loc.y + headerHeight;
		double w = presentation.getWidth();
		double h = presentation.getHeight() - headerHeight;

		return new Rectangle2d(x, y, w, h);
	}

	@Override
	protected void setupHandles() {
		// The button is made and attached before its position is computed. The handles then go two
		// levels below this element's z-order.
		updateModeButtonFigure();
		updateModeButtonLocation();
		setHandlesDepth(getZOrder() - 2);
	}

	private void updateModeButtonFigure() {
		createModeButton();
	}

	private void createModeButton() {
		if(modeButton == null) {
			// The button is built once but passed to attachHandle on every handle setup.
			IconHolder icon = new IconHolder((ImageIcon)IconFactory.containmentIconUnscaled());
			modeButton = new ComboToolButton(icon, "SetMode%CreateContainmentMode",
					1, "diagramview.button.package.drop_down_relation");
			modeButton.setDropDownVisible(true);
			modeButton.setButtonState(0);
		}
		attachHandle(modeButton);
	}

	private void updateModeButtonLocation() {
		if(modeButton != null) {
			Pnt2d loc = findModeButtonLocation();
			// When no anchor is found, the button is removed and discarded; the next setupHandles
			// builds a fresh one.
			if(loc == null) {
				removeHandle(modeButton);
				modeButton = null;
			} else {
				addHandle(modeButton);
				modeButton.setPosition(loc);
			}
		}
	}

	private Pnt2d findModeButtonLocation() {
		IPackagePresentation presentation = (IPackagePresentation)((ModelElementUserObject) getUserData()).getPresentation();
		// The anchor depends on both the presentation and the button; a null result means the
		// button is not placed.
		return PresentationPlacement.getPackageAnchor(presentation, modeButton);
	}

	@Override
	protected Object[] getHandleData() {
		return sharedValues;
	}

	/**
	 * Replaces the handle data for every instance at once.
	 */
	public static void setSharedValues(Object[] _sharedValues) {
		sharedValues = _sharedValues;
	}
}
