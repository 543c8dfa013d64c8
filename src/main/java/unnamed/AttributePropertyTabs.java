/*
 * Assembles the property tabs for an attribute: the base tab always, then tagged-value and
 * hyperlink tabs when the JomtUtilities settings enable them. For a stereotype with more than one
 * tab, showPreferredTab selects index 1, which is whichever optional tab was added first.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class AttributePropertyTabs extends PropertyTabbedPane {
    public AttributePropertyTabs() {
        addModelTab(new AttributeBaseTab());
        if( JomtUtilities.isShowTaggedValue() ){
            addModelTab(new TaggedValueTab());
        }
        if( JomtUtilities.isShowHyperlink() ){
            addModelTab(new HyperlinkTab());
        }
    }
    public void showPreferredTab(UModelElement model){
        if (model instanceof UStereotype && getTabCount() > 1){
            setSelectedIndex(1);
        }
    }
}
