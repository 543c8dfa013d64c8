/*
 * Modal dialog that edits project style properties grouped by settings keys. The groups listed
 * under the settings key passed to openGroup appear in a tree on the left; selecting one shows
 * that group's PropertyEditor, which is created on first use and cached by key. Apply saves only
 * the shown editor's values into the project model inside a transaction; OK saves every cached
 * editor and then persists the settings. Cancel and Escape hide the dialog without saving.
 * openGroup builds a new dialog on every call and refreshes its editors before returning it.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class ProjectPropertyDialog extends BaseDialog implements ActionListener,
                                                                 TreeSelectionListener {

    /**
     * Result codes kept in dialogResult.
     */
    private static final int OK = 1;

    private static final int CANCEL = 2;

    /**
     * The dialog most recently built by openGroup; each call replaces it.
     */
    private static ProjectPropertyDialog instance;

    /**
     * Starts as CANCEL, so the dialog counts as cancelled unless OK was pressed.
     */
    private int dialogResult = CANCEL;

    /**
     * Settings key whose list value holds the keys of the groups shown in the tree.
     */
    private String groupKey = "";

    private JTree groupTree;

    /**
     * The editor on display; Apply and Restore defaults act on this editor only.
     */
    private PropertyEditor currentEditor;

    private JScrollPane editorScroll;

    /**
     * Group key to PropertyEditor; also holds the empty editor under the key "".
     */
    private Map editors;

    private JLabel descriptionLabel;

    private JPanel contentPanel;

    /**
     * Order matters: the tree reads groupKey, and the editor panel must exist before row 0 is
     * selected, because selection calls selectGroup, which uses the panel and the description
     * label.
     */
    private ProjectPropertyDialog(Frame owner, String key) {
        super(owner, true);
        editors = new HashMap();

        groupKey = key;
        groupTree = buildTree();

        contentPanel = buildEditorPanel();
        double scale = JomtUtilities2.getIconDefaultScale();
        // Example: an icon scale of 1.5 gives a 600 x 525 content area.
        int contentW = (int)Math.floor(400 * scale);
        int contentH = (int)Math.floor(350 * scale);
        contentPanel.setPreferredSize(new Dimension(contentW, contentH));
        
        JPanel buttonPanel = buildButtonPanel();

        Container cp = getContentPane();
        cp.add(new JScrollPane(groupTree), BorderLayout.WEST);
        cp.add(contentPanel, BorderLayout.CENTER);
        cp.add(buttonPanel, BorderLayout.SOUTH);

        setTitle(MessageBundles.getProjectViewProps().getString("ui.dialog.project_property.title"));
        pack();
        setLocationRelativeTo(owner);
        // Selecting the first group fires valueChanged and shows its editor; with no groups
        // nothing is selected and the empty editor stays.
        groupTree.setSelectionRow(0);
    }

    /**
     * @return tree of the property groups
     */
    private JTree buildTree() {
        // Each list entry is a group key whose own settings list names the group's properties.
        String[] groups = CollectionUtil.toStringArray(AppState.settings.getList(groupKey));
        PropertyGroupNode[] nodes = new PropertyGroupNode[groups.length];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new PropertyGroupNode(this, groups[i], getDescription(groups[i]));
        }

        // JTree wraps each node in a DefaultMutableTreeNode under a hidden root, which is why
        // valueChanged reads the node's user object.
        groupTree = new JTree(nodes);
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        // Groups are leaves, so removing the leaf icon leaves only the labels.
        renderer.setLeafIcon(null);

        groupTree.setCellRenderer(renderer);
        groupTree.setBorder(BorderFactory.createLoweredBevelBorder());
        // Single selection gives valueChanged exactly one path to handle.
        groupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        groupTree.getSelectionModel().addTreeSelectionListener(this);

        return groupTree;
    }

    /**
     * @param key group key
     * @return Description
     */
    private static String getDescription(String key) {
        return AppState.settings.getLabel(key);
    }

    /**
     * @return JPanel
     */
    private JPanel buildEditorPanel() {
        JPanel contentPanel = new JPanel(new BorderLayout());

        // A 5-pixel border in the background color serves as padding.
        contentPanel.setBorder(BorderFactory.createLineBorder(contentPanel.getBackground(), 5));
        descriptionLabel = new JLabel("");
        descriptionLabel.setBackground(new Color(200, 200, 255));
        descriptionLabel.setOpaque(true);

        currentEditor = createEditor(""); // Create the empty editor first; selecting a group replaces it.

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton applyButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.apply.label"));
        applyButton.setActionCommand("APPLY");
        applyButton.addActionListener(this);
        buttonPanel.add(applyButton);
        JButton defaultButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.restore_defaults.label"));
        defaultButton.setActionCommand("DEFAULT");
        defaultButton.addActionListener(this);
        buttonPanel.add(defaultButton);

        contentPanel.add(descriptionLabel, BorderLayout.NORTH);
        editorScroll = new JScrollPane(currentEditor);
        contentPanel.add(editorScroll, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.doLayout();
        return contentPanel;
    }

    /**
     * Creates and registers the editor for a group.
     * @param key group key
     * @return PropertyEditor
     */
    private PropertyEditor createEditor(String key) {
        PropertyEditor editor = new DefaultPropertyEditor();
        List propList = new ArrayList();
        // The empty key gives an editor with no properties.
        if (!key.equals("")) {
            String[] propNames = CollectionUtil.toStringArray(AppState.settings.getList(key));
            for (int i = 0; i < propNames.length; i++) {
                propList.add(propNames[i]);
            }
        }
        
        editor.setKeys(propList);

        // Every created editor is registered, including the empty one, so saveAll and
        // refreshEditors visit it too.
        editors.put(key, editor);
        return editor;
    }

    /**
     * @return JPanel
     */
    private JPanel buildButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT)); //OK,Cancel is right-justified.

        JButton ok = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);
        JButton cancel = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);

        // The flag decides whether Cancel or OK comes first; the buttons are the same either way.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(cancel);
            buttonPanel.add(ok);
        } else {
            buttonPanel.add(ok);
            buttonPanel.add(cancel);
        }

        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(new JSeparator(), BorderLayout.NORTH);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        return contentPanel;
    }

    /**
     * Show the editor.
     * @param key group key
     */
    private void selectGroup(String key) {
        // Updates the description, swaps the editor's scroll pane, then lays out and repaints so
        // the new pane appears.
        showDescription(key);
        showEditor(key);
        contentPanel.doLayout();
        currentEditor.doLayout();
        contentPanel.repaint();
    }

    /**
     * @param key group key
     */
    private void showDescription(String key) {
        descriptionLabel.setText(getDescription(key));
    }

    /**
     * Shows the editor of a group, creating it on first use.
     * @param key group key
     */
    private void showEditor(String key) {
        // Editors are built only when their group is first selected; after that the cached editor
        // keeps its unsaved edits.
        PropertyEditor propEditor = (PropertyEditor) editors.get(key);
        if (propEditor == null) {
            propEditor = createEditor(key);
            // A new editor is built first (its fields, read from the project's styles).
            propEditor.rebuild();
        }

        // The old scroll pane is removed before the new one is added, so the center holds one
        // editor at a time.
        contentPanel.remove(editorScroll);
        editorScroll = new JScrollPane(propEditor);
        contentPanel.add(editorScroll, BorderLayout.CENTER);
        currentEditor = propEditor;
    }

    /**
     * Opens the dialog for the project properties group.
     * @param owner owner frame
     * @return the dialog
     */
    public static ProjectPropertyDialog open(Frame owner) {
        return openGroup(owner, "ui.project_properties.group");
    }

    /**
     * Opens the dialog for the given property group.
     * @param owner owner frame
     * @param group group key
     * @return the dialog
     */
    public static ProjectPropertyDialog openGroup(Frame owner, String group) {
        // A fresh dialog each time, so nothing carries over from an earlier dialog.
        instance = new ProjectPropertyDialog(owner, group);
        instance.refreshEditors();
        return instance;
    }

    public void refreshEditors() {
        // Nothing to refresh if no editor has been created yet.
        if (editors == null || editors.isEmpty()) {
            return;
        }

        Iterator iter = editors.values().iterator();
        while (iter.hasNext()) {
            ((PropertyEditor) iter.next()).refresh();
        }
    }

    /**
     * Control actions.
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Saves all editors before hiding, so the dialog is closed only after the save has run.
        if (cmd.equals("OK")) {
            dialogResult = OK;
            saveAll();
            this.setVisible(false);
        } else if (cmd.equals("CANCEL")) {
            dialogResult = CANCEL;
            this.setVisible(false);
        } else if (cmd.equals("APPLY")) {
            applyChanges();
        } else if (cmd.equals("DEFAULT")) {
            restoreDefaults();
        }
    }

    /**
     * Saves the styles of the current editor.
     */
    private void applyChanges() {
        // Only the shown editor is saved, and settings.save() is not called; that happens only on
        // OK.
        Map styleMap = currentEditor.getValues();
        saveStyles(styleMap);
        currentEditor.reloadValues();

        this.doLayout();
        currentEditor.doLayout();
        contentPanel.doLayout();
        this.repaint();
    }

    /**
     * Saves the styles of all editors.
     */
    private void saveAll() {
        // Each editor is saved in its own transaction through saveStyles, and the settings are
        // then persisted once.
        Iterator iter = editors.values().iterator();
        while (iter.hasNext()) {
            PropertyEditor editor = (PropertyEditor) iter.next();
            Map styles = editor.getValues();
            saveStyles(styles);
        }

        AppState.settings.save();
    }

    /**
     * Save the supplied styles.
     * @param styleMap Map from project style String to value Object
     */
    private void saveStyles(Map styleMap) {
        JomtEntityStore doc = AppState.projectContext.getCurrentProject().doc;

        // One transaction covers every entry of the map; any exception reports the error and rolls
        // the whole map back.
        try {
            doc.startTransaction();

            Iterator keys = styleMap.keySet().iterator();
            while (keys.hasNext()) {
                String name = (String) keys.next();
                Object value = styleMap.get(name);

                SimpleModel smodel = new SimpleModel(doc, ModelQueries.getProjectModel(doc));

                // Colors are stored as "#RRGGBB": Color(255, 8, 0) becomes "#FF0800".
                if (value instanceof Color) {
                    smodel.addStyleMap(name, "#"
                           + toHexPair(((Color) value).getRed())
                           + toHexPair(((Color) value).getGreen())
                           + toHexPair(((Color) value).getBlue()));
                } else {
                    // Values other than colors are written to the settings as well as to the
                    // model's style map, as their toString() text.
                    AppState.settings.setValue(name, ProjectStyles.getStringStyle(name), value.toString());
                    smodel.addStyleMap(name, value.toString());
                }
            }
            doc.commitTransaction();
        } catch (BadTransactionException ex) {
            MessageView.reportBug(ex);
            doc.rollbackTransaction();
        } catch (Exception e1) {
            MessageView.reportBug(e1);
            doc.rollbackTransaction();
        }
    }

    /**
     * @param v value from 0 to 255
     * @return two-digit upper-case hex string
     */
    private static String toHexPair(int v) {
        // Example: 8 becomes "08" and 171 becomes "AB"; values from 0 to 255 always give two
        // digits.
        String tmp = Integer.toHexString(v);
        if (tmp.length() == 1) {
            tmp = "0" + tmp;
        }
        return tmp.toUpperCase();
    }

    /**
     * Restores the default styles in the current editor.
     */
    private void restoreDefaults() {
        // Only the shown editor is reset, and nothing is saved until Apply or OK.
        currentEditor.resetToDefaults();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The last path component is the tree's wrapper node; its user object is the
        // PropertyGroupNode given to the tree.
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        PropertyGroupNode mainNode = (PropertyGroupNode) selNode.getUserObject();
        selectGroup(mainNode.key);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape behaves like Cancel.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialogResult = CANCEL;
            this.setVisible(false);
        }
    }
}
