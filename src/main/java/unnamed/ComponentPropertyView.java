/*
 * Builds the tabbed property view for a UML component: the base tab at index 0, the stereotype tab
 * at index 1, then tagged-value and hyperlink tabs when JomtUtilities enables them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class ComponentPropertyView extends PropertyTabbedPane {

    public ComponentPropertyView() {
	addModelTab(new ComponentBaseTab());
	addModelTab(new StereotypeTab());
	if (JomtUtilities.isShowTaggedValue())
	    addModelTab(new TaggedValueTab());
	if (JomtUtilities.isShowHyperlink()) {
	    addModelTab(new HyperlinkTab());
	}
	
    }
   
    /**
     * Stereotype items open the tab at index 1; any other item goes back to the base tab at index
     * 0.
     */
    public void showPreferredTab(UModelElement item) {
    	if (item instanceof UStereotype) {
            setSelectedIndex(1);
        } else {
            setSelectedIndex(0);
        }
    }
}
