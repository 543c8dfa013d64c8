package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Comparator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This is the hook that lets a caller write chosen model elements itself and supply the sort order
 * used throughout the export.
 */
public interface XmlExportElementHandler {

	/**
	 * When this returns true, the exporter calls handleElement and does not write the element
	 * itself.
	 */
	boolean isHandled(UModelElement element);
	
	void handleElement(UModelElement element) throws SAXException;
	
	/**
	 * set XmlWriter to write xml
	 */
	void setWriter(XmlWriter writer);
	
	/**
	 * get comparator to sort model elements
	 */
	Comparator getComparator();

	void setAttributeNames(String[] attributeNames);

	void setDiagramPaths(Map map);
	
}
