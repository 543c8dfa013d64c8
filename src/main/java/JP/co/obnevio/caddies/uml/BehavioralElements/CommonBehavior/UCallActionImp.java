package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Hashtable;

/**
 * This class is the implementation class of CallAction interface.
 *
 */
public class UCallActionImp extends UActionImp implements UCallAction {
    // static const
    static final long serialVersionUID = 2789230847793737324L;

    /**
     * constructor
     */
    public UCallActionImp() {
    }

    /**
     * @return UOperation describes what is called.
     */
    public UOperation getOperation() {
        return operation;
    }

    public void setOperation(UOperation newv) {
        // The operation field is declared in a superclass, not in this class.
        this.operation = newv;
        setChanged();
    }

    public void storeState(Hashtable h) {
        super.storeState(h);
        if (operation != null) {
            // A null operation is not stored, so restoreState leaves the current operation
            // unchanged.
            h.put("o7",operation);
        }
    }

    public void restoreState(Hashtable h) {
        // Marks the object changed before restoring, even if "o7" is absent.
        setChanged();
        UOperation newv = (UOperation)h.get("o7");
        if (newv != null) {
            operation = newv;
        }
        super.restoreState(h);
    }

    // UElement interface
    //copyAttributes, attributesEqual, equivalent come from UActionImp
}
