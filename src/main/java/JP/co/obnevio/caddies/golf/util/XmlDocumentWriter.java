package JP.co.obnevio.caddies.golf.util;

import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * XmlWriter が使う XML の出力です。操作は XMLWriterImpl の操作を、XmlWriter の呼ぶ名前で提供します。<br>
 * 文書の始めに writeIndent(字下げ幅), endBlock を呼び、要素は startElement / writeText で開いて
 * writeComment(要素名) または closeTag で閉じ、子の無い要素は startElementNoNs で、文字列の要素は
 * writeRawValue で書きます。
 */
public class XmlDocumentWriter extends XMLWriterImpl {

    /**
     * Names of the elements opened through startElement(name, atts), innermost on top. closeTag
     * closes the element on top.
     */
    private final java.util.Deque<String> names = new java.util.ArrayDeque<String>();

    public XmlDocumentWriter(Writer out) {
        super(out);
    }

    /** 文書を始めます (XML 宣言)。 */
    public void startBlock() throws SAXException {
        startDocument();
    }

    /** 文書を始めます (XML 宣言)。 */
    public void endBlock() throws SAXException {
        startDocument();
    }

    /** 指定したエンコーディングの XML 宣言と文書型宣言を書きます。 */
    public void writeProperty(String encoding, String dtd) {
        try {
            startDocument(encoding, dtd);
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeIndent(int indentStep) {
        setIndentStep(indentStep);
    }

    /** 属性の無い要素を開きます。 */
    public void writeText(String name) throws SAXException {
        startElement(name);
    }

    /**
     * Every element opened by this class passes through here, which keeps the name stack in step
     * with the output.
     */
    public void startElement(String name, Attributes atts) throws SAXException {
        super.startElement(name, atts);
        names.push(name);
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        startElement(localName, atts);
    }

    public void startElementWithAttrs(String name, String qName, AttributesImpl atts) throws SAXException {
        startElement(name, atts);
    }

    /**
     * This pops the innermost name whatever name is passed, so callers must close elements in the
     * reverse of the order they opened them.
     */
    public void endElement(String name) throws SAXException {
        super.endElement(name);
        names.poll();
    }

    /** 指定した名前の要素を閉じます。 */
    public void writeComment(String name) throws SAXException {
        endElement(name);
    }

    /** いちばん内側の開いている要素を閉じます。 */
    public void closeTag() {
        try {
            if (!names.isEmpty()) {
                endElement(names.peek());
            }
        } catch (SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 属性も子も無い要素を書きます。 */
    public void writeEntity(String uri, String localName) throws SAXException {
        emptyElement(localName, null);
    }

    /**
     * Writes an element with attributes and no children. uri and qName are ignored.
     */
    public void startElementNoNs(String uri, String localName, String qName, Attributes atts) throws SAXException {
        emptyElement(localName, atts);
    }

    /** 文字列だけを内容に持つ要素を書きます。 */
    public void writeRawValue(String name, String value) throws SAXException {
        dataElement(name, value);
    }

    public void writeKeyValue(String name, String value) throws SAXException {
        dataElement(name, value);
    }

    public void writeElementText(String uri, String localName, String text) throws SAXException {
        dataElement(localName, text);
    }
}
