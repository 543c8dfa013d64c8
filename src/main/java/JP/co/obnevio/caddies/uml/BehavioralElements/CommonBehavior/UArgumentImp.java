/*
 * Holds the expression that gives an argument its value and marks the element changed whenever
 * that value is set or restored. storeState saves the value under key "v0" only when it is
 * non-null, and restoreState reads it back before handing the table to the superclass, so a
 * missing key leaves the current value in place. clone gives the copy its own expression, while
 * copyAttributes shares the other element's reference. attributesEqual compares values only after
 * the superclass attributes match.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.Hashtable;

/**
 * This class is the implementation class of Argument interface.
 *
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument
 */
public class UArgumentImp extends UElementImp implements UArgument {
    // static const
    static final long serialVersionUID = -3509860322508683888L;

    // instance variables
    /**
     * UExpression indicates the value of this Argument
     */
    protected UExpression value = null;

    /**
     * constructor
     */
    public UArgumentImp() {
    }

    /**
     * @return UExpression indicates the value of this Argument
     */
    public UExpression getValue() {
        return value;
    }

    public void setValue(UExpression newv) {
        this.value = newv;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (value != null) {
            h.put("v0",value);
        }
    }

    public void restoreState(Hashtable h) {
        // The element is marked changed even when "v0" is absent and the value is left as it was.
        setChanged();
        UExpression newv = (UExpression)h.get("v0");
        if (newv != null) {
            value = newv;
        }
        super.restoreState(h);
    }

    /**
     * For search how many model element name in model tree.
     */
    public boolean isSearchable(){
        return false;
    }

    public Object clone() {
        UArgumentImp clone = (UArgumentImp)super.clone();
        if (value != null) {
            // The clone gets its own expression, so editing one element's value does not reach the
            // other; a null value needs no copy.
            clone.value = (UExpression)value.clone();
        }
        return clone;
    }

    public void copyAttributes(UElement element) {
        super.copyAttributes(element);

        UArgument arg;
        arg = (UArgument)element;
        // The expression from getValue is stored as it is, not cloned.
        this.value = arg.getValue();
    }

    public boolean attributesEqual(UElement element) {
        if (super.attributesEqual(element)) {
            UArgumentImp arg;
            // The precondition is a UArgumentImp, since any other UElement here throws
            // ClassCastException.
            arg = (UArgumentImp)element;
            UExpression v1 = this.value;
            UExpression v2 = arg.getValue();

            // Two null values count as equal, and one null against a non-null counts as unequal;
            // otherwise the expressions' equals decides.
            if (v1 == null && v2 == null) {
                return true;
            }
            if (v1 == null) {
                return false;
            }
            if (v2 == null) {
                return false;
            }
            return v1.equals(v2);
        }

        return false;
    }

    public boolean equivalent(UElement peer) {
        return false;
    }

}
