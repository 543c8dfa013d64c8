/*
 * Declares the operations a presentation writer offers: open, write the element, write its
 * children, close and flush, each able to throw SAXException, plus an enabled switch.
 */
package unnamed;

import org.xml.sax.SAXException;

public interface XmlPresentationWriter {

	void open() throws SAXException;

	void write() throws SAXException;

	void writeChildren() throws SAXException;

	void close() throws SAXException;

	void flush() throws SAXException;
	
	void setEnabled(boolean b);

}
