/*
 * Tab pane for classifiers: the base tab always comes first, and tagged value and hyperlink tabs
 * follow only when the global settings enable them.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

public class ClassifierPropertyPane extends PropertyTabbedPane
{

	/**
	 * Constructor for ClassifierPropertyPane.
	 */
	public ClassifierPropertyPane()
	{

		super();
		initTabs();

	}

	protected void initTabs()
	{
		ModelTab tab = new ClassifierBaseTab();
		addModelTab(tab);

		if (JomtUtilities.isShowTaggedValue())
		{
			tab = new TaggedValueTab();
			addModelTab(tab);
		}

		if (JomtUtilities.isShowHyperlink())
		{
			tab = new HyperlinkTab();
			addModelTab(tab);
		}

	}
}
