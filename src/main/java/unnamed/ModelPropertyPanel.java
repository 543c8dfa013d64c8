/*
 * Builds the property pane's tabs once, in a fixed order, when the pane is constructed. The
 * tagged-value and hyperlink tabs are added only when the matching utility checks return true.
 * showPreferredTab moves to a specific tab only for stereotypes.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class ModelPropertyPanel extends PropertyTabbedPane {
    public ModelPropertyPanel() {
        this.addTabs();
    }

    protected void addTabs() {
        this.addModelTab(new UseCaseGeneralTab());
        this.addModelTab(new StereotypeTab());
        this.addModelTab(new ExtensionPointTab());
        this.addModelTab(new ModelElementTab());
        this.addModelTab(new AttributeTablePanel());
        this.addModelTab(new AssociationTablePanel());
        this.addModelTab(new UseCaseIncludeTab());
        this.addModelTab(new UseCaseExtendTab());
        this.addModelTab(new AbstractPropertyTab());
        if (JomtUtilities.isShowTaggedValue()) {
            this.addModelTab(new TaggedValueTab());
        }

        if (JomtUtilities.isShowHyperlink()) {
            this.addModelTab(new HyperlinkTab());
        }

    }

    @Override
    public void showPreferredTab(UModelElement element) {
        if (element instanceof UStereotype) {
            // Selects the second tab, which addTabs registers as the stereotype tab. For every
            // other element type the current selection is left as it is.
            this.setSelectedIndex(1);
        }

    }
}
