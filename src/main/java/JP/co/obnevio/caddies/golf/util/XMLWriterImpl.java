package JP.co.obnevio.caddies.golf.util;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XMLWriter の実装です。子要素を持つ要素は indentStep ずつ字下げし、文字列だけの要素は一行に書きます。
 */
public class XMLWriterImpl implements XMLWriter {

    private final Writer out;

    private final Deque<String> open = new ArrayDeque<String>();

    /**
     * The default is 0, so nested elements start on new lines without indentation.
     */
    private int indentStep;

    private boolean documentStarted;

    /** 直前に書いたのが開始タグ(まだ子の無い要素)なら true */
    private boolean afterStartTag;

    public XMLWriterImpl(Writer out) {
        this.out = out;
    }

    public void setIndentStep(int indentStep) {
        this.indentStep = indentStep;
    }

    public int getIndentStep() {
        return indentStep;
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void startDocument() throws SAXException {
        startDocument("UTF-8", null);
    }

    /**
     * XML 宣言と、dtd があればその文書型宣言をそのまま書き出します。二度目以降は何もしません。
     */
    protected void startDocument(String encoding, String dtd) throws SAXException {
        if (documentStarted) {
            return;
        }
        documentStarted = true;
        write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
        if (dtd != null) {
            write(dtd + "\n");
        }
    }

    public void endDocument() throws SAXException {
        while (!open.isEmpty()) {
            // This closes any elements still open, innermost first.
            endElement(open.peek());
        }
        // A trailing newline ends the file after the last close tag.
        write("\n");
        try {
            flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void startElement(String name) throws SAXException {
        startElement(name, null);
    }

    public void startElement(String name, Attributes atts) throws SAXException {
        writeStartTag(name, atts, false);
        open.push(name);
        afterStartTag = true;
    }

    public void endElement(String name) throws SAXException {
        // Names must close innermost first; a mismatch throws SAXException.
        String top = open.poll();
        if (top == null || !top.equals(name)) {
            throw new SAXException("mismatched end tag: " + name);
        }
        // An element with no children closes on the same line, for example <a></a>.
        if (!afterStartTag) {
            // The depth is taken after the pop, so the end tag lines up with its start tag.
            newLine(open.size());
        }
        afterStartTag = false;
        write("</" + name + ">");
    }

    /** 子要素の無い要素を書き出します。 */
    public void emptyElement(String name, Attributes atts) throws SAXException {
        writeStartTag(name, atts, true);
        afterStartTag = false;
    }

    public void dataElement(String name, String content) throws SAXException {
        dataElement(name, null, content);
    }

    public void dataElement(String name, Attributes atts, String content) throws SAXException {
        writeStartTag(name, atts, false);
        write(escape(content == null ? "" : content, false) + "</" + name + ">");
        afterStartTag = false;
    }

    private void writeStartTag(String name, Attributes atts, boolean empty) throws SAXException {
        if (!documentStarted) {
            // The first tag writes the UTF-8 declaration if startDocument was not called.
            startDocument();
        }
        // Only a top-level tag that comes after a closed element stays on the same line.
        if (!open.isEmpty() || afterStartTag) {
            newLine(open.size());
        }
        StringBuilder buf = new StringBuilder("<").append(name);
        // The qualified name is preferred; the local name is used when it is empty.
        for (int i = 0; atts != null && i < atts.getLength(); i++) {
            String attName = atts.getQName(i);
            if (attName == null || attName.length() == 0) {
                attName = atts.getLocalName(i);
            }
            buf.append(' ').append(attName).append("=\"").append(escape(atts.getValue(i), true)).append('"');
        }
        write(buf.append(empty ? "/>" : ">").toString());
    }

    private void newLine(int depth) throws SAXException {
        // With indentStep 2, a tag inside two open elements is indented by 4 spaces.
        StringBuilder buf = new StringBuilder("\n");
        for (int i = 0; i < depth * indentStep; i++) {
            buf.append(' ');
        }
        write(buf.toString());
    }

    protected void write(String s) throws SAXException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Attribute values also escape double quotes, since they are written inside double quotes.
     * Apostrophes are never escaped.
     */
    protected static String escape(String s, boolean attribute) {
        // s must not be null; dataElement passes "" for null content.
        StringBuilder buf = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append(attribute ? "&quot;" : "\""); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
