/*
 * A thin facade over XmlDocumentWriter, built on a BufferedWriter around the caller's Writer.
 * Every method forwards to that one delegate except addAttribute, which only fills an
 * AttributesImpl for a later start-element call. The class keeps no state besides the delegate, so
 * pairing start and end calls and closing tags in order is the caller's job.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import JP.co.obnevio.caddies.golf.util.XmlDocumentWriter;

/**
 * XML出力クラス
 */
public class XmlWriter {

    private XmlDocumentWriter xmlWriter;

    public XmlWriter(Writer out) throws UnsupportedEncodingException {
        // Output is buffered, so written text may stay in memory until flush() is called.
        BufferedWriter bw = new BufferedWriter(out);
        xmlWriter = new XmlDocumentWriter(bw);
    }

    public void startDocument() throws SAXException {
        xmlWriter.startDocument();
    }

    public void startBlock() throws SAXException {
        xmlWriter.startBlock();
    }

    public void endBlock() throws SAXException {
        xmlWriter.endBlock();
    }

    public void endDocument() throws SAXException {
        xmlWriter.endDocument();
    }

    /**
     * エンコーディングとDTDの書き込み
     */
    public void writeProperty(String encoding, String dtd) {
        xmlWriter.writeProperty(encoding, dtd);
    }

    /**
     * インデントの書き込み
     * @param Level
     */
    public void writeIndent(int Level) {
        xmlWriter.writeIndent(Level);
    }

    /**
     * textの書き込み
     */
    public void writeText(String text) throws SAXException {
        xmlWriter.writeText(text);
    }

    public void writeKeyValue(String name, String attributes) throws SAXException {
        xmlWriter.writeKeyValue(name, attributes);
    }

    /**
     * 開始タグの書き込み
     */
    public void startElement(String localName, Attributes attributes) throws SAXException {
        // The namespace URI and qualified name are passed as empty strings; startQualifiedElement
        // below supplies a URI instead.
        xmlWriter.startElement("", localName, "", attributes);
    }

    public void startElementWithAttrs(String name, AttributesImpl attr) throws SAXException {
        xmlWriter.startElementWithAttrs(name, "", attr);
    }

    /**
     * タグを閉じる
     */
    public void closeTag() {
        xmlWriter.closeTag();
    }

    public void startQualifiedElement(String uri, String local, Attributes list) throws SAXException {
        xmlWriter.startElement(uri, local, "", list);
    }

    /**
     * コメントの書き込み
     * @param data コメント文字列
     * @throws SAXException
     */
    public void writeComment(String data) throws SAXException {
        xmlWriter.writeComment(data);
    }

    public void writeEntity(String namespace, String localpart) throws SAXException {
        xmlWriter.writeEntity(namespace, localpart);
    }

    public void writeRawValue(String element, String value) throws SAXException {
        xmlWriter.writeRawValue(element, value);
    }

    public void writeElementText(String namespace, String localpart, String text) throws SAXException {
        xmlWriter.writeElementText(namespace, localpart, text);
    }

    /**
     * The NoNs variants route to startElementNoNs with the same empty-string arguments as their
     * namespaced counterparts.
     */
    public void startElementNoNs(String localName, Attributes attributes) throws SAXException {
        xmlWriter.startElementNoNs("", localName, "", attributes);
    }

    public void startQualifiedElementNoNs(String uri, String local, Attributes list) throws SAXException {
        xmlWriter.startElementNoNs(uri, local, "", list);
    }

    /**
     * 属性の追加
     */
    public void addAttribute(AttributesImpl attr, String localName, String value) {
        // Namespace URI, qualified name and type are empty strings, and attributes accumulate in
        // the given AttributesImpl in call order.
        attr.addAttribute("", localName, "", "", value);
    }

    /**
     * バッファのフラッシュ
     */
    public void flush() throws IOException {
        if (xmlWriter != null) {
            xmlWriter.flush();
        }
    }
}
