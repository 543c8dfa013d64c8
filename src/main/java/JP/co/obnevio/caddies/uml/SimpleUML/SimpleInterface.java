package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;

/**
 * <p>
 * Wrapper class of this class {@link UInterface}.
 * </p>
 * 
 * @see UInterface
 */
public class SimpleInterface extends SimpleClassifier {

    SimpleInterface() {
        super();
    }

    /**
     * <p>
     * Generate an instance.
     * </p>
     * 
     * @param store
     *            EntityStore
     */
    public SimpleInterface(EntityStore store) {
        super(store);
    }

    /**
     * <p>
     * Generate an instance including the model element {@link UInterface}.
     * </p>
     * 
     * @param store
     *            EntityStore
     * @param interface_
     *            UInterface
     */
    public SimpleInterface(EntityStore store, UClassifier interface_) {
        super(store, interface_);
    }

    /**
     * <p>
     * Create an interface.
     * </p>
     * 
     * @param uNamespace
     *            UNamespace
     * @return UInterface
     */
    public UClassifier createInterface(UNamespace uNamespace) {
        // The created classifier is held in the inherited uClass field, which is returned.
        createClassifier("interface", uNamespace);
        return uClass;
    }

    /**
     * <p>
     * Generate an interface and set its name.
     * </p>
     * 
     * @param uNamespace
     *            UNamespace
     * @param name
     *            String
     * @return UInterface
     */
    public UClassifier createInterface(UNamespace uNamespace, String name) {
        createInterface(uNamespace);
        setName(name);
        return uClass;
    }

    /**
     * <p>
     * Add a realization relationship.
     * </p>
     * 
     * @param uClass
     *            UClassifier
     */
    public void addRealization(UClassifier uClass) {
        // Sets both sides of the relation: this interface's realizations and the classifier's
        // specifications. There is no duplicate check here; resetMergeRelation checks before
        // calling.
        EntityStore.markModified(uClass);
        EntityStore.markModified(this.uClass);
        this.uClass.addRealization(uClass);
        uClass.addSpecification(this.uClass);
    }

    /**
     * <p>
     * Reset the relationships to merge the model elements into this class.
     * </p>
     * 
     * @param element
     *            UElement
     * @param mergeRealizations
     *            passed on when comparing realizations
     * @param mergeSpecifications
     *            passed on to the superclass
     */
    public void resetMergeRelation(UElement element, boolean mergeRealizations,
            boolean mergeSpecifications) {
        super.resetMergeRelation(element, mergeRealizations, mergeSpecifications);
        if (element instanceof UInterface) {
            UInterface interface_ = (UInterface) element;
            // Snapshot taken before the loop, so realizations added during the merge are not
            // compared against.
            ArrayList currentRealizations = new ArrayList(uClass
                    .getRealizations());
            Object[] realizations = interface_.getRealizations().toArray();
            for (int index = 0; index < realizations.length; index++) {
                // This local shadows the field; addRealization still works on this.uClass.
                Object uClass = realizations[index];
                // Entries that are not classifiers are skipped.
                if (uClass instanceof UClassifier) {
                    if (!JomtUtilities.contains(currentRealizations, uClass,
                            mergeRealizations)) {
                        addRealization((UClassifier) uClass);
                    }
                }
            }
        }
    }

    public void validate() {
        super.validate();
    }
}
