/*
 * Wraps a classifier and walks out from it to the elements around it. expandChildren runs the
 * inherited expansion, then registers every attribute and operation, the generalization and usage
 * chain, and each association. expandRelated registers features and associations but not the
 * supertype chain. Duplicates reached along several paths are stopped by the id checks in
 * ElementManager lookups and in register.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;

import java.util.ArrayList;
import java.util.List;

public class ClassifierBaseWrapper extends NamespaceWrapper {

    private UClassifier classifier = null;

    public ClassifierBaseWrapper(UElement element) {
        super(element);

        // クラス者
        classifier = (UClassifier) element;
    }

    @Override
    public void expandChildren() {
        super.expandChildren();
        expandFeatures();
        registerChildren();
    }

    private void registerChildren() {
        expandGeneralizations();
        expandAssociations();
    }

    @SuppressWarnings("unchecked")
    private void expandAssociations() {
        // For each association end of the classifier, the owning association is wrapped and
        // registered; an association met again is found by id and not expanded twice.
        List associationEnds = classifier.getAssociationEnds();

        int quantity = associationEnds.size();
        for (int i = 0; i < quantity; i++) {
            UAssociationEnd associationEnd = (UAssociationEnd) associationEnds.get(i);
            UAssociation association = associationEnd.getAssociation();
            ElementManager.getInstance().createWrapper(association).register();

        }
    }

    @SuppressWarnings("unchecked")
    private void expandGeneralizations() {
        // Filled transitively by collectSupertypes with generalizations and usage dependencies,
        // not with the supertypes themselves.
        List generalizableElements = new ArrayList();
        collectSupertypes(classifier, generalizableElements);

        int quantity = generalizableElements.size();
        for (int i = 0; i < quantity; i++) {
            String id = "";
            UElement generalizableElement = null;
            if (generalizableElements.get(i) instanceof UGeneralization) {
                UGeneralization generalization
                        = (UGeneralization) generalizableElements.get(i);
                generalizableElement = generalization;
            } else if (generalizableElements.get(i) instanceof UUsage) {
                UUsage usage
                        = (UUsage) generalizableElements.get(i);
                generalizableElement = usage;
            } else {
                break;
            }

            // A generalization or usage is wrapped and registered only if no element with its id
            // is registered yet.
            UElement ele = ElementManager.getElementById(generalizableElement.getId());
            if (ele == null) {
                ElementManager.getInstance().createWrapper(generalizableElement).register();
            }
        }
    }

    /**
     * Recurses into each generalization's classifier supertype and each usage's first supplier.
     * The contains checks end cycles: if A generalizes B and B generalizes A, the list gets both
     * generalizations and the walk stops on meeting the first again.
     */
    private void collectSupertypes(UClassifier current, List generalizableElements) {
        List generalizations = current.getGeneralizations();
        for (UGeneralization g : (List<UGeneralization>) generalizations) {
            UGeneralizableElement supertype = g.getSupertype();
            if (supertype instanceof UClassifier
                    && !generalizableElements.contains(g)) {
                generalizableElements.add(g);
                UClassifier superClassifier = (UClassifier) supertype;
                collectSupertypes(superClassifier, generalizableElements);
            }
        }
        List clientDependencies = current.getClientDependencys();
        for (UDependency dep : (List<UDependency>) clientDependencies) {
            if (dep instanceof UUsage
                    && !generalizableElements.contains(dep)) {
                generalizableElements.add(dep);
                // The usage's first supplier must be a classifier, or this cast fails.
                UClassifier classifier2 = (UClassifier) dep.getSupplier().get(0);
                collectSupertypes(classifier2, generalizableElements);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void expandFeatures() {
        // Every structural feature must be a UAttribute and every behavioral feature a UOperation;
        // each is registered through its own wrapper.
        List attributes = classifier.getStructuralFeatures();

        int quantity = attributes.size();
        for (int i = 0; i < quantity; i++) {
            UAttribute attribute = (UAttribute) attributes.get(i);
            new AttributeItem(attribute).register();
        }

        List operations = classifier.getBehavioralFeatures();

        int operationQuantity = operations.size();
        for (int i = 0; i < operationQuantity; i++) {
            UOperation operation = (UOperation) operations.get(i);
            new OperationWrapper(operation).register();
        }
    }

    @Override
    public void expandRelated() {
        super.expandRelated();
        expandFeatures();
        expandAssociations();
    }
}
