/*
 * Modal editor for one activity template taken from lists owned by an EditActivityTemplateDialog.
 * It shows the template's name, file path and enable flag above a table with one row per template
 * element, with buttons to add, delete, move to another template and reorder elements. Element
 * edits change the ActivityTemplate at once, and refreshTable rebuilds the rows from it; table
 * rows are zero-based while element indices are one-based, so row r is element r+1. Apply and OK
 * store the flag and name and save every template; Cancel and Escape reload everything instead,
 * discarding unsaved edits.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.golf.commontable.CommonDataObject;
import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.commontable.CommonTableModel;
import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.TextPopupMenuListener;

import com.fenralia.judebiz.model.ActivityTemplate;
import com.fenralia.judebiz.model.ActivityTemplateProperties;
import com.fenralia.judebiz.model.CommonDataObjectImp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

import unnamed.FileChooser;

public class ActivityTemplateEditDialog extends BaseDialog implements ActionListener {

    private JCheckBox enableCheckBox;
    private JTextField nameField;
    private JTextField pathField;
    private CommonTable table;

    /**
     * The template being edited; element changes act on it directly and last only if applyChanges
     * saves them.
     */
    ActivityTemplate template;
    /**
     * All templates from the owner: each is saved on apply and reloaded on cancel, and all but
     * this one are offered as Move targets.
     */
    private List templates;
    /**
     * Names kept at the same positions as templates, used to label the choices in the Move dialog.
     */
    private List templateNames;
    private ActivityTemplateProperties properties;
    private JDialog owner;
    private String filePath;
    private String templateName;
    /**
     * One-based position of this template, used in the "template.<n>.enable" property key.
     */
    private int templateNumber;
    private boolean enabled;
    private MouseListener mouseListener = new TextPopupMenuListener();

    /**
     * Used both for the table row height and as the width and height of element icons in
     * buildRows.
     */
    private static int rowHeight = 32;

    public ActivityTemplateEditDialog(JDialog frame, List templates,
            List templateNames, List filePathList,
            List enabledList, ActivityTemplateProperties props, int templateNumber) {
        super(frame, true);
        owner = frame;
        this.properties = props;
        this.templates = templates;
        this.templateNames = templateNames;
        // templateNumber indexes all four lists, so they must be parallel and at least that long.
        template = (ActivityTemplate) templates.get(templateNumber);
        filePath = (String) filePathList.get(templateNumber);
        templateName = (String) templateNames.get(templateNumber);
        // Stored one-based, so index 0 writes the key "template.1.enable" in applyChanges.
        this.templateNumber = templateNumber + 1;
        // String.valueOf makes both Boolean.TRUE and the string "true" count as enabled; null or
        // any other value gives false.
        this.enabled = "true".equals(String.valueOf(enabledList.get(templateNumber)));

        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());

        JPanel contentPanel = createContentPanel();
        JPanel buttonPanel = createDialogButtonPanel();
        pane.add(contentPanel, BorderLayout.CENTER);
        pane.add(buttonPanel, BorderLayout.SOUTH);

        // Rows can only be filled after createContentPanel has created the table.
        refreshTable();

        this.pack();
        setTitle(localize("ui.edit_activity_template_element_dialog.title"));
        // The fixed size replaces the packed one, and the dialog is then placed relative to the
        // owner using that final size.
        this.setSize(600, 350);
        setLocationRelativeTo(frame);
    }

    /**
     * Discards unsaved edits by reloading the properties, the owner's templates and every template
     * in the list. The owner must be an EditActivityTemplateDialog or the cast fails.
     */
    private void restoreTemplates() {
        ActivityTemplateProperties.reLoad();
        ((EditActivityTemplateDialog) owner).reloadTemplates();
        for (int i = 0; i < templates.size(); i++) {
            ((ActivityTemplate) templates.get(i)).reload();
        }
    }

    /**
     * Rebuilds all rows from the template, so the table follows the template's current element
     * order after each change.
     */
    private void refreshTable() {
        CommonTableModel model = (CommonTableModel)table.getModel();
        model.setRows(buildRows());
        model.refresh();
    }

    /**
     * The name text and check box are only read back in applyChanges, so typing or ticking changes
     * nothing until Apply or OK.
     */
    private JPanel createTemplateInfoPanel() {

        JLabel nameLabel = new JLabel(localize("ui.set_activity_template_name.label"));
        nameField = new JTextField();
        nameField.addMouseListener(mouseListener);
        nameField.setText(templateName);
        JLabel pathLabel = new JLabel(localize("projectview.label.template_file_path.label"));
        pathField = new JTextField();
        pathField.setText(filePath);
        pathField.setEditable(false);

        JPanel labelPanel = new JPanel(new GridLayout(0, 1));
        labelPanel.add(nameLabel);
        labelPanel.add(pathLabel);
        JPanel contentPanel = new JPanel(new GridLayout(0, 1));
        contentPanel.add(nameField);
        contentPanel.add(pathField);
        enableCheckBox = new JCheckBox(localize("projectview.check_box.template_enable.label"));
        enableCheckBox.setSelected(enabled);

        nameField.setEditable(true);
        enableCheckBox.setEnabled(true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(labelPanel, BorderLayout.WEST);
        panel.add(contentPanel, BorderLayout.CENTER);
        panel.add(enableCheckBox, BorderLayout.SOUTH);
        panel.setBorder(new EmptyBorder(5, 5, 5, 10));

        return panel;
    }

    private JPanel createContentPanel() {

        JPanel infoPanel = createTemplateInfoPanel();
        JPanel tablePanel = createTablePanel();

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(BorderLayout.NORTH, infoPanel);
        contentPanel.add(BorderLayout.CENTER, tablePanel);
        return contentPanel;
    }

    private JPanel createTablePanel() {

        JScrollPane scrollPane = createTableScrollPane();
        JPanel buttonPanel = createRowButtonPanel();

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(BorderLayout.CENTER, scrollPane);
        panel.add(BorderLayout.EAST, buttonPanel);
        return panel;
    }

    private JPanel createRowButtonPanel() {

        // GridLayout sizes every cell to the largest preferred size, so these give the button
        // column its 80-pixel width.
        Dimension buttonDim = new Dimension(80, 10);
        JButton addButton = new JButton(localize("projectview.button.add.label"));
        addButton.setPreferredSize(buttonDim);
        // Each action command must match a string tested in actionPerformed.
        addButton.setActionCommand("Add");
        addButton.addActionListener(this);
        JButton moveButton = new JButton(localize("projectview.button.move.label"));
        moveButton.setPreferredSize(buttonDim);
        moveButton.setActionCommand("Move");
        moveButton.addActionListener(this);
        JButton deleteButton = new JButton(localize("projectview.button.delete.label"));
        deleteButton.setPreferredSize(buttonDim);
        deleteButton.setActionCommand("Delete");
        deleteButton.addActionListener(this);
        JButton upButton = new JButton(localize("projectview.button.up.label"));
        upButton.setPreferredSize(buttonDim);
        upButton.setActionCommand("Up");
        upButton.addActionListener(this);
        JButton downButton = new JButton(localize("projectview.button.down.label"));
        downButton.setPreferredSize(buttonDim);
        downButton.setActionCommand("Down");
        downButton.addActionListener(this);

        addButton.setEnabled(true);
        moveButton.setEnabled(true);
        deleteButton.setEnabled(true);
        upButton.setEnabled(true);
        downButton.setEnabled(true);

        // Five rows in one column, in the order Add, Delete, Move, Up, Down.
        JPanel buttonPanel = new JPanel(new GridLayout(5, 0));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        buttonPanel.add(moveButton);
        buttonPanel.add(upButton);
        buttonPanel.add(downButton);

        return buttonPanel;
    }

    private JScrollPane createTableScrollPane() {
        ResourceBundle bundle = CommonTableResources.loadBundle("com.fenralia.judebiz.resource.ActivityTemplateDetailDialogTable");
        // The table starts with no rows; the constructor fills it through refreshTable.
        table = new CommonTable(new Styleable(this, bundle, new ArrayList(0)));
        table.setRowHeight(rowHeight);
        
        this.addMouseListenersToEditors(table);
        
        return new JScrollPane(table);
    }
    
    /**
     * For each column whose row-0 editor is a DefaultCellEditor with an editable text component,
     * adds the text popup listener; one listener instance is shared by all of them.
     */
    private void addMouseListenersToEditors(JTable t) {
        MouseListener ml = new TextPopupMenuListener();
        for (int i = 0; i < t.getColumnCount(); i++) {
            if (t.getCellEditor(0, i) instanceof DefaultCellEditor) {
                Component c = ((DefaultCellEditor) t.getCellEditor(0, i)).getComponent();
                if (c instanceof JTextComponent) {
                    if (((JTextComponent)c).isEditable()) {
                        c.addMouseListener(ml);
                    }
                }
            }
        }
    }

    /**
     * One row per element index 1..getElementNum(), each a single-entry list holding a data object
     * with name, type and a rowHeight-square icon; 3 elements give rows for elements 1, 2 and 3.
     */
    public List buildRows() {
        List rows = new ArrayList();
        int max = template.getElementNum();
        for (int i = 1; i <= max; i++) {
            CommonDataObject data = new CommonDataObjectImp();
            data.setObject("name", template.getElementName(i));
            data.setObject("type", template.getElementType(i));
            data.setObject("icon", template.getElementIcon(i,rowHeight,rowHeight));
            List row = new ArrayList();
            row.add(data);
            rows.add(row);
        }
        return rows;
    }

    private JPanel createDialogButtonPanel() {

        JButton applyButton = new JButton(localize("projectview.button.apply.label"));
        applyButton.setActionCommand("Apply");
        applyButton.addActionListener(this);

        JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);

        JButton cancelButton = new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(this);



        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The flag only decides whether Cancel comes before or after Apply and OK.
        if(MessageBundles.isUtilFlagOne ()){
            buttonPanel.add(cancelButton);
            buttonPanel.add(applyButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(applyButton);
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }
        JPanel separatorPanel = new JPanel(new BorderLayout());
        JSeparator separator = new JSeparator();
        separatorPanel.add(BorderLayout.NORTH, separator);
        separatorPanel.add(BorderLayout.SOUTH, buttonPanel);
        return separatorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if ("Apply".equals(evt.getActionCommand())) {
            applyChanges();
        } else if ("OK".equals(evt.getActionCommand())) {
            applyChanges();
            dispose();
        } else if ("Cancel".equals(evt.getActionCommand())) {
            restoreTemplates();
            dispose();
        } else if ("Up".equals(evt.getActionCommand())) {
            int oldRow = table.getSelectedRow();
            // Row 0 cannot move up, and -1 means no selection. For selected row 2 this swaps
            // elements 3 and 2, then selects row 1.
            if (oldRow > 0) {
                template.swapElementOrder(oldRow+1,oldRow);
            } else {
                return;
            }
            refreshTable();
            selectRow(oldRow-1);
        } else if ("Down".equals(evt.getActionCommand())) {
            int oldRow = table.getSelectedRow();
            if (oldRow==-1) return;
            // The last row cannot move down. For selected row 2 this swaps elements 3 and 4, then
            // selects row 3.
            if (oldRow < table.getRowCount()-1) {
                template.swapElementOrder(oldRow+1, oldRow+2);
            } else {
                return;
            }
            refreshTable();
            selectRow(oldRow+1);
        } else if ("Delete".equals(evt.getActionCommand())) {
            int oldRow = table.getSelectedRow();
            // deleteTemplate refreshes the table itself; the old row index is then selected again.
            deleteTemplate();
            selectRow(oldRow);
        } else if ("Move".equals(evt.getActionCommand())) {
            int oldRow = table.getSelectedRow();
            if (oldRow==-1) return;
            moveTemplate();
            refreshTable();
            selectRow(oldRow);
        } else if ("Add".equals(evt.getActionCommand())) {
            addTemplate();
            // The new element is appended, so its row is the last one, getElementNum()-1.
            selectRow(template.getElementNum()-1);
        }
    }

    /**
     * Clears any selection, then selects just the given row.
     */
    private void selectRow(int line) {
        table.clearSelection();
        table.getSelectionModel().addSelectionInterval(line, line);
    }

    /**
     * Reloads the properties that applyChanges stored before rebuilding the customize toolbar from
     * them.
     */
    private void refreshToolBar() {
        ActivityTemplateProperties.reLoad();
        JomtUtilities.updateCustomizeToolBar();
    }

    /**
     * Asks for a target template and passes the selected row's one-based element index and that
     * target to moveElement; returns false with no change when no template is chosen.
     */
    private boolean moveTemplate() {
        ActivityTemplate t = selectTemplate();
        if (t == null) return false;
        int row = table.getSelectedRow() + 1;

        template.moveElement(row, t);
        return true;
    }

    /**
     * Offers every template except this one, compared by identity, keeping names at matching
     * positions; the choice is read once setVisible returns.
     */
    private ActivityTemplate selectTemplate() {
        List list = new ArrayList();
        List names = new ArrayList();
        for (int i = 0; i < templates.size(); i++) {
            if (templates.get(i) != template) {
                list.add(templates.get(i));
                names.add(templateNames.get(i));
            }
        }
        TemplateSelectDialog dialog = new TemplateSelectDialog(this, list, names);
        dialog.setTitle(localize("ui.edit_activity_template_select_dialog.title"));
        dialog.setVisible(true);
        return dialog.getSelectedTemplate();
    }

    /**
     * The enable flag is stored and every template saved before the toolbar and the owner's table
     * are refreshed, so both are rebuilt from saved state.
     */
    private void applyChanges() {
        String key = "template." + this.templateNumber + ".enable";
        String value = String.valueOf(enableCheckBox.isSelected());
        properties.put(key, value);
        properties.store();
        template.setTemplateName(nameField.getText());
        for (int i = 0; i < this.templates.size(); i++) {
            ((ActivityTemplate) templates.get(i)).save();
        }
        refreshToolBar();
        ((EditActivityTemplateDialog) this.owner).refreshTable();
    }

    /**
     * Lets the user pick an image file and appends it as a new element inside a project
     * transaction. The work directory moves to the file's folder even when the file then proves
     * unreadable.
     */
    private void addTemplate() {
        FileChooser chooser = createFileChooser();
        if (!chooser.isDirectoryMode()) return;
        File file = chooser.getFile();
        AppState.setWorkDir(file.getParent());
        if (!file.canRead()) {
            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
            return;
        }
        EntityStore doc = AppState.projectContext.getProject().doc;
        
        try {
            doc.startTransaction();
            // The new element takes the next one-based index, e.g. 4 for a template with 3
            // elements.
            int elementNum = template.getElementNum()+1;
            String name = file.getAbsolutePath();
            
            template.createActionState(elementNum, name);
            
            doc.commitTransaction();
        } catch (BadTransactionException e) {
            MessageView.reportBug(e);
            doc.rollbackTransaction();
        }
        
        refreshTable();
    }

    /**
     * Opens in the saved work directory, with JPEG, GIF and PNG filters and a combined filter over
     * all four suffixes.
     */
    private FileChooser createFileChooser() {
        String workDir = AppState.getWorkDir();
        FileChooser chooser = AppState.widgetFactory.createFileChooser(workDir,  "Open Dialog" );
        chooser.addExtensions( new String[]{ "jpg","jpeg" },  "JPEG Compressed Image Files" );
        chooser.setExtension( "gif",  "GIF Image Files" );
        chooser.setExtension( "png",  "PNG Image Files" );
        chooser.setExtensions( new String[]{ "jpg","jpeg","gif","png" },  "Supported Image Files" );
        return chooser;
    }


    /**
     * Converts the selected row to its one-based element index; with no selection nothing is
     * removed.
     */
    private void deleteTemplate() {
        int index = table.getSelectedRow();
        if (index < 0) return;
        template.removeElement(index+1);
        refreshTable();
    }

    /**
     * Returns the key itself when the project view properties lack it, so an untranslated label
     * still shows some text.
     */
    private String localize(String key) {
        String result = MessageBundles.getProjectViewProps().getProperty(key);
        if (result == null) return key;
        return result;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
            restoreTemplates();
            this.dispose();
        }
    }
}
