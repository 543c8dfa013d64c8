/*
 * Resolves an attribute's type by passing the values and index stored through isNestedAt to the
 * inherited addType when resolve runs.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;

import java.util.List;

public class AttributeWriter extends ResolverTable {

	private String[] values;
	private UAttribute attribute;
	private int index = 0;

	public AttributeWriter(UAttribute attribute, StringArrayLists lists) {

		super(attribute, lists);
		this.attribute = attribute;
	}

	/**
	 * Must run before resolve; otherwise resolve passes null values and index 0.
	 */
	public void isNestedAt(String[] values, int index) {
		this.values = values;
		this.index = index;
	}

	@Override
	public void resolve(JomtEntityStore store, List classifiers) {
		addType(store, classifiers, values, index);
	}

}
