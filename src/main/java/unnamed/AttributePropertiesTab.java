/*
 * Assembles the attribute property pane. The general, stereotype and AbstractPropertyTab tabs
 * always come first. Language, tagged value and hyperlink tabs follow when JomtUtilities enables
 * them, and a specified tagged value tab is added last when that localized setting reads true in
 * any letter case.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class AttributePropertiesTab extends PropertyTabbedPane {
    public AttributePropertiesTab() {
        super();
        addModelTab(new AttributeGeneralPanel());
        addModelTab(new StereotypeTab());
        addModelTab(new AbstractPropertyTab());
        if (JomtUtilities.isShowLanguage()) {
            addModelTab(new AttributeFlagsPanel());
        }
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
        if("true".equalsIgnoreCase(localize("projectview.attribute_tab.specified_tagged_value"))) {
            addModelTab(new SpecifiedTaggedValueTab("projectview.attribute_tab.specified_tagged_value"));
        }
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        // Indices follow the constructor order: 1 is the stereotype tab and 2 the
        // AbstractPropertyTab. Any other element leaves the selection unchanged.
        if (element instanceof UStereotype) {
            setSelectedIndex(1);
        } else if (element instanceof UConstraint) {
            setSelectedIndex(2);
        }
    }
}
