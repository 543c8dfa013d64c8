package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class StatePropertyPane extends PropertyTabbedPane
{

	/**
	 * Constructor for StatePropertyPane.
	 */
	public StatePropertyPane()
	{

		super();

		// state tab and subactivity state tab
		ModelTab tab = new StateTab();
		ModelTab subactivityTab = new SubactivityStateTab();
		addModelTab(tab);
		addModelTab(subactivityTab);

		// tagged value tab
		if (JomtUtilities.isShowTaggedValue())
		{
			tab = new TaggedValueTab();
			addModelTab(tab);
		}

		// hyperlink tab
		if (JomtUtilities.isShowHyperlink())
		{
			tab = new HyperlinkTab();
			addModelTab(tab);
		}

	}

}
