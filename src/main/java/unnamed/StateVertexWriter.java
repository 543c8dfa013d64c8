/*
 * Maps the generic StateVertex element. registerRules installs digester rules that create a
 * UStateVertexImp and attach its container and its outgoing and incoming transitions.
 * writeChildren emits the same three fields after the inherited children. The stub and synch state
 * writers extend this class and call this writeChildren first, so their output carries these
 * fields too.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertexImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;

import java.util.List;

import org.xml.sax.SAXException;

public class StateVertexWriter extends ElementHandler {
    private UStateVertex stateVertex;

    public StateVertexWriter(UStateVertex stateVertex) {
        super(stateVertex);
        this.stateVertex = stateVertex;
        elementName = "StateVertex";
    }

    public static void registerRules() {
        digester.addObjectCreate("!*/StateVertex", UStateVertexImp.class);
        ElementHandler.registerType("StateVertex");
        // fields
        digester.addSetNext("!*/StateVertex.container/?", "setContainer", UCompositeState.class.getName());
        digester.addSetNext("!*/StateVertex.outgoing/?", "addOutgoing", UTransition.class.getName());
        digester.addSetNext("!*/StateVertex.incoming/?", "addIncoming", UTransition.class.getName());
    }

    @Override
    public void writeChildren() throws SAXException {
        super.writeChildren();
        String base = "StateVertex";
        String name = "";
        // container
        name = "container";
        // The container is written as an idref tagged CompositeState, so a vertex never nests its
        // parent.
        UCompositeState container = stateVertex.getContainer();
        if (container != null) {
            XmiWriter.startElement("org.omg.xmi.namespace.UML", base + "." + name);
            XmiWriterBase.writeIdref(container, "CompositeState");
            XmiWriter.endElement("org.omg.xmi.namespace.UML", base + "." + name);
        }
        // outgoing
        name = "outgoing";
        // Transition lists go to writeElements unfiltered, outgoing first and then incoming; a
        // null list writes nothing.
        List outgoing = stateVertex.getOutgoings();
        if (null != outgoing) {
            writeElements(outgoing, "org.omg.xmi.namespace.UML", base, name);
        }

        // incoming
        name = "incoming";
        List incoming = stateVertex.getIncomings();
        if (null != incoming) {
            writeElements(incoming, "org.omg.xmi.namespace.UML", base, name);
        }
    }
}
