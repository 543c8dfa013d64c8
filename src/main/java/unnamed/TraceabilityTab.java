/*
 * Edits a mind map diagram's traceability display settings on top of the DiagramFrameTab form:
 * five check boxes for dependency, diagram and hyperlink display, and a text field for the topic
 * hierarchy value. applyModel copies the diagram's styles into the controls. createModelParameters
 * first validates the hierarchy, then packs the name, flags, hierarchy and definition under short
 * keys. Enablement follows the same language-type and read-only rule as ProjectItemTab's id field.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Dimension;

import javax.swing.JPanel;

public class TraceabilityTab extends DiagramFrameTab {

    private LabeledCheckBox dependToBox;

    private LabeledCheckBox dependByBox;

    private LabeledCheckBox diagramBox;

    private LabeledCheckBox hyperlinkToBox;

    private LabeledCheckBox hyperlinkByBox;

    private FileNameField hierarchyField;

    /**
     * Each control is registered with the inherited layout and then added to the panel; the
     * hierarchy field goes last, with its label.
     */
    @Override
    protected void addFrameOption(JPanel panel) {
        dependToBox = new LabeledCheckBox(localize("projectview.item.show_depend_to.label"));
        layout.addComponent(dependToBox, 3, true);
        panel.add(dependToBox);
        dependByBox = new LabeledCheckBox(localize("projectview.item.show_depend_by.label"));
        layout.addComponent(dependByBox, 3, true);
        panel.add(dependByBox);
        diagramBox = new LabeledCheckBox(localize("projectview.item.show_diagram.label"));
        layout.addComponent(diagramBox, 3, true);
        panel.add(diagramBox);
        hyperlinkToBox = new LabeledCheckBox(localize("projectview.item.show_hyperlink_to.label"));
        layout.addComponent(hyperlinkToBox, 3, true);
        panel.add(hyperlinkToBox);
        hyperlinkByBox = new LabeledCheckBox(localize("projectview.item.show_hyperlink_by.label"));
        layout.addComponent(hyperlinkByBox, 3, true);
        panel.add(hyperlinkByBox);
        hierarchyField = new FileNameField(2);
        addLabeledField(panel, layout, "projectview.item.traceability_hierarchy.label", hierarchyField);
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);
        // The model must be a UMindMapDiagram. The namespace text comes from getNamespaceName
        // rather than the elementPath call used by ProjectItemTab.
        UMindMapDiagram map = (UMindMapDiagram) model;
        String namespacePath = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(namespacePath);
        namespaceLabel.setToolTipText(namespacePath);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(map.getNameString());
        // Each box mirrors a boolean style stored on the diagram; the hierarchy field gets that
        // style's raw string, unparsed.
        dependToBox.setSelected(PresentationShapeChecks.getBooleanStyle(map, "req.show.depend.to"));
        dependByBox.setSelected(PresentationShapeChecks.getBooleanStyle(map, "req.show.depend.by"));
        diagramBox.setSelected(PresentationShapeChecks.getBooleanStyle(map, "req.show.diagram"));
        hyperlinkToBox.setSelected(PresentationShapeChecks.getBooleanStyle(map, "req.show.hyperlink.to"));
        hyperlinkByBox.setSelected(PresentationShapeChecks.getBooleanStyle(map, "req.show.hyperlink.by"));
        hierarchyField.setText(PresentationShapeChecks.getRawStyle(map, "req.show.topic.hierarchy"));
        setTextArea(definitionField, map.getDefinitionString());
        setToolbarsEnabled(true);
    }

    @Override
    protected ModelParameters createModelParameters() {
        // Validation runs first, so an out-of-range hierarchy has already been replaced by the
        // stored value when the field is read below.
        validateHierarchy();
        ModelParameters params = new ModelParameters(model, 1, UDiagram.class);
        String name = nameField.getText();
        if (name != null) {
            params.put("n0", name);
        }
        // The flags are always sent; req4 holds the diagram box, while req2 and req3 hold the
        // hyperlink boxes.
        params.put("req0", dependToBox.isSelected());
        params.put("req1", dependByBox.isSelected());
        params.put("req4", diagramBox.isSelected());
        params.put("req2", hyperlinkToBox.isSelected());
        params.put("req3", hyperlinkByBox.isSelected());
        if (hierarchyField.getText() != null) {
            params.put("req5", hierarchyField.getText());
        }
        String definition = definitionField.getText();
        if (definition != null) {
            params.put("d0", definition);
        }
        return params;
    }

    // The hierarchy must be a number from 1 to 50; otherwise the stored value is restored
    private void validateHierarchy() {
        String hierarchy = hierarchyField.getText();
        if (hierarchy != null) {
            // -1 stays when parsing fails, so text such as "abc" or "2.5" lands in the rejection
            // branch.
            int hierarchyIntValue = -1;
            try {
                hierarchyIntValue = Integer.parseInt(hierarchy);
            } catch (NumberFormatException numberformatexception) {
            }
            // Example: "50" passes, while "51" or "0" shows the message. If the stored style is
            // "3", the field is reset to "3", so req5 becomes "3".
            if (hierarchyIntValue < 1 || hierarchyIntValue > 50) {
                MessageView.showOsSpecificMessage("app", "tell_invalid_traceability_map_hierarchy.message");
                hierarchyField.selectAll();
                hierarchyField.requestFocus();
                hierarchyField.setText(PresentationShapeChecks.getRawStyle((UMindMapDiagram)model, "req.show.topic.hierarchy"));
            }
        }
    }

    @Override
    protected void updateEnabledState() {
        // The controls are used without null checks here, so this needs addFrameOption to have
        // created them first.
        super.updateEnabledState();
        // All six controls are editable only for language type P or Y on a writable model; in
        // every other case all are disabled.
        if (isLanguageTypeP() || isLanguageTypeY()) {
            if (isModelReadOnly()) {
                dependToBox.setEnabled(false);
                dependByBox.setEnabled(false);
                diagramBox.setEnabled(false);
                hyperlinkToBox.setEnabled(false);
                hyperlinkByBox.setEnabled(false);
                hierarchyField.setEnabled(false);
            } else {
                dependToBox.setEnabled(true);
                dependByBox.setEnabled(true);
                diagramBox.setEnabled(true);
                hyperlinkToBox.setEnabled(true);
                hyperlinkByBox.setEnabled(true);
                hierarchyField.setEnabled(true);
            }
        } else {
            dependToBox.setEnabled(false);
            dependByBox.setEnabled(false);
            diagramBox.setEnabled(false);
            hyperlinkToBox.setEnabled(false);
            hyperlinkByBox.setEnabled(false);
            hierarchyField.setEnabled(false);
        }
    }
}
