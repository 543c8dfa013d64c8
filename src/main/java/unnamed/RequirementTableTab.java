/*
 * Property tab for a requirement table element, built on the diagram frame tab. applyModel fills
 * the namespace label, name and definition from the model, and createModelParameters packs the
 * edited name and definition back into a keyed parameter map. For language types P and Y an extra
 * edit button is added, and this tab, as its listener, runs an edit command on the current table
 * model.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditRequirementTableCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.ElementNames;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 要求テーブルモデルの編集を行なうためのタブです。
 */
@SuppressWarnings("serial")
public class RequirementTableTab extends DiagramFrameTab implements ActionListener {
    
    /**
     * Button that opens the requirement table editor; this tab listens to its actions.
     */
    private JButton editButton;
    
    @Override
    protected void addFrameOption(JPanel optionPanel2) {
        // The edit button is added only for these two language types; otherwise the field stays
        // null.
        if(isLanguageTypeP() || isLanguageTypeY()) {
            editButton = new JButton(localize("projectview.button.edit_requirement_table.label"));
            editButton.setToolTipText(localize("projectview.button.edit_requirement_table.label"));
            editButton.addActionListener(this);
            // This action command string must match the one tested in actionPerformed, or clicks
            // are ignored.
            editButton.setActionCommand("EditRequirementTable");
            layout.setComponentConstraints(editButton, 3, true);
            panel.add(editButton);
        }
    }
    
    @Override
    protected void addNameField() {
        nameField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
    }
    
    @Override
    public void applyModel() {
        // Toolbars stay disabled while the fields are loaded from the model and are re-enabled at
        // the end.
        init();
        setToolbarsEnabled(false);
        // The model must be a UModelElementTable; any other model type makes this cast throw.
        UModelElementTable mpre = (UModelElementTable)model;
        String elementName = ElementNames.getNamespaceName(model);
        namespaceLabel.setText(elementName);
        namespaceLabel.setToolTipText(elementName);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));
        nameField.setText(mpre.getNameString());
        setTextArea(definitionField, mpre.getDefinitionString());
        setToolbarsEnabled(true);
    }
    
    @Override
    protected ModelParameters createModelParameters() {
        ModelParameters mp = new ModelParameters(model, 1,
            UDiagram.class);
        String buffer;
        // The name goes under key n0 and the definition under d0; a field whose text is null is
        // left out of the map.
        if((buffer = nameField.getText()) != null) {
            mp.put("n0", buffer);
        }
        if((buffer = definitionField.getText()) != null) {
            mp.put("d0", buffer);
        }
        return mp;
    }
    
    //要求テーブルの編集
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the EditRequirementTable command is handled, and the command works on the table
        // this tab currently holds.
        if("EditRequirementTable".equals(e.getActionCommand())) {
            EditRequirementTableCommand command = new EditRequirementTableCommand();
            command.setTable((UModelElementTable)getModel());
            command.execute();
        }
    }
}
