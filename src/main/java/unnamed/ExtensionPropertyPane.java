/*
 * Shows an extension's properties as attribute, stereotype and abstract tabs, plus tagged values
 * when those are enabled. showPreferredTab picks a tab by the kind of element it is given.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class ExtensionPropertyPane extends PropertyTabbedPane {

    public ExtensionPropertyPane() {
        addModelTab(new AttributePropertyPanel());
        addModelTab(new StereotypeTab());
        addModelTab(new AbstractPropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
    }


    /**
     * Selects the tab that matches the kind of the given element.
     */
    @Override
    public void showPreferredTab(UModelElement element) {
        // Indexes follow the order of addModelTab in the constructor: 1 is the StereotypeTab and 2
        // is the third tab added. Any other element leaves the selection unchanged.
        if (element instanceof UStereotype) {
            setSelectedIndex(1);
        } else if (element instanceof UConstraint) {
            setSelectedIndex(2);
        }
    }
}
