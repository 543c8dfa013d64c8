/*
 * Builds the general property tabs in a fixed order: element, stereotype, operations, relations,
 * state and note. Tagged-value and hyperlink tabs follow only when JomtUtilities reports them
 * shown.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class GeneralPropertyPane extends PropertyTabbedPane {

    /**
     * インスタンスを生成する。
     */
    public GeneralPropertyPane() {
        addModelTab(new ElementTab());
        addModelTab(new StereotypeTab());
        addModelTab(new OperationsTab());
        addModelTab(new ElementRelationTab());
        addModelTab(new ElementStateTab());
        addModelTab(new ElementNoteTab());
        if (JomtUtilities.isShowTaggedValue()) {
            addModelTab(new TaggedValueTab());
        }
        if (JomtUtilities.isShowHyperlink()) {
            addModelTab(new HyperlinkTab());
        }
    }

    @Override
    public void showPreferredTab(UModelElement element) {
        if (element instanceof UStereotype) {
            // Index 1 matches StereotypeTab, the second tab added in the constructor. Any other
            // element leaves the current selection unchanged.
            setSelectedIndex(1);
        }
    }
}
