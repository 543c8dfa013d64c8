/*
 * Reads and writes the XMI ClassifierInState element. addRules builds a UClassifierInStateImp,
 * shares the flag and classifier property rules by tag, and links the type classifier and each
 * inState state through paired forward and inverse rules. writeChildren adds an idref to the type
 * and the list of states after the classifier children from ClassifierWriter.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * クラス、状態。
 *
 * @see ClassifierWriter
 */
public class ClassifierInStateHandler extends ClassifierWriter {

    /**
     * クラス、状態。
     */
    private UClassifierInState classifierInState;

    /**
     * クラス、状態構造体を構築します。
     *
     * @param classifierinstate
     *        クラス、状態。
     */
    public ClassifierInStateHandler(UClassifierInState classifierinstate) {
        super(classifierinstate);
        classifierInState = classifierinstate;
        elementName = "ClassifierInState";
    }

    public static void addRules() {
        digester.addObjectCreate("!*/ClassifierInState", UClassifierInStateImp.class);
        ElementHandler.registerType("ClassifierInState");
        AttributeRuleRegistry.addFlagRules("ClassifierInState");
        ClassifierWriter.addPropertyRules("ClassifierInState");
        // Both this rule and the next fire on the same child: the setNext rule stores the
        // classifier on the owner with setType, and the setInverse rule calls addTypeInv with
        // UClassifierInState as its parameter type.
        digester.addSetNext(
            "!*/ClassifierInState" + ".type"
                + "/?",
            "setType",
            UClassifier.class.getName());
        digester.addSetInverse(
            "!*/ClassifierInState" + ".type"
                + "/?",
            "addTypeInv",
            UClassifierInState.class.getName());
        // Each matched state goes through addInState, paired with addInStateInv in the same way as
        // type.
        digester.addSetNext(
            "!*/ClassifierInState" + ".inState"
                + "/?",
            "addInState",
            UState.class.getName());
        digester.addSetInverse(
            "!*/ClassifierInState" + ".inState"
                + "/?",
            "addInStateInv",
            UClassifierInState.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "ClassifierInState";
        // 「type」
        String typeFeature = "type";
        UClassifier classifier = classifierInState.getType();
        if (classifier != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + typeFeature);
            // Emits a reference by id instead of the classifier's own content.
            XmiWriterBase.writeIdref(classifier, "Classifier");
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + typeFeature);
        }
        // 「inState」
        String inStateFeature = "inState";
        List inStates = classifierInState.getInStates();
        // Both a null and an empty list skip the element, so writeList is only called when there
        // are states.
        if (inStates != null
            && !inStates.isEmpty()) {
            writeList(
                inStates,
                "org.omg.xmi.namespace.UML",
                owner,
                inStateFeature);
        }
    }
}
