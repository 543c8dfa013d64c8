package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.Hashtable;

/** 
 * UChangeEvent の実装クラスです.
 *
 */
public class UChangeEventImp  extends UEventImp implements UChangeEvent{
	
	static final long serialVersionUID = -877401692798495820L;

	//変更表現式
    protected UBooleanExpression changeExpression;
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEvent#getChangeExpression()
	 */
	public UBooleanExpression getChangeExpression() {
		return changeExpression;
	}
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UChangeEvent#setChangeExpression(JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression)
	 */
	public void setChangeExpression(UBooleanExpression changeExpression) {
		this.changeExpression = changeExpression;
		setChanged();
	}
	
	/**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        super.storeState(h);

        if(changeExpression != null){
            // Key "c12" must match restoreState; a null expression is marked under "c12n".
            h.put("c12", changeExpression);
        }else{
            h.put("c12n", Boolean.TRUE);
        }
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        // A missing key keeps the current expression unless "c12n" marks it null.
        UBooleanExpression changeExpression = (UBooleanExpression)h.get("c12");
        if(changeExpression != null){
            this.changeExpression = changeExpression;
        }else if(h.get("c12n") != null){
            this.changeExpression = null;
        }
        super.restoreState(h);
    }
    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        UChangeEventImp ret = (UChangeEventImp)super.clone();
        if(changeExpression != null){
            // Unlike copyAttributes, the clone gets the result of changeExpression.clone() rather
            // than the same reference.
            ret.changeExpression = (UBooleanExpression)changeExpression.clone();
        }
        return ret;
    }
    public void copyAttributes(UElement source) {
		super.copyAttributes(source);
		// The source must be a UChangeEvent or the cast throws ClassCastException; the expression
		// reference is shared, not cloned.
		this.changeExpression = ((UChangeEvent)source).getChangeExpression();
	}

	public boolean attributesEqual(UElement source) {
		if(!super.attributesEqual(source)){
			return false;
		}

		UBooleanExpression sourceChangeExpression = ((UChangeEvent)source).getChangeExpression();
		// The expression is compared only after all superclass attributes have matched.
		return JomtUtilities.isEqualAttribute(changeExpression,sourceChangeExpression);
	}
}
