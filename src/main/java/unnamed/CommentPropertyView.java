/*
 * Builds the tabbed property view for a UML comment: the base tab at index 0, the stereotype tab
 * at index 1, then tagged-value and hyperlink tabs only when the JomtUtilities settings turn them
 * on.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class CommentPropertyView extends PropertyTabbedPane {

    public CommentPropertyView() {
	buildTabs();
    }

    protected void buildTabs() {
	addModelTab(new CommentBaseTab());
	addModelTab(new StereotypeTab());
	if (JomtUtilities.isShowTaggedValue())
	    addModelTab(new TaggedValueTab());
	if (JomtUtilities.isShowHyperlink()) {
	    addModelTab(new HyperlinkTab());
	}
    }
    
    /**
     * A stereotype item brings up the stereotype tab at index 1; for any other item the current
     * selection is kept.
     */
    public void showPreferredTab(UModelElement item) {
	if (item instanceof UStereotype) {
	    setSelectedIndex(1);
	}
    }

}
