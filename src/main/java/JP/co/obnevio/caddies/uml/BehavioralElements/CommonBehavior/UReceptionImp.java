/*
 * Holds a reception's polymorphic flag and specification text on top of the behavioral-feature
 * state. Both values travel through the state table, attribute copying and attribute comparison,
 * and each setter marks the element changed.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

public class UReceptionImp
    extends UBehavioralFeatureImp
    implements UReception {
    	
	static final long serialVersionUID = 4945014927030618840L;
	
    protected boolean polymorphic = false;

    protected String specification = null;

    public UReceptionImp() {
    }
    public boolean isPolymorphic() {
        return polymorphic;
    }
    public void setPolymorphic(boolean newPolymorphic) {

        polymorphic = newPolymorphic;
        this.setChanged();
    }
    public String getSpecification() {
        return specification;
    }
    public void setSpecification(String newSpecification) {

        specification = newSpecification;
        this.setChanged();
    }
    public void storeState(
        Hashtable stTab) {

        super.storeState(stTab);
        // The flag is always written, autoboxed to Boolean, so restoreState can unbox it without
        // checking that it is present.
        stTab.put("p3",polymorphic);
        if (specification != null)
            stTab.put("s15",specification);
    }
    public void restoreState(
        Hashtable rstTab) {

        // Requires "p3" in the table, because a missing key makes the unboxing throw
        // NullPointerException.
        polymorphic = ((Boolean)rstTab.get("p3")).booleanValue();
        String tmp = null;
        tmp = (String)rstTab.get("s15");
        // Without "s15" the specification keeps its current value rather than being set to null.
        if (tmp != null)
            specification = tmp;
        super.restoreState(rstTab);
    }
    public void copyAttributes(UElement origModelElement) {

        super.copyAttributes(origModelElement);

        // The source must implement UReception, otherwise this cast throws ClassCastException
        // after the parent attributes have already been copied.
        UReception src = (UReception)origModelElement;

        polymorphic = src.isPolymorphic();
        specification = src.getSpecification();
    }

    public boolean attributesEqual(UElement otherModelElement) {
        if (super.attributesEqual(otherModelElement)) {

            UReception r = (UReception)otherModelElement;

            return
                JomtUtilities.isEqualAttribute(specification, r.getSpecification()) &&
                    (polymorphic == r.isPolymorphic());
        }
        return false;
    }
}
