package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * Constraint on the duration between two points of an interaction.
 */
public interface UDurationConstraint extends UConstraint {
}
