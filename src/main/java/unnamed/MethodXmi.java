/*
 * Writes a UML method after the behavioural feature parts. The body is written in full as a
 * procedure expression inside Method.body, and the specification is written as a reference to its
 * operation inside Method.specification. The registered rules read owner scope, the query flag,
 * visibility from a nested ModelElement.visibility in two forms, the body, and the specification
 * link in both directions.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethod;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethodImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UProcedureExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;

public class MethodXmi extends BehavioralFeatureWriter {

    private UMethod method;

    public MethodXmi(UMethod method) {
        super(method);
        this.method = method;
        this.elementName = "Method";
    }

    @Override
    public void writeChildren()
            throws SAXException {
        super.writeChildren();

        String vType = "Method";
        String vTargetPackage = "org.omg.xmi.namespace.UML";
        String vRole;

        UProcedureExpression body = this.method.getBody();
        if (body != null) {
            XmiWriter.openElement(vTargetPackage, vType + ".body");
            // The body is written out in full, while the specification below is written only as a
            // reference.
            ProcedureExpressionWriter.writeProcedureExpression(body);
            XmiWriter.endElement(vTargetPackage, vType + ".body");
        }

        vRole = "specification";
        UOperation specification = this.method.getSpecification();
        if (specification != null) {
            XmiWriter.openElement(vTargetPackage, vType + "." + vRole);
            XmiWriterBase.writeIdref(specification, "Operation");
            XmiWriter.endElement(vTargetPackage, vType + "." + vRole);
        }
    }

    public static void registerMethodRules() {
        DigesterRules.addObjectCreate("!*/Method", UMethodImp.class);
        ElementHandler.registerType("Method");
        ElementBase.addOwnerScopeRules("Method");
        BehavioralFeatureWriter.addQueryRule("Method");

        // Method registers its own visibility rules because addFeatureVisibilityRules in
        // ElementBase covers only Feature patterns. Visibility is accepted either as an xmi.value
        // attribute or as element text.
        DigesterRules.addSetAttributeProperty("!*/Method/ModelElement.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addSetValueProperty("!*/Method/ModelElement.visibility",
                "visibility", UVisibilityKind.class);
        DigesterRules.addSetNext("!*/Method.body/?", "setBody",
                UProcedureExpression.class.getName());
        DigesterRules.addSetNext("!*/Method.specification/?",
                "setSpecification",
                UOperation.class.getName());
        // The specification is bound in both directions: setSpecification on the method, and
        // addMethod through the reverse rule.
        DigesterRules.addReverseSetNext("!*/Method.specification/?", "addMethod",
                UMethod.class.getName());
    }
}
