package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * Model interface of UEvent; implemented by UEventImp.
 */
public interface UEvent extends UModelElement {

    /**
     * Redeclared as public so that any event can be cloned through this type.
     */
    Object clone();
}
