/*
 * Draws a simple state as a rounded frame that holds a name label, one horizontal divider line and
 * one label for each action info the presentation reports. The constructor and each updateLayout
 * call run buildViews. buildViews creates the frame, name label and divider once, grows or shrinks
 * the action labels to match the presentation, binds each label to its model element, and
 * reapplies styles, layering and depths. updateGeometry then places every child from the
 * presentation's location, size and label height. The user data set first in the constructor
 * carries both the model element and the presentation, and every later step reads it. update
 * ignores invalid presentations and refreshes only depths when fullUpdate is set.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.StyleMapHolder;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import unnamed.DiagramElement;
import unnamed.FrameFigure;
import unnamed.Polyline;

public class SimpleStateViewElement extends BaseViewElement {

	/**
	 * Rounded frame carrying the selection handles. It must exist before the name label is
	 * created, because that label registers as one of its selection listeners.
	 */
	protected FrameFigure rootView;
	
	/**
	 * Holds one label per action info, in the same order as getAllActionInfos, so index i means
	 * the same entry in updateActionEntries and updateGeometry.
	 */
	protected List actionViews = new ArrayList(1);
	/**
	 * Single-element array holding the divider under the name, created once and repositioned on
	 * each geometry update.
	 */
	protected Polyline[] lineViews;
	
	private static boolean fullUpdate = false;
	
	public SimpleStateViewElement(IUPresentation presentation) {
		setUserData(new ModelElementUserObject(
				presentation.getModel(), presentation));
		
		// The depth is taken before buildViews so that updateDepths can offset every child from
		// this base.
		setZOrder(((IJomtPresentation)presentation).getDepth());
		setEditable(false);
		
		buildViews();
		updateLayout();
	}
	
	@Override
	public void setSelected(boolean flag) {
		// Selection is forwarded to the frame, then the whole element is rebuilt and re-laid out.
		rootView.setSelected(flag);
		updateLayout();
	}
	
	@Override
	public void updateLayout() {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation)
								((ModelElementUserObject)getUserData()).getPresentation();
		
		setZOrder(presentation.getDepth());
		
		// Rebuilding first makes the action label count match getAllActionInfos, which
		// updateGeometry relies on when it indexes actionViews by info position.
		buildViews();
		updateGeometry();
	}
	
	@Override
	public void update(Observable observed, Object arg) {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation)
									((ModelElementUserObject)getUserData()).getPresentation();
		if  ( presentation.isValid() == false ) {
			return;
		}
		
		if ( fullUpdate ) {
			updateDepths();
		}
		else {
			updateLayout();
		}
	}
	
	private void buildViews() {
		createRootView();
		createLabelView();
		createLineViews();
		
		syncActionViews();
		updateActionEntries();
		
		updateStyles();
		updateLayering();

		updateDepths();
	}

	private void syncActionViews() {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation)
												((ModelElementUserObject)getUserData()).getPresentation();
		int newCount = presentation.getAllActionInfos().size();
		int oldCount = actionViews.size();
		
		if ( newCount < oldCount ) {
			// Surplus labels are removed from the tail. For example, with 4 old and 2 new, i=0
			// drops index 3 and i=1 drops index 2, so the labels still in use keep their indices.
			for ( int i = 0; i<oldCount-newCount; i++ ) {
				detachChild((DiagramElement)actionViews.get(oldCount-1-i));
				actionViews.remove(oldCount-1-i);
			}
		}
		else if ( newCount > oldCount ) {
			// Each new label is registered as a pending child and styled like the existing ones.
			int style = 0 | 0x40 | 0x40000000;
			for ( int i = 0; i<newCount-oldCount; i++ ) {
				AbstractLabelView action = AppState.widgetFactory.createLabelView();
				actionViews.add(action);
				addChildPending(action);
				
				action.setZOrder(-2);
				action.setLineWidth(0.0F);
				action.setStyleFlags(1);
				action.setDrawMode(2);
				action.setFillMode(2);
				action.setGroupMask(style);
				
				// When this element is active and its frame is selected, new labels start selected
				// and highlighted so they match the labels already shown.
				if ( isActive() && rootView.isSelected() ) {
					action.setSelected(true);
					action.setHighlighted(true);
				}
			}
		}
	}

	/**
	 * Collects the entry, do activity and exit (each only when non-null), then the internal
	 * transitions, and pairs element i with action label i. The list must have at least as many
	 * entries as actionViews, otherwise elements.get throws IndexOutOfBoundsException.
	 */
	private void updateActionEntries() {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation)
												((ModelElementUserObject)getUserData()).getPresentation();
		USimpleState element =(USimpleState)
								((ModelElementUserObject)getUserData()).getElement();

		List elements = new ArrayList(1);
		
		if ( element.getEntry()!= null ) {
			elements.add(element.getEntry());
		}
		if ( element.getDoActivity()!= null ) {
			elements.add(element.getDoActivity());
		}
		if ( element.getExit()!= null ) {
			elements.add(element.getExit());
		}
		elements.addAll(element.getInternalTransition());
		
		//各actionViewにルールエレメントを設定する
		for ( int i = 0; i<actionViews.size(); i++ ) {
			UModelElement ruleElement = (UModelElement)elements.get(i);
			((AbstractLabelView)actionViews.get(i)).setUserData(
				new ModelElementUserObject(ruleElement, presentation));
		}
	}
	
	private void createLineViews() {
		// The null check limits creation to the first build. The two placeholder points are
		// overwritten by updateGeometry.
		if ( lineViews == null ) {
			lineViews = new Polyline[1];
			
			for ( int i = 0; i<lineViews.length; i++ ) {
				lineViews[i] = new Polyline();
				lineViews[i].setPoints(new Pnt2d[]{new Pnt2d(),new Pnt2d()});
				lineViews[i].setZOrder(-2);
				addChildPending(lineViews[i]);
			}
		}
	}

	private void createLabelView() {
		// Created once. It shares this element's user data and listens to the frame's selection,
		// so createRootView has to run before it, as buildViews does.
		if ( nameElement == null ) {
			nameElement = AppState.widgetFactory.createLabelView();
			nameElement.setAlignmentValue(1);
			nameElement.setUserData(getUserData());
			nameElement.setZOrder(-2);
			nameElement.setLineWidth(0.0F);
			
			int style = 0 | 0x40 | 0x80;
			nameElement.setGroupMask(style);
			
			rootView.addSelectionListener(nameElement);
			addChildPending(nameElement);
		}
	}

	private void createRootView() {
		ModelElementUserObject userObject 
				= (ModelElementUserObject)getUserData();

		// Built once. The frame registers both itself and this element as selection listeners, so
		// selection changes reach setSelected here.
		if ( rootView == null ) {
			int style = 0 | 4 | 1;
			rootView = new FrameFigure();
			rootView.setGroupMask(style);
			rootView.setHandlesEnabled(true);
			rootView.setUserData(userObject);
			rootView.setZOrder(-1);
			rootView.setLayer(2);
			rootView.setCornerRadius(10);
			rootView.addSelectionListener(rootView);
			rootView.addSelectionListener(this);
			addChildPending(rootView);
		}
	}

	
	/**
	 * Reapplied on every rebuild, so action labels added by syncActionViews also receive draw and
	 * fill mode 2. The frame's fill color comes from the presentation's style map.
	 */
	public void updateStyles() {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation)
									((ModelElementUserObject)getUserData()).getPresentation();

		rootView.setDrawMode(2);
		rootView.setColor(PresentationShapeChecks.getFillColorWithAuto((StyleMapHolder)presentation));
		rootView.setFillMode(2);
		rootView.setInteractionFlags(7);
		
		nameElement.setDrawMode(2);
		nameElement.setFillMode(2);

		for ( int i = 0; i<actionViews.size(); i++ ) {
			AbstractLabelView actionView = (AbstractLabelView)actionViews.get(i);
			
			actionView.setDrawMode(2);
			actionView.setFillMode(2);
		}
		
		for ( int i = 0; i<lineViews.length; i++ ) {
			lineViews[i].setDrawMode(2);
		}
	}

	public void updateLayering() {
			rootView.setStyleFlags(3);
			nameElement.setStyleFlags(1);
			
			for ( int i = 0; i<actionViews.size(); i++ ) {
				AbstractLabelView actionView = (AbstractLabelView)actionViews.get(i);
				actionView.setStyleFlags(1);
			}
		
	}

	/**
	 * Offsets the children from this element's z order. For example, base 10 gives the frame 9 and
	 * the name, divider and action labels 8.
	 */
	public void updateDepths() {
		int base = getZOrder();
		rootView.setZOrder(base-1);
		nameElement.setZOrder(base-2);
		
		for ( int i = 0; i<lineViews.length; i++ ) {
			lineViews[i].setZOrder(base-2);
		}
		
		for ( int i = 0; i<actionViews.size(); i++ ) {
			AbstractLabelView actionView = (AbstractLabelView)actionViews.get(i);
			actionView.setZOrder(base-2);
		}
	}

	/**
	 * Worked example with location (100,50), width 120 and label height 16. The name goes to
	 * (110,50), 100 by 16. The divider runs at y=50+5+16+4=75 from x 100 to 220. The first action
	 * label sits at y=77 and the next at 93.
	 */
	public void updateGeometry() {
		ISimpleStatePresentation presentation = (ISimpleStatePresentation) 
								((ModelElementUserObject)getUserData()).getPresentation();

		Pnt2d location = presentation.getLocation();
		double width = presentation.getWidth();
		double height = presentation.getHeight();

		rootView.setVisible(true);
		rootView.setSelectable(true);
		rootView.setBounds(location.x,location.y,width,height);
		rootView.setEditable(true);
		
		nameElement.setName(presentation.getLabel());
		nameElement.setStereotype(presentation.getLabel());
		nameElement.setFontValue(presentation.getFont());
		
		double startX = location.x + 10;
		double startY = location.y + ((presentation.getLabelHeight()+0)*0);
		double width2 = width-20;
		double height2 = presentation.getLabelHeight();
		
		nameElement.setBounds(startX, startY, width2, height2);
		
		double lineY = location.y + 5 +	
				   ((presentation.getLabelHeight()+0)*1) + 4;

		Pnt2d[] pnts = lineViews[0].getPoints();
		pnts[0].set(location.x, lineY);
		pnts[1].set(location.x+width, lineY);
		lineViews[0].setPoints(pnts);
		lineViews[0].setVisible(true);
		
		startY = location.y + 5 +	
					   ((presentation.getLabelHeight()+0)*1) + 3 + 3;
		List actionInfos = presentation.getAllActionInfos();
		
		//各actionViewにてboundsを設定する
		for ( int i = 0; i<actionInfos.size(); i++ ) {
			String[] actionInfo = (String[])actionInfos.get(i);
			AbstractLabelView actionView = (AbstractLabelView)actionViews.get(i);
			
			String actionStr = SimpleStatePresentation.getDummyDrawingActionStr(actionInfo);
			if ( actionStr != null ) {
				actionView.setName(actionStr);
				// For entry, exit and do items the stereotype shows the third array element. Every
				// other item shows the formatted string.
				if ( actionInfo[0]!=null
						&& ( actionInfo[0].equals("entry")
								|| actionInfo[0].equals("exit")
								|| actionInfo[0].equals("do") ) ) {
				    actionView.setStereotype(actionInfo[2]);
				}
				else {
				    actionView.setStereotype(actionStr);
				}
				actionView.setFontValue(presentation.getFont());
				actionView.setVisible(true);
	
				actionView.setBounds(startX, startY, width2, height2);
				startY += presentation.getLabelHeight()+0;
			}
		}
	}

}
