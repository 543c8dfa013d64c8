/*
 * Marks a constraint as a time constraint while inheriting all behaviour; messages leave these out
 * when comparing constraints.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraintImp;

/**
 * TimeConstraint implementation class.
 */
public class UTimeConstraintImp extends UConstraintImp implements UTimeConstraint {

	private static final long serialVersionUID = -1390126079931361496L;

}
