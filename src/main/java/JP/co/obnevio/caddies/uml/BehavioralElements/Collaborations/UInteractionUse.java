package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.util.List;

/**
 * Model interface of UInteractionUse; implemented by UInteractionUseImp.
 */
public interface UInteractionUse extends UInteractionFragment {

    /** Operator label shown in the head of an interaction use frame. */
    UInteractionOperator OPERATOR = UInteractionOperator.REF;

    /**
     * The interaction this use refers to; the use also carries its own argument, separate from
     * UInteraction.getArgument.
     */
    UInteraction getRefersTo();

    void setRefersTo(UInteraction value);

    void removeRefersTo();

    String getArgument();

    void setArgument(String value);

    void removeArgument();

    void addActualGate(UGate value);

    List getAllActualGates();

    void removeActualGate(UGate value);

    void removeAllActualGates();

    Object clone();
}
