/*
 * Final state that adds one well-formedness rule and is never searchable.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/** 
 * UFinalState の実装クラスです.
 *
 */
public class UFinalStateImp  extends UStateImp implements UFinalState{

	static final long serialVersionUID = -3479067430018879617L;
	
	public void ensureWellFormed(){
		super.ensureWellFormed();
		// Runs after the superclass checks; any outgoing transition raises UMLSemanticsException
		// unless ERModelUtils.isAnchor accepts this state.
		if(outgoing.size()>0 && !ERModelUtils.isAnchor(this)){
			throw new UMLSemanticsException("invalid_final_transition.message");
		}
	}

    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        return (UFinalStateImp)super.clone();
    }
	public boolean isSearchable() {
		return false;
	}
}
