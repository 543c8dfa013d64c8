/*
 * Property tab for a matrix diagram. It fills the namespace label, name field and definition area
 * from the model, and packs the name and definition back into a UDiagram parameter set. When
 * isCrudSettingAvailable holds, it also adds a button that runs the matrix-diagram editing command
 * on the shown diagram. Both applyModel and actionPerformed cast the model to UMatrixDiagram, so
 * the tab expects that model type.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditMatrixDiagramCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class DiagramTab extends DiagramFrameTab implements ActionListener {

    private JButton crudButton;

    @Override
    protected void addFrameOption(JPanel panel) {
        
        // The button is created only when the CRUD setting is available, so crudButton stays null
        // otherwise; the action command set below is the string actionPerformed matches on.
        if (isCrudSettingAvailable()) {
            crudButton = new JButton(localize("projectview.item.crud_setting.label"));
            crudButton.setToolTipText(localize("projectview.item.crud_setting.label"));
            crudButton.addActionListener(this);
            crudButton.setActionCommand("EditMatrixDiagram");
            layout.addComponent(crudButton, 3, true);
            this.panel.add(crudButton);            
        }
    }

    /** The CRUD settings come with the matrix editor, which the community edition lacks. */
    private boolean isCrudSettingAvailable() {
        return !isLanguageTypeJ();
    }

    @Override
    protected void addNameField() {

        nameField = new FileNameField(10);
        addLabeledField(panel, layout, "projectview.item.name.label", nameField);
    }

    @Override
    public void applyModel() {
        init();

        // Toolbars stay disabled while the fields are refilled from the model and are switched
        // back on only after the last field is set.
        setToolbarsEnabled(false);

        UMatrixDiagram diagram = (UMatrixDiagram)model;

        String frameNamespaceString =
            JP.co.obnevio.caddies.jomt.jview.ElementNames.getNamespaceName(model);
        namespaceLabel.setText(frameNamespaceString);
        namespaceLabel.setToolTipText(frameNamespaceString);
        namespaceLabel.setMinimumSize(new Dimension(100, 10));

        nameField.setText(diagram.getNameString());
        setTextArea(definitionField, diagram.getDefinitionString());

        setToolbarsEnabled(true);
    }

    @Override
    protected ModelParameters createModelParameters() {
        ModelParameters param =
        new ModelParameters(model, 1, UDiagram.class);

        //  set name
        String name = nameField.getText();
        // A null name or definition is left out of the parameters instead of being stored under n0
        // or d0.
        if (name != null) {
            param.put("n0", name);
        }

        //  set definition
        String def = definitionField.getText();
        if (def != null) {
            param.put("d0", def);
        }

        return param;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if ("EditMatrixDiagram".equals(e.getActionCommand())) {
            EditMatrixDiagramCommand command = new EditMatrixDiagramCommand();
            command.setDiagram((UMatrixDiagram)getModel());
            command.execute();
        }
    }
}
