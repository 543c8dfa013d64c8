/*
 * Builds the property tabs for an association end. The ER relationship tab is always added, and
 * the tagged-value and hyperlink tabs are added when those display settings are on. Every tab
 * receives the owning association instead of the end.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class AssociationEndPropertyView extends PropertyTabbedPane {
    public AssociationEndPropertyView() {
        addModelTab(new ERRelationshipPropertyTab());

        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    /**
     * The base resolution runs first. If the result is an association end, it is replaced by its
     * association so the tabs edit the whole relationship. Any other element passes through
     * unchanged.
     */
    @Override
    protected UModelElement resolveTabElement(UModelElement umodelelement) {
        umodelelement = super.resolveTabElement(umodelelement);

        if (umodelelement instanceof UAssociationEnd) {
            umodelelement = ((UAssociationEnd) umodelelement).getAssociation();
        }

        return umodelelement;
    }
}
