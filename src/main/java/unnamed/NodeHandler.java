/*
 * Writes a UML node's deployed components after the classifier children, and registers the rules
 * that build UNodeImp objects and link deployed components while reading.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNodeImp;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * NodeをXMIファイルに保存するクラス.<p>
 *
 */
public class NodeHandler extends ClassifierWriter {
    private UNode node;

    public NodeHandler(UNode node) {
        super(node);
        this.node = node;
        elementName = "Node";
    }

    /**
     * DigesterRuleを登録します.
     */
    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/Node", UNodeImp.class);

        ElementHandler.registerType("Node");
        AttributeRuleRegistry.addFlagRules("Node");

        ClassifierWriter.addPropertyRules("Node");
        DigesterRules.addSetNext("!*/Node.deployedComponent/?",
            "addDeployedComponent",
            UComponent.class.getName());
    }

    /**
     * @see ClassifierWriter#
     * writeChildren()
     */
    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();

        String owner = "Node";

        String deployedComponentTag = "deployedComponent";
        List allDeployedComponents = node.getAllDeployedComponents();
        // A null list writes nothing. Otherwise the list goes through filterList unless deferred
        // is set, and is then written with writeList.
        if (allDeployedComponents != null) {
            if (deferred == false) {
                allDeployedComponents = filterList(allDeployedComponents);
            }
            writeList(allDeployedComponents, "org.omg.xmi.namespace.UML", owner, deployedComponentTag);
        }
    }
}
