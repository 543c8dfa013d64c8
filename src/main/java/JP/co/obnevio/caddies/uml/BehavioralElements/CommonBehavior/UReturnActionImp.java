/*
 * Declares the return action type, adding nothing to the inherited action behaviour.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UReturnActionImp
    extends UActionImp
    implements UReturnAction {
    	
	static final long serialVersionUID = -8633945862211362119L;
	
    public UReturnActionImp() {
    }

}
