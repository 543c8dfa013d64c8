/*
 * Pseudostate vertex typed by a UPseudostateKind, with predicates for each kind and kind-specific
 * well-formedness rules. ensureWellFormed runs the inherited checks, then picks one rule set by
 * kind and throws UMLSemanticsException on the first broken rule; the rules inspect the inherited
 * incoming and outgoing transition lists. The kind travels through the hashtable under key k0, is
 * cloned with the object, and is shared by reference in copyAttributes.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Hashtable;

/** 
 * UPseudostate の実装クラスです.
 * 
 *
 */
public class UPseudostateImp  extends UStateVertexImp implements UPseudostate{

	static final long serialVersionUID = 2786582475081817945L;
	
	//UPseudostate の種別
    protected UPseudostateKind kind = null;
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate#setKind(JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind)
	 */
	public void setKind(UPseudostateKind k) {
		this.kind = k;
		setChanged();
	}


	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate#getKind()
	 */
	public UPseudostateKind getKind() {
		return kind;
	}
    /**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        super.storeState(h);
        // A null kind writes nothing, so restoreState then leaves the current kind in place.
        if(kind != null){
            h.put("k0", kind);
        }
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        UPseudostateKind kind = (UPseudostateKind)h.get("k0");
        if(kind != null){
            this.kind = kind;
        }
        super.restoreState(h);
    }

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement#ensureWellFormed()
	 */
	public void ensureWellFormed() {
		super.ensureWellFormed();
		//INITIALかどうか
		if(kind.equals(UPseudostateKind.INITIAL)){
			ensureInitialState();
		}
		else if(kind.equals(UPseudostateKind.FORK)){
			ensureFork();
		}
		else if(kind.equals(UPseudostateKind.JOIN)){
			ensureJoin();
		}
		else if(kind.equals(UPseudostateKind.JUNCTION)){
			ensureJunction();
		}
		else if(kind.equals(UPseudostateKind.CHOICE)){
			ensureChoice();
		}
		else if(kind.equals(UPseudostateKind.ENTRY_POINT)){
			ensureEntryPoint();
		}
		else if(kind.equals(UPseudostateKind.EXIT_POINT)){
			ensureExitPoint();
		}
	}
	private void ensureEntryPoint() {
	}	
	private void ensureExitPoint() {
	}
	private void ensureChoice() {
	}
	private void ensureJunction() {
	}
	private void ensureJoin(){
		//OUTGOINGは1つまで
		if(outgoing.size()>1){
			throw new UMLSemanticsException("invalid_join_transition.message");
		}
		//OUTGOINGにTRIGGERない
		if(hasOutgoingTrigger()){
			throw new UMLSemanticsException("join_transition_has_no_trigger.message");
		}
		
		//OUTGOINGにGUARDがない
		if(hasOutgoingGuard()){
			throw new UMLSemanticsException("join_transition_has_no_guard.message");
		}
	}
	private void ensureFork(){
		//INCOMINGは1つ
		if(incoming.size()>1){
			throw new UMLSemanticsException("invalid_fork_transition.message");
		}
		//OUTGOINGにTRIGGERない
		if(hasOutgoingTrigger()){
			throw new UMLSemanticsException("fork_transition_has_no_trigger.message");
		}
		//OUTGOINGにGUARDがない
		if(!(getContainer() instanceof UActivityGraph)){
			if(hasOutgoingGuard()){
				throw new UMLSemanticsException("fork_transition_has_no_guard.message");
			}
		}
	}
	private void ensureInitialState(){
		//INCOMINGはない
		if(incoming.size()>0){
			throw new UMLSemanticsException("invalid_initial_state_transition.message");
		}
		//OUTGOINGにTRIGGERない
		if(hasOutgoingTrigger()){
			throw new UMLSemanticsException("initial_state_transition_has_no_trigger.message");
		}
	}
	private boolean hasOutgoingTrigger(){
		// Every outgoing entry is cast to UTransition; the scan stops at the first transition with
		// a non-null trigger.
		for(int i = 0;i<outgoing.size();i++){
			if(((UTransition)outgoing.get(i)).getTrigger() != null){
				return true;
			}
		}
		return false;
	}
	private boolean hasOutgoingGuard(){
		// Same scan as hasOutgoingTrigger, testing getGuard instead.
		for(int i = 0;i<outgoing.size();i++){
			if(((UTransition)outgoing.get(i)).getGuard() != null){
				return true;
			}
		}
		return false;
	}
    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        UPseudostateImp ret = (UPseudostateImp)super.clone();
            if(kind != null){
                ret.kind = (UPseudostateKind)kind.clone();
            }
            return ret;
    }
    public boolean isSearchable() {
		return false;
	}
	public void copyAttributes(UElement source) {
		super.copyAttributes(source);
		// Takes the source's kind object as returned, while clone calls clone on it.
		kind = ((UPseudostate)source).getKind();
	}

	public boolean attributesEqual(UElement source) {
		if(!super.attributesEqual(source)){
			return false;
		}
		
		UPseudostateKind sourceKind = ((UPseudostate)source).getKind();
		return JomtUtilities.isEqualAttribute(kind,sourceKind);
	}
	public boolean isInitial() {
		// Each kind predicate calls equals on getKind, so a pseudostate whose kind is null throws
		// here.
		return getKind().equals(UPseudostateKind.INITIAL);
	}
	
	public boolean isDeepHistory() {
		return getKind().equals(UPseudostateKind.DEEP_HISTORY);
	}

	public boolean isShallowHistory() {
		return getKind().equals(UPseudostateKind.SHALLOW_HISTORY);
	}
	
	public boolean isJoin() {
		return getKind().equals(UPseudostateKind.JOIN);
	}

	public boolean isFork() {
		return getKind().equals(UPseudostateKind.FORK);
	}

	public boolean isJunction() {
		return getKind().equals(UPseudostateKind.JUNCTION);
	}

	public boolean isChoice() {
		return getKind().equals(UPseudostateKind.CHOICE);
	}	

	public boolean isEntryPoint() {
		return getKind().equals(UPseudostateKind.ENTRY_POINT);
	}
	
	public boolean isExitPoint() {
		return getKind().equals(UPseudostateKind.EXIT_POINT);
	}
	
	public boolean isConnectionPoint(){
		// True for exactly the two kinds ENTRY_POINT and EXIT_POINT; getSubvertexes(false) uses
		// this to drop connection points.
		return getKind().equals(UPseudostateKind.ENTRY_POINT) ||
				getKind().equals(UPseudostateKind.EXIT_POINT);
	}
}
