/*
 * Returns the first ER diagram among all owned elements of a package, but only when ERModelUtils
 * treats that package as the default schema; otherwise, or when there is none, it returns null.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.Iterator;

public class ERDiagramFinder {
	public static UERDiagram findERDiagram(UPackage model) {
		if (!ERModelUtils.isDefaultSchema(model)) {
			return null;
		}
		Iterator iter = model.getAllOwnedElements().iterator();
		while (iter.hasNext()) {
			Object diagram = iter.next();
			if (diagram instanceof UERDiagram) {
				return (UERDiagram) diagram;
			}
		}
		return null;
	}
}
