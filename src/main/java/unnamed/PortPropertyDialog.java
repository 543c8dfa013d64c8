/*
 * Builds the tabbed property view for a port in a fixed order: the base port tab, the provided and
 * required interface panels, stereotypes and an AbstractPropertyTab. Tagged value and hyperlink
 * tabs are added only when the JomtUtilities display settings allow them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

public class PortPropertyDialog extends PropertyTabbedPane {

    /**
     * <p>
     * Default constructor.
     * </p>
     */
    public PortPropertyDialog() {
        addModelTab(new PortPropertyTab());
        addModelTab(new ProvidedInterfacePanel());
        addModelTab(new RequiredInterfacePanel());
        addModelTab(new StereotypeTab());
        addModelTab(new AbstractPropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    @Override
    protected UModelElement resolveTabElement(UModelElement element) {
        // Adds nothing to the inherited lookup, so each tab gets the element the parent class
        // resolves.
        return super.resolveTabElement(element);
    }
}
