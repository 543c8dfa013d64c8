/*
 * Property tab for a mind map diagram, built on the diagram frame tab, with a wrapping multi-line
 * area in place of the one-line name field. applyModel reads the diagram's name, namespace text
 * and definition into the widgets. createModelParameters reads them back into one ModelParameters
 * for the diagram. The property button is added only when the panel is editable.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetTextArea;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MindMapPropertyPanel extends DiagramFrameTab {

    private JButton propertyButton;
    private CharSetTextArea descriptionArea;

    /**
     * 読み取り専用でない場合、プロパティボタンを表示する。
     *
     * @param panel JPanel
     */
    @Override
    protected void addFrameOption(JPanel panel) {
        // A null model also counts as editable, so the button is created before any model has been
        // applied.
        if (model == null || !isModelReadOnly()) {
            propertyButton = new JButton(localize("projectview.popupmenu.item.mindmap_property.label"));
            propertyButton.setToolTipText(localize("projectview.popupmenu.item.mindmap_property.label"));
            propertyButton.addActionListener(new CommandAction("MindMapProperty%Property"));
            this.layout.placeComponent(propertyButton, 3, true);
            this.panel.add(propertyButton);
        }
    }

    @Override
    protected void addNameField() {
        // The area is three rows by one column; line and word wrapping are switched on later, in
        // applyModel.
        descriptionArea = new CharSetTextArea(3, 1);
        JScrollPane pane = new JScrollPane(descriptionArea);
        addLabeledField(this.panel, this.layout, "projectview.item.name.label", pane);
    }

    @Override
    public void applyModel() {
        init();
        setToolbarsEnabled(false);

        // The cast requires the applied model to be a UMindMapDiagram; any other diagram kind
        // fails here with ClassCastException.
        UMindMapDiagram mindMap = (UMindMapDiagram) this.model;
        String text = ElementNames.getNamespaceText(this.model);
        this.namespaceLabel.setText(text);
        this.namespaceLabel.setToolTipText(text);
        this.namespaceLabel.setMinimumSize(new Dimension(100, 10));
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setText(mindMap.getNameString());
        setTextArea(this.definitionField, mindMap.getDefinitionString());
        setToolbarsEnabled(true);
    }

    @Override
    protected ModelParameters createModelParameters() {
        // A null text from either widget leaves its key out, so only values that are present reach
        // n0 (from the name area) and d0 (from the definition field).
        ModelParameters mp = new ModelParameters(this.model, 1, UDiagram.class);
        String text = descriptionArea.getText();
        if (text != null) {
            mp.put("n0", text);
        }
        text = this.definitionField.getText();
        if (text != null) {
            mp.put("d0", text);
        }
        return mp;
    }

}
