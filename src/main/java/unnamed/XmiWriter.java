/*
 * Holds two separate jobs. Its static command helpers turn a name into a class name, load that
 * class by reflection and instantiate it, using a package kept in a static field. Its XMI side
 * writes XML text straight to a Writer, tracking nesting depth and whether the last start tag is
 * still open, so that empty elements collapse to one tag. The static element and attribute helpers
 * all forward to the instance in current, so XmiWriter(Writer) must run before any of them.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 名前からコマンドクラスを読み込みます。
 * XMI 文書の出力先でもあります: XmiWriter(Writer) で生成したものが、静的な XMI メソッド
 * (startElement, endElement, addAttribute, ...) の書き込み先になります。
 */
public class XmiWriter {

    /** 静的な XMI メソッドの書き込み先 (最後に生成された出力先) */
    private static XmiWriter current;

    private Writer out;
    private final Map<String, String> prefixes = new HashMap<>();
    private boolean roseFormat;
    private String encoding = "UTF-8";
    /**
     * Spaces per nesting level; a value of zero or less turns off all line breaks.
     */
    private int indent;
    private int depth;
    /**
     * Set once the XML declaration has been written, so the declaration appears only once per
     * writer.
     */
    private boolean started;
    /**
     * True while a start tag still lacks its closing >, so it can still become an empty-element
     * tag.
     */
    private boolean tagOpen;
    private boolean text;

    public XmiWriter() {
    }

    /**
     * XMI 文書の出力先を生成し、静的な XMI メソッドの書き込み先にします。
     *
     * @param out 出力先文字ストリーム
     */
    public XmiWriter(Writer out) {
        this.out = out;
        // Every later static call writes here, and building another writer redirects all of them.
        current = this;
    }

    /**
     * Shared by all instances, although it is set through an instance method.
     */
    private static String commandPackage = null;

    /**
     * 実行するコマンドクラスが属するパッケージのフルパスを指定します。
     *
     * @param aPackage コマンドクラスが属するパッケージ
     */
    public void setCommandPackage(String aPackage) {
        XmiWriter.commandPackage = aPackage;
    }

    /**
     * 名前に対応するコマンドクラスのインスタンスを生成します。
     * 名前にパッケージが含まれない場合は設定されたパッケージを補います。
     *
     * @param basicCommand コマンド名
     * @return 生成したコマンド。生成できない場合は null
     */
    public static Command loadCommand(String basicCommand) {

        Class cls = null;
        Command command = null;

        String commandName;
        // A name without a dot gets the stored package prepended, and Command is appended either
        // way. With package app.cmd, Save becomes app.cmd.SaveCommand, and x.Open becomes
        // x.OpenCommand. If no package was set, the prefix is the text null.
        if (basicCommand.indexOf(".") == -1) {
            commandName = commandPackage + "." +
                basicCommand + "Command";
        } else {
            commandName = basicCommand + "Command";
        }

        // Any failure here, such as a missing class, no usable no-argument constructor or a class
        // that is not a Command, ends in null. A null name is not caught, because indexOf fails
        // before this point.
        try {

            cls = Class.forName(commandName);
            if (cls == null) {
                return null;
            }
            command = (Command) cls.newInstance();

        } catch (Exception e) {
            return null;
        }
        if (command == null || !(command instanceof Command)) {
            return null;
        }
        return command;
    }
    /**
     * コマンドIDに対応するコマンドを探します (CommandDispatcher が使う)。
     *
     * @param commandId コマンドID
     * @return コマンド。見つからない場合は null
     */
    public static Command findCommand(String commandId) {
        return commandId == null ? null : loadCommand(commandId);
    }

    /**
     * 設定に書かれたコマンド名からコマンドを生成します。
     *
     * @param commandName コマンド名
     * @return コマンド。生成できない場合は null
     */
    public static Command createCommand(String commandName) {
        return findCommand(commandName);
    }

