/*
 * Handles a UML feature's owner scope, visibility and owner in XMI. Registration reads ownerScope
 * in three forms (an xmi.value attribute, element text, or an ownerScope attribute) and reads
 * visibility from Feature.visibility or a nested ModelElement.visibility; addOwnerScopeRules is
 * reused by MethodXmi. Output writes ownerScope as an attribute. After the superclass children it
 * writes the owner as a reference inside Feature.owner, and the visibility as an empty
 * Feature.visibility tag that carries xmi.value.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class ElementBase extends ElementHandler {
    private UFeature feature;

    public ElementBase(UFeature feature) {
        super(feature);
        this.feature = feature;
        this.elementName = "Feature";
    }

    public static void registerFeatureRules() {
        DigesterRules.addObjectCreate("!*/Feature", UFeatureImp.class);
        ElementHandler.registerType("Feature");
        ElementBase.addOwnerScopeRules("Feature");
        ElementBase.addFeatureVisibilityRules();
    }

    /**
     * Covers only Feature patterns, which is why MethodXmi registers its own Method visibility
     * rules.
     */
    protected static void addFeatureVisibilityRules() {
        DigesterRules.addSetAttributeProperty("!*/Feature.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addSetAttributeProperty("!*/Feature/ModelElement.visibility",
                "xmi.value", "visibility", UVisibilityKind.class);

        DigesterRules.addSetValueProperty("!*/Feature/ModelElement.visibility",
                "visibility", UVisibilityKind.class);
        DigesterRules.addSetNext("!*/Feature.owner/?",
                "setOwner",
                UClassifier.class.getName());
    }

    public static void addOwnerScopeRules(String elementName) {
        String pattern = "!*/" + elementName;
        // Three rules on one pattern accept the scope as an xmi.value attribute, as element text,
        // or as an ownerScope attribute, each converted to UScopeKind.
        DigesterRules.addSetAttributeProperty(pattern,
                "xmi.value", "ownerScope", UScopeKind.class);
        DigesterRules.addSetValueProperty(pattern,
                "ownerScope", UScopeKind.class);
        DigesterRules.addSetAttributeProperty(pattern,
                "ownerScope", "ownerScope", UScopeKind.class);
    }

    @Override
    protected void writeAttributes(AttributesImpl attributes) {
        super.writeAttributes(attributes);
        String scopeText;

        UScopeKind ownerScope = this.feature.getOwnerScope();
        if (ownerScope != null) {
            scopeText = ownerScope.toString();
            // The ownerScope attribute is left out when the scope is null or its text is empty.
            if (scopeText.length() > 0) {
                XmiWriter.addAttribute(attributes, "ownerScope", scopeText);
            }
        }
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        AttributesImpl vAtt = new AttributesImpl();
        String vType = "Feature";
        vAtt.clear();
        String vRole = "owner";

        UClassifier owner = this.feature.getOwner();
        if (owner != null) {
            // The owner goes out as a Classifier reference inside Feature.owner, which is the form
            // the setOwner rule in addFeatureVisibilityRules reads.
            XmiWriter.openElement("org.omg.xmi.namespace.UML", vType + "." + vRole);
            this.writeIdref(owner, "Classifier");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", vType + "." + vRole);
        }

        UVisibilityKind visibility = this.feature.getVisibility();
        if (visibility != null) {
            String s = visibility.toString();
            // vAtt is cleared before it is filled, so the empty visibility tag carries only
            // xmi.value.
            vAtt.clear();
            XmiWriter.addAttribute(vAtt, "xmi.value", s);
            XmiWriter.emptyElement("org.omg.xmi.namespace.UML", vType + ".visibility", vAtt);
        }
    }
}
