/*
 * Writes an ER entity presentation as an EREntityPresentation element whose attributes hold its
 * display switches, and registers the reading rules that rebuild an EREntityPresentation. write
 * gathers attributes, starts the element and then calls writeXmiId; close ends the element. The
 * two must therefore be paired around any output nested inside it. Reading reuses rule sets shared
 * with other presentation writers, then adds the ER-specific properties from
 * addEREntityPresentationProperties.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class EREntityPresentationXmlHandler extends ClassifierPresentationHandler {

    /**
     * The field is typed with the ER presentation interface so writeAttributes can read its
     * visibility getters.
     */
    private IEREntityPresentation presentation;
    
    public EREntityPresentationXmlHandler(
            IEREntityPresentation presentation) {
        super(presentation);
        this.elementName = "EREntityPresentation";
        this.presentation = presentation;
    }
    
    @Override
    public void write() throws SAXException {
        String e = elementName;
        AttributesImpl a = new AttributesImpl();
        writeAttributes(a);
        // Attributes must be complete before startElement. writeXmiId is called only after the
        // element is open.
        XmiWriter.startElement("http://modeler.example/namespace/", e, a);
        
        writeXmiId();
    }
    
    @Override
    protected void writeAttributes(AttributesImpl a) {
        // Inherited classifier presentation attributes come first, then six ER settings, each
        // turned into text with String.valueOf.
        super.writeAttributes(a);
        
        String str;
        str = String.valueOf(presentation.getTypeAndLengthVisibility());
        XmiWriter.addAttribute(a, "typeAndLengthVisibility",str);
        
        str = String.valueOf(presentation.getForeignKeySignVisibility());
        XmiWriter.addAttribute(a, "foreignKeySignVisibility", str);
        
        str = String.valueOf(presentation.getNullOptionVisibility());
        XmiWriter.addAttribute(a, "nullOptionVisibility", str);
        
        // The isIdentifyingChild attribute is filled from isDependency, and the reader maps
        // isIdentifyingChild back to a property of the same name.
        str = String.valueOf(presentation.isDependency());
        XmiWriter.addAttribute(a, "isIdentifyingChild", str);
        
        str = String.valueOf(presentation.getAlternateKeyVisibility());
        XmiWriter.addAttribute(a, "alternateKeyVisibility", str);

        str = String.valueOf(presentation.getInversionEntryVisibility());
        XmiWriter.addAttribute(a, "inversionEntryVisibility", str);
    }
    
    @Override
    public void close() throws SAXException {
        String n = elementName;
        XmiWriter.endElement("http://modeler.example/namespace/", n);
    }

    public static void registerEREntityPresentationRules() {
        DigesterRules.addObjectCreate(
                "!*/EREntityPresentation", EREntityPresentation.class);

        // Base, edge, size, label and classifier presentation rules are registered under this
        // element name before the ER-specific property rules.
        XmiWriterBase
                .addBaseRules("EREntityPresentation");
        EdgePresentationWriter
                .addPropertyRules("EREntityPresentation");
        ImageDigesterRules.addSizeProperties("EREntityPresentation");
        LabelPresentationWriter.registerProperties("EREntityPresentation");
        ClassifierPresentationHandler.addPropertyRules("EREntityPresentation");
        addEREntityPresentationProperties("EREntityPresentation");
    }
    
    public static void addEREntityPresentationProperties(String q) {
        String head = "!*/" + q;
        DigesterRules.addSetProperties(head, 
                "allEREntityPrimaryKeysVisibility",
                "allEREntityPrimaryKeysVisibility");
        DigesterRules.addSetProperties(head, 
                "allEREntityNonPrimaryKeysVisibility",
                "allEREntityNonPrimaryKeysVisibility");
        DigesterRules.addSetProperties(head, "typeAndLengthVisibility",
                "typeAndLengthVisibility");
        DigesterRules.addSetProperties(head, "foreignKeySignVisibility",
                "foreignKeySignVisibility");
        DigesterRules.addSetProperties(head, "nullOptionVisibility",
                "nullOptionVisibility");
        DigesterRules.addSetProperties(head, "isIdentifyingChild",
                "isIdentifyingChild");
        DigesterRules.addSetProperties(head, "alternateKeyVisibility",
                "alternateKeyVisibility");
        DigesterRules.addSetProperties(head, "inversionEntryVisibility",
                "inversionEntryVisibility");
    }


}
