/*
 * Lets the user edit the external tools kept in the application settings, in a modal dialog that
 * is created once and reused. Keys come from the whitespace-separated list under
 * jude.external_tool.customized. Each key prefixes four properties that load into an
 * ExternalToolEntry, held as the user object of a direct child of rootNode. Selecting a node
 * copies its entry into the text fields, and every edit re-runs updateButtons. Apply copies the
 * fields back and writes the settings. Leaving an edited entry, or closing, asks to save, discard
 * or cancel, and tree redraws are deferred to TreeRefreshTask.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.ExecuteExternalToolCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.FileChooser;
import unnamed.ComponentWrapper;
import unnamed.ScaledTextArea;

public class ExternalToolDialog extends BaseDialog
        implements ActionListener, DocumentListener, TreeSelectionListener {

    /**
     * Created by the first getInstance call and returned by every later call, so the owner passed
     * on later calls has no effect.
     */
    private static ExternalToolDialog instance;
    /**
     * Set just before valueChanged restores the previous selection, so the event fired by that
     * restore skips validation and field loading; that event clears it again.
     */
    private boolean ignoreSelection;
    /**
     * Package-visible because TreeRefreshTask calls updateUI on it.
     */
    JTree toolTree;
    private JButton addButton;
    private JButton deleteButton;
    /**
     * Root of the tree model. Its direct children each carry one ExternalToolEntry, and
     * duplicate-name checks, name generation and deletion all walk these children.
     */
    private DefaultMutableTreeNode rootNode;
    private JPanel mainPanel;
    private JTextField nameField;
    private JTextField programField;
    private JButton browseButton;
    private JTextField argumentsField;
    private JButton variablesButton;
    private JTextArea descriptionArea;
    private JButton applyButton;
    private JButton runButton;
    private JButton closeButton;
    /**
     * One TextPopupMenuListener shared by all four text components; it must exist before the panel
     * builders attach it.
     */
    private MouseListener mouseListener;
    static final Logger logger = LoggerFactory.getLogger(ExternalToolDialog.class);

    public static ExternalToolDialog getInstance(Frame owner) {
        if (instance == null) {
            instance = new ExternalToolDialog(owner);
        }
        return instance;
    }

    /**
     * The order matters. mouseListener is created before the panels that attach it, and all three
     * panels are built before a row is selected, because selecting fires valueChanged, which
     * touches every field and button. With no rows no event fires, so updateButtons is called
     * directly to clear and disable the fields.
     */
    private ExternalToolDialog(Frame owner) {
        super(owner, true);
        ignoreSelection = false;
        mouseListener = new TextPopupMenuListener();
        Container content = getContentPane();
        content.add(createTreePanel(), BorderLayout.WEST);
        content.add(createCenterPanel(), BorderLayout.CENTER);
        content.add(createBottomPanel(), BorderLayout.SOUTH);
        if (toolTree.getRowCount() > 0) {
            toolTree.setSelectionRow(0);
        } else {
            updateButtons();
        }
        setTitle(getMessage("ui.dialog.customize_external_tool.title")); // $NON-NLS-1$
        pack();
        // The fixed 600x500 size replaces the size computed by pack.
        setSize(600, 500);
        setLocationRelativeTo(owner);
    }

    private JPanel createTreePanel() {
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.add(createTreePane(), BorderLayout.CENTER);
        treePanel.add(createButtonPanel(), BorderLayout.SOUTH);
        return treePanel;
    }

    private JScrollPane createTreePane() {
        // Each entry becomes a child node of a generated root with the entry as its user object,
        // which getToolOf later casts back.
        toolTree = new JTree(loadToolEntries());
        rootNode = (DefaultMutableTreeNode) toolTree.getModel().getRoot();
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        renderer.setLeafIcon(null);
        toolTree.setCellRenderer(renderer);
        toolTree.setBorder(BorderFactory.createLoweredBevelBorder());
        // With single selection the selection count is 0 or 1, though the delete path still loops
        // over every selected path.
        toolTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        toolTree.getSelectionModel().addTreeSelectionListener(this);
        JScrollPane scrollPane = new JScrollPane(toolTree);
        // The tree has no size yet, so only the width of 100 shapes the WEST area; BorderLayout
        // stretches its height.
        scrollPane.setPreferredSize(new Dimension(100, toolTree.getHeight()));
        return scrollPane;
    }

    /**
     * Each key in the customized list yields one entry whose values come from key.label,
     * key.program and so on. A missing property reads as "" through getProperty, so the equals
     * comparisons in isModified meet no null. For example, the list "a b" yields two entries, the
     * first reading a.label, a.program, a.arguments and a.description.
     */
    private ExternalToolEntry[] loadToolEntries() {
        String[] toolNames = getTokenizedStrings("jude.external_tool.customized");
        ExternalToolEntry[] tools =
                new ExternalToolEntry[toolNames.length];
        for (int i = 0; i < tools.length; i++) {
            String id = toolNames[i];
            tools[i] = new ExternalToolEntry(this, id, getProperty(id + ".label"),
                                              getProperty(id + ".program"),
                                              getProperty(id + ".arguments"),
                                              getProperty(id + ".description"));
        }
        return tools;
    }

    private String[] getTokenizedStrings(String propertyName) {
        return CollectionUtil.splitWhitespace(AppState.settings.getString(propertyName));
    }

    private JPanel createButtonPanel() {
        addButton = new JButton(getMessage("projectview.button.add.label")); // $NON-NLS-1$
        addButton.setActionCommand("ADD"); // $NON-NLS-1$
        addButton.addActionListener(this);
        deleteButton = new JButton(getMessage("projectview.button.delete.label")); // $NON-NLS-1$
        deleteButton.setActionCommand("DELETE"); // $NON-NLS-1$
        deleteButton.addActionListener(this);
        // Zero rows and two columns, so Add and Delete sit side by side with equal width.
        JPanel buttonPanel = new JPanel(new GridLayout(0, 2));
        buttonPanel.add(addButton);
        buttonPanel.add(deleteButton);
        return buttonPanel;
    }

    private JPanel createCenterPanel() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(createNamePanel(), BorderLayout.NORTH);
        mainPanel.add(createFieldsPanel(), BorderLayout.CENTER);
        return mainPanel;
    }

    private JPanel createNamePanel() {
        nameField = new JTextField();
        nameField.addMouseListener(mouseListener);
        // Every change to any of the four texts re-runs updateButtons through this listener.
        nameField.getDocument().addDocumentListener(this);
        JPanel namePanel = new JPanel(new BorderLayout());
        // The (*) marks a required value: isNameValid requires a non-empty name, and canRun
        // requires a non-empty program.
        namePanel.setBorder(BorderFactory.createTitledBorder(getMessage("ui.name.label") + "(*)")); // $NON-NLS-1$
        namePanel.add(nameField, BorderLayout.CENTER);
        return namePanel;
    }

    private JPanel createFieldsPanel() {
        programField = new JTextField();
        programField.addMouseListener(mouseListener);
        programField.getDocument().addDocumentListener(this);
        browseButton = new JButton(getMessage("projectview.button.browse.label")); // $NON-NLS-1$
        browseButton.setActionCommand("BROWSE"); // $NON-NLS-1$
        browseButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(browseButton);
        JPanel programPanel = new JPanel(new BorderLayout());
        programPanel.setBorder(BorderFactory.createTitledBorder(getMessage("ui.program.label") + "(*)")); // $NON-NLS-1$
        programPanel.add(programField, BorderLayout.CENTER);
        programPanel.add(buttonPanel, BorderLayout.SOUTH);

        argumentsField = new JTextField();
        argumentsField.addMouseListener(mouseListener);
        argumentsField.getDocument().addDocumentListener(this);
        variablesButton = new JButton(getMessage("projectview.button.variables.label")); // $NON-NLS-1$
        variablesButton.setActionCommand("VARIABLES"); // $NON-NLS-1$
        variablesButton.addActionListener(this);
        JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel2.add(variablesButton);
        JPanel argumentsPanel = new JPanel(new BorderLayout());
        argumentsPanel.setBorder(BorderFactory.createTitledBorder(getMessage("ui.arguments.label"))); // $NON-NLS-1$
        argumentsPanel.add(argumentsField, BorderLayout.CENTER);
        argumentsPanel.add(buttonPanel2, BorderLayout.SOUTH);

        descriptionArea = new ScaledTextArea();
        descriptionArea.addMouseListener(mouseListener);
        descriptionArea.getDocument().addDocumentListener(this);
        JScrollPane sl = new JScrollPane(descriptionArea);
        JPanel descPanel = new JPanel(new BorderLayout());
        descPanel.setBorder(BorderFactory.createTitledBorder(getMessage("ui.description.label"))); // $NON-NLS-1$
        descPanel.add(sl, BorderLayout.CENTER);

        // Two equal rows, program above arguments, while the description area takes the remaining
        // height.
        JPanel panel1 = new JPanel(new GridLayout(2, 0));
        panel1.add(programPanel);
        panel1.add(argumentsPanel);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(panel1, BorderLayout.NORTH);
        bottomPanel.add(descPanel, BorderLayout.CENTER);
        return bottomPanel;
    }

    private JPanel createBottomPanel() {
        applyButton = new JButton(getMessage("projectview.button.apply.label")); // $NON-NLS-1$
        applyButton.setActionCommand("APPLY"); // $NON-NLS-1$
        applyButton.addActionListener(this);
        runButton = new JButton(getMessage("projectview.button.run.label")); // $NON-NLS-1$
        runButton.setActionCommand("RUN"); // $NON-NLS-1$
        runButton.addActionListener(this);
        closeButton = new JButton(getMessage("projectview.button.close.label")); // $NON-NLS-1$
        closeButton.setActionCommand("CLOSE"); // $NON-NLS-1$
        closeButton.addActionListener(this);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // Only the positions of Close and Run swap between the two layouts; Apply is first in
        // both.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(applyButton);
            buttonPanel.add(closeButton);
            buttonPanel.add(runButton);
        } else {
            buttonPanel.add(applyButton);
            buttonPanel.add(runButton);
            buttonPanel.add(closeButton);
        }
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JSeparator(), BorderLayout.NORTH);
        bottom.add(buttonPanel, BorderLayout.SOUTH);
        return bottom;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Dispatches on the command strings set by the panel builders; any other command is
        // ignored.
        String command = e.getActionCommand();
        if (command.equals("ADD")) { // $NON-NLS-1$
            addTool();
        } else if (command.equals("DELETE")) { // $NON-NLS-1$
            deleteSelected();
        } else if (command.equals("BROWSE")) { // $NON-NLS-1$
            browseProgram();
        } else if (command.equals("VARIABLES")) { // $NON-NLS-1$
            insertVariable();
        } else if (command.equals("APPLY")) { // $NON-NLS-1$
            applyChanges();
        } else if (command.equals("RUN")) { // $NON-NLS-1$
            runTool();
        } else if (command.equals("CLOSE")) { // $NON-NLS-1$
            closeDialog();
        }
    }

    /**
     * If a tool is selected and edited, the user is asked first, and a cancel aborts the add.
     * Otherwise the entry ends up saved or reverted, so the selection change inside addNewNode
     * finds nothing modified.
     */
    private void addTool() {
        if (toolTree.getSelectionCount() == 1) {
            boolean cancelled = validateBeforeLeaving(getSelectedNode());
            if (cancelled) {
                return;
            }
        }
        // addNewNode selects the new node, whose fields then show the generated name and empty
        // values. applyChanges then writes that entry to the settings at once, and addToRecent
        // skips it because its program is empty.
        addNewNode();
        applyChanges();
    }

    /**
     * With a valid name, confirmSave returns 1 without a prompt when nothing changed, so the
     * dialog hides unless the user cancels (2). With an empty or duplicate name the prompt appears
     * even when nothing changed, and the dialog hides only on 0, after the fields are reverted.
     */
    private void closeDialog() {
        if (toolTree.getSelectionCount() == 1) {
            if (isNameValid(getSelectedNode())) {
                if (confirmSave(getSelectedNode()) != 2) {
                    setVisible(false);
                }
            } else {
                if (confirmSameOrEmptyName(getSelectedNode()) == 0) {
                    setVisible(false);
                }
            }
        } else {
            setVisible(false);
        }
    }

    /**
     * Compares the name field with the stored labels of the other entries, not with their unsaved
     * field text.
     */
    private boolean isNameValid(DefaultMutableTreeNode selectedNode) {
        return !nameField.getText().equals("") && !isNameDuplicate(selectedNode); // $NON-NLS-1$
    }

    private boolean isNameDuplicate(DefaultMutableTreeNode selectedNode) {
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
            ExternalToolEntry tool = getToolOf(node);
            // The edited node is excluded by reference; with a null selectedNode every node counts
            // as another entry.
            if (nameField.getText().equals(tool.label) && selectedNode != node) {
                return true;
            }
        }
        return false;
    }

    // returns 0 when saved, 1 when the changes were discarded, 2 when cancelled
    private int confirmSave(DefaultMutableTreeNode selectedNode) {
        // Starts at 1, so a null node or an unmodified entry reports discarded without a prompt
        // and callers proceed.
        int status = 1;
        if (selectedNode != null) {
            ExternalToolEntry tool = getToolOf(selectedNode);
            if (isModified(tool)) {
                status = MessageView.showYesNoDialog("app", "save_information.message"); // $NON-NLS-1$
                if (status == 0) {
                    // saveTool receives the filled entry, so it does not copy the fields again and
                    // does not touch the recent list.
                    saveFieldsTo(tool);
                    saveTool(tool);
                } else if (status == 1) {
                    showFieldsOf(tool);
                }
            }
        }
        return status;
    }

    /**
     * Compares the four stored values with the current field texts; the entry must be non-null.
     */
    private boolean isModified(ExternalToolEntry tool) {
        return !(tool.label.equals(nameField.getText()) && tool.arguments.equals(argumentsField.getText()) && tool.program.equals(programField.getText()) && tool.description.equals(descriptionArea.getText()));
    }

    private void saveFieldsTo(ExternalToolEntry tool) {
        tool.label = nameField.getText();
        tool.program = programField.getText();
        tool.arguments = argumentsField.getText();
        tool.description = descriptionArea.getText();
    }

    /**
     * Each setText fires the document listener, so updateButtons runs for every intermediate
     * state; the last call leaves the buttons consistent.
     */
    private void showFieldsOf(ExternalToolEntry tool) {
        if (toolTree.getSelectionCount() == 1) {
            nameField.setText(tool.label);
            programField.setText(tool.program);
            argumentsField.setText(tool.arguments);
            descriptionArea.setText(tool.description);
        }
    }

    /**
     * Result 0 reverts the fields to the stored values and lets the caller proceed. Any other
     * result is treated as cancel by validateBeforeLeaving.
     */
    private int confirmSameOrEmptyName(DefaultMutableTreeNode selectedNode) {
        // The prompt is shown unconditionally; callers decide when the name is invalid.
        int status = MessageView.showYesNoCancelDialog("app", "same_or_empty_name_existed.message"); // $NON-NLS-1$
        if (status == 0) {
            showFieldsOf(getToolOf(selectedNode));
        }
        return status;
    }

    /**
     * The node is added straight to rootNode with no model event, so the view shows it only after
     * the scheduled TreeRefreshTask runs. setSelectionPath still fires valueChanged at once,
     * loading the new entry into the fields.
     */
    private void addNewNode() {
        String key = newToolKey();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new ExternalToolEntry(this, key, generateNewName(), "", "", "")); // $NON-NLS-1$
        rootNode.add(node);
        scheduleTreeRefresh();
        TreePath path = new TreePath(node.getPath());
        toolTree.setSelectionPath(path);
        toolTree.scrollPathToVisible(path);
    }

    private void scheduleTreeRefresh() {
        SwingUtilities.invokeLater(new TreeRefreshTask(this));
    }

    /**
     * Starts at ExtTool0 and raises the suffix on each clash. For example, with labels ExtTool0,
     * ExtTool2 and ExtTool1 in that order, 0 clashes at the first node, 1 at the third, 2 at the
     * second and 3 nowhere, giving ExtTool3.
     */
    private String generateNewName() {
        int suffix = 0;
        String name = "ExtTool" + suffix; // $NON-NLS-1$
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            if (name.equals(getToolOf((DefaultMutableTreeNode) rootNode.getChildAt(i)).label)) {
                name = "ExtTool" + ++suffix; // $NON-NLS-1$
                i = -1; //restart the scan so the new name is checked against every node
            }
        }
        return name;
    }

    private void deleteSelected() {
        // Only result 0 of the confirmation goes on; any other result leaves everything untouched.
        if (MessageView.showYesNoCancelDialog("app", "delete_node_from_tree.message") != 0) { // $NON-NLS-1$
            return;
        }
        TreePath[] paths = toolTree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            return;
        }
        // Keys are collected before the nodes leave the tree. The recent list and the tool
        // properties are cleared and saved before the nodes are removed, and this single save also
        // covers both helpers, which do not save.
        List names = getNamesOf(paths);
        removeFromRecent(names);
        removeToolProperties(names);
        AppState.settings.save();
        removeNodes(paths);
    }

    /**
     * Collects the key, not the label, of each selected entry, from the last path to the first.
     */
    private List getNamesOf(TreePath[] paths) {
        List names = new ArrayList();
        for (int i = paths.length - 1; i >= 0; i--) {
            names.add(getToolOf(getNodeOf(paths[i])).key);
        }
        return names;
    }

    /**
     * For each key present in the recent list, one occurrence is dropped from the list and the
     * tool is removed from projectContext's recent tools. The list is written back but not saved
     * here.
     */
    private void removeFromRecent(List names) {
        String[] str = getTokenizedStrings("jude.recent_external_tool"); // $NON-NLS-1$
        List props = new ArrayList(Arrays.asList(str));
        String name;
        for (Iterator it = names.iterator(); it.hasNext();) {
            name = (String) it.next();
            if (props.contains(name)) {
                props.remove(name);
                AppState.projectContext.removeRecentExternalTool(name);
            }
        }
        AppState.settings.setString("jude.recent_external_tool", // $NON-NLS-1$
                                      JomtUtilities.getPropertyStringFromList(props));
    }

    //remove the properties of the given tools from the settings
    private void removeToolProperties(List names) {
        String name;
        for (Iterator it = names.iterator(); it.hasNext();) {
            name = (String) it.next();
            AppState.settings.remove(name + ".label"); // $NON-NLS-1$
            AppState.settings.remove(name + ".program"); // $NON-NLS-1$
            AppState.settings.remove(name + ".arguments"); // $NON-NLS-1$
            AppState.settings.remove(name + ".description"); // $NON-NLS-1$
        }
        String[] str = getTokenizedStrings("jude.external_tool.customized"); // $NON-NLS-1$
        List props = new ArrayList(Arrays.asList(str));
        // removeAll drops every occurrence of each key from the customized list.
        props.removeAll(names);
        AppState.settings.setString("jude.external_tool.customized", // $NON-NLS-1$
                                      JomtUtilities.getPropertyStringFromList(props));
    }

    private void removeNodes(TreePath[] paths) {
        // The index of the first selected node is taken before removal, so selection moves to the
        // node that slides into that place. For example, deleting the last of four tools leaves
        // three, and index 3 is clamped to 2.
        DefaultMutableTreeNode firstNode = getNodeOf(paths[0]);
        int index = rootNode.getIndex(firstNode);
        for (int i = paths.length - 1; i >= 0; i--) {
            DefaultMutableTreeNode node = getNodeOf(paths[i]);
            rootNode.remove(node);
        }
        if (rootNode.getChildCount() == 0) {
            // Clearing the selection fires valueChanged, whose updateButtons empties and disables
            // the fields.
            toolTree.setSelectionPath(null);
        } else {
            if (index >= rootNode.getChildCount()) {
                index = rootNode.getChildCount() - 1;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(index);
            toolTree.setSelectionPath(new TreePath(node.getPath()));
        }
        scheduleTreeRefresh();
    }

    private void browseProgram() {
        FileChooser chooser = AppState.widgetFactory.createFileChooser(AppState.getWorkDir(), "Open Dialog");
        // Unless chooser.isApproved() is true, the program field is left as it was.
        if (!chooser.isApproved()) {
            return;
        }
        programField.setText(chooser.getFile().getAbsolutePath());
    }

    private void insertVariable() {
        SelectVariableDialog dialog = SelectVariableDialog.getInstance((Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getFrame());
        dialog.setVisible(true);
        // Only a result of 1 splices the chosen value into the arguments.
        if (dialog.getResult() == 1) {
            argumentsField.setText(insertAtCaret(dialog.getSelectedValue()));
        }
    }

    /**
     * Replaces the current selection, or inserts at the caret when nothing is selected. For
     * example, text "-a X -b" with X selected (start 3, end 4) and variable "V" gives "-a " + "V"
     * + " -b" = "-a V -b".
     */
    private String insertAtCaret(String variable) {
        String text = argumentsField.getText();
        String prefix = text.substring(0, argumentsField.getSelectionStart());
        String suffix = text.substring(argumentsField.getSelectionEnd());
        StringBuilder buf = new StringBuilder();
        buf.append(prefix);
        buf.append(variable);
        buf.append(suffix);
        return buf.toString();
    }

    /**
     * A null argument makes saveTool copy the fields into the selected entry and update the recent
     * list. addTool and runTool reach this without the canApply check.
     */
    private void applyChanges() {
        saveTool((ExternalToolEntry) null);
        applyButton.setEnabled(false);
    }

    private void saveTool(ExternalToolEntry tool) {
        // Both checks apply even when an entry is passed in, so nothing is written without exactly
        // one selection and a non-empty name field.
        if (toolTree.getSelectionCount() != 1 || nameField.getText().equals("")) { // $NON-NLS-1$
            return;
        }
        boolean fromFields = tool == null;
        if (fromFields) {
            tool = getSelectedTool();
            saveFieldsTo(tool);
        }
        writeToolProperties(tool);
        // Recorded as recent after its settings are written, so its menu item shows the new name.
        if (fromFields) {
            addToRecent(tool);
        }
        scheduleTreeRefresh();
    }

    /**
     * The key joins the customized list before its four values are written, and a single save
     * persists all of them.
     */
    private void writeToolProperties(ExternalToolEntry tool) {
        AppState.settings.setString("jude.external_tool.customized", buildCustomizedList(tool)); // $NON-NLS-1$
        AppState.settings.setString(tool.key + ".label", tool.label); // $NON-NLS-1$
        AppState.settings.setString(tool.key + ".program", tool.program); // $NON-NLS-1$
        AppState.settings.setString(tool.key + ".arguments", tool.arguments); // $NON-NLS-1$
        AppState.settings.setString(tool.key + ".description", tool.description); // $NON-NLS-1$
        AppState.settings.save();
    }

    /**
     * Appends the key unless it is already present. The check compares whole keys, so a key that
     * is only contained in another listed key is still appended.
     */
    private String buildCustomizedList(ExternalToolEntry tool){
        // For example, the list "a b" with key c gives "a b c", and an empty or missing list gives
        // just the key.
        String customizedList = getProperty("jude.external_tool.customized"); // $NON-NLS-1$
        if (customizedList != null && !customizedList.equals("")) { // $NON-NLS-1$
            if (!Arrays.asList(CollectionUtil.splitWhitespace(customizedList)).contains(tool.key)) {
                customizedList = customizedList + " " + tool.key; // $NON-NLS-1$
            }
        } else {
            customizedList = tool.key;
        }
        return customizedList;
    }

    /**
     * applyChanges runs first, so the settings under the selected key hold the values shown in the
     * fields when the command is dispatched.
     */
    private void runTool() {
        applyChanges();
        executeTool();
        setVisible(false);
    }

    private void executeTool() {
        ExecuteExternalToolCommand command = new ExecuteExternalToolCommand();
        // The command receives only the entry's key, not the field values.
        command.setArgumentString(getSelectedTool().key);
        CommandDispatcher.getInstance().execute(command);
    }

    /**
     * Unless the event was caused by a restore, the old entry is validated first; a cancel puts
     * the selection back and returns. Otherwise the new entry's values are loaded into the fields.
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        if (ignoreSelection) {
            ignoreSelection = false;
        } else {
            TreePath oldPath = e.getOldLeadSelectionPath();
            if (oldPath != null) {
                DefaultMutableTreeNode oldNode = getNodeOf(oldPath);
                // A node just removed by removeNodes is no longer a child, so its stale edits are
                // not validated.
                if (rootNode.getIndex(oldNode) != -1) {
                    if (validateBeforeLeaving(oldNode)) {
                        ignoreSelection = true;
                        // This call fires a nested valueChanged that takes the ignoreSelection
                        // branch and runs updateButtons, so the return here skips nothing. The
                        // fields keep the user's edits.
                        toolTree.setSelectionPath(oldPath);
                        return;
                    }
                }
            }
            TreePath newPath = e.getNewLeadSelectionPath();
            if (newPath != null) {
                showFieldsOf(getToolOf(getNodeOf(newPath)));
            }
        }
        updateButtons();
    }

    /**
     * Returns true only when the user cancels. An unmodified entry returns false without any
     * prompt.
     */
    private boolean validateBeforeLeaving(DefaultMutableTreeNode selectedNode) {
        ExternalToolEntry tool = getToolOf(selectedNode);
        if (!isModified(tool)) {
            return false;
        }
        boolean cancelled = false;
        if (isNameValid(selectedNode)) {
            if (confirmSave(selectedNode) == 2) {
                cancelled = true;
            }
        } else {
            if (confirmSameOrEmptyName(selectedNode) != 0) {
                cancelled = true;
            }
        }
        return cancelled;
    }

    private void updateButtons() {
        deleteButton.setEnabled(toolTree.getSelectionCount() > 0);
        // When not exactly one tool is selected, the fields are cleared and disabled. Clearing
        // re-enters updateButtons through the document listener.
        setFieldsEnabled(toolTree.getSelectionCount() == 1);
        applyButton.setEnabled(canApply());
        runButton.setEnabled(canRun());
    }

    private void setFieldsEnabled(boolean enabled) {
        if (!enabled) {
            nameField.setText(""); // $NON-NLS-1$
            programField.setText(""); // $NON-NLS-1$
            argumentsField.setText(""); // $NON-NLS-1$
            descriptionArea.setText(""); // $NON-NLS-1$
        }
        nameField.setEnabled(enabled);
        programField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
        argumentsField.setEnabled(enabled);
        variablesButton.setEnabled(enabled);
        descriptionArea.setEnabled(enabled);
    }

    private boolean canApply() {
        return toolTree.getSelectionCount() == 1
                && (isModified(getSelectedTool()) && isNameValid(getSelectedNode()));
    }

    /**
     * Unsaved edits do not block running, because runTool applies them first.
     */
    private boolean canRun() {
        return toolTree.getSelectionCount() == 1
                && !programField.getText().equals("") && isNameValid(getSelectedNode()); // $NON-NLS-1$
    }

    private DefaultMutableTreeNode getSelectedNode() {
        return getNodeOf(toolTree.getSelectionPath());
    }

    private ExternalToolEntry getSelectedTool() {
        return getToolOf(getSelectedNode());
    }

    private ExternalToolEntry getToolOf(DefaultMutableTreeNode selectedNode) {
        // A null node, such as when nothing is selected, yields null.
        if (selectedNode == null) {
            return null;
        }
        return (ExternalToolEntry) selectedNode.getUserObject();
    }

    private DefaultMutableTreeNode getNodeOf(TreePath path) {
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateButtons();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateButtons();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateButtons();
    }

    private String getProperty(String propertyName) {
        String s = AppState.settings.getString(propertyName);
        // A missing setting reads as "", so entry values and list checks never meet null.
        return s == null ? "" : s; // $NON-NLS-1$
    }

    private String getMessage(String propertyName) {
        return MessageBundles.getProjectViewProps().getString(propertyName);
    }

    /**
     * Returns the key with the smallest number not yet in the saved customized list. For example,
     * with numbers 0 and 1 present it returns the key ending in 2. The loop ends because the list
     * is finite.
     */
    private String newToolKey() {
        String propertyName = "jude.external_tool.customized"; // $NON-NLS-1$
        List entries = Arrays.asList(getTokenizedStrings(propertyName));
        for (int i = 0;; i++) {
            StringBuilder key = new StringBuilder();
            key.append("ui."); // $NON-NLS-1$
            key.append("external.tool."); // $NON-NLS-1$
            key.append("external.tool."); // $NON-NLS-1$
            key.append(i);
            if (!entries.contains(key.toString())) {
                return key.toString();
            }
        }
    }

    private void addToRecent(ExternalToolEntry tool) {
        // A tool without a program is never recorded as recent.
        if ("".equals(tool.program)) { // $NON-NLS-1$
            return;
        }
        String key = tool.key;
        AppState.projectContext.addRecentExternalTool(key);
        String[] str = JomtUtilities.getTokenizedStringsFromProperty("jude.recent_external_tool"); // $NON-NLS-1$
        List props = new ArrayList(Arrays.asList(str));
        // The key moves to the end of the list. For example, the recent list "a b c" with key b
        // becomes "a c b".
        if (props.contains(key)) {
            props.remove(key);
        }
        props.add(key);
        AppState.settings.setValue("jude.recent_external_tool", // $NON-NLS-1$
                                      JomtUtilities.getPropertyStringFromList(props));
        AppState.settings.save();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape goes through closeDialog, so it raises the same save or revert prompts as the
        // Close button.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            closeDialog();
        }
    }
}
