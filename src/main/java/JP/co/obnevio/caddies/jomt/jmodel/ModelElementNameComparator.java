/*
 * Orders model elements by name, except that an ER model is placed after the others.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import java.util.Comparator;

final class ModelElementNameComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		if (o1 instanceof UModel && ERModelUtils.isERModel((UModel)o1)) {
			return 1;
		}
		if (o2 instanceof UModel && ERModelUtils.isERModel((UModel)o2)) {
			return -1;
		}
		// The String comparison is case-sensitive and needs both names to be non-null.
		String n1 = ((UModelElement)o1).getNameString();
		String n2 = ((UModelElement)o2).getNameString();
		return n1.compareTo(n2);
	}
}
