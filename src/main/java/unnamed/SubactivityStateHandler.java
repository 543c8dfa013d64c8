/*
 * Maps the XMI SubactivityState element to a USubactivityState, building on the
 * SubmachineStateWriter output. Its reading rules create a USubactivityStateImp and copy
 * isConcurrent and isDynamic into the concurrent and dynamicStatus properties. They also attach a
 * dynamic multiplicity and dynamic argument lists from nested feature elements. Writing adds
 * isDynamic after the superclass attributes, then writes the multiplicity and the arguments after
 * the inherited children, each only when it is set.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityStateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 部分活動状態のための構造体。
 */
public class SubactivityStateHandler extends SubmachineStateWriter {

    /** 部分活動状態。 */
    private USubactivityState subactivityState;

    public SubactivityStateHandler(USubactivityState subactivitystate) {
        super(subactivitystate);
        subactivityState = subactivitystate;
        // Set after super, so this tag replaces whatever the superclass constructor assigned.
        elementName = "SubactivityState";
    }

    public static void addSubactivityStateRules() {
        digester.addObjectCreate(
            "!*/SubactivityState",
            USubactivityStateImp.class);
        ElementHandler.registerType("SubactivityState");
        // Each addSetProperties call maps one XML attribute to a differently named bean property;
        // here isConcurrent becomes concurrent.
        digester.addSetProperties(
            "!*/SubactivityState",
            "isConcurrent",
            "concurrent");
        digester.addSetProperties(
            "!*/SubactivityState",
            "isDynamic",
            "dynamicStatus");
        digester.addSetNext(
            "!*/SubactivityState" + ".dynamicMultiplicity"
                + "/?",
            "setDynamicMultiplicity",
            UMultiplicity.class.getName());
        digester.addSetNext(
            "!*/SubactivityState" + ".dynamicArguments"
                + "/?",
            "setDynamicArguments",
            UArgListsExpression.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        String dynamic = String.valueOf(subactivityState.getDynamicStatus());
        XmiWriter.addAttribute(
            attrs,
            "isDynamic",
            dynamic);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "SubactivityState";
        //「dynamicMultiplicity」
        String multiplicityFeature = "dynamicMultiplicity";
        // Multiplicity comes before arguments here, the reverse of ActionStateHandler, and this
        // order decides the order of the two feature elements in the output.
        UMultiplicity multiplicity = subactivityState.getDynamicMultiplicity();
        if (multiplicity != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + multiplicityFeature);
            // The wrapper is opened here and writeMultiplicity writes the content;
            // ActionStateHandler instead hands the owner and the state to
            // writeElementMultiplicity.
            MultiplicityWriter.writeMultiplicity(multiplicity);
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + multiplicityFeature);
        }
        //「dynamicArguments」
        String argumentsFeature = "dynamicArguments";
        UArgListsExpression arglistsexpression =
            subactivityState.getDynamicArguments();
        // Null arguments write nothing, so no empty SubactivityState.dynamicArguments element
        // appears.
        if (arglistsexpression != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + argumentsFeature);
            ArgListsExpressionWriter.writeArgListsExpression(arglistsexpression);
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + "." + argumentsFeature);
        }
    }
}
