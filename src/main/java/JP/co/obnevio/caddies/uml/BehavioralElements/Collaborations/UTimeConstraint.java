package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * TimeConstraint
 */
public interface UTimeConstraint extends UConstraint {	

}
