/*
 * Application settings dialog, created once and reused. It lists the setting groups named in the
 * "ui.sysprop.group" setting in a tree on the left and shows a PropertyEditor for the selected
 * group on the right. Editors are created the first time a group is selected and cached in
 * panelMap by group key, so edits in several groups survive switching between them. Apply writes
 * only the shown editor's values to AppState.settings and saves them. OK writes every cached
 * editor, saves, may copy the settings into the current project, and hides the dialog. Each
 * getInstance call reloads every cached editor from the settings.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jcontrol.SetProjectPropertyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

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
import javax.swing.JCheckBox;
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

import unnamed.IColorValue;
import unnamed.CommandRunner;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;

public class SystemPropertiesDialog extends BaseDialog implements ActionListener, TreeSelectionListener {

   // 1: OK, 2: CANCEL
   private int result = 2;

   /**
    * The single shared dialog. It is built on the first getInstance call with that call's owner;
    * later owners are ignored.
    */
   private static SystemPropertiesDialog instance = null;

   private JLabel descriptionLabel;

   /**
    * The editor currently shown. Apply and Restore Defaults act only on this editor.
    */
   private PropertyEditor propertyPanel;

   /**
    * Maps a group key to its PropertyEditor. It also holds the empty-key placeholder editor made
    * while the content panel is built.
    */
   private Map panelMap = new HashMap();

   private JPanel contentPanel;

   private JTree groupTree;

   /**
    * A new scroll pane replaces this one on every group switch.
    */
   private JScrollPane scrollPane;

   private JCheckBox applyToProjectCheckBox;

   private SystemPropertiesDialog(Frame owner) {
      super(owner, true);

      JTree groupTree = createGroupTree();
      contentPanel = createContentPanel();
      JPanel buttonPanel = createButtonPanel();

      Container container = getContentPane();
      container.add(new JScrollPane(groupTree), BorderLayout.WEST);
      container.add(contentPanel, BorderLayout.CENTER);
      container.add(buttonPanel, BorderLayout.SOUTH);

      setTitle(MessageBundles.getProjectViewProps().getString("ui.dialog.system_properties.title"));

      // Selecting each row fires valueChanged, which builds and caches each group's editor now, so
      // the width measured below covers every group.
      selectAllRows(groupTree);
      // scrollpaneのpreferred widthを最も広いパネルに合わせて修正する。
      int decrement = scrollPane.getPreferredSize().width - propertyPanel.getPreferredSize().width;
      int panelmax = maxPreferredWidth(panelMap);
      scrollPane.setPreferredSize(new Dimension(panelmax + decrement,
            scrollPane.getPreferredSize().height));
      // Packing after the preferred width is set makes the dialog open wide enough for the widest
      // group.
      pack();
      setLocationRelativeTo(owner);
   }

   private void selectAllRows(JTree tree) {
      // The loop counts down, so row 0, the first group, is the one left selected and shown.
      for (int i = tree.getRowCount(); i >= 0; i--) {
         tree.setSelectionRow(i);
      }
   }

   /**
    * Returns the widest preferred width among the cached panels, or 0 for an empty map.
    */
   private int maxPreferredWidth(Map panels) {
      int result = 0;
      for (Iterator iter = panels.keySet().iterator(); iter.hasNext();) {
         String key = (String) iter.next();
         JPanel panel = (JPanel) panels.get(key);
         result = Math.max(result, panel.getPreferredSize().width);
      }
      return result;
   }

   private JTree createGroupTree() {
      // Each group key is also used as a label key through localize and as the name of a setting
      // that lists that group's property keys (see createPropertyPanel).
      String[] groups = CollectionUtil.toArray(AppState.settings.getString("ui.sysprop.group"));
      SystemPropertyGroupNode[] groupNodes = new SystemPropertyGroupNode[groups.length];
      for (int i = 0; i < groupNodes.length; i++) {
         groupNodes[i] = new SystemPropertyGroupNode(this, groups[i], localize(groups[i]));
      }

      // JTree built from an array makes each element a leaf under a hidden root, and the node text
      // comes from the element's toString, which is the label.
      groupTree = new JTree(groupNodes);
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      renderer.setLeafIcon(null);
      groupTree.setCellRenderer(renderer);
      groupTree.setBorder(BorderFactory.createLoweredBevelBorder());
      // Single selection keeps exactly one group on show and sends valueChanged one path per
      // change.
      groupTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      groupTree.getSelectionModel().addTreeSelectionListener(this);
      return groupTree;
   }

   /**
    * Labels come from AppState.settings, not from the message bundles used for the buttons.
    */
   private static String localize(String key) {
      return AppState.settings.getLabel(key);
   }

   private JPanel createContentPanel() {
      JPanel result = new JPanel(new BorderLayout());
      // A line border in the panel's own background color acts as 5 pixels of padding.
      result.setBorder(BorderFactory.createLineBorder(result.getBackground(), 5));

      descriptionLabel = new JLabel("");
      descriptionLabel.setBackground(new Color(200, 200, 255));
      descriptionLabel.setOpaque(true);

      // The placeholder editor has no keys and is cached under the empty key. It is replaced on
      // screen once a group is selected, but it stays in panelMap, so OK and refresh process it as
      // well.
      propertyPanel = createPropertyPanel("");
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      JButton applyButton = new JButton(MessageBundles.getProjectViewProps().getString(
            "projectview.button.apply.label"));
      applyButton.setActionCommand("APPLY");
      applyButton.addActionListener(this);
      buttonPanel.add(applyButton);

      JButton defaultButton = new JButton(MessageBundles.getProjectViewProps().getString(
            "projectview.button.restore_defaults.label"));
      defaultButton.setActionCommand("DEFAULT");
      defaultButton.setName("projectview.button.restore_defaults.label");
      defaultButton.addActionListener(this);
      buttonPanel.add(defaultButton);

      result.add(descriptionLabel, BorderLayout.NORTH);
      scrollPane = new JScrollPane(propertyPanel);
      // Each scroll step moves 25 pixels.
      scrollPane.getVerticalScrollBar().setUnitIncrement(25);
      result.add(scrollPane, BorderLayout.CENTER);
      result.add(buttonPanel, BorderLayout.SOUTH);

      result.doLayout();
      return result;
   }

   /**
    * Builds an editor whose keys are the comma-style list that CollectionUtil.toArray splits from
    * the setting named by key, then caches it under that key. An empty key gives an editor with no
    * keys.
    */
   private PropertyEditor createPropertyPanel(String key) {
      PropertyEditor panel = new PropertyEditor();
      List entries = new ArrayList();

      if (!key.equals("")) {
         String list = AppState.settings.getString(key);
         String[] keys = CollectionUtil.toArray(list);

         for (int i = 0; i < keys.length; i++) {
            entries.add(keys[i]);
         }
      }
      panel.setKeys(entries);

      if (key.equals("ui.sysprop.group.default_size")) {
         panel.setFocusMode(1);
      }

      // A later call with the same key replaces the cached editor.
      panelMap.put(key, panel);

      return panel;
   }

   private JPanel createButtonPanel() {
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

      applyToProjectCheckBox = new JCheckBox();
      applyToProjectCheckBox
            .setText(MessageBundles.getProjectViewProps().getString(
                  "projectview.button.apply_to_current_project.label"));
      // The checkbox starts from its saved setting, and OK stores its state back there.
      applyToProjectCheckBox.setSelected(AppState.settings
            .getBoolean("apply_project_setting_to_current_project"));
      buttonPanel.add(applyToProjectCheckBox);

      JButton okButton = new JButton(MessageBundles.getProjectViewProps().getString(
            "projectview.button.ok.label"));
      okButton.setActionCommand("OK");
      okButton.setName("projectview.button.ok.label");
      okButton.addActionListener(this);

      JButton cancelButton = new JButton(MessageBundles.getProjectViewProps().getString(
            "projectview.button.cancel.label"));
      cancelButton.setActionCommand("CANCEL");
      cancelButton.setName("projectview.button.cancel.label");
      cancelButton.addActionListener(this);
      // When MessageBundles.isUtilFlagOne() is true, Cancel is placed before OK; otherwise OK
      // comes first.
      if (MessageBundles.isUtilFlagOne()) {
         buttonPanel.add(cancelButton);
         buttonPanel.add(okButton);
      } else {
         buttonPanel.add(okButton);
         buttonPanel.add(cancelButton);
      }

      JPanel panel = new JPanel(new BorderLayout());
      panel.add(new JSeparator(), BorderLayout.NORTH);
      panel.add(buttonPanel, BorderLayout.SOUTH);
      return panel;
   }

   /**
    * Updates the heading first, then swaps in the group's editor. It lays out and repaints the
    * content panel so the new scroll pane appears without waiting for the next resize.
    */
   private void showGroup(String group) {
      updateDescription(group);
      showPropertyPanel(group);

      scrollPane.getVerticalScrollBar().setUnitIncrement(25);

      contentPanel.doLayout();
      propertyPanel.doLayout();
      contentPanel.repaint();
   }

   private void updateDescription(String group) {
      descriptionLabel.setText(localize(group));
   }

   private void showPropertyPanel(String group) {
      PropertyEditor propertyPanel = (PropertyEditor) panelMap.get(group);
      if (propertyPanel == null) {
         propertyPanel = createPropertyPanel(group);
         // Only a newly created editor is rebuilt. A cached one is reused as it is, keeping any
         // edits not yet applied.
         propertyPanel.rebuild();
      }

      // The left-aligned FlowLayout wrapper keeps the editor at its preferred size instead of
      // stretching it to the viewport.
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel.add(propertyPanel);

      // The old scroll pane is dropped from the layout, but its editor stays cached in panelMap.
      contentPanel.remove(scrollPane);
      scrollPane = new JScrollPane(panel);
      contentPanel.add(scrollPane, BorderLayout.CENTER);

      // From here on, Apply, Restore Defaults and layoutPanels act on this group's editor.
      this.propertyPanel = propertyPanel;
   }

   private void updateApplyCheckBox() {
      // The checkbox is enabled only while a project is open. Its selected state is left as it
      // was.
      applyToProjectCheckBox.setEnabled(AppState.projectContext.getCurrentProject() != null);
   }

   /**
    * Reuses the single dialog. Each call reloads every cached editor's values from the settings
    * and updates the checkbox's enabled state.
    */
   public static SystemPropertiesDialog getInstance(Frame owner) {
      if (instance == null) {
         instance = new SystemPropertiesDialog(owner);
      }
      instance.refresh();
      return instance;
   }

   /**
    * Reloads the values of every cached editor and then updates the checkbox's enabled state. It
    * does nothing while no editor is cached.
    */
   public void refresh() {

      if (panelMap == null || panelMap.isEmpty()) {
         return;
      }
      Iterator it = panelMap.values().iterator();

      while (it.hasNext()) {
         PropertyEditor propertyEditor = (PropertyEditor) it.next();
         propertyEditor.reloadValues();
      }
      updateApplyCheckBox();
   }

   public int getResult() {
      return result;
   }

   public void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();
      if (command.equals("OK")) {
         // All cached editors are written and saved before the project command runs, so the
         // command sees the new values.
         result = 1;
         saveAllSettings();
         if (applyToProjectCheckBox.isSelected()) {
            // The checkbox can stay selected from its saved state while disabled, so the project
            // is checked again here. The command receives the argument "system".
            if (AppState.projectContext.getCurrentProject() != null) {
               SetProjectPropertyCommand setPropertyCommand = new SetProjectPropertyCommand();
               setPropertyCommand.setArgumentString("system");
               CommandRunner executor = new CommandRunner(setPropertyCommand);
               executor.run();
            }
         }
         AppState.settings.setBoolean("apply_project_setting_to_current_project",
               applyToProjectCheckBox.isSelected());
         setVisible(false);

      } else if (command.equals("CANCEL")) {
         result = 2;
         setVisible(false);

      } else if (command.equals("APPLY")) {
         applyChanges();

      } else if (command.equals("DEFAULT")) {
         restoreDefaults();
      }

   }

   /**
    * Writes only the shown editor's values, refreshes the selected model element, and saves the
    * settings. It then rebuilds and reloads that editor so it shows the stored values, for example
    * an emptied forbid_empty field showing its previous value again.
    */
   private void applyChanges() {
      applyPanelSettings(propertyPanel);
      refreshProjectModel();
      AppState.settings.save();
      propertyPanel.rebuild();
      propertyPanel.reloadValues();

      doLayout();
      propertyPanel.doLayout();
      layoutPanels();
      contentPanel.doLayout();
      repaint();
   }

   /**
    * Writes every cached editor, including groups visited but never applied and the empty-key
    * placeholder, then saves once.
    */
   private void saveAllSettings() {
      for (Iterator iter = panelMap.values().iterator(); iter.hasNext();) {
         PropertyEditor panel = (PropertyEditor) iter.next();
         applyPanelSettings(panel);
      }

      refreshProjectModel();
      AppState.settings.save();
   }

   /**
    * Lays out each direct child of the shown editor.
    */
   private void layoutPanels() {
      for (int i = 0; i < propertyPanel.getComponents().length; i++) {
         propertyPanel.getComponents()[i].doLayout();
      }
   }

   /**
    * For each key in the editor's values, the value is written to the settings and into the
    * editor's defaults map. A change event is then fired when the key allows one. The old value
    * for that event is read from the defaults map before it is overwritten.
    */
   private void applyPanelSettings(PropertyEditor panel) {
      Map sources = panel.getDefaults();
      Map tables = panel.getValues();

      for (Iterator iter = tables.keySet().iterator(); iter.hasNext();) {
         String key = (String) iter.next();
         Object newValue = tables.get(key);
         Object orgValue = sources.get(key);
         // An emptied field whose key has key + ".forbid_empty" set to true keeps its previous
         // value. For example, "" for key "x" with "x.forbid_empty" true stores the old value
         // again.
         if (newValue.equals("") && AppState.settings.getBoolean(key + ".forbid_empty")) {
            newValue = orgValue;
         }

         AppState.settings.setValue(key, newValue);
         // The next change of this key, on a later opening of the dialog, is told from this value.
         sources.put(key, newValue);
         // Color settings always fire, passing the inner value of the old color wrapper as the old
         // value, and skip the rest of the loop body.
         if (orgValue instanceof IColorValue) {
            AppState.settings.fireChange(key, ((IColorValue) orgValue).getValue(), newValue);
            continue;
         } else if (key.equals("basic.structure_tree_sync_with_diagram_selection")) {
            if (newValue != null) {
               setStructureTreeSync(((Boolean) newValue).booleanValue());
            }
         }
         // Keys refused by isApplicableKey are stored and saved but fire no change event.
         if (!isApplicableKey(key)) {
            continue;
         }
         AppState.settings.fireChange(key, orgValue, newValue);
      }
   }

   /**
    * Returns true for every key except the six shadow, gradation and anti-aliasing keys listed
    * here.
    */
   private boolean isApplicableKey(String key) {
      return !"shadow.on.elements".equals(key)
            && !"view.gradation_element.selected".equals(key)
            && !"view.gradation_background.selected".equals(key)
            && !"diagram.editor.rect.anti-aliasing".equals(key)
            && !"diagram.editor.text.anti-aliasing".equals(key)
            && !"diagram.editor.other.anti-aliasing".equals(key);
   }

   /**
    * Resets only the shown editor. This method writes nothing to the settings; the values reach
    * them only through Apply or OK.
    */
   private void restoreDefaults() {
      propertyPanel.resetToDefaults();

   }

   /**
    * The tree's nodes are DefaultMutableTreeNodes whose user objects are the
    * SystemPropertyGroupNodes passed to the JTree constructor.
    */
   public void valueChanged(TreeSelectionEvent e) {
      DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
      SystemPropertyGroupNode node = (SystemPropertyGroupNode) treeNode.getUserObject();
      showGroup(node.key);
   }

   /**
    * Runs only when a project is open and the current diagram editor's first selected presentation
    * is a ModelPresentation. It then refreshes every entity in the project's entity store,
    * followed by that presentation's model element. With no editor, an empty selection or another
    * kind of presentation, it does nothing.
    */
   private void refreshProjectModel() {
      Project project = AppState.projectContext.getCurrentProject();

      if (project == null) {
         return;
      }

      JomtEntityStore entityStore = project.doc;
      // The first presentation selected in the current diagram editor, when it is a model.
      DiagramView editor = AppState.uiState.getCurrentDiagramEditor();
      UPresentation[] selected = editor == null ? new UPresentation[0] : editor.getSelectedPresentations();
      ModelPresentation presentation = selected.length > 0 && selected[0] instanceof ModelPresentation
            ? (ModelPresentation) selected[0] : null;

      if (presentation != null) {
         UModelElement modelElement = presentation.getModel();

         List entities = entityStore.getEntities();

         Iterator ite = entities.iterator();
         while (ite.hasNext()) {
            EREntity entity = (EREntity) ite.next();
            AppState.uiState.refreshElement(entity);
         }

         AppState.uiState.refreshElement(modelElement);
      }
   }

   /**
    * Does nothing when no project window exists. Otherwise the window's main view is treated as a
    * DiagramPreferences.
    */
   private void setStructureTreeSync(boolean on) {
      PrimaryView view = AppState.uiState.getProjectWindow();
      if (view != null) {
         ((DiagramPreferences) view.getMainView()).setSyncSelected(on);
      }
   }

   /**
    * Escape closes the dialog like Cancel, leaving result 2. Other keys are ignored.
    */
   public void keyPressed(KeyEvent e) {
      switch (e.getKeyCode()) {
         case KeyEvent.VK_ESCAPE:
            result = 2;
            setVisible(false);
            break;
         default:
            break;
      }
   }

   public void repaint() {
      super.repaint();
   }
}
