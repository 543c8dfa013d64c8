/*
 * Maps the XMI ObjectFlowState element to a UObjectFlowState. The reading rules are split:
 * addObjectFlowStateElementRules creates the object for the ObjectFlowState tag, while
 * addObjectFlowStateRules registers the isSynch, parameter and type rules for any tag. This split
 * lets a subclass such as ActivityParameterNodeHandler create its own object and reuse the rules.
 * Writing extends the SimpleStateXmi output with an isSynch attribute, the parameters and a
 * reference to the type.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * オブジェクトフローを表す構造体。
 */
public class ObjectFlowStateHandler extends SimpleStateXmi {

    /**
     * オブジェクトフロー状態。
     */
    private UObjectFlowState objectFlowState;

    /**
     * オブジェクトフロー状態構造体を構築します。
     *
     * @param objectflowstate
     *        オブジェクトフロー状態。
     */
    public ObjectFlowStateHandler(UObjectFlowState objectflowstate) {
        super(objectflowstate);
        objectFlowState = objectflowstate;
        elementName = "ObjectFlowState";
    }

    public static void addObjectFlowStateElementRules() {
        digester.addObjectCreate(
            "!*/ObjectFlowState",
            UObjectFlowStateImp.class);
        ElementHandler.registerType("ObjectFlowState");
        addObjectFlowStateRules("ObjectFlowState");
    }

    /** The object flow state rules under the element tag of a subclass. */
    public static void addObjectFlowStateRules(String tag) {
        // The XML attribute isSynch feeds the bean property synch.
        digester.addSetProperties(
            "!*/" + tag,
            "isSynch",
            "synch");
        // Each element inside the tag's parameter feature is passed to addParameter, typed as
        // UParameter.
        digester.addSetNext(
            "!*/" + tag + ".parameter"
                + "/?",
            "addParameter",
            UParameter.class.getName());
        digester.addSetNext(
            "!*/" + tag + ".type"
                + "/?",
            "setType",
            UClassifier.class.getName());
        digester.addSetInverse(
            "!*/" + tag + ".type"
                + "/?",
            "addTypeInv",
            UObjectFlowState.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        // String.valueOf yields "true" or "false", the form that the reading rule turns back into
        // the synch property.
        String synch = String.valueOf(objectFlowState.isSynch());
        XmiWriter.addAttribute(attrs, "isSynch", synch);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "ObjectFlowState";
        // 「parameter」
        String parameterFeature = "parameter";
        List parameters = objectFlowState.getParameters();
        // Unlike ClassifierInState.inState, an empty list still reaches writeElements; only null
        // is skipped.
        if (parameters != null) {
            writeElements(
                parameters,
                "org.omg.xmi.namespace.UML",
                owner,
                parameterFeature);
        }
        //「type」
        String typeFeature = "type";
        UClassifier classifier = objectFlowState.getType();
        if (classifier != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", owner + "." + typeFeature);
            // The type must implement IExObservable; any other classifier makes this cast throw
            // ClassCastException.
            XmiUtil.writeObservableRef((IExObservable) classifier, "Classifier");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", owner + "." + typeFeature);
        }
    }
}
