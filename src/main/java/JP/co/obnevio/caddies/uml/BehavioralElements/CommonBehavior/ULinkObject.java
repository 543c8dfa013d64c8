package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;

/**
 * A link that is also an object; implemented by ULinkObjectImp, which keeps no instance content.
 */
public interface ULinkObject extends ULink, UObject {
}