    // ---- XMI 文書の出力 ----

    public void useRoseFormat() {
        roseFormat = true;
    }

    public void useStandardFormat() {
        roseFormat = false;
    }

    public void useJapaneseEncoding() {
        encoding = "Shift_JIS";
    }

    public void useDefaultEncoding() {
        encoding = "UTF-8";
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public void declareNamespace(String uri, String prefix) {
        prefixes.put(uri, prefix);
    }

    /** 名前空間 URI と要素名から接頭辞付きの名前を作ります。宣言のない URI は UML か JUDE に寄せます。 */
    private String qualify(String ns, String name) {
        // A null or empty namespace means no prefix, as used for XMI.field and XMI.extension.
        if (ns == null || ns.length() == 0) {
            return name;
        }
        String prefix = prefixes.get(ns);
        if (prefix == null) {
            // An undeclared URI falls back by its content: one containing omg gets UML, and
            // anything else gets the other fixed prefix. So org.omg.xmi.namespace.UML yields
            // UML:name unless it was declared.
            prefix = ns.indexOf("omg") >= 0 ? "UML" : "JUDE";
        }
        return prefix + ":" + name;
    }

    private void raw(String s) throws SAXException {
        try {
            out.write(s);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    private void newline(int level) throws SAXException {
        // For example, with indent 2 at level 3 this writes a newline and six spaces.
        if (indent > 0) {
            StringBuilder sb = new StringBuilder("\n");
            for (int i = 0; i < indent * level; i++) {
                sb.append(' ');
            }
            raw(sb.toString());
        }
    }

    private void closeStartTag() throws SAXException {
        if (tagOpen) {
            raw(">");
            tagOpen = false;
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            // Escapes only these four characters, for both attribute values and text. The input
            // must be non-null, which addAttribute and writeTextElement ensure.
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** 接頭辞付きの名前で開始タグを書きます。最初の要素の前に XML 宣言を書きます。 */
    public void startElement(String qName, Attributes atts) throws SAXException {
        if (!started) {
            started = true;
            // The declaration names the stored encoding only when roseFormat is true; otherwise it
            // always says UTF-8. It only labels the text, since the Writer given to the
            // constructor decides the actual bytes.
            raw("<?xml version=\"1.0\" encoding=\"" + (roseFormat ? encoding : "UTF-8") + "\"?>");
        }
        closeStartTag();
        // Indents by the current depth and then raises it, so children sit one level deeper.
        newline(depth++);
        raw("<" + qName);
        for (int i = 0; atts != null && i < atts.getLength(); i++) {
            raw(" " + atts.getQName(i) + "=\"" + escape(atts.getValue(i)) + "\"");
        }
        // The > is held back so endElement can still write /> if nothing follows.
        tagOpen = true;
        text = false;
    }

    /** 接頭辞付きの名前で終了タグを書きます。中身のない要素は空要素タグになります。 */
    public void endElement(String qName) throws SAXException {
        depth--;
        if (tagOpen) {
            raw("/>");
            tagOpen = false;
        } else {
            // After text, the end tag stays on the same line. With indent 2 at depth 1, field text
            // 3.0 gives a line break, two spaces, then <XMI.field>3.0</XMI.field>; with no text
            // the result is <XMI.field/>.
            if (!text) {
                newline(depth);
            }
            raw("</" + qName + ">");
        }
        text = false;
    }

    public void characters(String s) throws SAXException {
        closeStartTag();
        raw(escape(s));
        text = true;
    }

    public void startElementNs(String ns, String name) throws SAXException {
        // The cast selects the instance startElement(String, Attributes); a bare null would also
        // match the static startElement(String, String) and would not compile.
        startElement(qualify(ns, name), (Attributes) null);
    }

    public void endElementNs(String ns, String name) throws SAXException {
        endElement(qualify(ns, name));
    }

    public void endDocument() throws SAXException {
        // Flushes but does not close; close must be called separately to release the Writer.
        newline(0);
        try {
            out.flush();
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    public void close() throws IOException {
        out.close();
    }

    public static void addAttribute(AttributesImpl atts, String name, String value) {
        // A null value becomes an empty attribute, which is still written; addXmiAttribute leaves
        // the attribute out instead.
        atts.addAttribute("", name, name, "CDATA", value == null ? "" : value);
    }

    public static void writeAttribute(AttributesImpl atts, String name, String value) {
        addAttribute(atts, name, value);
    }

    /** 値を一つ、テキストだけの要素 (XMI.field など) として書きます。 */
    public static void writeField(String ns, String name, String value) throws SAXException {
        writeTextElement(ns, name, value);
    }

    /** 名前空間のない要素 (XMI.extension など) を開きます。 */
    public static void startPlainElement(String name) throws SAXException {
        startElement("", name, null);
    }

    public static void endPlainElement(String name) throws SAXException {
        endElement("", name);
    }

    /** 値があるときだけ属性を加えます。 */
    public static void addXmiAttribute(AttributesImpl atts, String name, String value) {
        if (value != null) {
            addAttribute(atts, name, value);
        }
    }

    public static void startElement(String ns, String name, AttributesImpl atts) throws SAXException {
        current.startElement(current.qualify(ns, name), atts);
    }

    public static void startElement(String ns, String name) throws SAXException {
        startElement(ns, name, null);
    }

    public static void endElement(String ns, String name) throws SAXException {
        current.endElement(current.qualify(ns, name));
    }

    public static void emptyElement(String ns, String name, AttributesImpl atts) throws SAXException {
        // Nothing comes between the start and the end, so this always produces one self-closing
        // tag.
        startElement(ns, name, atts);
        endElement(ns, name);
    }

    public static void writeTextElement(String ns, String name, String value) throws SAXException {
        startElement(ns, name);
        // A null value writes no text, so the element collapses to a self-closing tag.
        if (value != null) {
            current.characters(value);
        }
        endElement(ns, name);
    }

    public static void startElementWithAttributes(String ns, String name, AttributesImpl atts) throws SAXException {
        startElement(ns, name, atts);
    }

    public static void openElement(String ns, String name) throws SAXException {
        startElement(ns, name);
    }

    public static void startTag(String ns, String name) throws SAXException {
        startElement(ns, name);
    }

    public static void writeStart(String ns, String name) throws SAXException {
        startElement(ns, name);
    }

    public static void begin(String ns, String name) throws SAXException {
        startElement(ns, name);
    }

    public static void startChildElement(String ns, String name) throws SAXException {
        startElement(ns, name);
    }

    /** Closes an element opened with openElement. */
    public static void closeElement(String ns, String name) throws SAXException {
        endElement(ns, name);
    }

    public static void endTag(String ns, String name) throws SAXException {
        endElement(ns, name);
    }

    public static void writeEnd(String ns, String name) throws SAXException {
        endElement(ns, name);
    }

    public static void end(String ns, String name) throws SAXException {
        endElement(ns, name);
    }

    public static void emptyTag(String ns, String name, AttributesImpl atts) throws SAXException {
        emptyElement(ns, name, atts);
    }

    public static void writeEmptyElement(String ns, String name, AttributesImpl atts) throws SAXException {
        emptyElement(ns, name, atts);
    }

    public static void writeElement(String ns, String name, AttributesImpl atts) throws SAXException {
        emptyElement(ns, name, atts);
    }

    public static void writeElementWithAttributes(String ns, String name, AttributesImpl atts) throws SAXException {
        emptyElement(ns, name, atts);
    }

    /**
     * This overload has the same name as the attributes overload, so a bare null third argument
     * matches both and does not compile; cast it to pick one.
     */
    public static void writeElement(String ns, String name, String value) throws SAXException {
        writeTextElement(ns, name, value);
    }
}
