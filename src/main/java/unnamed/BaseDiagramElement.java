/*
 * Converts between UML presentations and XMI diagram elements in both directions. flush() writes a
 * presentation as one element whose geometry, style and subject attributes come from hooks that
 * subclasses override. createPresentation() and initPresentation() build a new presentation from a
 * parsed diagram element and attach it to its model element. Subclasses add style pairs in
 * addAttributes(), and styleString() joins them, so each flush() rebuilds attributeList from
 * scratch. findPresentation() resolves the presentations of other elements through the shared
 * cache of DiagramPresentationBuilder, using the presentationMap that createPresentation() stores.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiElementBase;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramElementObject;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.rose.reader.XMIRoseDiagramObject;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Represents an abstract diagram element.
 */
public abstract class BaseDiagramElement extends XmiElementBase implements XmlPresentationWriter {
    /* map passed on when presentations of other elements are created */
    public Map presentationMap = null;

    /* the diagram element's model element */
    protected UModelElement modelElement = null;

    /* a diagram element represents a presentation -- this is found
     * in the XMI and describes the presentation details */
    protected XMIRoseDiagramElementObject diagramElement = null;

    /* type name written at the start of the style string */
    public String elementType = "";

    /* the presentation that is written out or created
     * from the diagram element */
    public IUPresentation presentation = null;

    /* subclass must implement addAttributes() to
     * add its style properties to attributeList */
    protected abstract void addAttributes(AttributesImpl attributes);

    /* style properties as name/value pairs, filled by
     * addAttributes() of the derived class */
    protected List attributeList = new ArrayList();

    /**
     * One row per property handed to applyStyles: a style key, a setter name and a type name.
     */
    private static String[][] versionSpec = new String[][]{{"version", "setVersion", "String"}};

    // empty constructor
    public BaseDiagramElement() {
    }

    /**
     * Sets the tag that flush() writes to "DiagramElement". Because elementType starts empty,
     * styleString() adds no type prefix unless a subclass sets one. The empty constructor leaves
     * elementName unset.
     */
    public BaseDiagramElement(IUPresentation presentation1) {
        this.elementName = "DiagramElement";
        this.elementType = "";
        this.presentation = presentation1;
    }

    /* writes this element with its geometry, style and subject */
    @Override
    public void flush() throws SAXException {
        // elementType defaults to "", so output is skipped only when a subclass sets it to null.
        if (this.elementType != null) {
            AttributesImpl attributes = new AttributesImpl();
            String name = this.elementName;

            // Cleared first so that repeated flush() calls do not pile up pairs from earlier
            // writes.
            this.attributeList.clear();
            this.addAttributes(attributes);
            // styleString() reads attributeList, so it must run after addAttributes().
            String style = this.styleString();
            String geometry = this.geometry();
            String subject = this.subjectId();

            XmiWriter.addAttribute(attributes, "geometry", geometry);
            XmiWriter.addAttribute(attributes, "style", style);
            XmiWriter.addAttribute(attributes, "subject", subject);
            XmiWriter.writeElement("org.omg.xmi.namespace.UML", name, attributes);
        }
    }

    /**
     * Returns the model element's id, or "" when the presentation has no model. presentation must
     * be set, or getModel() fails.
     */
    protected String subjectId() {
        String subject = "";
        UModelElement modelElement1 = this.presentation.getModel();
        if (modelElement1 != null) {
            subject = modelElement1.getId();
        }

        return subject;
    }

    protected String geometry() {
        return "";
    }

    /**
     * Builds "type:k=v,k=v,". For example, elementType "Note" with the single pair {"a","1"} gives
     * "Note:a=1,". Every pair keeps a trailing comma, and with an empty type there is no colon.
     */
    private String styleString() {
        String styles = this.elementType;
        int i = 0;
        if (!this.elementType.equals("")) {
            styles = styles + ":";
        }

        for (; i < this.attributeList.size(); ++i) {
            String[] attr = (String[]) this.attributeList.get(i);
            styles = styles + attr[0] + "=" + attr[1] + ",";
        }

        return styles;
    }

    /**
     * Maps true to "1"; toInvertedBit below maps true to "0".
     */
    public String toBit(boolean b) {
        return b ? "1" : "0";
    }

    public String toInvertedBit(boolean b) {
        return b ? "0" : "1";
    }

    @Override
    public void open() throws SAXException {
    }

    @Override
    public void write() throws SAXException {
    }

    @Override
    public void writeChildren() throws SAXException {
    }

    @Override
    public void close() throws SAXException {
    }

    /**
     * Replaces any existing presentation with a plain UPresentation. Subclasses override this to
     * create their own presentation type before calling initPresentation().
     */
    public IUPresentation createPresentation(Map presentationMap1) {
        this.presentationMap = presentationMap1;
        this.presentation = new UPresentation();
        this.initPresentation();
        return this.presentation;
    }

    public void initPresentation() {
        // Needs modelElement and diagramElement to be set. If setModel or addPresentation throws
        // IllegalModelTypeException, the remaining steps in the try are skipped, but the version
        // style is still applied.
        try {
            this.presentation.setModel(this.modelElement);
            this.presentation.setId(this.diagramElement.getXmiId());
            this.modelElement.addPresentation(this.presentation);
        } catch (IllegalModelTypeException e) {
            // ignored
        }

        DiagramPresentationBuilder.applyStyles(versionSpec, this.diagramElement, this.presentation);
    }

    /**
     * Finds the first element of the diagram whose subject id equals the model element's id. It
     * returns the cached presentation for that element's xmi id, or else the result of
     * getOrCreatePresentation. It returns null if no element matches or if that call throws
     * IOException.
     */
    public IJomtPresentation findPresentation(XMIRoseDiagramObject diagramObject, UModelElement modelElement1) {
        IJomtPresentation existingPresentation = null;
        List elementList = diagramObject.getDiagramElements();

        for (int i = 0; i < elementList.size(); ++i) {
            XMIRoseDiagramElementObject element = (XMIRoseDiagramElementObject) elementList.get(i);
            if (element.getSubjectId().equals(modelElement1.getId())) {
                if (DiagramPresentationBuilder.presentationCache.containsKey(element.getXmiId())) {
                    existingPresentation = (IJomtPresentation) DiagramPresentationBuilder.presentationCache.get(element.getXmiId());
                } else {
                    try {
                        existingPresentation = (IJomtPresentation) DiagramPresentationBuilder.getOrCreatePresentation(this.presentationMap, element);
                    } catch (IOException ioe) {
                    }
                }
                // Stops at the first match, even when the lookup produced null.
                break;
            }
        }

        return existingPresentation;
    }

    /**
     * Searches the diagram that owns this element's own diagram element.
     */
    public IJomtPresentation findPresentation(UModelElement modelElement1) {
        return this.findPresentation(this.diagramElement.getDiagram(), modelElement1);
    }

    public IUPresentation getPresentation() {
        return this.presentation;
    }

    public XMIRoseDiagramElementObject getDiagramElement() {
        return this.diagramElement;
    }
}
