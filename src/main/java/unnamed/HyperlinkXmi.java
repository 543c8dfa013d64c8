/*
 * Writes a hyperlink as a tag in an alternate namespace rather than the UML one. The tag carries
 * name, type, path and comment attributes, and string read rules are registered for the same four
 * attributes. writeElement opens the tag with its attributes and writeEndElement closes it;
 * writeChildren and writeContent are empty. When masking is on, a non-empty name, path or comment
 * is replaced. For a url-type link the name and path get fixed URL-like values. Otherwise, and for
 * every comment, the value becomes "element" followed by a shared counter that increases by one
 * for each replacement. Without masking, non-empty values are URL-encoded, and empty values are
 * written unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.tools.ElementCounter;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class HyperlinkXmi extends XmiWriterBase {

    private Hyperlink hyperlink;

    public HyperlinkXmi(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
        this.elementName = "Hyperlink";
    }

    public void writeElement() throws SAXException {

        String type = this.elementName;
        AttributesImpl attributes = new AttributesImpl();
        this.writeAttributes(attributes);
        // The namespace and tag name must match those in writeEndElement so the start and end tags
        // pair up.
        XmiWriter.startElement("http://objectclub.esm.co.jp/Jude/namespace/", type, attributes);
        this.writeContent();
    }

    protected void writeContent() {

    }

    public void writeChildren() throws SAXException {
    }

    public void writeEndElement() throws SAXException {
        String type = this.elementName;
        XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", type);
    }

    protected void writeAttributes(AttributesImpl attributes) {
        String name = this.hyperlink.getName();
        String value;
        if (name != null) {
            if (!name.equals("")
                    && this.isMasked()) {
                if (this.hyperlink.getType().equals("url")) {
                    name = "http://site.example";
                } else {
                    // Example: if ElementCounter.count is 4, the name becomes "element4" and the
                    // count becomes 5. A masked non-url path would then be "element5" and the
                    // comment "element6". The counter is static, so the numbering continues across
                    // hyperlinks.
                    name = "element" + ElementCounter.count++;
                }
            } else if (!name.equals("")) {
                name = CollectionUtil.urlEncode(name);
            }
            XmiWriter.addAttribute(attributes, "name", name);
        }

        value = this.hyperlink.getType();
        if (value != null) {
            // The type is never masked or encoded; when it is null the attribute is left out.
            XmiWriter.addAttribute(attributes, "type", value);
        }

        value = this.hyperlink.getPath();
        if (value != null) {
            if (!value.equals("")
                    && this.isMasked()) {
                if (this.hyperlink.getType().equals("url")) {
                    value = "http://";
                } else {
                    value = "element" + ElementCounter.count++;
                }
            } else if (!value.equals("")) {
                value = CollectionUtil.urlEncode(value);
            }
            XmiWriter.addAttribute(attributes, "path", value);
        }

        value = this.hyperlink.getComment();
        if (value != null) {
            if (!value.equals("") && this.isMasked()) {
                value = "element" + ElementCounter.count++;
            } else if (!value.equals("")) {
                value = CollectionUtil.urlEncode(value);
            }
            XmiWriter.addAttribute(attributes, "comment", value);
        }
    }

    public static void registerHyperlinkRules(){
        DigesterRules.addObjectCreate("!*/Hyperlink", Hyperlink.class);
        HyperlinkXmi.addHyperlinkRules("Hyperlink");
    }
    protected static void addHyperlinkRules(String  pvroot) {
        // Each of the four attributes on the root tag maps to a String property of the same name.
        String vRootPattern = "!*/"+pvroot;

        // attribute
        DigesterRules.addSetAttributeProperty(vRootPattern, "name","name",String.class);
        DigesterRules.addSetAttributeProperty(vRootPattern, "type","type",String.class);
        DigesterRules.addSetAttributeProperty(vRootPattern, "path","path",String.class);
        DigesterRules.addSetAttributeProperty(vRootPattern, "comment","comment",String.class);
    }
}
