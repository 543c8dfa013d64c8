/*
 * Writes a stereotype with its base classes, tagged values, extended elements and constraints, and
 * registers the rules that rebuild a JUStereotypeImp. writeChildren lets the superclass write
 * first, then writes one baseClass text element per extended element, then the three lists. On
 * read, extended elements are linked to the stereotype in both directions.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.java.JUStereotypeImp;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * ステレオタイプの XML ライター。
 */
public class StereotypeXmlAdapter extends AttributeRuleRegistry {

    /**
     * インスタンスを構築します。
     * 
     * @param stereotype ステレオタイプ
     */
    public StereotypeXmlAdapter(UStereotype stereotype) {
        super(stereotype);
        this.stereotype = stereotype;
        elementName = "Stereotype";
    }

    private UStereotype stereotype;

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String URI = "org.omg.xmi.namespace.UML";
        String parentTag = "Stereotype";
        // base class の保存
        List list = stereotype.getExtendedElements();
        for (int i = 0; i < list.size(); i++) {
            ModelWriter handle = ModelWriterFactory.createWriter((UElement) list.get(i));
            if (handle != null) {
                String value = handle.elementName;
                writer.writeTextElement(URI, parentTag + "." + "baseClass", value);
            }
        }
        list = stereotype.getTaggedValue();
        String tag = "taggedValue";
        if (list != null) {
            this.writeList(list, URI, parentTag, tag);
        }
        // The same extended elements are written again, this time as a list under extendedElement.
        list = stereotype.getExtendedElements();
        tag = "extendedElement";
        if (list != null) {
            this.writeList(list, URI, parentTag, tag);
        }
        // Constraints use writeElements instead of writeList; on read they are added through
        // addStereotypeConstraint.
        list = stereotype.getStereotypeConstraints();
        tag = "stereotypeConstraint";
        if (list != null) {
            this.writeElements(list, URI, parentTag, tag);
        }
    }

    public static void registerRules() {
        digester.addObjectCreate("!*/Stereotype", JUStereotypeImp.class);
        ElementHandler.registerType("Stereotype");

        // Flag rules are added on the same element name that ElementHandler registers as a type.
        AttributeRuleRegistry.addFlagRules("Stereotype");

        String pattern = "!*/Stereotype.stereotypeConstraint/?";
        digester.addSetNext(pattern, "addStereotypeConstraint", UConstraint.class.getName());

        pattern = "!*/Stereotype.extendedElement/?";
        // Two rules on one pattern: addSetParent gives the extended element this stereotype
        // through addStereotype, and addSetNext adds the element to the stereotype, so both sides
        // of the link are restored.
        digester.addSetParent(pattern, "addStereotype", UStereotype.class.getName());
        digester.addSetNext(pattern, "addExtendedElement", UModelElement.class.getName());
    }

}
