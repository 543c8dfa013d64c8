/*
 * Writes parameters with their direction kind, owning behavioral feature, default value, type and,
 * for a JUParameter, multiplicity, and registers the rules that build JUParameterImp objects while
 * reading. writeAttributes adds the kind after the ModelElement attributes. writeChildren adds the
 * feature and the type as id references, the default value through ExpressionWriter, and the
 * multiplicity inside an XMI.extension wrapper.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.java.JUParameterImp;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * ParameterをXMIファイルに保存するクラス.<p>
 *
 */
public class ParameterHandler extends ElementHandler {
    private UParameter parameter;

    public ParameterHandler(UParameter parameter) {
        super(parameter);
        this.parameter = parameter;
        elementName = "Parameter";
    }

    /** Same as registerParameterRules; XmiReader registers the parameter rules under this name. */
    public static void collectNotes() {
        registerParameterRules();
    }

    /**
     * DigesterRulesを登録します.
     */
    public static void registerParameterRules() {
        DigesterRules.addObjectCreate(
            "!*/Parameter", JUParameterImp.class);

        ElementHandler.registerType("Parameter");

        // The kind is accepted either as a Parameter.kind child's xmi.value or as a kind attribute
        // on the Parameter tag.
        DigesterRules.addTypedSetProperties(
            "!*/Parameter.kind",
            "xmi.value", "kind", UParameterDirectionKind.class);
        DigesterRules.addTypedSetProperties(
            "!*/Parameter",
            "kind", "kind", UParameterDirectionKind.class);
        DigesterRules.addSetNext(
            "!*/Parameter.behavioralFeature/?",
            "setBehavioralFeature",
            UBehavioralFeature.class.getName());
        DigesterRules.addSetNext(
            "!*/Parameter.defaultValue/?",
            "setDefaultValue",
            UExpression.class.getName());
        DigesterRules.addSetNext(
            "!*/Parameter.type/?",
            "setType",
            UClassifier.class.getName());
        // Paired with the setType rule on the same pattern; this one names addTypeInv, the other
        // direction of the type link.
        DigesterRules.addSetInverse(
            "!*/Parameter.type/?",
            "addTypeInv",
            UParameter.class.getName());
        DigesterRules.addSetNext(
            "!*/Parameter.multiplicity/?",
            "setMultiplicity",
            UMultiplicity.class.getName());
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);

        UParameterDirectionKind kind = parameter.getKind();
        if (kind != null) {
            String kindName = kind.toString();
            // An empty kind name is skipped. Otherwise it is trimmed before writing, so spaces
            // around the name never reach the attribute.
            if (kindName.length() > 0) {
                String kindValue = kindName.trim();
                XmiWriter.addAttribute(attributes, "kind", kindValue);
            }
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String owner = "Parameter";

        String behavioralFeatureTag = "behavioralFeature";
        UBehavioralFeature behavioralFeature = parameter.getBehavioralFeature();
        // The owning feature is written as an id reference to a BehavioralFeature, not in full.
        if (behavioralFeature != null) {
            XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + "." + behavioralFeatureTag);
            writeIdref(behavioralFeature, "BehavioralFeature");
            XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + "." + behavioralFeatureTag);
        }

        UExpression defaultValue = parameter.getDefaultValue();
        if (defaultValue != null) {
            XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + ".defaultValue");
            // The default value is written in full through ExpressionWriter, unlike the feature
            // and type, which are references.
            ExpressionWriter.writeExpression(defaultValue);
            XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + ".defaultValue");
        }

        UClassifier type = parameter.getType();
        if (type != null) {
            XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + ".type");
            writeIdref(type, "Classifier");
            XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + ".type");
        }

        if (parameter instanceof JUParameter) {
            UMultiplicity multiplicity = ((JUParameter) parameter).getMultiplicity();
            if (multiplicity != null) {
                // A multiplicity with no ranges writes nothing. Otherwise it is wrapped in an
                // XMI.extension tag with an empty namespace.
                if (multiplicity.getMultiplicityRanges().isEmpty() == false) {
                    XmiWriter.startTag("", "XMI.extension");
                    XmiWriter.startTag("org.omg.xmi.namespace.UML", owner + ".multiplicity");
                    MultiplicityWriter.writeMultiplicity(multiplicity);
                    XmiWriter.endTag("org.omg.xmi.namespace.UML", owner + ".multiplicity");
                    XmiWriter.endTag("", "XMI.extension");
                }
            }
        }
    }
}
