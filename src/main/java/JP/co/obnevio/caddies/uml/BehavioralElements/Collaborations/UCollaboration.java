package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.List;

/**
 * Collaboration that holds the interactions of an interaction diagram and represents a
 * classifier or an operation.
 */
public interface UCollaboration extends UNamespace, UGeneralizableElement {

    /**
     * Classifier this collaboration represents.
     */
    UClassifier getRepresentedClassifier();

    void setRepresentedClassifier(UClassifier representedClassifier);

    /**
     * Operation this collaboration represents.
     */
    UOperation getRepresentedOperation();

    void setRepresentedOperation(UOperation representedOperation);

    /**
     * Interaction diagram that shows this collaboration.
     */
    UInteractionDiagram getDiagram();

    void setDiagram(UInteractionDiagram diagram);

    /**
     * Interactions owned by this collaboration.
     */
    List getInteractions();

    void addInteraction(UInteraction value);

    void removeInteraction(UInteraction value);

    void removeAllInteractions();

    /**
     * Model elements that constrain this collaboration.
     */
    List getConstrainingElements();

    void addConstrainingElement(UModelElement value);

    void removeConstrainingElement(UModelElement value);

    void removeAllConstrainingElements();
}
