/*
 * Presents a UDurationConstraint as an IDurationConstraint, taking its behavior from
 * TimedElementWrapper, to which the constructor hands the model element.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;

import com.fenralia.jude.api.inf.model.IDurationConstraint;

public class DurationConstraint extends TimedElementWrapper implements IDurationConstraint {
    public DurationConstraint(UDurationConstraint construct) {
		super(construct);
	}
}
