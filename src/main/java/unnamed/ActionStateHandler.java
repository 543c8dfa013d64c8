/*
 * Maps the XMI ActionState element onto a UActionState in both directions. addActionStateRules
 * registers digester rules that build a UActionStateImp while reading, and an instance wraps one
 * existing action state to write it back. Each write override first calls SimpleStateXmi, so the
 * inherited attributes and children come before this element's isDynamic attribute and its
 * dynamicArguments and dynamicMultiplicity features.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * 状態、活動状態を表す構造体。
 */
public class ActionStateHandler extends SimpleStateXmi {

    /**
     * 状態、活動状態。
     */
    private UActionState actionState;

    /**
     * 状態、活動状態構造体を構築します。
     *
     * @param actionstate
     *        状態、活動状態。
     */
    public ActionStateHandler(UActionState actionstate) {
        super(actionstate);
        actionState = actionstate;
        // Assigned after the super constructor has run, so this tag replaces any value the
        // superclass set and names the element that is written.
        elementName = "ActionState";
    }

    public static void addActionStateRules() {
        digester.addObjectCreate("!*/ActionState", UActionStateImp.class);
        ElementHandler.registerType("ActionState");
        // Copies the XML attribute isDynamic into the bean property dynamicStatus; the names
        // differ, so the mapping is given explicitly.
        digester.addSetProperties(
            "!*/ActionState",
            "isDynamic",
            "dynamicStatus");
        // When a child element inside ActionState.dynamicArguments ends, the object built for it
        // is passed to setDynamicArguments on the enclosing action state.
        digester.addSetNext(
            "!*/ActionState" + ".dynamicArguments"
                + "/?",
            "setDynamicArguments",
            UArgListsExpression.class.getName());
        digester.addSetNext(
            "!*/ActionState" + ".dynamicMultiplicity"
                + "/?",
            "setDynamicMultiplicity",
            UMultiplicity.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl attrs) {
        super.writeAttributes(attrs);
        String dynamic = String.valueOf(actionState.setDynamicStatus());
        XmiWriter.addAttribute(
            attrs,
            "isDynamic",
            dynamic);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String owner = "ActionState";
        // "dynamicArguments".
        UArgListsExpression dynamicArguments =
            actionState.getDynamicArguments();
        // The wrapper is written only when arguments exist, so an action state without them gets
        // no empty ActionState.dynamicArguments element.
        if (dynamicArguments != null) {
            XmiWriter.startElement(
                "org.omg.xmi.namespace.UML",
                owner + ".dynamicArguments");
            ArgListsExpressionWriter.writeArgListsExpression(dynamicArguments);
            XmiWriter.endElement(
                "org.omg.xmi.namespace.UML",
                owner + ".dynamicArguments");
        }
        MultiplicityWriter.writeElementMultiplicity("org.omg.xmi.namespace.UML",
                owner,actionState.getDynamicMultiplicity(), actionState);
    }
}
