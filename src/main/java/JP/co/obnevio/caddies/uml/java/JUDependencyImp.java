/*
 * Dependency that adds an integer kind, NONE or REFINEMENT, to the base dependency and includes it
 * in attribute comparison.
 */
package JP.co.obnevio.caddies.uml.java;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependencyImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class JUDependencyImp extends UDependencyImp implements JUDependency {
    static final long serialVersionUID = -6451901668519758173L;
    public static final int NONE = 0;
    public static final int REFINEMENT = 1;

    /**
     * Starts as NONE; setType stores any int without checking it against the two constants.
     */
    protected int type = NONE;

    public void setType(int type) {
        this.type = type;
        setChanged();
    }

    public int getType() {
        return type;
    }

    public boolean attributesEqual(UElement element) {
        boolean e = super.attributesEqual(element);
        if (e) {
            JUDependency dependency = (JUDependency)element;
            // Reached only when the base attributes match; the cast assumes element is a
            // JUDependency.
            e = (type == dependency.getType());
        }
        return e;
    }
}
