/*
 * Wraps a classifier role so that expanding its children also attaches the role's base classifier,
 * when it has one. This happens after all the classifier-level expansion inherited from
 * ClassifierBaseWrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

public class ClassifierRoleItem extends ClassifierBaseWrapper {

    private UClassifierRole classifierRole = null;

    public ClassifierRoleItem(UElement element) {
        super(element);
        classifierRole = (UClassifierRole) element;
    }

    @Override
    public void expandChildren() {
        super.expandChildren();
        registerChildren();
    }

    /**
     * This private method does not override the superclass's private registerChildren; both run,
     * that one through super.expandChildren.
     */
    private void registerChildren() {
        UClassifier base = classifierRole.getBase();
        if (base != null) {
            ElementManager.getInstance().createWrapper(base).attachIfNew();
        }
    }

}
