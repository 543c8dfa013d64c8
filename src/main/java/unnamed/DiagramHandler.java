/*
 * Declares the steps for writing a diagram (open, body, end and close) and a flag that marks the
 * output as a diagram.
 */
package unnamed;

import org.xml.sax.SAXException;

public interface DiagramHandler {

    void open() throws SAXException;

    void close() throws SAXException;

    void writeBody() throws SAXException;

    void writeEnd() throws SAXException;

    void setFlag(boolean isDiagram);
}
