/*
 * Builds the tab set for a message: the activator-aware message tab first, then stereotypes, with
 * tagged value and hyperlink tabs only when global settings enable them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * The tabbed pane for a message.
 */
public class MessageTabs extends PropertyTabbedPane {

	/**
	 * Constructor.
	 */
	public MessageTabs() 
	{
		super();
		addModelTab(new MessageActivatorTab());
		addModelTab(new StereotypeTab());
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}
}
