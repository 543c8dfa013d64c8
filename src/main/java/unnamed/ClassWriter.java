/*
 * Writes a UML classifier under the XMI element name Class and registers parse rules that create a
 * classifier from Class elements, along with its flags, isActive, and generalization and
 * specialization links.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

import org.xml.sax.helpers.AttributesImpl;

public class ClassWriter extends ClassifierWriter {
    private UClassifier classifier;
    public ClassWriter(UClassifier model) {
        super(model);
        classifier = model;
        elementName = "Class";
    }

    /**
     * Adds nothing to the attributes inherited from ClassifierWriter.
     */
    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Class", UClassifierImp.class);
        ElementHandler.registerType("Class");
        AttributeRuleRegistry.addFlagRules("Class");
        addPropertyRules("Class");
        DigesterRules.addSetNext("!*/Class/GeneralizableElement.generalization/?", "addGeneralization", UGeneralization.class.getName());
        DigesterRules.addSetNext("!*/Class/GeneralizableElement.specialization/?", "addSpecialization", UGeneralization.class.getName());
    }
}
