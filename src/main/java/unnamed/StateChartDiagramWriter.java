/*
 * Writes a statechart diagram, adds its state machine as a semanticModel child when it closes, and
 * registers the rules that rebuild the diagram with its id, name, type and state machine link.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.ModelWriterFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;

import org.xml.sax.SAXException;

public class StateChartDiagramWriter extends DiagramWriter {

    public StateChartDiagramWriter(UStateChartDiagram ustatechartdiagram) {
        super(ustatechartdiagram);
        stateChartDiagram = ustatechartdiagram;
        elementName = "StateChartDiagram";
    }

    @Override
    public void close() throws SAXException {
        // The state machine is written before super.close(), so it comes before whatever the base
        // close emits; a diagram without a state machine writes no semanticModel element, and one
        // whose machine has no writer gets an empty one.
        String tagName = "StateChartDiagram";
        UStateMachine ustatemachine = stateChartDiagram.getStateMachine();
        if (ustatemachine != null) {
            XmiWriter.openElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName + ".semanticModel");
            ModelWriter modelwriter = ModelWriterFactory.createWriter(ustatemachine);
            if (modelwriter != null) {
                modelwriter.writeElement();
            }
            XmiWriter.endElement("http://objectclub.esm.co.jp/Jude/namespace/", tagName + ".semanticModel");
        }
        super.close();
    }

    public static void registerRules() {
        DigesterRules.addObjectCreate("!*/StateChartDiagram", JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagramImp.class);
        DigesterRules.addSetProperties("!*/StateChartDiagram", "xmi.id", "id");
        DigesterRules.addSetProperties("!*/StateChartDiagram", "xmi.idref", "id");
        // The name attribute is read as a UName rather than a plain string.
        DigesterRules.addSetTypedProperty("!*/StateChartDiagram", "name", "name", JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName.class);
        DigesterRules.addSetProperties("!*/StateChartDiagram", "typeInfo", "diagramType");
        // Only the semanticModel rules are registered under the UML namespace; the second call
        // restores the namespace used for this class's own element.
        DigesterRules.setRuleNamespaceURI("org.omg.xmi.namespace.UML");
        DigesterRules.addSetNext("!*/StateChartDiagram.semanticModel/?", "setStateMachine", JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine.class.getName());
        DigesterRules.addSetParent("!*/StateChartDiagram.semanticModel/?", "setDiagram", JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram.class.getName());
        DigesterRules.setRuleNamespaceURI("http://objectclub.esm.co.jp/Jude/namespace/");
    }

    private UStateChartDiagram stateChartDiagram;
}
