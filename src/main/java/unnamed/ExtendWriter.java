/*
 * Reads and writes the XMI form of an Extend relationship between use cases. registerRules adds
 * digester rules that create a UExtendImp and hand its nested condition, extension, base and
 * extension points to its setters. writeChildren writes the same four fields back out after the
 * inherited children. Each single-valued field is wrapped in an Extend.<field> element in the UML
 * namespace: the condition is written in full, and the two use cases are written as idrefs.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtendImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UBooleanExpression;

import java.util.List;

import org.xml.sax.SAXException;

public class ExtendWriter extends RelationshipElement {

    private UExtend extend;

    public ExtendWriter(UExtend extend) {
        super(extend);
        this.extend = extend;
        elementName = "Extend";

    }

    public static void registerRules() {
        // create object
        digester.addObjectCreate("!*/Extend", UExtendImp.class);

        ElementHandler.registerType("Extend");

        // fields
        digester.addSetNext("!*/Extend.condition/?", "setCondition",
                UBooleanExpression.class.getName());
        digester.addSetNext("!*/Extend.extension/?", "setExtension",
                UUseCase.class.getName());
        digester.addSetNext("!*/Extend.base/?", "setBase", UUseCase.class
                .getName());
        // Next to setBase, this inverse rule keeps the reverse link from the base use case through
        // addExtendBaseInv.
        digester.addSetInverse("!*/Extend.base/?", "addExtendBaseInv",
                UExtend.class.getName());
        digester.addSetNext("!*/Extend.extensionPoint/?",
                "addLocation", UExtensionPoint.class.getName());

    }

    @Override
    public void writeChildren() throws SAXException {
        // The inherited children come first, so the Extend-specific fields always follow them in
        // the output.
        super.writeChildren();
        String base = "Extend";
        String name = "";

        // condition
        name = "condition";
        UBooleanExpression condition = extend.getCondition();
        if (condition != null) {
            XmiWriter
                    .startElement("org.omg.xmi.namespace.UML", base + "." + name);

            BooleanExpressionWriter.writeBooleanExpression(condition);
            XmiWriter
                    .endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }

        // extension
        name = "extension";
        // Extension and base are written only as idrefs tagged UseCase, never as nested use cases.
        UUseCase extension = extend.getExtension();
        if (extension != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            XmiWriterBase.writeIdref(extension, "UseCase");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }

        // base
        name = "base";
        UUseCase base1 = extend.getBase();
        if (base1 != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            XmiWriterBase.writeIdref(base1, "UseCase");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }

        // locations
        name = "extensionPoint";
        // A null list skips the element; otherwise writeReferences emits the locations under
        // Extend.extensionPoint.
        List locations = extend.getLocations();
        if (locations != null) {
            writeReferences(locations, "org.omg.xmi.namespace.UML",
                    base, name);
        }

    }
}
