/*
 * Writes an interface through the classifier writer under the tag name Interface and registers its
 * read rules. The rules create a UClassifierImp for the tag and add the root, leaf and abstract
 * flag rules from AttributeRuleRegistry and the classifier property rules. They also bind
 * generalization and specialization links found under Interface's own pattern.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

/**
 * XMI出力用Interfaceクラス
 */
public class InterfaceXmi extends ClassifierWriter {

    private UClassifier classifier;

    public InterfaceXmi(UClassifier classifier) {
        super(classifier);
        this.classifier = classifier;
        this.elementName = "Interface";
    }

    public static void registerInterfaceRules() {
        DigesterRules.addObjectCreate("!*/Interface", UClassifierImp.class);
        ElementHandler.registerType("Interface");
        AttributeRuleRegistry.addFlagRules("Interface");
        ClassifierWriter.addPropertyRules("Interface");

        // Generalization and specialization links are both bound under the Interface pattern.
        // AttributeRuleRegistry binds generalization only when it is nested under Stereotype.
        DigesterRules.addSetNext("!*/Interface/GeneralizableElement.generalization/?",
                "addGeneralization",
                UGeneralization.class.getName());
        DigesterRules.addSetNext("!*/Interface/GeneralizableElement.specialization/?",
                "addSpecialization",
                UGeneralization.class.getName());
    }
}
