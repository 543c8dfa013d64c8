/*
 * Manages the activity template files registered in the shared ActivityTemplateProperties. A
 * modal, single-instance dialog shows each template's name and enable flag in a table, and Add,
 * Delete and Edit register, unregister or open a template. Four lists stay index-aligned with the
 * table rows: loaded ActivityTemplate objects, names, enable flags and file paths. Table row r
 * maps to properties entry r+1. loadTemplates must fill templates before refreshTable rebuilds the
 * other three lists and the table model. After each change the properties are stored and
 * reloadToolBar refreshes the customizable toolbar.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import com.fenralia.judebiz.model.ActivityTemplate;
import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.CommonDataObjectImp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FileChooser;

public class EditActivityTemplateDialog extends BaseDialog implements ActionListener {
    private ActivityTemplateProperties templateProperties;
    /**
     * These are parallel lists indexed by table row. templates holds the ActivityTemplate objects,
     * and refreshTable rebuilds the name, enable-string and file-path lists from it and from the
     * properties.
     */
    private List templates = new ArrayList(0);
    private List templateNames = new ArrayList(0);
    private List templateEnables = new ArrayList(0);
    private List templateFiles = new ArrayList(0);
    /**
     * This field and the two buttons below are package-visible so the selection listener and mouse
     * adapter can read the selection and toggle the buttons.
     */
    CommonTable templateTable;
    JButton editButton, deleteButton;
    private JButton addButton;
    /**
     * showDialog returns this shared dialog. Close and Escape clear it, so the next call builds a
     * fresh one.
     */
    private static EditActivityTemplateDialog instance;
    private static final Logger logger = LoggerFactory
            .getLogger(EditActivityTemplateDialog.class);

    /**
     * The table is built while the lists are still empty, so it starts with no rows. loadTemplates
     * then refreshTable fill it, and this order matters because refreshTable reads names from
     * templates.
     */
    public EditActivityTemplateDialog(JFrame parent) {
        super(parent, true);

        templateProperties = ActivityTemplateProperties.getInstance();

        JPanel contentPane = createContentPanel();
        JPanel closePanel = createClosePanel();

        Container basePane = getContentPane();
        basePane.setLayout(new BorderLayout());
        basePane.add(contentPane, BorderLayout.CENTER);
        basePane.add(closePanel, BorderLayout.SOUTH);

        loadTemplates();
        refreshTable();

        pack();

        setTitle(localize("ui.set_activity_template_dialog.title"));
        setSize(300, 300);
        setLocationRelativeTo(parent);
    }
    /**
     * The first call constructs the dialog. Later calls reuse it after re-reading the properties
     * and every template. This method does not make the dialog visible.
     */
    public static EditActivityTemplateDialog showDialog(JFrame parent){
        if(instance==null){
            instance=new EditActivityTemplateDialog(parent);
        }else{
            instance.reloadAndRefresh();
        }
        return instance;
    }
    private JPanel createContentPanel() {
        JPanel contentPane = new JPanel(new BorderLayout());
        JScrollPane scrollPane = createTable();
        JPanel buttonPanel = createButtonPanel();

        contentPane.add(scrollPane, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        return contentPane;
    }
    private JPanel createButtonPanel() {
        String addCaption = localize("projectview.button.add.label");
        addButton = new JButton(addCaption);
        addButton.setActionCommand("Add");
        addButton.addActionListener(this);

        String deleteCaption = localize("projectview.button.delete.label");
        deleteButton = new JButton(deleteCaption);
        deleteButton.setActionCommand("Delete");
        deleteButton.addActionListener(this);

        String editCaption = localize("projectview.button.edit.label");
        editButton = new JButton(editCaption);
        editButton.setActionCommand("Edit");
        editButton.addActionListener(this);

        // Delete and Edit stay disabled until TemplateSelectionListener sees a selected row.
        deleteButton.setEnabled(false);
        editButton.setEnabled(false);

        JPanel thisButton = new JPanel(new GridLayout(0, 3));

        thisButton.add(addButton);
        thisButton.add(deleteButton);
        thisButton.add(editButton);

        JPanel buttonPanel = new JPanel(new BorderLayout());

        buttonPanel.add(thisButton, BorderLayout.CENTER);

        return buttonPanel;
    }

    private JScrollPane createTable() {
        List columnNames = new ArrayList();
        List tableRows = buildTableRows();

        ResourceBundle bundle = CommonTableResources.loadBundle("com.fenralia.judebiz.resource.EditActivityTemplateDialogTable");

        templateTable = new CommonTable(new CommonTableModel(bundle, tableRows));
        // Single selection, because Delete and Edit act on one row index.
        templateTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        templateTable.addMouseListener(new TemplateTableMouseAdapter(this));

        templateTable.getSelectionModel().addListSelectionListener(
                new TemplateSelectionListener(this));

        JScrollPane pane = new JScrollPane(templateTable);

        return pane;
    }

    private JPanel createClosePanel() {
        JButton button = new JButton(localize("projectview.button.close.label"));
        button.setActionCommand("Close");
        button.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(button);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JSeparator(), BorderLayout.NORTH);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Closing refreshes the toolbar, hides the dialog rather than disposing it, and drops the
        // shared instance.
        if ("Close".equals(e.getActionCommand())) {
        	reloadToolBar();
        	this.setVisible(false);
        	instance=null;
        } else if ("Add".equals(e.getActionCommand())) {
            // Null means the chooser was cancelled or the path is already registered.
            File chosenFile = chooseTemplateFile();
            if (chosenFile == null) {
                return;
            }

            // A missing file becomes a new, empty template. An existing file is registered only if
            // it passes the format check.
            if (!chosenFile.exists()) {
                createTemplateFile(chosenFile);
            } else {
                if (isValidTemplateFile(chosenFile)) {
                    registerTemplate(chosenFile);
                } else {
                    MessageView.showErrorDialog("app", "invalid_format_template.message");
                    return;
                }
            }
            refreshTable();
            reloadToolBar();
        } else if ("Delete".equals(e.getActionCommand())) {
            int row = templateTable.getSelectedRow();

            // Yes removes the entry and deletes its file, No removes only the entry, and Cancel
            // changes nothing.
            int confirmDeletion = MessageView.showYesNoCancelDialog("app", "ask_delete_template_file.message");
            if (confirmDeletion == JOptionPane.YES_OPTION) {
                // The file path is read from entry row+1 before that entry is removed.
                deleteTemplateFile(row);
                removeTemplate(row);
                templates.remove(row);
            } else if (confirmDeletion == JOptionPane.NO_OPTION) {
                removeTemplate(row);
                templates.remove(row);
            } else {
                return;
            }

            refreshTable();
            templateProperties.store();
            selectRow(row);
            reloadToolBar();
        } else if ("Edit".equals(e.getActionCommand())) {
            int activRow = templateTable.getSelectedRow();
            editTemplate(activRow);
        }
    }

    /**
     * Reselects the same index, or the one before it when the deleted row was last. For example,
     * with 3 rows, deleting row 2 leaves size 2, so row 1 is selected.
     */
    private void selectRow(int row) {
        templateTable.clearSelection();
        if (row < templates.size()) {
            templateTable.getSelectionModel().addSelectionInterval(row, row);
        } else {
            templateTable.getSelectionModel().addSelectionInterval(row - 1, row - 1);
        }
    }

    /**
     * Accepts a properties file that has element_num and, when that count is positive, an
     * element.1.stereotypes entry. element_num=0 alone passes, while element_num=2 without
     * element.1.stereotypes fails. Unreadable files and non-numeric counts fail through the catch.
     */
    public boolean isValidTemplateFile(File file) {
        FileInputStream templateStream;
        try {
            templateStream = new FileInputStream(file.getPath());
            Properties templateProps = new Properties();
            templateProps.load(templateStream);
            templateStream.close();

            if (templateProps.get("element_num") == null) {
                return false;
            }
            if (Integer.parseInt((String) templateProps.get("element_num")) > 0
                    && templateProps.get("element.1.stereotypes") == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void deleteTemplateFile(int row) {
        // Table rows are 0-based while property entries start at 1, hence row + 1.
        String path = toFilePath(templateProperties.getTemplatePath(row + 1));
        File deletingFile = new File(path);
        deletingFile.delete();
    }

    private void removeTemplate(int row) {
        templateProperties.removeElement(row + 1);
    }

    /**
     * Replaces any file at the path with an empty one and registers it. It then names the template
     * from a localized label plus the list size after registration, so with two existing templates
     * the new one gets suffix 3. It is saved with zero elements.
     */
    private ActivityTemplate createTemplateFile(File chosenFile) {
        chosenFile.delete();
        try {
            chosenFile.createNewFile();
        } catch (IOException e) {
            logger.error("error has occurred.", e);
        }

        ActivityTemplate template = null;
        template = registerTemplate(chosenFile);

        template.setTemplateName(localize("ui.set_activity_template_dialog.new_template_name.label")
                + templates.size());
        template.setElementNum(0);
        template.save();

        return template;
    }

    public ActivityTemplate registerTemplate(File chosenFile) {
        // Appends at the next entry number. With 3 registered, the template goes into entry 4 as
        // enabled and the count becomes 4. The properties are stored before the template object is
        // added to the end of templates, which keeps row and entry aligned.
        int number = templateProperties.getTemplateNumber() + 1;
        templateProperties.setTemplatePath(number, chosenFile.getPath());
        templateProperties.setTemplateEnable(number, true);
        templateProperties.setTemplateNumber(number);
        templateProperties.store();
        ActivityTemplate template = new ActivityTemplate(chosenFile.getPath(), false);
        templates.add(template);
        return template;
    }

    private File chooseTemplateFile() {
        String defaultName = "FlowSymbolTemplate";
        String workDir = AppState.getWorkDir();
        FileChooser fileChooser = AppState.widgetFactory.createFileChooser(workDir, "Create Activity Template Dialog");

        // The extension is passed without its leading dot: "properties".
        String extension = ".properties".substring(1); // without "."
        String description = localize("ui.set_activity_template_dialog.file_filter.label");

        fileChooser.setExtension(extension, description);

        if (!defaultName.equals("")) {
            fileChooser.setSelectedFile(new File(AppState.getWorkDir() + File.separator + defaultName + ".properties"));
        }
        if (!fileChooser.isApproved()) {
            return null;
        }

        File chosenFile = fileChooser.getFile();

        // Remembers the chosen folder as the working directory for later choosers.
        AppState.setWorkDir(chosenFile.getParent());
        String path = chosenFile.getAbsolutePath();

        // ファイル名に .properties がついてなければ自動的に追加
        if (!path.toLowerCase().endsWith(".properties")) {
            path += ".properties";
        }

        // 既に追加されているテンプレートファイルを選択している
        for (Iterator iterator = templateFiles.iterator(); iterator.hasNext();) {
            String addedFile = (String) iterator.next();
            // Paths are compared as exact strings against the registered file paths.
            if (path.equals(addedFile)) {
                MessageView.showAlert("app", "already_added_template_file.message");
                return null;
            }
        }

        return new File(path);
    }

    /**
     * Does nothing without a selection (-1). A template whose isEnabled is false is dropped from
     * the list after a message, as Delete with No would do. Otherwise everything is reloaded first
     * so the edit dialog gets current data. The edit dialog receives these same list objects and
     * the properties.
     */
    final void editTemplate(int activRow) {
        if (activRow == -1) {
            return;
        }

        if (!((ActivityTemplate) templates.get(activRow)).isEnabled()) {
            MessageView.showOsSpecificMessage("app", "remove_missing_template_file.message");

            removeTemplate(activRow);
            templates.remove(activRow);
            refreshTable();
            templateProperties.store();
            selectRow(activRow);
            reloadToolBar();
            return;
        }
        reloadAndRefresh();
        ActivityTemplateEditDialog dialog = new ActivityTemplateEditDialog(this, templates, templateNames,
                templateFiles, templateEnables, templateProperties, activRow);
        dialog.setTitle(localize("ui.edit_activity_template_dialog.title"));
        dialog.setVisible(true);
    }

    /** 表示・データを最新に更新する */
    public void refreshTable() {
        // The derived lists are rebuilt from scratch so no stale entries remain. Enable and file
        // come from the properties and the name from templates at i-1, so templates must already
        // hold an entry for each property entry.
        templateNames.clear();
        templateEnables.clear();
        templateFiles.clear();

        for (int i = 1; i <= templateProperties.getTemplateNumber(); i++) {
            String file = templateProperties.getDefaultString("template." + i + ".file");
            String enable = templateProperties.getDefaultString("template." + i + ".enable");
            String name = ((ActivityTemplate) templates.get(i - 1)).getTemplateName();

            templateNames.add(name);
            templateEnables.add(enable);
            templateFiles.add(file);
        }

        // Replaces the model's rows and fires a change so the table repaints.
        CommonTableModel model = (CommonTableModel) templateTable.getModel();
        model.setDataList(buildTableRows());
        model.fireDataChanged();
    }

    private void loadTemplates() {
        templates.clear();

        // Entries are numbered from 1 up to the stored count.
        for (int i = 1; i <= templateProperties.getTemplateNumber(); i++) {
            String file = templateProperties.getDefaultString("template." + i + ".file");
            ActivityTemplate template = new ActivityTemplate(file, false);
            templates.add(template);
        }
    }

    /**
     * Package-visible wrapper around loadTemplates.
     */
    void reloadTemplates() {
        loadTemplates();
    }

    /**
     * A path ending in .properties is used as-is. Anything else is treated as a dotted resource
     * name under user.dir. For example, a.b becomes <user.dir>/a/b.properties.
     */
    private String toFilePath(String target) {
        String filePath;
        if (target.endsWith(".properties")) {
            filePath = target;
        } else {
            filePath = target.replace('.', File.separatorChar);
            filePath = System.getProperty("user.dir") + File.separator + filePath + ".properties";
        }
        return filePath;
    }

    /**
     * Builds one row per template. Each row is a list holding a single data object with name and
     * enable keys, read from the parallel lists at the same index.
     */
    private List buildTableRows() {
        List tableRows = new ArrayList();
        for (int i = 0; i < templates.size(); i++) {
            CommonDataObject rowData = new CommonDataObjectImp();
            rowData.setObject("name", templateNames.get(i));
            rowData.setObject("enable", templateEnables.get(i));
            List tableColumns = new ArrayList();
            tableColumns.add(rowData);

            tableRows.add(tableColumns);
        }
        return tableRows;
    }

    /**
     * Falls back to the key itself when the bundle returns null.
     */
    private String localize(String message) {
        String localizedMessage = MessageBundles.getProjectViewProps().getString(message);
        if (null == localizedMessage) {
            return message;
        }
        return localizedMessage;
    }

    /**
     * Re-reads the shared properties and each existing template. It then rebuilds templates from
     * the reloaded properties and refreshes the table.
     */
    private void reloadAndRefresh() {
        ActivityTemplateProperties.reLoad();
        for (int i = 0; i < templates.size(); i++) {
            ((ActivityTemplate) templates.get(i)).reload();
        }
        loadTemplates();
        refreshTable();
    }

    /**
     * Reloads the properties so the toolbar updated by JomtUtilities reflects the current
     * templates.
     */
    public void reloadToolBar() {
        ActivityTemplateProperties.reLoad();
        JomtUtilities.updateCustomizeToolBar();
    }

	
	@Override
	public void keyPressed(KeyEvent e) {
		 if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			 reloadToolBar();
		     this.setVisible(false);
			 instance=null;
          }
	}
}
