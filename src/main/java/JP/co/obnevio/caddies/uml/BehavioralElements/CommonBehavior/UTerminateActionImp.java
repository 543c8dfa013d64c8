/*
 * Declares the terminate action type, with no state or behaviour beyond the inherited action.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UTerminateActionImp
    extends UActionImp
    implements UTerminateAction {
    	
	static final long serialVersionUID = -3481815163796069224L;
    public UTerminateActionImp() {
    }

}
