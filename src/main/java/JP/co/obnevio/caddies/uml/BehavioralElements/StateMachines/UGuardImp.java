/*
 * Guard model element holding one boolean expression, with the hashtable store and restore,
 * attribute copy, equality and clone hooks for that field. Guards are never searchable, always
 * report their name as copied, and equivalent always answers false.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.Hashtable;

/** 
 * UGuard の実装クラスです.
 *
 */
public class UGuardImp  extends UModelElementImp implements UGuard{

	static final long serialVersionUID = -970871892479305563L;

	//式
    protected UBooleanExpression expression = null;
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard#setExpression(JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression)
	 */
	public void setExpression(UBooleanExpression expression) {
		this.expression = expression;
		setChanged();
	}

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard#getExpression()
	 */
	public UBooleanExpression getExpression() {
		return expression;
	}
	/**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        super.storeState(h);

        // A null expression writes nothing under e6, so restoreState then keeps whatever
        // expression the object already has.
        if(expression != null){
            h.put("e6", expression);
        }
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        // Reads the same e6 key that storeState writes; the field is set before the superclass
        // restores its state.
        UBooleanExpression expression = (UBooleanExpression)h.get("e6");
        if(expression != null){
            this.expression = expression;
        }
        super.restoreState(h);
    }
	public void copyAttributes(UElement source) {
		super.copyAttributes(source);
		// The source's expression object is assigned as returned, whereas clone below calls clone
		// on the expression.
		this.expression = ((UGuard)source).getExpression();
	}

	public boolean attributesEqual(UElement source) {
		if(!super.attributesEqual(source)){
			return false;
		}
		// Besides the superclass check, visibility must match before the expressions are compared
		// through JomtUtilities.isEqualAttribute.
		if(!visibilityEqual((UModelElement)source)){
			return false;
		}
		UGuard guard = (UGuard)source;
		
		return JomtUtilities.isEqualAttribute(expression,guard.getExpression());
	}
    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        UGuardImp ret = (UGuardImp)super.clone();
        // A null expression stays as the superclass clone left it.
        if(expression != null){
            ret.expression = (UBooleanExpression)expression.clone();
        }
        return ret;
    }
    public boolean isSearchable() {
		return false;
	}
   	public boolean isNameCopied() {
		return true;
	}

	public boolean equivalent(UElement e) {
		return false;
	}
}
