/*
 * Writes a UML property, appending its connector ends and part-with-port inverse links after the
 * inherited structural feature output. It also registers read rules that feed those lists back
 * through addConnectorEnd and addPartWithPortInv. addRules chains the structural target-scope
 * rules with the connector-end rules, and PortElement builds on this write chain as a subclass.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPropertyImp;

import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 *プロパティエレメント
 *
 */
public class PropertyElement extends StructuralFeatureElement {

    private UProperty property;

    public PropertyElement(UProperty property) {
        super(property);
        this.property = property;
        elementName = "Property";
    }

    /**
     * ルールを追加します
     *
     */
    public static void addRules() {
        digester.addObjectCreate("!*/Property", UPropertyImp.class);
        ElementHandler.registerType("Property");
        StructuralFeatureElement.addTargetScopeRules("Property");
        addPropertyNextRules();
    }

    /**
     * Protected hook bound to the Property tag; the public addPropertyElementRules accepts any
     * tag.
     */
    protected static void addPropertyNextRules() {
        addPropertyElementRules("Property");
    }

    /** The connector-end rules under the element tag of a subclass. */
    public static void addPropertyElementRules(String tag) {
        digester.addSetNext("!*/" + tag + ".connectorEnd/?",
                "addConnectorEnd", UConnectorEnd.class.getName());
        digester.addSetNext("!*/" + tag + ".partWithPortInvs/?",
                "addPartWithPortInv", UConnectorEnd.class.getName());

    }

    @Override
    protected void writeAttributes(AttributesImpl atts) {
        super.writeAttributes(atts);
    }

    /**
     * 参照も含めて全ての子要素を出力します
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String ns = "org.omg.xmi.namespace.UML";
        String elementName = "Property";
        List l;
        String propName;
        // Each list is written only when non-null, handed to writeElements with the Property
        // element name and the connectorEnd or partWithPortInvs property name.
        l = property.getConnectorEnds();
        propName = "connectorEnd";
        if (l != null) {
            writeElements(l, ns, elementName, propName);
        }

        l = property.getPartWithPortInvs();
        propName = "partWithPortInvs";
        if (l != null) {
            writeElements(l, ns, elementName, propName);
        }
    }

}
