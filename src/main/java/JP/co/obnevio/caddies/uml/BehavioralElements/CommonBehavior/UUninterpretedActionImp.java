/*
 * Declares the uninterpreted action type, which adds no fields or methods to the inherited action.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

public class UUninterpretedActionImp
    extends UActionImp
    implements UUninterpretedAction {

	static final long serialVersionUID = -6192618461941652411L;

    public UUninterpretedActionImp() {
    }
}
