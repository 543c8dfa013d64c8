/*
 * Draws a UML interaction use as a box on an interaction diagram and keeps it in step with the
 * activation presentations among its clients, which serve as its gates. Its size comes from the
 * label and the operator heading, measured with TextMetrics. resize only ever grows the box,
 * shifts gates that sat on its old edges, and then refreshes the lifelines of each covered
 * classifier role. update stretches the box vertically to enclose its gates, and the getMaxResize
 * methods limit resizing to the enclosing container.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class InteractionUsePresentation extends LabelPresentation implements
		IInteractionUsePresentation {
	
	
	static final long serialVersionUID = 1411274787217657828L;

	/**
	 * These are floors for the box size: the default width and height never go below them.
	 */
	public static final double MIN_WIDTH = 80;
	public static final double MIN_HEIGHT = 60;
	public static final double NAME_TOP_OFFSET = 5;
	public static final double NAME_BOTTOM_OFFSET = 5;

	
	/**
	 * Gives an empty label when there is no model. Otherwise it gives the model name, with a
	 * non-empty argument in parentheses; for example, name Login and argument u give Login(u).
	 */
	public String getLabel() {
		if(getInteractionUse() == null){
            return "";
        }
        if(!getInteractionUse().getArgument().equals("")){
            return getModel().getNameString() + "(" + getInteractionUse().getArgument() + ")";
        }
        return getModel().getNameString();
	}
	

	
	
	
	public double getMinWidth() {
		return MIN_WIDTH;
	}

	
	public double getMinHeight() {
		return MIN_HEIGHT;
	}
    
	
	public double getDefaultHeight() {
		// Adds ten units of padding above and below the operator and the label. With both heights
		// at 12 the sum is 44, so the minimum of 60 wins.
		return Math.max(10 + getHeadNameHeight() + getNameHeight() + 10, getMinHeight());
		
	}
    
	
	public double getDefaultWidth() {
		return Math.max(10 + getNameWidth() + 10, getMinWidth());
	}
    
	
	/**
	 * Only valid presentations react, and the observer argument is not passed on to the
	 * superclass.
	 */
	public void update(java.util.Observable proc, Object args) {
		if (isValid()) {
			super.update(proc, null);
			updateBody();
		}
	}
    
	
	/**
	 * Moves the top up to the highest gate and the bottom down to the lowest gate. When the top
	 * moves, the bottom edge stays fixed. The sentinel checks skip both adjustments when there are
	 * no gates.
	 */
	public void updateBody() {
		double minY = Double.MAX_VALUE;
		double maxY = Double.MIN_VALUE;
		java.util.List clients = getActivationClients();
		java.util.Iterator it = clients.iterator();
		while (it.hasNext()) {
			IActivationPresentation ap = (IActivationPresentation) it.next();
			Pnt2d apLoc = ap.getLocation();
			minY = Math.min(minY, apLoc.y);
			maxY = Math.max(maxY, apLoc.y);
		}
		if (minY < getLocation().y && minY != Double.MAX_VALUE) {
			// The height is set before the location so that the old bottom, location plus height,
			// is computed from the unmoved top.
			this.setHeight(getLocation().y + getHeight() - minY);
			this.setLocation(new Pnt2d(getLocation().x, minY));
		}
		if (maxY > (getLocation().y + getHeight()) && maxY != Double.MIN_VALUE) {
			this.setHeight(maxY - getLocation().y);
		}
	}
	
	
	public double getNameWidth() {
		return TextMetrics.getStringWidth(getFont(), getLabel());
	}
	
	
	public double getNameHeight() {
		return TextMetrics.getStringHeight(getFont(), getLabel());
	}
	
	
	public UInteractionUse getInteractionUse() {
		return (UInteractionUse) this.getModel();
	}
	
	
	public double getHeadNameWidth() {
		return TextMetrics.getStringWidth(getFont(), UInteractionUse.OPERATOR.toString());
	}
	
	
	public double getHeadNameHeight() {
		return TextMetrics.getStringHeight(this.getFont(), UInteractionUse.OPERATOR.toString());
	}
	
	
	public void resize() {
		if (suppressResize) {
			return;
		}
		if (isValid() == false) {
			return;
		}

		// Width and height only grow to their defaults and never shrink. The width increase is
		// passed on so that gates on the box edges follow it.
		double tempWidth = getDefaultWidth();
		if (tempWidth > getWidth()) {
			double prevWidth = getWidth();
			setWidth(tempWidth);
			updateGatesHorizontally(tempWidth - prevWidth);
		}

		double tempHeight = getDefaultHeight();
		if (tempHeight > getHeight()) {
			setHeight(tempHeight);
		}

		// Update the lifelines of the classifier roles covered by this
		// interaction use
		Collection lifelines = ((UInteractionFragment) this.getModel()).getCovereds();
		Iterator life_itr = lifelines.iterator();
		while (life_itr.hasNext()) {
			UClassifierRole lifeline = (UClassifierRole) life_itr.next();
			Collection classRoles = lifeline.getPresentations();
			Iterator it_roles = classRoles.iterator();
			while (it_roles.hasNext()) {
				((IClassifierRolePresentation) it_roles.next()).updateLifeline();
			}
		}
	}
	
	
	/**
	 * Returns the gate with the smallest y, or null when there are no gates.
	 */
	public IActivationPresentation getTopGatePs() {
		double min = Double.MAX_VALUE;
		IActivationPresentation upApPs = null;

		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext(); ) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			if (apPs.getLocation().y < min) {
				min = apPs.getLocation().y;
				upApPs = apPs;
			}
		}

		return upApPs;
	}
	
	
	public IActivationPresentation getBottomGatePs() {
		double max = Double.MIN_VALUE;
		IActivationPresentation downApPs = null;

		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext(); ) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			if (apPs.getLocation().y > max) {
				max = apPs.getLocation().y;
				downApPs = apPs;
			}
		}

		return downApPs;
	}

	
	/**
	 * Collects the messages of every gate in gate order; a message returned by two gates appears
	 * once for each.
	 */
	public java.util.List getAllRelatedMessages() {
		java.util.List ret = new ArrayList(0);
		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext(); ) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			ret.addAll(apPs.getAllMessages());
		}
		return ret;
	}

	
	public java.util.List getAllOutgoingMessages() {
		java.util.List ret = new ArrayList(0);
		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext(); ) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			ret.addAll(apPs.getAllOutMessages());
		}
		return ret;
	}

	
	public java.util.List getAllIncomingMessages() {
		java.util.List ret = new ArrayList(0);
		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext(); ) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			ret.addAll(apPs.getAllIncomeMessages());
		}
		return ret;
	}
	
	
	/**
	 * Expects to be called after the width has grown by deltaX. A gate within half a unit of the
	 * left edge minus deltaX, or of the old right edge, is moved. If its opposite activation lies
	 * beyond the other edge, it snaps to that edge; otherwise it shifts by deltaX. For example, a
	 * box at x 0 widened from 80 to 100 gives deltaX 20. A gate at 80 then has offset2 of 0, so it
	 * jumps to x 0 if its opposite activation is left of 0, and otherwise moves to 100.
	 */
	public void updateGatesHorizontally(double deltaX) {
		java.util.List ap = getActivationClients();
		for (java.util.Iterator it = ap.iterator(); it.hasNext();) {
			IActivationPresentation apPs = (IActivationPresentation) it.next();
			IActivationPresentation opps = apPs.getOppositeAp();
			double offset1 = getLocation().x - deltaX
					- apPs.getLocation().x;
			double offset2 = getLocation().x + getWidth() - deltaX
					- apPs.getLocation().x;
			if (offset1 >= -0.5 && offset1 <= 0.5) {
				if (opps.getLocation().x > (getLocation().x + getWidth())) {
					apPs.setLocation(new Pnt2d(getLocation().x + getWidth(),
							apPs.getLocation().y));
				} else {
					apPs.move(new Vec2d(deltaX, 0));
				}
			} else if (offset2 >= -0.5 && offset2 <= 0.5) {
				if (opps.getLocation().x < (getLocation().x)) {
					apPs.setLocation(new Pnt2d(getLocation().x,
							apPs.getLocation().y));
				} else {
					apPs.move(new Vec2d(deltaX, 0));
				}
			}
		}
	}

	
	/**
	 * Uses the first presentation of the enclosing fragment, so that fragment must have at least
	 * one. Returns null when the use is not inside an operand.
	 */
	public ICombinedFragmentPresentation getParentCombinedFragment() {
		UInteractionOperand op = ((UInteractionUse)this.getModel()).getEnclosingOperand();
		if(op != null){
			return (ICombinedFragmentPresentation)op.getEnclosingFragment().getPresentations().get(0);
		}
		return null;
	}
	
	
	/**
	 * After setting its own depth, and only while a UI state exists and the diagram is an
	 * interaction diagram, sets every message presentation on the diagram one below the smallest
	 * depth there and notifies its observers.
	 */
	public void setDepth(int depth) {
		super.setDepth(depth);
		if (AppState.uiState == null) {
			return;
		}
		if (getDiagram() == null){
			return;
		}
		if(!(getDiagram() instanceof UInteractionDiagram)){
			return;
		}
		int minDepth = PresentationUtil.getMinDepth(getDiagram());
		java.util.List list = getDiagram().getPresentations();
		for (int i = 0; i < list.size(); i++) {
			Object ps = list.get(i);
			if (ps instanceof IMessagePresentation) {
				IMessagePresentation pps = (IMessagePresentation) ps;
				pps.setDepth(minDepth - 1);
				pps.notifyObservers(null);
			}
		}
	}
	/**
	 * Filters the clients down to activation presentations and returns them in a new list, so
	 * callers may change it.
	 */
	private java.util.List getActivationClients() {
		java.util.List list = new ArrayList();
		Iterator it = getClients().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			if (obj instanceof IActivationPresentation) {
				list.add(obj);
			}
		}
		return list;
	}
	
	
	/**
	 * With a container, each of the four limits keeps a margin inside it, 10 units sideways and 2
	 * up or down; without a container, the limit is unbounded.
	 */
	public double getMaxResizeRightWidth() {
		double rightWidth = Double.MAX_VALUE;
		if (container != null) {
			rightWidth = container.getMinX() + container.getWidth() - getMinX() - 10;
		}
		return rightWidth;
	}
	
	
	public double getMaxResizeDownHeight() {
		double downHeight = Double.MAX_VALUE;
		if (container != null) {
			downHeight = container.getLocation().getY() + container.getHeight() - getLocation().getY() - 2;
		}
		return downHeight;
	}
	
	
	public double getMaxResizeLeftWidth() {
		double leftWidth = Double.MAX_VALUE;
		if (container != null) {
			double minX = container.getMinX();
			leftWidth = (getMaxX() - minX - 10);
		}
		return leftWidth;
	}
	
	
	public double getMaxResizeUpHeight() {
		double resizeHeight = Double.MAX_VALUE;
		if (container != null) {
			double minY = container.getMinY();
			resizeHeight = (getMaxY() - minY - 2);
		}
		return resizeHeight;
	}
	public boolean isSupportedStyleKey(String key) {
		if (key.equals("fill.color")
				|| key.equals("font")
				|| key.equals("font.color")) {
			return true;
		}
		return false;
	}
	
}
