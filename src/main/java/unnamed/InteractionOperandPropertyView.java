/*
 * Builds the tabbed property view for an interaction operand: a base tab, the operand table tab,
 * and tagged-value and hyperlink tabs when JomtUtilities enables them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class InteractionOperandPropertyView extends PropertyTabbedPane {

    public InteractionOperandPropertyView() {
	addModelTab(new InteractionBaseTab());
	addModelTab(new InteractionOperandTab());
	if (JomtUtilities.isShowTaggedValue())
	    addModelTab(new TaggedValueTab());
	if (JomtUtilities.isShowHyperlink()) {
	    addModelTab(new HyperlinkTab());
	}
    }

}
