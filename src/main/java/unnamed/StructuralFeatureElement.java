/*
 * Writes the structural-feature part of a UML feature and registers the matching read rules:
 * target scope and changeability go out as attributes, multiplicity and type as child elements.
 * PropertyElement calls this constructor, super.writeAttributes and super.writeChildren, so its
 * output starts with these values. On read, several values are accepted in two forms, either as an
 * attribute on the element or as a nested element carrying xmi.value or body text.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UChangeableKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 *諸機能エレメントを扱うクラス
 *
 */
public class StructuralFeatureElement extends ElementBase {

    private UStructuralFeature structuralFeature;

    public StructuralFeatureElement(UStructuralFeature feature) {
        super(feature);
        structuralFeature = feature;
        elementName = "StructuralFeature";
    }

    public static void addRules() {
        digester.addObjectCreate("!*/StructuralFeature",
                UStructuralFeatureImp.class);
        ElementHandler.registerType("StructuralFeature");
        ElementBase.addOwnerScopeRules("StructuralFeature");
        addTargetScopeRules("StructuralFeature");
        addFeatureNextRules();
    }

    /**
     * Visibility is read either from an xmi.value attribute or from the body text of
     * ModelElement.visibility. Changeability is read from a nested element's xmi.value or from a
     * changeability attribute, and both go into the changeable property.
     */
    protected static void addFeatureNextRules() {
        digester.addSetEnumProperty(
                "!*/StructuralFeature/ModelElement.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);
        digester.addSetBodyProperty(
                "!*/StructuralFeature/ModelElement.visibility",
                "visibility", UVisibilityKind.class);
        digester.addSetNext("!*/StructuralFeature.multiplicity/?",
                "setMultiplicity", UMultiplicity.class.getName());
        digester.addSetEnumProperty(
                "!*/StructuralFeature.changeability",
                "xmi.value", "changeable", UChangeableKind.class);
        digester.addSetEnumProperty("!*/StructuralFeature",
                "changeability", "changeable",
                UChangeableKind.class);
        // The type element gets two rules: setType gives the feature its classifier, and the
        // inverse rule names addTypeInv with UStructuralFeature for the reverse link.
        digester.addSetNext("!*/StructuralFeature.type/?",
                "setType", UClassifier.class.getName());
        digester.addSetInverse(
                "!*/StructuralFeature.type/?",
                "addTypeInv", UStructuralFeature.class.getName());
    }

    /**
     * このエレメントのtargetScope属性のルールを追加します
     *
     */
    public static void addTargetScopeRules(String elementName) {
        // Target scope is accepted both as a targetScope attribute and as an xmi.value attribute
        // on the same pattern.
        String patternStr = "!*/" + elementName;
        digester.addSetEnumProperty(patternStr,
                "targetScope", "targetScope",
                UScopeKind.class);
        digester.addSetEnumProperty(patternStr,
                "xmi.value", "targetScope",
                UScopeKind.class);
    }

    /**
     * 属性を書き込みます
     */
    @Override
    protected void writeAttributes(AttributesImpl a) {
        super.writeAttributes(a);
        UScopeKind scopeKind = structuralFeature.getTargetScope();
        // A null kind or empty text leaves the targetScope attribute out; changeability below
        // follows the same rule.
        if (scopeKind != null) {
            String v = scopeKind.toString();
            if (v.length() > 0) {
                XmiWriter.addAttribute(a, "targetScope", v);
            }
        }

        UChangeableKind changeableKind = structuralFeature.getChangeable();
        if (changeableKind != null) {
            String v = changeableKind.toString();
            if (v.length() > 0) {
                // The text is mapped before writing: addonly becomes addOnly and none becomes
                // changeable; any other text passes through unchanged.
                v = mapChangeability(v);
                XmiWriter.addAttribute(a, "changeability", v);
            }
        }
    }

    /**
     * 参照も含めて全ての子要素を出力します
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String ns = "org.omg.xmi.namespace.UML";
        String elementName = "StructuralFeature";
        UMultiplicity m = structuralFeature.getMultiplicity();
        if (m != null) {
            MultiplicityWriter.writeMultiplicityProperty(ns, elementName, m);
        }
        writeType();
    }

    /**
     * A null type writes nothing; otherwise the classifier is written as an idref inside
     * StructuralFeature.type.
     */
    protected void writeType() throws SAXException {
        String propName = "type";
        UClassifier classifier = structuralFeature.getType();
        if (classifier != null) {
            XmiWriter.startElement(
                    "org.omg.xmi.namespace.UML",
                    "StructuralFeature." + propName);
            writeIdref(classifier,
                    "Classifier");
            XmiWriter.endElement(
                    "org.omg.xmi.namespace.UML",
                    "StructuralFeature." + propName);
        }

    }

    /**
     * Comparison is exact and case-sensitive, so for example NONE or addOnly is returned as is.
     */
    private String mapChangeability(String attValue) {
        if (attValue.equals("none")) {
            attValue = "changeable";
        } else if (attValue.equals("addonly")) {
            attValue = "addOnly";
        }
        return attValue;
    }

}
