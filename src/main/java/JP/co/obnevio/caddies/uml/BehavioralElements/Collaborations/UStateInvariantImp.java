package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;

/**
 * StateInvariant implementation class
 */
public class UStateInvariantImp extends UInteractionFragmentImp implements
		UStateInvariant {

    // serialVersionUID
    static final long serialVersionUID = -2445188489273618144L;

	/**
	 * Sets the Constraint
	 * @param constraint Constraint
	 */
	@Override
	public void setConstraint(UConstraint constraint){
		// Replaces all existing constraints, so the given one is the only constraint added by this
		// call.
		removeAllConstraints();
		addConstraint(constraint);
		setChanged();
	}
	/**
	 * Sets the covered ClassifierRole
	 * @param covered UClassifierRole
	 */
	@Override
	public void setCovered(UClassifierRole covered){
		// Replaces all covered roles with the given one.
		removeAllCovereds();
		addCovered(covered);
		setChanged();
	}

}
