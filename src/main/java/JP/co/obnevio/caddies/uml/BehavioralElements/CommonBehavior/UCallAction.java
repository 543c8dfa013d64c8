package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Model interface of UCallAction; implemented by UCallActionImp.
 */
public interface UCallAction extends UAction {

    /**
     * Redeclares the operation accessors that UActionImp already implements.
     */
    UOperation getOperation();

    void setOperation(UOperation newv);
}
