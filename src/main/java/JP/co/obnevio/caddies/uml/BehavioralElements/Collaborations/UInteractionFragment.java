package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import java.util.List;

/**
 * Model interface of UInteractionFragment; implemented by UInteractionFragmentImp.
 */
public interface UInteractionFragment extends UModelElement {

    void setEnclosingOperand(UInteractionOperand value);

    UInteractionOperand getEnclosingOperand();

    /**
     * Classifier roles covered by this fragment; a state invariant also has the single-valued
     * setter setCovered.
     */
    void addCovered(UClassifierRole value);

    List getCovereds();

    void removeCovered(UClassifierRole value);

    void removeAllCovereds();

    /**
     * Enclosing interaction and enclosing operand are set independently; no shown implementation
     * clears one when the other is set.
     */
    void setEnclosingInteracion(UInteraction value);

    UInteraction getEnclosingInteraction();

    Object clone();
}
