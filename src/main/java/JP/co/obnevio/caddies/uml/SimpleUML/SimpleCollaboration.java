/*
 * Wraps one UCollaboration kept in an EntityStore so it can be created, linked to the operation or
 * classifier it represents, removed with everything it owns, and checked for consistency. Each
 * create method registers a new collaboration, binds it through setElement, optionally links the
 * represented element, and then gives it one interaction. Links are kept on both sides: the
 * collaboration points to its operation or classifier, and that element lists the collaboration in
 * its inverse list. Every change calls EntityStore.markModified on each touched element before
 * changing it. Every method except the constructors dereferences uCollaboration, so an element
 * must be bound first.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleCollaboration extends SimpleNamespace {
    /**
     * The wrapped collaboration; it is assigned only in setElement and stays null until a
     * collaboration is bound.
     */
    private UCollaboration uCollaboration;
    private static final Logger logger = LoggerFactory
            .getLogger(SimpleCollaboration.class);

    SimpleCollaboration() {
        super();
    }

    public SimpleCollaboration(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCollaboration(EntityStore entityStore,
            UCollaboration uCollaboration) {
        super(entityStore);
        setElement(uCollaboration);
    }

    @Override
    void setElement(UElement element) {
        // Only a collaboration or null replaces the field; any other element type leaves it
        // unchanged but is still passed to the superclass.
        if (element instanceof UCollaboration || element == null) {
            uCollaboration = (UCollaboration) element;
        }
        super.setElement(element);
    }

    public UCollaboration createCollaboration(UOperation operation) {
        UCollaborationImp collaboration = new UCollaborationImp();

        // The collaboration is registered and bound before linking, because
        // setRepresentedOperation and createInteraction both work on the bound field.
        entityStore.addEntity(collaboration);

        setElement(collaboration);
        setRepresentedOperation(operation);
        // Each new collaboration starts with exactly one interaction whose context is this
        // collaboration.
        createInteraction();

        return collaboration;
    }

    public UCollaboration createCollaboration(UClassifier classifier) {
        UCollaborationImp collaboration = new UCollaborationImp();

        entityStore.addEntity(collaboration);

        setElement(collaboration);
        setRepresentedClassifier(classifier);
        createInteraction();

        return collaboration;
    }

    public UCollaboration createCollaboration(UPackage parentPackage) {
        UCollaborationImp collaboration = new UCollaborationImp();

        entityStore.addEntity(collaboration);

        setElement(collaboration);
        createInteraction();

        return collaboration;
    }

    public void setRepresentedOperation(UOperation operation) {
        // Clearing first means a collaboration represents at most one element: setting an
        // operation drops any earlier classifier link, and the reverse.
        clearRepresented();

        EntityStore.markModified(uCollaboration);
        uCollaboration.setRepresentedOperation(operation);
        EntityStore.markModified(operation);
        // The inverse entry on the operation is what validateRepresentedOperation later looks for.
        operation.addRepresentedOperationInv(uCollaboration);
    }

    public void setRepresentedClassifier(UClassifier classifier) {
        clearRepresented();

        EntityStore.markModified(uCollaboration);
        uCollaboration.setRepresentedClassifier(classifier);
        EntityStore.markModified(classifier);
        classifier.addRepresentedClassifierInv(uCollaboration);
    }

    // Removes the relation to the represented classifier and operation on both sides
    public void clearRepresented() {
        // The classifier and operation checks are independent, so both links are cleared when both
        // are set.
        if (uCollaboration.getRepresentedClassifier() != null) {
            EntityStore.markModified(uCollaboration.getRepresentedClassifier());
            uCollaboration.getRepresentedClassifier()
                    .removeRepresentedClassifierInv(uCollaboration);
            EntityStore.markModified(uCollaboration);
            uCollaboration.setRepresentedClassifier(null);
        }

        if (uCollaboration.getRepresentedOperation() != null) {
            EntityStore.markModified(uCollaboration.getRepresentedOperation());
            uCollaboration.getRepresentedOperation()
                    .removeRepresentedOperationInv(uCollaboration);
            EntityStore.markModified(uCollaboration);
            uCollaboration.setRepresentedOperation(null);
        }
    }

    /**
     * Adds the interaction to the store and links it both ways: its context points to the
     * collaboration and the collaboration's interaction list holds it.
     */
    public UInteraction createInteraction() {
        UInteraction uInteraction = new UInteractionImp();
        entityStore.addEntity(uInteraction);
        uInteraction.setContext(uCollaboration);
        uCollaboration.addInteraction(uInteraction);

        return uInteraction;
    }

    @Override
    public void remove() {
        // Points SimpleUmlUtil at this store before the removals below, which look up wrappers
        // through that class.
        SimpleUmlUtil.setEntityStore(entityStore);
        EntityStore.markModified(uCollaboration);
        // Owned parts go first (interactions, both represented links, the diagram), and only then
        // is the collaboration itself removed by the superclass.
        removeAllInteractions();

        removeRepresentedOperation();
        removeRepresentedClassifier();

        removeDiagram();

        super.remove();
    }

    private void removeDiagram() {
        if (uCollaboration.getDiagram() != null) {
            // The diagram is removed through an interaction-diagram wrapper, and the
            // collaboration's reference is then cleared.
            SimpleInteractionDiagram sio = new SimpleInteractionDiagram(
                    entityStore, uCollaboration.getDiagram());
            sio.remove();
            uCollaboration.setDiagram(null);
        }
    }

    private void removeRepresentedClassifier() {

        UClassifier representedClassifier = uCollaboration
                .getRepresentedClassifier();
        if (representedClassifier != null) {
            // The forward link is cleared first, and then the classifier wrapper drops the
            // collaboration from the classifier's inverse list.
            uCollaboration.setRepresentedClassifier(null);

            SimpleClassifier simpleCls = new SimpleClassifier(entityStore,
                    representedClassifier);
            simpleCls.removeRepresentedClassifierInv(uCollaboration);
        }
    }

    private void removeRepresentedOperation() {

        UOperation representedOperation = uCollaboration
                .getRepresentedOperation();
        if (representedOperation != null) {

            uCollaboration.setRepresentedOperation(null);

            SimpleOperation amthod = new SimpleOperation(entityStore,
                    representedOperation);
            amthod.removeRepresentedOperationInv(uCollaboration);
        }
    }

    private void removeAllInteractions() {
        // Works on an array copy so that the loop does not walk the live list, which each removal
        // may change.
        Object interactions[] = uCollaboration.getInteractions().toArray();
        for (int i = 0; i < interactions.length; i++) {
            SimpleUml interaction = SimpleUmlUtil
                    .getSimpleUml((UInteraction) interactions[i]);
            // Interactions that have no wrapper are skipped rather than removed.
            if (interaction != null) {
                interaction.remove();
            }
        }
    }

    @Override
    public void changeMergeParent(UElement mergeParent) {
        if (mergeParent instanceof UOperation) {
            setRepresentedOperation((UOperation) mergeParent);
        } else if (mergeParent instanceof UClassifier) {
            setRepresentedClassifier((UClassifier) mergeParent);
        } else {
            super.changeMergeParent(mergeParent);
        }
    }

    @Override
    public void validate() {
        validateRepresentedOperation();
        validateRepresentedClassifier();
        validateOwnedClassifierRole();
        validateOwnedAssociationRole();
        validateConstrainingElement();
        validateInteractions();
        validateGeneralization();
        validateSpecialization();
        validateDiagram();
        super.validate();
    }

    private void validateRepresentedOperation() {
        UOperation representedOperation = uCollaboration
                .getRepresentedOperation();
        if (representedOperation != null) {
            // Store membership and the inverse link are checked separately, so one element can
            // produce both error messages.
            if (!entityStore.containsEntity(representedOperation)) {
                entityStoreErrorMsg(representedOperation, "representedOperation");
            }
            if (!representedOperation.getRepresentedOperationInv().contains(
                    uCollaboration)) {
                inverseErrorMsg(representedOperation, "representedOperation");
            }
        }
    }

    private void validateRepresentedClassifier() {
        UClassifier representedClassifier = uCollaboration
                .getRepresentedClassifier();
        if (representedClassifier != null) {
            if (!entityStore.containsEntity(representedClassifier)) {
                entityStoreErrorMsg(representedClassifier,
                        "representedClassifier");
            }
            if (!representedClassifier.getRepresentedClassifierInv().contains(
                    uCollaboration)) {
                inverseErrorMsg(representedClassifier, "representedClassifier");
            }
        }
    }

    private void validateOwnedClassifierRole() {
    }

    private void validateOwnedAssociationRole() {
    }

    private void validateConstrainingElement() {
    }

    private void validateInteractions() {
        List<UInteraction> interactions = uCollaboration.getInteractions();
        for (UInteraction interaction : interactions) {
            if (!entityStore.containsEntity(interaction)) {
                entityStoreErrorMsg(interaction, "interaction");
            }
            UCollaboration context = interaction.getContext();
            // Compares by identity: the interaction's context must be this exact collaboration
            // object.
            if (uCollaboration != context) {
                inverseErrorMsg(interaction, "interaction");
            }
        }
    }

    private void validateGeneralization() {
    }

    private void validateSpecialization() {
    }

    private void validateDiagram() {
        UDiagram diagram = uCollaboration.getDiagram();
        // A missing diagram is only logged as a warning and is not reported through the
        // error-message helpers.
        if (diagram == null) {
            logger.warn("ERROR : diagram is null.");
        } else {
            if (!entityStore.containsEntity(diagram)) {
                entityStoreErrorMsg(diagram, "diagram");
            }
        }
    }
}
