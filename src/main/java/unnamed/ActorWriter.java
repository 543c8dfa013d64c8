/*
 * Maps the XMI Actor element in both directions: registerRules adds digester rules that build a
 * UClassifierImp for each Actor tag and attach its generalizations, and the constructor sets up a
 * ClassifierWriter whose output element is named Actor.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;

public class ActorWriter extends ClassifierWriter {
    private UClassifier actor;

    public ActorWriter(UClassifier classifier) {
        super(classifier);
        actor = classifier;
        elementName = "Actor";

    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/Actor", UClassifierImp.class);

        ElementHandler.registerType("Actor");
        AttributeRuleRegistry.addFlagRules("Actor");
        ClassifierWriter.addPropertyRules("Actor");

        // fields
        digester.addSetNext("!*/Actor/GeneralizableElement.generalization/?",
                "addGeneralization", UGeneralization.class.getName());

        // Specialization entries go through addSpecialization with the same UGeneralization
        // parameter type as the generalization rule, so both sides of the link are read.
        digester.addSetNext("!*/Actor/GeneralizableElement.specialization/?",
                "addSpecialization", UGeneralization.class.getName());
    }
}
