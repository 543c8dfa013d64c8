/*
 * Writes a presentation as a JomtPresentation element and declares rules for reading it back into
 * a JomtPresentation. writeAttributes fills the start tag's attributes from the presentation,
 * writeChildren adds location, local movement, composite parent, container and mini icons as child
 * elements, and flush runs write, writeChildren and close in that order when enabled.
 * addPropertyRules maps the five display attributes and is reused by other presentation handlers.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EdgePresentationWriter extends PresentationWriter {

    /**
     * Set only by the IJomtPresentation constructor, and read by writeAttributes and
     * writeChildren.
     */
    private IJomtPresentation jomtPresentation;

    /**
     * インスタンスを構築する。
     */
    public EdgePresentationWriter() {
    }

    /**
     * インスタンスを構築する。
     * @param presentation プレゼンテーションオブジェクト
     */
    public EdgePresentationWriter(IUPresentation presentation) {
        super(presentation);

        this.elementName = "JomtPresentation";
    }

    /**
     * インスタンスを構築する。
     * @param presentation プレゼンテーションオブジェクト
     */
    public EdgePresentationWriter(IJomtPresentation presentation) {
        super(presentation);

        this.elementName = "JomtPresentation";
        // Java picks this constructor when the argument's static type is IJomtPresentation; unlike
        // the IUPresentation constructor, it also keeps the typed reference.
        this.jomtPresentation = presentation;
    }

    /**
     * 属性を書き出す。
     * @param atts 出力するXML属性
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        String v;

        // xmi.id
        String id = XmiUtil.getId(jomtPresentation);
        XmiWriter.addAttribute(atts, "xmi.id", id);

        // UID
        String uid = jomtPresentation.getUid();
        // uid and iconID are written only when non-null; the other attributes are always written,
        // numbers and flags as their String.valueOf text.
        if (uid != null) {
            XmiWriter.addAttribute(atts, "uid", uid);
        }

        // version
        int version = jomtPresentation.getVersion();
        XmiWriter.addAttribute(atts, "version", String.valueOf(version));

        // depth
        String depth = String.valueOf(jomtPresentation.getDepth());
        XmiWriter.addAttribute(atts, "depth", depth);

        v = String.valueOf(jomtPresentation.getStereotypeVisibility());
        XmiWriter.addAttribute(atts, "stereotypeVisibility", v);
        v = String.valueOf(jomtPresentation.getConstraintVisibility());
        XmiWriter.addAttribute(atts, "constraintVisibility", v);
        v = jomtPresentation.getIconID();
        if (v != null) {
            XmiWriter.addAttribute(atts, "iconID", v);
        }
        v = String.valueOf(jomtPresentation.getNotationType());
        XmiWriter.addAttribute(atts, "notationType", v);
    }
    /**
     * 子要素を書き出す。
     * @throws SAXException SAX例外
     */
    @Override
    public void writeChildren() throws SAXException {
        // Superclass children are written first, so these elements follow them inside the same
        // element.
        super.writeChildren();

        Pnt2d pnt;
        Vec2d mov;
        IUPresentation compositeParent;
        IRectPresentation container;
        List miniIcons;

        // location
        pnt = jomtPresentation.getLocation();
        // Location is written as two XMI.field text elements, x then y, inside
        // JomtPresentation.location.
        if (pnt != null) {
            String href = "http://modeler.example/namespace/";
            String tag = "JomtPresentation.location";

            XmiWriter.startElement(href, tag);
            String x = String.valueOf(pnt.x);
            XmiWriter.writeTextElement("", "XMI.field", x);
            String y = String.valueOf(pnt.y);
            XmiWriter.writeTextElement("", "XMI.field", y);
            XmiWriter.endElement(href, tag);
        }

        // localMovement
        mov = jomtPresentation.getLocalMovement();
        // A movement of zero on both axes is omitted; e.g. (0, 0) writes nothing, while (0, 5)
        // writes both fields.
        if (mov != null && (mov.getX() != 0 || mov.getY() != 0)) {
            String href = "http://modeler.example/namespace/";
            String tag = "JomtPresentation.localMovement";

            XmiWriter.startElement(href, tag);
            String x = String.valueOf(mov.x);
            XmiWriter.writeTextElement("", "XMI.field", x);
            String y = String.valueOf(mov.y);
            XmiWriter.writeTextElement("", "XMI.field", y);
            XmiWriter.endElement(href, tag);
        }

        // compositeParent
        compositeParent = jomtPresentation.getCompositeParent();
        // Composite parent and container are written through PresentationWriter.writeObservable
        // with the tags UPresentation and RectPresentation respectively, each inside its own
        // wrapper element.
        if (compositeParent != null) {
            String href = "http://modeler.example/namespace/";
            String tag = "JomtPresentation.compositeParent";

            XmiWriter.startElement(href, tag);
            PresentationWriter.writeObservable(compositeParent, "UPresentation");
            XmiWriter.endElement(href, tag);
        }

        // container
        container = jomtPresentation.getContainer();
        if (container != null) {
            String href = "http://modeler.example/namespace/";
            String tag = "JomtPresentation.container";

            XmiWriter.startElement(href, tag);
            PresentationWriter.writeObservable(container, "RectPresentation");
            XmiWriter.endElement(href, tag);
        }

        // miniIcons
        miniIcons = jomtPresentation.getMiniIcons();
        // Every list element is cast to String, so a non-String icon throws ClassCastException; a
        // non-null empty list still writes the empty wrapper element.
        if (miniIcons != null) {
            String href = "http://modeler.example/namespace/";
            String tag = "JomtPresentation.miniIcons";

            XmiWriter.startElement(href, tag);
            Iterator i = miniIcons.iterator();
            while (i.hasNext()) {
                String icon = (String)i.next();
                AttributesImpl atts = new AttributesImpl();
                XmiWriter.addAttribute(atts, "miniIcon", icon);
                XmiWriter.emptyElement(href, "JomtPresentation.miniIcon", atts);
            }
            XmiWriter.endElement(href, tag);
        }
    }

    /**
     * ルールを追加する。
     */
    public static void addRules() {
        // Reading mirrors writeChildren: fields rules build Pnt2d and Vec2d values for location
        // and localMovement, the element nested in compositeParent or container is handed to
        // setCompositeParent or setContainer, and each miniIcon attribute maps to a miniIcon
        // property.
        DigesterRules.addObjectCreate(
            "!*/JomtPresentation",
            JomtPresentation.class);
        XmiWriterBase.addBaseRules("JomtPresentation");
        addPropertyRules("JomtPresentation");
        DigesterRules.addFieldsRule(
            "!*/JomtPresentation.location",
            "location",
            Pnt2d.class,
            false);
        DigesterRules.addFieldsRule(
            "!*/JomtPresentation.localMovement",
            "localMovement",
            Vec2d.class,
            false);
        DigesterRules.addSetNext(
            "!*/JomtPresentation.compositeParent/?",
            "setCompositeParent",
            IUPresentation.class.getName());
        DigesterRules.addSetNext(
            "!*/JomtPresentation.container/?",
            "setContainer",
            IRectPresentation.class.getName());
        DigesterRules.addConvertedProperty(
            "!*/JomtPresentation.miniIcon",
            "miniIcon",
            "miniIcon",
            String.class);
    }

    /**
     * 要素名を指定して、ノードのデジスタルールを
     * {@link DigesterRules#addSetProperties}にまとめて登録する。
     * @param node 現ノードからの相対指定
     */
    public static void addPropertyRules(String node) {
        final String Dp = "depth";
        final String Ss = "stereotypeVisibility";
        final String Cs = "constraintVisibility";
        final String II = "iconID";
        final String NT = "notationType";

        final String node2 = "!*/" + node;
        DigesterRules.addSetProperties(node2, Dp, Dp);
        DigesterRules.addSetProperties(node2, Ss, Ss);
        DigesterRules.addSetProperties(node2, Cs, Cs);
        DigesterRules.addSetProperties(node2, II, II);
        DigesterRules.addSetProperties(node2, NT, NT);
    }

    public void noChildren() throws SAXException {
    }

    /** Whether flush writes this presentation. */
    private boolean enabled = true;

    /**
     * Disabling makes flush write nothing at all.
     */
    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    /** Writes the whole presentation element: start tag with id, children, end tag. */
    @Override
    public void flush() throws SAXException {
        // When disabled, none of the three steps runs, so no element is opened or left open.
        if (enabled) {
            write();
            writeChildren();
            close();
        }
    }
}
