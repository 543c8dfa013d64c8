/*
 * Builds the property tabs for an attribute link: an object tab, then tagged-value and hyperlink
 * tabs when those display options are on. The tabs then show the link's instance rather than the
 * link itself.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class AttributeLinkTabs extends PropertyTabbedPane {

    public AttributeLinkTabs() {
        addModelTab(new ObjectTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    @Override
    protected UModelElement resolveTabElement(UModelElement model) {
        // Any other element the superclass resolves passes through unchanged.
        UModelElement element = super.resolveTabElement(model);
        if (element instanceof UAttributeLink) {
            element = ((UAttributeLink) element).getInstance();
        }
        return element;
    }
}
