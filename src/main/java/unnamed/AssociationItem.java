/*
 * Wraps an association so that expanding its children also attaches its two ends. This happens
 * only when the classifiers at those ends are already tracked by ElementManager, as registered or
 * selected elements.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.List;

public class AssociationItem extends RelationshipWrapper {
    
    private UAssociation association = null;
    
    public AssociationItem(UElement element) {
        super(element);
        association = (UAssociation) element;
    }
    
    @Override
    public void expandChildren() {
        super.expandChildren();
        expandConnections();
    }
    
    private void expandConnections() {
        List connections = association.getConnections();
        // Only the first two connections are read, so the association must have at least two ends.
        UAssociationEnd end1 = (UAssociationEnd) connections.get(0);
        UAssociationEnd end2 = (UAssociationEnd) connections.get(1);
        UClassifier aClassifier1 = end1.getType();
        UClassifier aClassifier2 = end2.getType();
        if (hasRelevantEnd(aClassifier1, aClassifier2)) {
            ElementManager.getInstance().createWrapper(end1).attachIfNew();
            ElementManager.getInstance().createWrapper(end2).attachIfNew();
        }
    }
    
    private boolean hasRelevantEnd(UClassifier aClassifier1, UClassifier aClassifier2) {
        // Either type being registered is enough; otherwise both must be registered or selected.
        // With A registered and B unknown it is true; with A selected and B unknown it is false.
        return isCached(aClassifier1) || isCached(aClassifier2) || (hasAnyCached(aClassifier1) && hasAnyCached(aClassifier2));
    }
}
