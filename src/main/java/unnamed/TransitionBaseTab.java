/*
 * Shows a transition's source, target, trigger, guard, effect and weight, and sends edited values
 * back. The diagram class given at construction picks the optional fields: trigger only for state
 * chart diagrams, weight only for activity diagrams. A field that was not created stays null. The
 * trigger, guard, effect and weight show methods and the parameter builder all check for that, so
 * a subclass that builds its own form in initTab reuses the rest unchanged.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class TransitionBaseTab extends ModelTab {

    /**
     * Compared with equals, so only exactly UStateChartDiagram.class or UActivityDiagram.class
     * adds the optional fields; a subclass does not.
     */
    protected final Class diagramType;

    protected JLabel sourceLabel = null;

    protected JLabel targetLabel = null;

    protected FileNameField triggerField = null;

    protected FileNameField guardField = null;

    protected FileNameField effectField = null;

    protected FileNameField weightField = null;

    public TransitionBaseTab() {
        // With the plain UDiagram type neither the trigger nor the weight field is built.
        this(UDiagram.class);
    }

    public TransitionBaseTab(Class diagramType) {
        this.diagramType = diagramType;
    }

    @Override
    protected void initTab() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel form = new JPanel();
        FormLayout layout = new FormLayout();
        form.setLayout(layout);
        sourceLabel = new JLabel("");
        addLabeledField(form, layout, "projectview.item.dataflow.source.label", sourceLabel);
        targetLabel = new JLabel("");
        addLabeledField(form, layout, "projectview.item.dataflow.target.label", targetLabel);
        if (UStateChartDiagram.class.equals(diagramType)) {
            triggerField = new FileNameField();
            triggerField.setBackground(Color.white);
            addLabeledField(form, layout, "projectview.item.event.label", triggerField);
        }
        guardField = new FileNameField();
        guardField.setBackground(Color.white);
        addLabeledField(form, layout, "projectview.item.guard.label", guardField);
        effectField = new FileNameField();
        effectField.setBackground(Color.white);
        addLabeledField(form, layout, "projectview.item.action.label", effectField);
        if (UActivityDiagram.class.equals(diagramType)) {
            weightField = new FileNameField();
            weightField.setBackground(Color.white);
            addLabeledField(form, layout, "projectview.item.weight.label", weightField);
        }
        panel.add(BorderLayout.NORTH, form);
        add(panel);
    }

    @Override
    public List getModelParameters() {
        List list = new ArrayList();
        list.add(buildModelParameters());
        return list;
    }

    protected ModelParameters buildModelParameters() {
        ModelParameters params = new ModelParameters(model, 1, UTransition.class);
        // All four keys are always present, and a field that was not created is sent as an empty
        // string. For example, an activity diagram tab sends t7 as an empty string, along with its
        // guard, effect and weight text.
        params.put("t7", triggerField == null ? "" : triggerField.getText());
        params.put("g1", guardField == null ? "" : guardField.getText());
        params.put("e11", effectField == null ? "" : effectField.getText());
        params.put("w2", weightField == null ? "" : weightField.getText());
        return params;
    }

    @Override
    public String getTabName() {
        return localize("projectview.tab.base.label");
    }

    @Override
    protected void applyModel() {
        init();
        setToolbarsEnabled(false);
        // The model must be a UTransition. Source and target are shown first, and each missing end
        // opens its own error dialog, so a transition with neither end shows two.
        SimpleTransition trans = new SimpleTransition(null, (UTransition)model);
        showSource(trans);
        showTarget(trans);
        showTrigger(trans);
        showGuard(trans);
        showEffect(trans);
        showWeight(trans);
        setToolbarsEnabled(true);
    }

    /**
     * When the transition has no effect the field is cleared, so text from a previously shown
     * transition never lingers; the same holds for the guard and trigger below.
     */
    private void showEffect(SimpleTransition trans) {
        if (effectField != null) {
            if (trans.getEffect() != null) {
                effectField.setText(trans.getEffect().getNameString());
            } else {
                effectField.setText("");
            }
        }
    }

    protected void showGuard(SimpleTransition trans) {
        if (guardField != null) {
            if (trans.getGuard() != null) {
                guardField.setText(trans.getGuard().getNameString());
            } else {
                guardField.setText("");
            }
        }
    }

    private void showTrigger(SimpleTransition trans) {
        if (triggerField != null) {
            if (trans.getTrigger() != null) {
                triggerField.setText(trans.getTrigger().getNameString());
            } else {
                triggerField.setText("");
            }
        }
    }

    protected void showWeight(SimpleTransition trans) {
        if (weightField != null) {
            // The weight is a tagged value whose body text is shown as is.
            UTaggedValue weight = trans.getWeight();
            if (weight != null) {
                weightField.setText(weight.getValue().getBody());
            } else {
                weightField.setText("");
            }
        }
    }

    protected void showTarget(SimpleTransition trans) {
        // Unlike the field show methods, this uses targetLabel without a null check, so initTab
        // must have created it.
        if (trans.getTarget() != null) {
            targetLabel.setText(toModelElement(trans.getTarget()).getNameString());
        } else {
            targetLabel.setText("");
            MessageView.showErrorDialog("app", "correct_model.message");
        }
    }

    protected void showSource(SimpleTransition trans) {
        if (trans.getSource() != null) {
            sourceLabel.setText(toModelElement(trans.getSource()).getNameString());
        } else {
            sourceLabel.setText("");
            MessageView.showErrorDialog("app", "correct_model.message");
        }
    }

    /**
     * Returns the vertex unchanged, which compiles because UStateVertex is a UModelElement.
     * Subclasses can override it to name a different element in the source and target labels.
     */
    protected UModelElement toModelElement(UStateVertex vertex) {
        return vertex;
    }
}
