/*
 * Writes a header cell presentation to XMI with its header type, visibility, parent reference and
 * sub-elements, and registers matching read rules. writeAttributes and addHeaderCellPropertyRules
 * share the attribute names headerType and visible. The parent and subElements elements written by
 * writeChildren correspond to the setParent and addSubElement rules in addHeaderCellRules.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.HeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * ヘッダセルプレゼンテーション
 *
 */
public class HeaderCellPresentationElement extends CellPresentationHandler {

    private IHeaderCellPresentation headerCellPresentation;

    public HeaderCellPresentationElement() {

    }

    public HeaderCellPresentationElement(
            IHeaderCellPresentation headerCellPresentation) {
        super(headerCellPresentation);
        elementName = "HeaderCellPresentation";
        this.headerCellPresentation = headerCellPresentation;
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        // Both values are turned into text with String.valueOf, so visible appears as true or
        // false.
        String s = String.valueOf(headerCellPresentation.getHeaderType());
        XmiWriter.addAttribute(atts, "headerType", s);
        s = String.valueOf(headerCellPresentation.isVisible());
        XmiWriter.addAttribute(atts, "visible", s);
    }

    public static void addHeaderCellRules() {
        final String name = "HeaderCellPresentation";
        digester.addObjectCreate("!*/" + name,
                HeaderCellPresentation.class);
        XmiWriterBase.addBaseRules(name);
        EdgePresentationWriter.addPropertyRules(name);
        CellPresentationHandler.registerLabelRules(name);
        addHeaderCellPropertyRules(name);
        // A parent reference is passed to setParent typed as IHeaderCellPresentation, and each
        // sub-element to addSubElement typed as IJomtPresentation.
        digester.addSetNext("!*/" + name + ".parent/?",
                "setParent", IHeaderCellPresentation.class.getName());
        digester.addSetNext("!*/" + name + ".subElements/?",
                "addSubElement", IJomtPresentation.class.getName());
    }

    /**
     * Takes the element name, so the same two attribute rules can be attached under any element
     * pattern.
     */
    public static void addHeaderCellPropertyRules(String name) {
        String temp = "!*/" + name;
        digester.addSetProperties(temp, "headerType", "headerType");
        digester.addSetProperties(temp, "visible", "visible");
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        IHeaderCellPresentation hcp = headerCellPresentation.getParent();
        // A null parent leaves the parent element out of the output.
        if (hcp != null) {
            XmiWriter.startElement(
                    "http://tool.example/namespace/",
                    "HeaderCellPresentation.parent");
            XmiUtil.writeReference(hcp);
            XmiWriter.endElement(
                    "http://tool.example/namespace/",
                    "HeaderCellPresentation.parent");
        }

        // A null or empty list writes nothing; otherwise writeList emits it under the subElements
        // property name.
        List l = headerCellPresentation.getAllSubElements();
        if (l != null && l.size() > 0) {
            writeList("HeaderCellPresentation.subElements", l);
        }
    }

}
