/*
 * Property tab pane that holds generalization, stereotype and abstract-property tabs, adds a
 * tagged-value tab when JomtUtilities allows it, and picks the tab to show first from the selected
 * element's type.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

/**
 * 概要 : 制約用タブ.
 *
 *
 */
public class ConstraintTabs extends PropertyTabbedPane {
	/**
	 * 概要 : コンストラクタ.
	 *
	 *
	 */
	public ConstraintTabs() {
		super();
		addModelTab(new GeneralizationPropertyTab());
		addModelTab(new StereotypeTab());
		addModelTab(new AbstractPropertyTab());

		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
	}

	/**
	 * 概要 : 現在選択さているタブを変更する.
	 * @param element UModelElement
	 *
	 */
	@Override
	public void showPreferredTab(UModelElement element) {

		// The indexes depend on the order of the addModelTab calls in the constructor: 1 is the
		// stereotype tab and 2 is the abstract-property tab.
		if (element instanceof UStereotype) {
			setSelectedIndex(1);
		} else if (element instanceof UConstraint) {
			setSelectedIndex(2);
		} else {
			setSelectedIndex(0);
		}
	}
}
