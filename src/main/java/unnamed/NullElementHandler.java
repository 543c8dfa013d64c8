/*
 * Handler that never claims an element and ignores every setting, so XmlModelExporter uses its own
 * dispatch for all elements and sorts children with a new ModelElementSorter.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;
import java.util.Map;

public class NullElementHandler implements XmlExportElementHandler {

	@Override
	public boolean isHandled(UModelElement element) {
		return false;
	}
	
	@Override
	public void handleElement(UModelElement element) {
	}
	
	@Override
	public void setWriter(XmlWriter writer) {
	}

	@Override
	public Comparator getComparator() {
		return new ModelElementSorter();
	}

	@Override
	public void setAttributeNames(String[] attributeNames) {
	}

	@Override
	public void setDiagramPaths(Map diagramPaths) {
	}
	
}
