/*
 * Presents a join pseudostate as a thin bar, 50 by 5 by default, with a 5 by 5 minimum. Tagged
 * values on the pseudostate whose body is true can override its width and height through sizes
 * looked up in the resources. A swimlane independence flag is kept through storeState and
 * restoreState.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.Hashtable;

public class JoinPresentation extends PseudoStatePresentation implements
		IJoinPresentation {
	static final long serialVersionUID = 9214645497537807273L;
	private boolean isSwimlaneIndepent;
	
	
	/**
	 * Accepts only pseudostates of kind JOIN that the superclass also accepts.
	 */
	public boolean isValidModel(UModelElement model){
		if (model instanceof UPseudostate) {
			if(((UPseudostate) model).getKind().equals(UPseudostateKind.JOIN) && super.isValidModel(model)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * An absent key leaves the flag unchanged, and then the superclass restores its own state.
	 */
	public void restoreState(Hashtable h) {
		super.setChanged();
		Object o = null;
		o = h.get("isSwimlaneIndepent");
		if (o != null) {
			isSwimlaneIndepent = ((Boolean) o).booleanValue();
		}
		super.restoreState(h);
	}

	
	public void storeState(Hashtable h) {
		h.put("isSwimlaneIndepent", this.isSwimlaneIndepent);
		super.storeState(h);
	}
	
	public UPseudostate getJoin(){
		return (UPseudostate)getModel();
	}
	
	
	public void setWidth(double w) {
		super.setWidth(w);
	}
	
	
	public void setHeight(double h) {
		super.setHeight(h);
	}
	
	
	public double getInitialWidth() {
		return getDefaultWidth();
	}
	
	
	public double getInitialHeight() {
		return getDefaultHeight();
	}
	
	
	public double getMinWidth() {
		return 5;
	}
	
	
	public double getMinHeight() {
		return 5;
	}
	
	
	public double getDefaultWidth() {
		return 50;
	}
	
	
	public double getDefaultHeight() {
		return 5;
	}
	
	
	/**
	 * The width comes from the first tagged value with body true whose tag name T maps to a
	 * positive number under the resource key activity.T.width. If none does, the stored width
	 * applies. A missing resource counts as 0 and is skipped.
	 */
	public double getWidth() {
		UPseudostate jn = getJoin();
		if (jn == null) {
			return super.getWidth();
		}
		java.util.List list = jn.getTaggedValue();
		String strval = "";
		for (int i = 0; i < list.size(); i++) {
			UTaggedValue value = (UTaggedValue) list.get(i);
			if (value.getValue().getBody().equals("true")) {
				strval = value.getTag().getName();
				double result = 0;
				if ((strval = JomtUtilities
						.getResourceString("activity." + strval + ".width")) != null) {
					result = Double.parseDouble(strval);
				}
				if (result > 0) {
					return result;
				}
			}
		}
		return super.getWidth();
	}
	
	/**
	 * Uses the same lookup as getWidth, but with the key activity.T.height.
	 */
	public double getHeight() {
		UPseudostate jn = getJoin();
		if (jn != null) {
			java.util.List list = jn.getTaggedValue();
			String strval = "";
			for (int i = 0; i < list.size(); i++) {
				UTaggedValue value = (UTaggedValue) list.get(i);
				if (value.getValue().getBody().equals("true")) {
					strval = value.getTag().getName();
					double result = 0;
					if ((strval = JomtUtilities
							.getResourceString("activity." + strval
									+ ".height")) != null) {
						result = Double.parseDouble(strval);
					}
					if (result > 0) {
						return result;
					}
				}
			}
		}
		return super.getHeight();
	}
	
	
	public boolean isSwimlaneIndependent() {
		return isSwimlaneIndepent;
	}
	
	
	/**
	 * Changes only the field; unlike restoreState, it does not mark the object changed.
	 */
	public void setSwimlaneIndepent(boolean isSwimlaneIndepent) {
		this.isSwimlaneIndepent = isSwimlaneIndepent;
	}
}
