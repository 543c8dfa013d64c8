/*
 * Writes a UML behavioral feature as an XMI BehavioralFeature element with its isQuery flag,
 * parameters and raised signals, and registers the matching parse rules. addQueryRule is public
 * and takes the element name, so the isQuery mapping can be attached to other element patterns as
 * well.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeatureImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class BehavioralFeatureWriter extends ElementBase  {
    private UBehavioralFeature feature;

    public BehavioralFeatureWriter(UBehavioralFeature model) {
        super(model);
        feature = model;
        elementName = "BehavioralFeature";
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/BehavioralFeature", UBehavioralFeatureImp.class);
        ElementHandler.registerType("BehavioralFeature");
        ElementBase.addOwnerScopeRules("BehavioralFeature");
        addQueryRule("BehavioralFeature");
        DigesterRules.addKindAttributeRule("!*/BehavioralFeature/ModelElement.visibility", "xmi.value", "visibility", UVisibilityKind.class);
        DigesterRules.addKindPropertyRule("!*/BehavioralFeature/ModelElement.visibility", "visibility", UVisibilityKind.class);
        DigesterRules.addSetNext("!*/BehavioralFeature.parameter/?", "addParameter", UParameter.class.getName());
    }
    /**
     * Maps the isQuery attribute to the query property; writeAttributes writes that property back
     * as "true" or "false".
     */
    public static void addQueryRule(String base) {
        base = "!*/" + base;
        DigesterRules.addSetProperties(base, "isQuery", "query");
    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
        String isq = String.valueOf(feature.isQuery());
        XmiWriter.addXmiAttribute(atts, "isQuery", isq);
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String qName = "BehavioralFeature";
        // Parameters are written through writeContents and raised signals through
        // writeReferenceList; a null list skips its element.
        String childName = "parameter";
        List children = feature.getParameters();
        if (children != null) {
            writeContents(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
        childName = "raisedSignal";
        children = feature.getRaisedSignal();
        if (children != null) {
            writeReferenceList(children, "org.omg.xmi.namespace.UML", qName, childName);
        }
    }
}
