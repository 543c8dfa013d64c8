/*
 * Wraps an association end so that following its relations also pulls in the end's type and
 * qualifiers. After the inherited expansion, the type classifier is attached through attachIfNew
 * and each qualifier is registered as an AttributeItem.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.List;

public class AssociationEndItem extends ModelElementWrapper {
    
    private UAssociationEnd associationEnd = null;
    
    public AssociationEndItem(UModelElement element) {
        super(element);
        associationEnd = (UAssociationEnd) element;
    }
    
    @Override
    public void expandRelated() {
        super.expandRelated();
        registerNamespace();
        registerChildren();
    }
    
    private void registerChildren() {
        List qualifiers = associationEnd.getQualifiers();
        
        int quantity = qualifiers.size();
        // Each qualifier must be a UAttribute; register returns at once for one whose id is
        // already registered.
        for (int i = 0; i < quantity; i++) {
            UAttribute aQualifier = (UAttribute) qualifiers.get(i);
            new AttributeItem(aQualifier).register();
        }
    }
    
    private void registerNamespace() {
        UClassifier aClassifier = associationEnd.getType();
        ElementManager.getInstance().createWrapper(aClassifier).attachIfNew();
    }
    
}
