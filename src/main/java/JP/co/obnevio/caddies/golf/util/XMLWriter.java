package JP.co.obnevio.caddies.golf.util;

import org.xml.sax.SAXException;

/**
 * 要素を入れ子に書き出す XML の出力先です。
 */
public interface XMLWriter {

    void startDocument() throws SAXException;

    void endDocument() throws SAXException;

    /**
     * Each startElement must be closed by endElement with the same name, innermost first.
     */
    void startElement(String name) throws SAXException;

    void endElement(String name) throws SAXException;

    /** 文字列だけを内容に持つ要素を書き出します。 */
    void dataElement(String name, String content) throws SAXException;
}
