/*
 * Draws a stub state as an outer body rectangle, a thin bar along its top edge, a centered label,
 * and an icon handle that starts transition creation. The constructor creates the views once,
 * outer shape first, because the inner bar registers as a selection listener of that shape.
 * updateLayout takes the depth from the presentation, offsets the children from it, repositions
 * the views (reapplying their appearance on the way), then attaches the icon handle and moves it
 * to the right-hand anchor of the presentation.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.PresentationPlacement;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.IconFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Observable;

import javax.swing.ImageIcon;

import unnamed.BodyRect;
import unnamed.ButtonHandle;
import unnamed.IColorValue;
import unnamed.IconHolder;

public class StubStateViewElement extends BaseViewElement {

	/**
	 * Outer rectangle spanning the whole presentation. It receives selection and notifies this
	 * element.
	 */
	private BodyRect shapeView;
	/**
	 * Thin bar along the top edge, 3 units high after updateGeometry.
	 */
	private BodyRect innerView;
	/**
	 * Icon handle created once and re-attached on every layout.
	 */
	private ButtonHandle iconButton;

	public StubStateViewElement(IUPresentation presentation) {
		this.setUserData(new ModelElementUserObject(
				presentation.getModel(),
				presentation));
	
		createViews();
		updateLayout();
	}
	
	@Override
	public void update(Observable observed, Object arg) {
		IStubStatePresentation presentation =
			(IStubStatePresentation) ((ModelElementUserObject)getUserData()).getPresentation();
			
		if  ( presentation.isValid() == false ) {
			return;
		}
		
		updateLayout();
	}

	@Override
	public void updateLayout() {
		setZOrder(
			((IStubStatePresentation)
			((ModelElementUserObject)getUserData()).getPresentation()).getDepth());
			
		updateDepths();
		updateGeometry();
		setupHandles();
	}

	/**
	 * For example, base 10 puts the outer shape at 9 and the bar and label at 8.
	 */
	public void updateDepths() {
		int base = getZOrder();
		shapeView.setZOrder(base-1);
		innerView.setZOrder(base-2);
		nameElement.setZOrder(base-2);
	}

	private void createViews() {
		createOuterShape();
		// The inner shape registers with shapeView, so the outer shape has to be created first.
		createInnerShape();
		createLabel();
		updateAppearance();
		updateLayering();
	}
	
	private void createLabel() {
		ModelElementUserObject userObject =
			(ModelElementUserObject)getUserData();
		IStubStatePresentation presentation =
			(IStubStatePresentation) userObject.getPresentation();
		int depth = presentation.getDepth();
		
		if ( nameElement == null ) {
			nameElement = AppState.widgetFactory.createBoundLabelView(userObject);
			addChildPending(nameElement);
			nameElement.setZOrder(depth-1);
			nameElement.setAlignmentValue(1);
			nameElement.setLineWidth(0.0F);
			nameElement.setGroupMask(0 | 0x40 | 0x80 | 0x40000000);
		}
	}

	private void createInnerShape() {
		ModelElementUserObject userObject =
			(ModelElementUserObject)getUserData();
		IStubStatePresentation presentation =
			(IStubStatePresentation) userObject.getPresentation();
		Pnt2d location = presentation.getLocation();
		
		int depth = presentation.getDepth();
		if ( innerView == null ) {
			// Starts at the full presentation size. updateGeometry later shrinks its height to the
			// bar thickness.
			innerView = new BodyRect(
				location.x, location.y,
				presentation.getWidth(), presentation.getHeight());
			innerView.setUserData(userObject);
			innerView.setHandlesEnabled( true);
			innerView.setZOrder(depth-2);
			innerView.setLayer(2);
			
			shapeView.addSelectionListener(innerView);
			addChildPending(innerView);
		}
	}

	private void createOuterShape() {
		ModelElementUserObject userObject =
			(ModelElementUserObject)getUserData();
		IStubStatePresentation presentation =
			(IStubStatePresentation) userObject.getPresentation();

		int depth = presentation.getDepth();
		if ( shapeView == null ) {
			shapeView = new BodyRect();
			shapeView.setGroupMask(0 | 1 | 4);
			shapeView.setUserData(userObject);
			shapeView.setLineWidth(0.0F);
			shapeView.setZOrder(depth-1);
			shapeView.addSelectionListener(shapeView);
			shapeView.addSelectionListener(this);
			// Added immediately through addChild, unlike the other views, which are added as
			// pending children.
			addChild(shapeView, true);
		}
	}

	public void updateAppearance() {
		IStubStatePresentation presentation =
			(IStubStatePresentation) ((ModelElementUserObject)getUserData()).getPresentation();

		nameElement.setDrawMode(2);
		nameElement.setFillMode(2);
		IColorValue foreColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		
		// When no font color is resolved, the label keeps its current name color.
		if  ( foreColor != null ) {
			nameElement.setNameColor(foreColor);
		}
		
		innerView.setInteractionFlags(7);
		
		innerView.setColor(styles[2]);
		applyBorderColor(innerView, properties);
		
		shapeView.setFillMode(2);
	}
	
	public void updateLayering() {
		nameElement.setLabelDepth(1);
		
		innerView.setStyleFlags(2);
		shapeView.setStyleFlags(1);
	}
	
	public void updateGeometry() {
		IStubStatePresentation presentation =
			(IStubStatePresentation) ((ModelElementUserObject)getUserData()).getPresentation();
			
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		double lineWidth = 3;
		
		innerView.setCoordinates(location.x, location.y);
		innerView.setWidth(width);
		innerView.setHeight(lineWidth);
		
		updateAppearance();
		
		// Label width is measured from the font, so the label hugs its text and is centered on the
		// shape's midpoint.
		double cx = location.x + width/2;
		
		double labelWidth = TextMetrics.getStringWidth(presentation.getFont(),presentation.getLabel());
		
		nameElement.setCoordinates(cx-labelWidth/2,
			location.y + height+10);
			
		nameElement.setName(presentation.getLabel());
		nameElement.setStereotype(presentation.getLabel());
		nameElement.setFontValue(presentation.getFont());
		
		// Worked example with location (40,20), width 80 and label width 30: labelX = 40+40-15 =
		// 65 and labelY = 20+3+3 = 26, just under the top bar.
		double labelX = location.x + width/2 - labelWidth/2;
		double labelY = location.y + innerView.getHeight()+3;
		double lblWidth = labelWidth;
		double lblHeight = presentation.getLabelHeight();
		
		nameElement.setBounds(labelX, labelY, lblWidth, lblHeight);


		shapeView.setCoordinates(location.x, location.y);
		shapeView.setWidth(width);
		shapeView.setHeight(height);
	}
	
	@Override
	protected void setupHandles() {
		ensureIcon();
		updateIconPosition();
		// Handles sit two below this element's z order, the same level as the bar and the label.
		setHandlesDepth(getZOrder()-2);
	}
	
	private void ensureIcon() {
		createIcon();
	}

	private void createIcon() {
		// Built only once, but attachHandle runs on every layout call.
		if ( iconButton == null ) {
			IconHolder iconHolder = new IconHolder(
				(ImageIcon) IconFactory.transitionIconUnscaled());
				
			iconButton = new ButtonHandle(iconHolder, "SetMode%CreateTransitionMode", 1);
			iconButton.setHovered(true);
			iconButton.setLevel(0);
		}

		attachHandle(iconButton);
	}

	private void updateIconPosition() {
		if ( iconButton != null ) {
			addHandle(iconButton);
			iconButton.setLocation(computeIconLocation());
		}
	}

	private Pnt2d computeIconLocation() {
		// Placed at the presentation's right anchor, computed from the current presentation and
		// the icon.
		return PresentationPlacement.getRightAnchor(
			(IRectPresentation) ((ModelElementUserObject)getUserData()).getPresentation(),
			iconButton);
	}
}
