/*
 * Builds the property tabs for a general model element and chooses which tab to show first for a
 * given element. The base, stereotype and AbstractPropertyTab tabs are always added first, at
 * indices 0, 1 and 2. Tagged value and hyperlink tabs are appended after them only when the global
 * display settings allow it, so the fixed indices used by showPreferredTab hold whatever those
 * settings are.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

public class ElementTabs extends PropertyTabbedPane {

	public ElementTabs() {
		super();

		addModelTab(createBaseTab());
		addModelTab(new StereotypeTab());
		addModelTab(new AbstractPropertyTab());
		if (JomtUtilities.isShowTaggedValue()) {
			addModelTab(new TaggedValueTab());
		}
		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}
	}

	/**
	 * Show preferred tab.
	 *
	 * @param modelElement Model Element
	 */
	@Override
	public void showPreferredTab(UModelElement modelElement) {
		// Stereotypes open on index 1 and plain constraints on index 2; time and duration
		// constraints, like every other element, fall back to the base tab.
		if (modelElement instanceof UStereotype) {
			setSelectedIndex(1);
		} else if (modelElement instanceof UConstraint
				&& !(modelElement instanceof UTimeConstraint)
				&& !(modelElement instanceof UDurationConstraint)) {
			setSelectedIndex(2);
		} else {
			setSelectedIndex(0);
		}
	}

	/**
	 * Returns base tab.
	 *
	 * @return base tab
	 */
	protected MessageTab createBaseTab() {
		// Called from the constructor through addModelTab, so an override runs before its own
		// subclass's fields are initialised and must not rely on them.
		return new MessageTab();
	}

}
