/*
 * Dialog for RTF export options: a tree on the left lists the option groups read from a settings
 * key, and selecting a group shows a DefaultFilterPanel for that group's option keys. Panels are
 * created on first selection and cached in optionValues by group key, so edits made in several
 * groups survive switching between them. Apply saves only the visible panel, OK saves every cached
 * panel, and both then persist the settings. Restore defaults resets only the visible panel and
 * saves nothing. Each show call builds a fresh dialog and reloads its cached panels from the
 * stored values.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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

public class RtfExportOptionDialog extends BaseDialog implements ActionListener,TreeSelectionListener{

    /**
     * 1 after OK; 2 after Cancel or Escape, and also when neither has happened.
     */
    private int result = 2;

    /**
     * Holds the dialog from the latest show call; each call replaces it.
     */
    private static RtfExportOptionDialog instance;

    public static RtfExportOptionDialog show(Frame frame){
        return show(frame,"ui.export_rtf.group");
    }

    public static RtfExportOptionDialog show(Frame frame,String group){
        // The constructor's selection of row 0 has already cached panels, so applyLoadedValues has
        // panels to reload.
        instance = new RtfExportOptionDialog(frame,group);
        instance.applyLoadedValues();
        return instance;
    }

    /**
     * Settings key whose value is a whitespace-separated list of group keys; the one-argument show
     * uses "ui.export_rtf.group".
     */
    private String groupKey = "";

    /**
     * Maps each group key to its PropertyEditor, including the empty-key placeholder from
     * buildContent; okAction saves every entry.
     */
    private Map optionValues = new HashMap();

    private JLabel description;

    private JPanel optionPanelRoot;

    private PropertyEditor currentPanel;

    private JTree tree;

    private JScrollPane scrollPane;

    private RtfExportOptionDialog(Frame frame, String key) {
        super(frame, true);
        groupKey = key;

        // buildTree also stores the tree in the field; this local name refers to the same object.
        JTree tree = buildTree();
        optionPanelRoot = buildContent();
        JPanel control = buildButtons();
        Container c = getContentPane();
        final JScrollPane scrPane = new JScrollPane(tree);
        c.add(scrPane,BorderLayout.WEST);
        c.add(optionPanelRoot,BorderLayout.CENTER);
        c.add(control,BorderLayout.SOUTH);
        this.setTitle(MessageBundles.getProjectViewProps().getMessage("ui.dialog.export_rtf_option.title"));

        pack();
        this.setSize(600,500);
        this.setLocationRelativeTo(frame);
        // Selecting the first row fires valueChanged, which builds and shows the first group's
        // panel in place of the empty placeholder. With no groups there is no row 0, so the
        // placeholder stays.
        tree.setSelectionRow(0);
    }

    private JTree buildTree() {
        // Example: a settings value "a b" yields two nodes with keys "a" and "b", each labelled
        // through AppState.settings.getLabel.
        String[] keys = CollectionUtil.splitWhitespace(AppState.settings.getString(groupKey));
        RtfExportGroupNode[] ret = new RtfExportGroupNode[keys.length];
        for(int i = 0; i < ret.length; i++) {
            ret[i] = new RtfExportGroupNode(this,keys[i],translate(keys[i]));
        }
        // JTree(Object[]) wraps each entry in a DefaultMutableTreeNode. valueChanged depends on
        // that to reach the RtfExportGroupNode.
        tree = new JTree(ret);
        DefaultTreeCellRenderer ren = new DefaultTreeCellRenderer();
        ren.setLeafIcon(null);
        tree.setCellRenderer(ren);
        tree.setBorder(BorderFactory.createLoweredBevelBorder());
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.getSelectionModel().addTreeSelectionListener(this);
        return tree;
    }

    private static String translate(String key) {
        return AppState.settings.getLabel(key);
    }

    private JPanel buildContent() {
        JPanel ret = new JPanel(new BorderLayout());
        ret.setBorder(BorderFactory.createLineBorder(ret.getBackground(),5));
        description = new JLabel("");
        description.setBackground(new Color(200,200,255));
        description.setOpaque(true);
        // The empty-key panel has no options and fills the area until a group is selected.
        currentPanel = createPanel("");
        JPanel control = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton apply = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.apply.label"));
        apply.setActionCommand("APPLY");
        apply.addActionListener(this);
        control.add(apply);
        JButton restoreDefaulrs = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.restore_defaults.label"));
        restoreDefaulrs.setActionCommand("DEFAULT");
        restoreDefaulrs.addActionListener(this);
        control.add(restoreDefaulrs);
        ret.add(description,BorderLayout.NORTH);
        scrollPane = new JScrollPane(currentPanel);
        ret.add(scrollPane,BorderLayout.CENTER);
        ret.add(control,BorderLayout.SOUTH);
        ret.doLayout();
        return ret;
    }

    private PropertyEditor createPanel(String key) {
        PropertyEditor dfp = new DefaultFilterPanel();
        List l = new ArrayList();
        // The empty key reads no settings and yields an empty key list.
        if(!key.equals("")) {
            String temp = AppState.settings.getString(key);
            String[] keys = CollectionUtil.splitWhitespace(temp);
            for(int i = 0; i < keys.length; i++) {
                l.add(keys[i]);
            }
        }
        dfp.setKeys(l);
        // Caching under the key lets showPanel reuse the panel and okAction save it; the empty key
        // is cached as well.
        optionValues.put(key,dfp);
        return dfp;
    }

    private JPanel buildButtons() {
        JPanel root = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.label"));
        ok.setActionCommand("OK");
        ok.addActionListener(this);

        JButton cancel = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.cancel.label"));
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(this);

        if ( MessageBundles.isUtilFlagOne() ){
                    root.add(cancel);
                    root.add(ok);
        }else{
                    root.add(ok);
                    root.add(cancel);
        }

        JPanel ret = new JPanel(new BorderLayout());
        ret.add(new JSeparator(),BorderLayout.NORTH);
        ret.add(root,BorderLayout.SOUTH);

        return ret;
    }

    private void selectGroup(String key) {
        setDescription(key);
        showPanel(key);
        optionPanelRoot.doLayout();
        currentPanel.doLayout();
        optionPanelRoot.repaint();
    }

    private void setDescription(String key) {
        description.setText(translate(key));
    }

    private void showPanel(String key) {
        PropertyEditor dfp = (PropertyEditor) optionValues.get(key);
        // A group's first selection creates, builds and loads its panel; later selections reuse
        // the cached panel together with its unsaved edits.
        if(dfp == null) {
            dfp = createPanel(key);
            dfp.rebuild();
            // as applyLoadedValues does for the panels made before the dialog shows: the stored
            // choices (image format, font, introduction text), not the first entries
            dfp.reloadValues();
        }
        // A new scroll pane wraps the chosen panel; the panel shown before stays cached in
        // optionValues.
        optionPanelRoot.remove(scrollPane);
        scrollPane = new JScrollPane(dfp);
        optionPanelRoot.add(scrollPane,BorderLayout.CENTER);
        currentPanel = dfp;
    }

    public void applyLoadedValues() {
        // Returns early when no panel has been cached yet.
        if(optionValues == null || optionValues.isEmpty()) {
            return;
        }
        Collection ps = optionValues.values();
        for(Iterator i = ps.iterator(); i.hasNext(); ) {
            PropertyEditor dfp = (PropertyEditor) i.next();
            dfp.reloadValues();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if(command.equals("OK")) {
            result = 1;
            // Settings are saved before the dialog is hidden.
            okAction();
            setVisible(false);
        } else if(command.equals("CANCEL")) {
            result = 2;
            setVisible(false);
        } else if(command.equals("APPLY")) {
            applyChanges();
        } else if(command.equals("DEFAULT")) {
            restoreDefaults();
        }
    }

    private void applyChanges(){
        // Only the visible panel is saved; edits in other cached panels wait for OK.
        Map map = currentPanel.getValues();
        saveValues(map);

        AppState.settings.save();
        // After saving, the panel is rebuilt and reloaded so it shows the values now stored.
        currentPanel.rebuild();
        currentPanel.reloadValues();
        doLayout();
        currentPanel.doLayout();
        optionPanelRoot.doLayout();
        repaint();
    }

    private void okAction() {
        // Every cached panel is saved, including panels only viewed and the empty placeholder, and
        // settings are then written once.
        Collection c = optionValues.values();
        for(Iterator i = c.iterator(); i.hasNext(); ) {
            PropertyEditor dfp = (PropertyEditor) i.next();
            Map map = dfp.getValues();
            saveValues(map);
        }
        AppState.settings.save();
    }

    private void saveValues(Map rule) {
        Set keys = rule.keySet();
        for(Iterator i = keys.iterator(); i.hasNext(); ) {
            String key = (String) i.next();
            Object value = rule.get(key);

            AppState.settings.setValue(key,value);
        }
    }

    private void restoreDefaults() {
        // Resets the visible panel only; nothing reaches settings until Apply or OK.
        currentPanel.resetToDefaults();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
        RtfExportGroupNode gn = (RtfExportGroupNode) n.getUserObject();
        String key = gn.key;
        // Switches the right-hand area to the group named by the node's key.
        selectGroup(key);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Escape acts like Cancel: it sets result to 2 and hides the dialog without saving.
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE){
            result = 2;
            setVisible(false);
        }
    }

}
