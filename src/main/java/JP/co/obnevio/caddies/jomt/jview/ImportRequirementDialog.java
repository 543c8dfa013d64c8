/*
 * Reuses the requirement export dialog for importing. The overrides swap the title, the table
 * label and the buttons and turn off save mode, while the template radio and the template, table
 * and report path fields come from the parent. The table selector sends SelectNamespace, which
 * opens a project tree dialog and records the chosen namespace. Import checks the template, the
 * namespace and the report path in that order, runs an ImportRequirementTableCommand, saves the
 * choices to AppState.settings and closes the dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportRequirementTableCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;


public class ImportRequirementDialog extends ExportRequirementDialog {
    
    /**
     * Null until a namespace is picked. A later pick that is not a UNamespace leaves the previous
     * value in place.
     */
    private UNamespace selectedNamespace;
    
    public ImportRequirementDialog(JFrame frame) {
        super(frame);
    }

    @Override
    protected String getDialogTitle() {
        return getResourceString("ui.import_requirement_dialog.title.label");
    }

    @Override
    protected JPanel createButtonPanel() {
        // The action commands set here are what actionPerformed compares against, so they must
        // stay equal to the strings checked there.
        JButton importButton = new JButton(getResourceString("ui.import_requirement_dialog.import.label"));
        importButton.setActionCommand("Import");
        importButton.addActionListener(this);
        
        JButton closeButton = new JButton(getResourceString("projectview.button.close.label"));
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(this);
        
        JPanel defaultMainPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        // Button order depends on MessageBundles.isUtilFlagOne. Only the positions change;
        // each button keeps its action.
        if (MessageBundles.isUtilFlagOne()) {
            defaultMainPanel.add(closeButton);
            defaultMainPanel.add(importButton);
        } else {
            defaultMainPanel.add(importButton);
            defaultMainPanel.add(closeButton);
        }

        // A separator above the right-aligned button row divides the buttons from the rest of the
        // dialog.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new JSeparator(), BorderLayout.NORTH);
        mainPanel.add(defaultMainPanel, BorderLayout.CENTER);
        return mainPanel;
    }

    @Override
    protected String getTableLabelText() {
        return getResourceString("ui.import_requirement_dialog.namespace.title.label");
    }

    @Override
    protected String getTableSelectCommand() {
        // Must equal the string that actionPerformed checks before opening the namespace chooser.
        return "SelectNamespace";
    }

    @Override
    protected boolean isSaveMode() {
        return false;
    }
    
    @Override
    public void actionPerformed(ActionEvent anEvent) {
        // The parent handles every event first. This class then reacts only to its two own
        // commands and leaves all others to the parent.
        super.actionPerformed(anEvent);
        if ("SelectNamespace".equals(anEvent.getActionCommand())) {
            selectNamespace();
        } else if ("Import".equals(anEvent.getActionCommand())) {
            // With the custom template option chosen, an empty template path stops the import with
            // an error and keeps the dialog open.
            if(!useDefaultRadio.isSelected() && templatePathField.getText().equals("")) {
                MessageView.showErrorDialog("app", "ask_to_select_a_template.message");
                return;
            }
            // Each check returns on failure, so the user sees one error at a time, in this order.
            if(selectedNamespace == null) {
                MessageView.showErrorDialog("app", "tell_no_requirement_namespace.message");
                return;
            }
            String reportPath = reportPathField.getText();
            // The null check comes before equals, so a null text is reported as a missing name
            // rather than failing.
            if(reportPath == null || reportPath.equals("")) {
                MessageView.showErrorDialog("app", "ask_export_name.message");
                return;
            }
            importRequirementTable(reportPath);
            // The dialog closes only after the command has been started.
            dispose();
        }
    }

    /**
     * Builds a tree of the project's namespaces and shows it in a ProjectViewDialog owned by this
     * dialog's frame, then reads the selection once setVisible returns. Only a UNamespace is
     * accepted, and its full name is written into the table path field.
     */
    private void selectNamespace() {
        JFrame mainFrame = (JFrame) getOwner();

        CrudTree tree = new CrudTree();
        RequirementNamespaceTreeModel treeModel = new RequirementNamespaceTreeModel(ProjectViewDialog.createProjectTreeNode());

        StructureTreeRenderer renderer = new StructureTreeRenderer();

        String title = getResourceString("ui.requirement_namespace_chooser.dialog.title.label");
        ProjectViewDialog dialog = new ProjectViewDialog(mainFrame, tree, treeModel, renderer, title);
        dialog.setVisible(true);
        if(dialog.getSelectedElement() instanceof UNamespace) {
            selectedNamespace = (UNamespace)dialog.getSelectedElement();
            tablePathField.setText(selectedNamespace.getFullName());
        }
    }

    private void importRequirementTable(String reportPath) {
        ImportRequirementTableCommand command = new ImportRequirementTableCommand();
        // With the default option, a built template is supplied; otherwise the command receives
        // the path typed by the user.
        if(useDefaultRadio.isSelected()) {
            command.setTemplate(RequirementTemplates.createDefaultTemplate());
        } else {
            command.setTemplatePath(templatePathField.getText());
        }
        command.setNamespace(selectedNamespace);
        command.setReportPath(reportPath);
        command.start();

        // The choices are saved once the command has been started, so the dialog can reopen with
        // the same template choice and paths.
        AppState.settings.setString("requirement.template.use_default",
        		String.valueOf(useDefaultRadio.isSelected()));
        AppState.settings.setString("requirement.template.path",
        		templatePathField.getText());
        AppState.settings.setString("requirement.report.path",
        		reportPath);
    }

}
