package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * Guard constraint of an interaction operand.
 */
public interface UInteractionConstraint extends UConstraint {
}
