package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

/**
 * This class is the implementation class of AssignmentAction interface.
 * <br>UAssignmentAction is a specialization of UAction class.
 * <br>UAssignmentAction does not add new attribute for modeling.
 * @see JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAssignmentAction
 */
public class UAssignmentActionImp extends UActionImp implements UAssignmentAction {
    // static const
    static final long serialVersionUID = -2056653374797831537L;
}
