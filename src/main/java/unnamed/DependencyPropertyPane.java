/*
 * Tab pane for dependencies whose tabs come in a fixed order: dependency, stereotype, abstract,
 * then an optional tagged value tab.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class DependencyPropertyPane extends PropertyTabbedPane
{

	/**
	 * Constructor for DependencyPropertyPane.
	 */
	public DependencyPropertyPane()
	{

		super();

		// dependency tab
		ModelTab tab = new DependencyTab();
		addModelTab(tab);

		// stereotype tab
		tab = new StereotypeTab();
		addModelTab(tab);

		// abstract tab
		tab = new AbstractPropertyTab();
		addModelTab(tab);

		// Tagged value tab
		if (JomtUtilities.isShowTaggedValue())
		{
			tab = new TaggedValueTab();
			addModelTab(tab);
		}

	}

	public void showPreferredTab(UModelElement me)
	{

		// Indexes follow the constructor's order. A stereotype selects the stereotype tab at index
		// 1, a constraint the abstract tab at index 2, and anything else the dependency tab.
		if (me instanceof UStereotype)
		{
			setSelectedIndex(1);
		}
		else if (me instanceof UConstraint)
		{
			setSelectedIndex(2);
		}
		else
		{
			setSelectedIndex(0);
		}

	}
}
