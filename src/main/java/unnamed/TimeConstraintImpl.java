/*
 * Time constraint element whose behaviour comes entirely from the timed-element wrapper it
 * extends.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;

import com.fenralia.jude.api.inf.model.ITimeConstraint;

public class TimeConstraintImpl extends TimedElementWrapper implements ITimeConstraint {

	public TimeConstraintImpl(UTimeConstraint uTimeConstraint) {
		super(uTimeConstraint);
	}
}
