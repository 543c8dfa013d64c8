package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiOptions;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base for writers whose start and end tags are always in the UML namespace. Subclasses supply the
 * attributes, content, children and references.
 */
public abstract class ModelWriter extends XmiWriterBase {

    /** Writes the element as a reference inside the caller's tag (a presentation's semanticModel). */
    public void writeElement() throws SAXException {
        writeReferences();
    }
    protected abstract void writeAttributes(AttributesImpl attributes);
    protected abstract void writeContent();


    public abstract void writeChildren() throws SAXException;

    public void writeEndElement() throws SAXException {
        String type = this.elementName;
        XmiWriter.endElement("org.omg.xmi.namespace.UML", type);
    }

    public abstract void writeReferences() throws SAXException;

    /** The elements related to the chosen packages (the export's filter list); null when everything is exported. */
    protected List includedElements = XmiOptions.includedPresentations;

    /** True for a writer whose lists are written unfiltered. */
    protected boolean deferred = false;

    /** The packages chosen for a package export; their contents are exported whole. */
    protected List chosenPackages = XmiOptions.includedElements;

    /**
     * The members of list that are chosen for export (related to the chosen packages, or inside
     * one of them); list itself when there is no choice.
     */
    protected List filterList(List list) {
        if (includedElements == null) {
            return list;
        }
        List result = new ArrayList();
        for (Object o : list) {
            if (includedElements.contains(o) || isInChosenPackage(o)) {
                result.add(o);
            }
        }
        return result;
    }

    private boolean isInChosenPackage(Object o) {
        // a namespace's owned elements come as their ownerships
        Object start = o instanceof UElementOwnership ? ((UElementOwnership) o).getOwnedElement() : o;
        for (Object e = start; e instanceof UModelElement; e = ((UModelElement) e).getNamespace()) {
            if (chosenPackages != null && chosenPackages.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /** False when the element lies outside the elements chosen for export. */
    protected boolean included = true;

    public void setIncluded(boolean included) {
        this.included = included;
    }

    /** Writes the element only as a reference (it has been written already). */
    public void writeReference() throws SAXException {
        writeReferences();
    }

    /** Writes the start tag with its attributes; writeContent and writeEnd follow. */
    public void writeStart() throws SAXException {
        AttributesImpl attributes = new AttributesImpl();
        this.writeAttributes(attributes);
        XmiWriter.startElement(UML_NS, this.elementName, attributes);
    }

    /** Writes the children, then the end tag. */
    public void writeEnd() throws SAXException {
        writeChildren();
        writeEndElement();
    }

    protected static void encodeNameRule(String elementName) {
        String pattern = "!*/" + elementName;
        XmiWriterBase.addBaseRules(elementName);
        // The name attribute is read through encodeName into a UName rather than set as a plain
        // string.
        DigesterRules.addSetAttributeProperty(pattern, "name", "encodeName", UName.class);
    }

    protected void writeList(List list, String ns, String type, String role) throws SAXException {
        XmiUtil.writeIdrefList(list, ns, type, role);
    }

    /** Writes references to the elements of list inside type.role; nothing when empty. */
    protected void writeReferences(List list, String ns, String type, String role) throws SAXException {
        writeList(list, ns, type, role);
    }

    /** Writes a reference (xmi.idref) to element as an empty tag named type. */
    protected void writeElement(Object element, String type) throws SAXException {
        XmiUtil.writeObservableRef((IExObservable) element, type);
    }

    protected void writeReference(Object element, String type) throws SAXException {
        writeElement(element, type);
    }

    /** Writes references to the elements of list inside type.role; nothing when empty. */
    protected void writeElements(List list, String ns, String type, String role) throws SAXException {
        writeReferenceList(list, ns, type, role);
    }

    protected void writeClassifiers(List list, String ns, String type, String role) throws SAXException {
        writeReferenceList(list, ns, type, role);
    }

    private static final PresentationFactory writers = new PresentationFactory();

    /**
     * Writes the owned elements of list in full inside type.role; an element written already is
     * written as a reference.
     */
    protected void writeContents(List list, String ns, String type, String role) throws SAXException {
        if (list == null || list.isEmpty()) {
            return;
        }
        XmiWriter.startElement(ns, type + "." + role);
        for (Object o : list) {
            XmiWriterBase w = writers.createPresentation((UElement) o);
            if (!(w instanceof ModelWriter)) {
                continue;
            }
            ModelWriter mw = (ModelWriter) w;
            if (idRegistry.isWritten(idRegistry.getId(o))) {
                mw.writeReference();
            } else {
                mw.writeStart();
                mw.writeContent();
                mw.writeEnd();
            }
        }
        XmiWriter.endElement(ns, type + "." + role);
    }
}
