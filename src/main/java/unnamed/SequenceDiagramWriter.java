/*
 * Writes a sequence diagram as an interaction diagram element tagged SequenceDiagram, adds two
 * return-value display flags through the writeAttributes hook, and registers reading rules for it.
 * sortPresentations regroups the diagram's presentations by kind while keeping each group's
 * original order.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.helpers.AttributesImpl;

public class SequenceDiagramWriter extends InteractionDiagramWriter {

    public SequenceDiagramWriter(USequenceDiagram usequencediagram) {
        super(usequencediagram);
        sequenceDiagram = usequencediagram;
        elementName = "SequenceDiagram";
    }

    @Override
    protected void writeAttributes(AttributesImpl attributesimpl) {
        // The parent hook is empty, so not calling super loses nothing; these two attributes
        // follow the interaction diagram's own attributes.
        boolean returnValueVisible = sequenceDiagram.isMessageReturnValueVisible();
        String returnValueVisibleString = String.valueOf(returnValueVisible);
        XmiWriter.addAttribute(attributesimpl, "isMessageReturnValueVisible", returnValueVisibleString);
        boolean returnValueVariableVisible = sequenceDiagram.isMessageReturnValueVariableVisible();
        String returnValueVariableVisibleString = String.valueOf(returnValueVariableVisible);
        XmiWriter.addAttribute(attributesimpl, "isMessageReturnValueVariableVisible", returnValueVariableVisibleString);
    }

    public static void registerRules() {
        // Repeats the interaction diagram attribute mappings under the SequenceDiagram pattern,
        // because those rules are keyed by element name, and adds the two return-value flags.
        DigesterRules.addObjectCreate("!*/SequenceDiagram", JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagramImp.class);
        DigesterRules.addSetProperties("!*/SequenceDiagram", "xmi.id", "id");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "xmi.idref", "id");
        DigesterRules.addSetTypedProperty("!*/SequenceDiagram", "name", "name", JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName.class);
        DigesterRules.addSetProperties("!*/SequenceDiagram", "typeInfo", "diagramType");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isFlatMessageIndex", "flatMessageIndex");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isMessageIndexVisible", "messageIndexVisible");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isMessageParamVisible", "messageParamVisible");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isMessageParamTypeVisible", "messageParamTypeVisible");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isMessageReturnValueVisible", "messageReturnValueVisible");
        DigesterRules.addSetProperties("!*/SequenceDiagram", "isMessageReturnValueVariableVisible", "messageReturnValueVariableVisible");
    }

    // Classifier roles first, then activations, the rest, paths and terminations last
    @Override
    public List sortPresentations() {
        List others = new ArrayList();
        List classifierRoles = new ArrayList();
        List activations = new ArrayList();
        List paths = new ArrayList();
        List terminations = new ArrayList();
        // An empty presentation list gives an empty result; the returned list is a new one, so the
        // diagram's own list is only read, never reordered.
        List presentations = sequenceDiagram.getPresentations();
        // Each element goes to the first group whose type it matches, tested in the order below,
        // so an object implementing two of these interfaces lands in the earlier group.
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IClassifierRolePresentation) {
                classifierRoles.add(presentations.get(i));
                continue;
            }
            if (presentations.get(i) instanceof IActivationPresentation) {
                activations.add(presentations.get(i));
                continue;
            }
            if (presentations.get(i) instanceof IPathPresentation) {
                paths.add(presentations.get(i));
                continue;
            }
            if (presentations.get(i) instanceof ITerminationPresentation) {
                terminations.add(presentations.get(i));
                continue;
            }
            others.add(presentations.get(i));
        }

        // Inserting at index 0 puts a group in front, so activations go in first and classifier
        // roles then go in ahead of them. For [path P, role R1, note N, activation A, termination
        // T, role R2] this yields [R1, R2, A, N, P, T].
        others.addAll(0, activations);
        others.addAll(0, classifierRoles);
        others.addAll(paths);
        others.addAll(terminations);
        return others;
    }

    private USequenceDiagram sequenceDiagram;
}
