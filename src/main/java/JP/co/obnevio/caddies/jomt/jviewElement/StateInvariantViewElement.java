/*
 * Draws a state invariant as a rounded frame with a text label placed inside it. The presentation
 * is kept in a field instead of being read back from the user data. updateStyles creates the label
 * and the frame once, then applies colors, layering and depths. updateLayout takes the depth from
 * the presentation, repeats that styling and places the frame and the label from the
 * presentation's location, size and label metrics. The methods check boundsView for null but use
 * nameElement directly, which relies on the constructor having created it through updateStyles.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.IStateInvariantPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.Observable;

import unnamed.IColorValue;
import unnamed.FrameFigure;

/**
 * ステートインバリアントの ViewElement。
 *
 */
public class StateInvariantViewElement extends BaseViewElement {
	
	/** IStateInvariantPresentationオブジェクト */
	private IStateInvariantPresentation presentation;
	
	/**
	 * Rounded frame drawn around the invariant and carrying the selection handles, created lazily
	 * by createBoundsView.
	 */
	private FrameFigure boundsView;

	/**
	 *
	 * @param presentation IStateInvariantPresentationオブジェクト
	 */
	public StateInvariantViewElement(IStateInvariantPresentation	presentation) {
		this.presentation = presentation;
		
		setUserData(new ModelElementUserObject(
				presentation.getModel(), presentation));
		// The depth is set before updateStyles so that updateDepth can offset both children from
		// it.
		setZOrder(presentation.getDepth());
		setEditable(false);
		
		updateStyles();
		updateLayout();
	}
	
	@Override
	public void setSelected(boolean	flag) {
		if  ( boundsView != null ) {
			boundsView.setSelected(flag);
		}
		updateLayout();
	}
	
	@Override
	public void updateLayout() {
		setZOrder(presentation.getDepth());
		updateStyles();
		layoutBounds();
		layoutLabel();
		updateDepth();
		updateAppearance();
		updateLayering();
	}
	
	@Override
	public void update(Observable observed, Object  arg) {
		if  ( presentation.isValid() == false ) {
			return;
		}
		
		updateLayout();
	}
	
	public void updateStyles() {
		createLabel();
		createBoundsView();
		updateAppearance();
		updateLayering();
		updateDepth();
	}
	
	private void createLabel() {
		if  ( nameElement == null ) {
			// The label starts with its name part hidden. layoutLabel switches that part on and
			// changes the alignment for multi-line text.
			nameElement = AppState.widgetFactory.createTextLabelView();
			nameElement.setAlignmentValue(1);
			nameElement.setFontValue(presentation.getFont());
			nameElement.setUserData(getUserData());
			nameElement.setLineWidth(0.0F);
			nameElement.setFilledState(false);
			nameElement.setNameVisible(false);
			// The same value is used for both the group mask and the line style.
			int style = 0 | 0x40 | 0x80;
			nameElement.setGroupMask(style);
			nameElement.setLineStyle(style);
			addChildPending(nameElement);
		}
	}
	
	private void createBoundsView() {
		if  ( boundsView == null ) {
			int style = 0 | 4 | 1;
			boundsView = new FrameFigure();
			boundsView.setGroupMask(style);
			boundsView.setHandlesEnabled(true);
			boundsView.setUserData(getUserData());
			boundsView.setLayer(2);
			boundsView.setVisible(true);
			boundsView.setEditable(true);
			boundsView.setSelectable(true);
			boundsView.addSelectionListener(boundsView);
			addChildPending(boundsView);
		}
	}
	
	public void updateAppearance() {
		if  ( boundsView != null ) {
			boundsView.setDrawMode(2);
			boundsView.setFillMode(2);
			boundsView.setColor(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
			boundsView.setInteractionFlags(7);
		}
		
		nameElement.setDrawMode(2);
		nameElement.setFillMode(2);
		
		// When no font color is resolved, the label keeps its current name color.
		IColorValue foreColor = PresentationShapeChecks.getFontColorWithAuto(presentation);
		
		if  ( foreColor != null ) {
			nameElement.setNameColor(foreColor);
		}
	}
	
	public void updateLayering() {
		if  ( boundsView != null ) {
			boundsView.setStyleFlags(3);
		}
		
		nameElement.setStyleFlags(1);
	}
	
	/**
	 * For example, base 10 puts the frame at 9 and the label at 6.
	 */
	public void updateDepth() {
		int base = getZOrder();
		
		if  ( boundsView != null ) {
			boundsView.setZOrder(base-1);
		}
		
		nameElement.setZOrder(base-4);
	}
	
	private void layoutLabel() {
		Pnt2d location = presentation.getLocation();
		double centerX = location.x + presentation.getWidth()/2;
		// For any positive height this starts above location.y, so the branch below always
		// replaces it.
		double topY = location.y - presentation.getHeight();
		
		if ( topY < location.y ) {
			// Heights within 5 of each other center the label vertically. For example, height 30
			// and label height 27 give topY = y + 1.5. Larger differences use a sixth of the label
			// height, so label height 18 gives y + 3.
			if ( Math.abs(presentation.getLabelHeight()-presentation.getHeight())<=5 ) {
				topY = location.y + Math.abs(presentation.getLabelHeight()-presentation.getHeight())/2;
			}
			else {
				if ( presentation.getLabelHeight() == presentation.getHeight() ) {
					topY = location.y;
				}
				else {
					topY = location.y + presentation.getLabelHeight()/6;
				}
			}
		}
		// A margin of 20 split across both sides puts leftX at location.x + 10.
		double labelWidth = presentation.getWidth()-20;
		double labelHeight = presentation.getLabelHeight();
		double leftX = centerX - labelWidth/2;

		// Multi-line labels show the name part, use alignment 0 and take the taller name height
		// instead of the label height.
		if ( presentation.getLineCount(presentation.getLabel()) > 1 ) {
			nameElement.setNameVisible(true);
			nameElement.setAlignmentValue(0);
			labelHeight = presentation.getNameHeight();
		}
		else {
			nameElement.setNameVisible(false);
			nameElement.setAlignmentValue(1);
		}

		nameElement.setName(presentation.getLabel());
		nameElement.setStereotype(presentation.getLabel());
		nameElement.setFontValue(presentation.getFont());

		nameElement.setBounds(leftX,topY,labelWidth,labelHeight);
	}
	
	private void layoutBounds() {
		// Also creates the frame when it is missing, so layout does not depend on updateStyles
		// having run first.
		createBoundsView();
		
		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();
		
		boundsView.setRoundBounds(location.x,location.y,width,height,20,40);
	}
}
