/*
 * Property tab pane for object flow states, built from the object node tab plus optional
 * tagged-value, hyperlink and stereotype tabs. When the resolved tab element is a
 * UClassifierInState, it is replaced with the first entry of that element's getTypeInv() list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * 概要 : オブジェクトフローステートのタブクラス.
 *
 *
 */
public class ObjectFlowStateTabs extends PropertyTabbedPane {
	/**
	 * 概要 : オブジェクトフローステートのコンストラクタ.
	 *
	 *
	 */
	public ObjectFlowStateTabs() {
		super();

		addModelTab(new ObjectNodePropertyPanel());
		if (JomtUtilities.isShowTaggedValue()) {
		    addModelTab(new TaggedValueTab());
		}

		if (JomtUtilities.isShowHyperlink()) {
			addModelTab(new HyperlinkTab());
		}

		if (JomtUtilities.isShowStereotype()) {
			addModelTab(new StereotypeTab());
		}
	}

	/**
	 * 概要 : オブジェクトフローステートの現在Elementを解決する.
	 * @param element UModelElement
	 * @return UModelElement Element
	 *
	 */
	@Override
	protected UModelElement resolveTabElement(UModelElement element) {
		UModelElement result	= super.resolveTabElement(element);

		// Precondition: getTypeInv() must be non-empty and its first entry must be a
		// UModelElement, or get(0) or the cast throws.
		if (result instanceof UClassifierInState) {
			result	= (UModelElement)((UClassifierInState)result).getTypeInv().get(0);
		}
		return result;
	}

}
