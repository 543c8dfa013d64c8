package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * Combined fragment of a sequence diagram: an operator with its operands and gates.
 */
public interface UCombinedFragment extends UInteractionFragment {

    UInteractionOperator getOperator();

    void setOperator(UInteractionOperator operator);

    /**
     * The operand list in its current order; the implementation hands back its own list, so edits
     * made through it are not flagged by setChanged.
     */
    List getOperands();

    void addOperand(UInteractionOperand value);

    void removeOperand(UInteractionOperand value);

    void removeAllOperands();

    /**
     * Gates on this fragment's frame; a gate's own combinedFragment link is a separate field, set
     * through UGate.
     */
    List getAllCfragmentGates();

    void addCfragmentGate(UGate value);

    void removeCfragmentGate(UGate value);

    void removeAllCfragmentGates();
}
