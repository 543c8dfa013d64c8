/*
 * Modal dialog for choosing, creating, renaming, removing, importing and exporting mind map style
 * templates, and for editing their values group by group. The combo box selects the template and
 * the tree selects the group; both routes end in showPropertyPanel, which swaps in a
 * MindmapStylePanel cached in panels under "templateKey.group". Apply stores only the shown
 * panel's changed values, while OK stores those of every cached panel. Both then apply the
 * template and, when a diagram was given, rewrite its style entries and relayout it inside one
 * entity store transaction. The template field is refreshed from the combo selection at the start
 * of every action event.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapStyles;
import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PropertiesFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ResourceManager;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import unnamed.ComponentWrapper;
import unnamed.FileChooser;

/**
 * マインドマップ スタイル テンプレート設定ダイアログです。
 */
public class MindmapStyleDialog
		extends BaseDialog
		implements ActionListener, TreeSelectionListener {

	private JComboBox templateCombo;
	private JButton renameButton;
	private JButton removeButton;
	private JButton exportButton;
	private JLabel descriptionLabel;
	private JScrollPane scrollPane;
	/**
	 * Panel now inside scrollPane; Apply reads its changed values, and Combo events set its key
	 * prefix.
	 */
	private MindmapStylePanel currentPanel;
	private JPanel centerPanel;
	/**
	 * Cache of style panels keyed by template key, ".", and group, so edits in one group survive
	 * switching to another until OK merges them all.
	 */
	private Map panels = new HashMap();
	/**
	 * Key of the template whose panels are shown; a Combo event swaps panels only when the
	 * selected key differs from it. It starts as the template's name.
	 */
	private String currentTemplateKey = "";
	/**
	 * Group key of the current tree selection; empty until the tree first selects a row.
	 */
	private String selectedGroup = "";
	private List templates = new ArrayList();
	/**
	 * Reassigned from the combo at each action event; valueChanged passes it to showPropertyPanel.
	 */
	private MindmapStyleTemplate template = null;
	private UMindMapDiagram diagram = null;
	/**
	 * Stays null when no project is open.
	 */
	private JomtEntityStore entityStore = null;

	/**
	 * テンプレートを設定
	 * @param owner 親フレーム
	 * @param templates テンプレート
	 * @param template 選択されたテンプレート
	 */
	public MindmapStyleDialog(JFrame owner,
			List templates,
			MindmapStyleTemplate template,
			UMindMapDiagram diagram) {
		super(owner, true);

		// This must be set before createCenterPanel runs, because its tree.setSelectionRow(0)
		// fires valueChanged, which passes this field to showPropertyPanel.
		this.template = template;
		this.templates = templates;
		currentTemplateKey = template.getName();
		this.diagram = diagram;
		if (AppState.projectContext.getCurrentProject() != null) {
			entityStore = AppState.projectContext.getCurrentProject().doc;
		}

		// ダイアログ設定
		JPanel topPanel = createTopPanel();
		JPanel centerPanel = createCenterPanel();
		JPanel buttonPanel = createButtonPanel();

		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.add(topPanel, BorderLayout.NORTH);
		pane.add(centerPanel, BorderLayout.CENTER);
		pane.add(buttonPanel, BorderLayout.SOUTH);

		setTitle(getLocalizedText("ui.set_mindmap_style_template_dialog.label"));

		// The width is 500 times the icon scale, rounded up (a scale of 1.5 gives 750), while the
		// height is kept.
		scrollPane.setPreferredSize(new Dimension(
						(int)Math.ceil(500*JomtUtilities2.getIconDefaultScale()), scrollPane.getPreferredSize().height));

		pack();
		setLocationRelativeTo(owner);

		// setSelectedItem fires a "Combo" action event, so actionPerformed switches the panel and
		// the button states to the template whose name matches the one passed in.
		for (Iterator iter = templates.iterator(); iter.hasNext();) {
			Template p = (Template) iter.next();
			templateCombo.addItem(p);
			if (p.getName().equals(template.getName())) {
				templateCombo.setSelectedItem(p);
			}
		}
	}

	private JPanel createButtonPanel() {
		String caption = "projectview.button.ok.label";
		JButton b1 = new JButton(getLocalizedText(caption));
		b1.setToolTipText(getLocalizedText(caption));
		b1.setActionCommand("OK");
		b1.addActionListener(this);

		caption = "projectview.button.cancel.label";
		JButton b2 = new JButton(getLocalizedText(caption));
		b2.setToolTipText(getLocalizedText(caption));
		b2.setActionCommand("Cancel");
		b2.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The flag only decides the button order: Cancel before OK when it is set, OK first
		// otherwise.
		if (MessageBundles.isUtilFlagOne()) {
			buttonPanel.add(b2);
			buttonPanel.add(b1);
		} else {
			buttonPanel.add(b1);
			buttonPanel.add(b2);
		}

		JPanel bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		return bottomPanel;
	}

	private JPanel createCenterPanel() {
		JTree tree = createTree();
		centerPanel = createDetailPanel();

		JPanel panel = new JPanel(new BorderLayout());

		JScrollPane treePanel = new JScrollPane(tree);

		panel.add(BorderLayout.WEST, treePanel);
		panel.add(BorderLayout.CENTER, centerPanel);
		// Selecting row 0 fires valueChanged at once. The listener was added in createTree and the
		// detail panel was built above, so the first group's panel can be shown.
		tree.setSelectionRow(0);

		return panel;
	}

	private JPanel createDetailPanel() {
		JPanel detailPanel = new JPanel(new BorderLayout());
		// A 5-pixel border in the panel's own background colour acts as padding.
		Border border1 = BorderFactory.createLineBorder(detailPanel.getBackground(), 5);
		detailPanel.setBorder(border1);

		descriptionLabel = new JLabel("");
		descriptionLabel.setBackground(new Color(200, 200, 255));
		descriptionLabel.setOpaque(true);
		// Placeholder panel with an empty group and no template; it is cached under
		// currentTemplateKey plus "." and is replaced by the first tree selection.
		currentPanel = createPropertyPanel("", null);

		JPanel operationPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton b = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.apply.label"));
		b.setActionCommand("Apply");
		b.addActionListener(this);
		operationPanel.add(b);

		detailPanel.add(descriptionLabel, BorderLayout.NORTH);

		scrollPane = new JScrollPane(currentPanel);

		detailPanel.add(scrollPane, BorderLayout.CENTER);
		detailPanel.add(operationPanel, BorderLayout.SOUTH);
		detailPanel.doLayout();
		return detailPanel;
	}

	private JTree createTree() {
		// Groups come from a tokenized resource value; each becomes a node whose label is shown
		// and whose group key valueChanged reads back.
		String[] groups = CollectionUtil.tokenize(ResourceManager.getInstance().getDefaultValue("ui.mindmapprop.group"));
		TemplateGroupNode[] groupNodes = new TemplateGroupNode[groups.length];
		for (int i = 0; i < groupNodes.length; i++) {
			groupNodes[i] = new TemplateGroupNode(this, groups[i], getLabel(groups[i]));
		}

		// A JTree built from an array hides its root and wraps each element as the user object of
		// a DefaultMutableTreeNode, which valueChanged relies on.
		JTree tree = new JTree(groupNodes);

		DefaultTreeCellRenderer render = new DefaultTreeCellRenderer();
		render.setLeafIcon(null);
		tree.setCellRenderer(render);
		tree.setBorder(BorderFactory.createLoweredBevelBorder());
		// Single selection means each event names exactly one group.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(this);
		return tree;
	}

	private JPanel createTopPanel() {
		JLabel label = new JLabel(getLocalizedText("ui.set_mindmap_style_template_dialog.text.select_template.label"));
		String cmd = "Combo";
		templateCombo = new JComboBox();
		templateCombo.setPreferredSize(new Dimension(50, 10));
		templateCombo.setToolTipText(getLocalizedText(cmd));
		templateCombo.setActionCommand(cmd);
		templateCombo.addActionListener(this);

		cmd = "projectview.button.rename.label";
		renameButton = new JButton(getLocalizedText(cmd));
		renameButton.setToolTipText(getLocalizedText(cmd));
		renameButton.setActionCommand("Rename");
		renameButton.addActionListener(this);

		cmd = "projectview.button.remove.label";
		removeButton = new JButton(getLocalizedText(cmd));
		removeButton.setToolTipText(getLocalizedText(cmd));
		removeButton.setActionCommand("Remove");
		removeButton.addActionListener(this);

		cmd = "projectview.button.new.label";
		JButton newButton = new JButton(getLocalizedText(cmd));
		newButton.setToolTipText(getLocalizedText(cmd));
		newButton.setActionCommand("New");
		newButton.addActionListener(this);

		cmd = "projectview.button.import.label";
		JButton importButton = new JButton(getLocalizedText(cmd));
		importButton.setToolTipText(getLocalizedText(cmd));
		importButton.setActionCommand("Import");
		importButton.addActionListener(this);

		cmd = "projectview.button.export.label";
		exportButton = new JButton(getLocalizedText(cmd));
		exportButton.setToolTipText(getLocalizedText(cmd));
		exportButton.setActionCommand("Export");
		exportButton.addActionListener(this);

		FormLayout gridBag = new FormLayout();
		JPanel panel = new JPanel(gridBag);

		gridBag.setCellConstraints(label, 1, 1.0, true);
		panel.add(label);

		gridBag.setCellConstraints(templateCombo, 1, 1.0, false);
		panel.add(templateCombo);

		gridBag.setCellConstraints(renameButton, 2, 1.0, false);
		panel.add(renameButton);

		gridBag.setCellConstraints(removeButton, 3, 1.0, true);
		panel.add(removeButton);

		gridBag.setCellConstraints(newButton, 1, 1.0, false);
		panel.add(newButton);

		gridBag.setCellConstraints(importButton, 2, 1.0, false);
		panel.add(importButton);

		gridBag.setCellConstraints(exportButton, 3, 1.0, true);
		panel.add(exportButton);

		return panel;
	}

	private String getLocalizedText(String key) {
		String text = MessageBundles.getProjectViewProps().getString(key);
		// Falls back to the key itself when the lookup gives null; for example, the combo's
		// tooltip key "Combo" would then show as that text.
		return text == null ? key : text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Read before dispatch so that every branch acts on the combo's current template.
		template = (MindmapStyleTemplate) this.templateCombo.getSelectedItem();

		if ("Combo".equals(e.getActionCommand())) {
			String key = template.getKey();
			// Panels are swapped only when the key really changes; re-selecting the same template
			// just refreshes the buttons.
			if (!key.equals(currentTemplateKey)) {
				currentTemplateKey = key;
				showDescription(selectedGroup);
				showPropertyPanel(selectedGroup, template);
				// The prefix is set after showPropertyPanel so that it goes to the panel just
				// shown.
				currentPanel.setKeyPrefix(key);
				refreshLayout();
			}
			// Built-in templates cannot be renamed, removed or exported.
			if (template.isBuiltInTemplate()) {
				setButtonsEnabled(false);
			} else {
				setButtonsEnabled(true);
			}

		} else if ("New".equals(e.getActionCommand())) {
			addTemplate();
		} else if ("Remove".equals(e.getActionCommand())) {
			removeTemplate(template);
		} else if ("Rename".equals(e.getActionCommand())) {
			renameTemplate(template);
		} else if ("Import".equals(e.getActionCommand())) {
			importTemplate();
		} else if ("Export".equals(e.getActionCommand())) {
			exportTemplate(template);
		} else if ("OK".equals(e.getActionCommand())) {
			// the chosen style becomes the applied one, and its values go to the open mind map
			applyTemplate(template);
			storeModifiedValues(template);
			this.setVisible(false);
		} else if ("Cancel".equals(e.getActionCommand())) {
			this.setVisible(false);
		} else if ("Apply".equals(e.getActionCommand())) {
			// Apply stores only the visible panel's values, whereas OK merges the values of every
			// cached panel through storeModifiedValues.
			applyTemplate(template);
			storeAndApply(template);
		}
	}

	private void setButtonsEnabled(boolean enabled) {
		renameButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		exportButton.setEnabled(enabled);
	}

	/**
	 * 表示中のパネルの変更値を保存して適用する
	 * @param template MindmapStyleTemplate
	 */
	private void storeAndApply(MindmapStyleTemplate template) {
		Map vals = currentPanel.getChangedValues();
		// An empty map means nothing was edited, so the template is not stored, but the diagram is
		// still restyled.
		if (!vals.isEmpty()) {
			template.storeModifiedValues(vals, null);
		}

		applyStyleToDiagram();
	}

	/**
	 * テンプレートのスタイルを適用する
	 */
	private void applyStyleToDiagram() {
		// Without a diagram only the template is applied, and the entity store is not touched.
		if (diagram == null) {
			template.apply();
			return;
		}
		// Nothing is written when no template is recorded as applied or when the selected
		// template's key is empty.
		if (getAppliedTemplateKey() == null || getAppliedTemplateKey().equals("")) {
			return;
		} else if (getSelectedKey().equals("")) {
			return;
		}

		// Everything up to commitTransaction runs in one transaction; an exception in between
		// leaves it uncommitted.
		entityStore.startTransaction();
		EntityStore.markModified(this.diagram);

		// 書き込み
		String[] building_in = ResourceManager.getInstance().getTemplateItems("mindmap_style.built_in.template");
		String selectedKey = getSelectedKey();

		List numSelected = null;
		List strSelected = null;
		double curSize = 0;
		double newSize = 0;

		for (int i = 0; i < building_in.length; i++) {

			// Each built-in item is read under the selected key, ".", and the item name; for
			// example, key "k" and item "x" read "k.x".
			String selectedVal = ResourceManager.getInstance().getStringWithDefault(selectedKey + "." + building_in[i]);

			// Topics found by the numeric search are tried first, then those found by the font
			// search; either kind is resized from the old value to the new one.
			numSelected = ResourceManager.findIconPaddingTopics(diagram, building_in[i]);

			strSelected = ResourceManager.findFontTopics(diagram, building_in[i]);

			if (!numSelected.isEmpty()) {
				// 以前設定されていた値
				curSize = Double.parseDouble(diagram.getStyleMapFromKey(building_in[i]));
				// 設定する値
				diagram.addStyleMap(building_in[i], selectedVal);
				// The value is read back from the diagram after addStyleMap, and both values are
				// parsed as doubles. For example, old "10" and new "12" hand 10.0 and 12.0 to
				// resizeTopics.
				newSize = Double.parseDouble(diagram.getStyleMapFromKey(building_in[i]));

				// 値の変更を反映
				ResourceManager.resizeTopics(numSelected, curSize, newSize);
			} else if (!strSelected.isEmpty()) {
				// 以前設定されていた値
				String curSel = diagram.getStyleMapFromKey(building_in[i]);
				// 設定する値
				diagram.addStyleMap(building_in[i], selectedVal);
				String newSel = diagram.getStyleMapFromKey(building_in[i]);

				// 値の変更を反映
				ResourceManager.resizeTopicsForFont(strSelected, building_in[i], curSel, newSel);
			} else {
				// Items that no found topic depends on are only recorded as styles.
				MindMapStyles.addMindMapStyle(diagram, building_in[i], selectedVal);
			}
		}

		// 子ノードの水平位置固定を解除
		IMMTopicPresentation root = diagram.getRoot();
		// Only descendants are released; the root and each floating topic keep their own setting.
		fixChildPositions(root);
		Iterator childIt = diagram.getFloatingTopics().iterator();
		while (childIt.hasNext()) {
			IMMTopicPresentation child = (IMMTopicPresentation) childIt.next();
			fixChildPositions(child);
		}

		// Layout runs after horizontal positions are released, so that children can be placed
		// again, and before commitTransaction.
		diagram.startLayout();
		entityStore.commitTransaction();
	}

	/**
	 * 子ノードを自由配置にする
	 */
	private void fixChildPositions(IMMTopicPresentation presentation) {
		// Walks depth-first over every descendant; the node passed in is not changed itself.
		List children = presentation.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IMMTopicPresentation child = (IMMTopicPresentation) children.get(i);
			child.setFixHorizontalPosition(false);
			fixChildPositions(child);
		}
	}

	private String getSelectedKey() {
		// Reads the combo directly rather than the template field.
		MindmapStyleTemplate template = (MindmapStyleTemplate) templateCombo.getSelectedItem();
		return template.getKey();
	}

	private String getAppliedTemplateKey() {
		return ResourceManager.getInstance().getAppliedTemplate();
	}

	private void storeModifiedValues(MindmapStyleTemplate template) {
		Map values = new HashMap();
		// Merges the changed values of every cached panel. When two panels report the same key,
		// whichever one the HashMap iteration visits last wins.
		for (Iterator iter = panels.values().iterator(); iter.hasNext();) {
			MindmapStylePanel p = (MindmapStylePanel) iter.next();
			values.putAll(p.getChangedValues());
		}
		if (!values.isEmpty()) {
			template.storeModifiedValues(values, null);
		}

		applyStyleToDiagram();
	}

	private void exportTemplate(MindmapStyleTemplate template) {
		boolean cont = true;
		// Repeats until the chooser is cancelled or the exported file exists on disk; if the file
		// is missing after export, a save error is shown and the chooser opens again.
		while (cont) {
			File saveF = chooseExportFile();
			if (saveF == null) {
				cont = false;
			} else {
				template.export(saveF.getAbsolutePath());
				if (saveF.exists()) {
					cont = false;
				} else {
					MessageView.showErrorDialog(
							"app"
							, "tell_save_fail.message");
				}
			}
		}
	}

	/**
	 * 保存するファイルを選択します
	 * @return 選択されたファイル
	 */
	private File chooseExportFile() {
		boolean cont;
		File f = null;
		cont = true;
		// 保存ダイアログを表示するループ(やり直し有り)
		while (cont) {
			// ファイルが選択されたか
			File newF = showSaveDialog();
			if (newF == null) {
				cont = false;
			} else {
				if (newF.exists()) {
					// A read-only choice is rejected and the dialog reopens.
					if (!newF.canWrite()) {
						MessageView.showErrorDialog(
								"app", "read_only.message");
						continue;
					}
				}
				// 拡張子を補う
				String path = newF.getAbsolutePath();
				// The check ignores case, so "a.PROPERTIES" is kept while "a" becomes
				// "a.properties".
				if (!path.toLowerCase().endsWith(".properties")) {
					path += ".properties";
				}
				newF = new File(path);
				// Checked again because the name with the added extension may point to a different
				// file that already exists.
				if (newF.exists()) {
					if (!newF.canWrite()) {
						MessageView.showErrorDialog(
								"app", "read_only.message");
						continue;
					}
					int selected = MessageView.showYesNoDialog(
							"app", "ask_overwrite_file.message");
					// 0 means overwrite, 1 asks for another file; any other result, such as a
					// closed dialog, cancels the export.
					switch (selected) {
						case 0:
							cont = false;
							f = newF;
							break;
						case 1:
							break;
						default:
							f = null;
							cont = false;
							break;
					}
				} else {
					cont = false;
					f = newF;
				}
			}
		}
		return f;
	}

	/**
	 * 保存ダイアログを開く
	 * @return 選択したファイル
	 */
	private File showSaveDialog() {
		File saveF = null;
		// When the flag is set, an AWT FileDialog owned by the main view's top window is used;
		// otherwise the widget factory's chooser is used. Either path returns null on cancel.
		if (MessageBundles.isUtilFlagOne()) {
			Frame parent = (Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getTopWindow();
			FileDialog dialog = new FileDialog(parent);
			dialog.setMode(FileDialog.SAVE);
			PropertiesFileFilter filter = new PropertiesFileFilter();
			filter.setAllowDirectory(true);
			dialog.setFilenameFilter(filter);
			dialog.setDirectory(AppState.getWorkDir());
			// show blocks until the modal dialog closes, and getFile is null if it was cancelled.
			dialog.show();
			if (dialog.getFile() == null) {
				return null;
			}
			// The path is built by joining the directory and the file name as strings.
			saveF = new File(dialog.getDirectory() + dialog.getFile());
		} else {
			FileChooser fc = AppState.widgetFactory.createFileChooser(AppState.getWorkDir(), "save file");
			fc.addExtension("properties"
					, "Properties Files ");
			if (!fc.isApproved()) {
				return null;
			}
			saveF = fc.getFile();
		}
		return saveF;
	}

	/**
	 * テンプレートをインポートする
	 */
	private void importTemplate() {
		// showOpenDialog has already added ".properties", so the readability check applies to the
		// completed name.
		File f = showOpenDialog();
		if (f == null) {
			return;
		} else if (!f.canRead()) {
			MessageView.showAlert(
					"app", "tell_open_fail.message");
			return;
		}
		MindmapStyleTemplate newTemplate = MindmapStyleTemplate.importTemplate(f.getAbsolutePath());
		templateCombo.addItem(newTemplate);
		// Selecting the imported template fires a Combo event that shows its panels.
		templateCombo.setSelectedItem(newTemplate);
	}

	/**
	 * 読込ファイルを選択する
	 * @return 選択されたファイル
	 */
	private File showOpenDialog() {
		File f = null;
		if (MessageBundles.isUtilFlagOne()) {
			Frame parent = (Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getTopWindow();
			FileDialog dialog = new FileDialog(parent);
			dialog.setMode(FileDialog.LOAD);
			PropertiesFileFilter filter = new PropertiesFileFilter();
			filter.setAllowDirectory(true);
			dialog.setFilenameFilter(filter);
			dialog.setDirectory(AppState.getWorkDir());
			dialog.show();
			if (dialog.getFile() == null) {
				return null;
			}
			f = new File(dialog.getDirectory() + dialog.getFile());
		} else {
			FileChooser fc = AppState.widgetFactory.createFileChooser(AppState.getWorkDir(), "open file");
			fc.addExtension("properties", "Properties Files ");
			if (!fc.isApproved()) {
				return null;
			}
			f = fc.getFile();
		}
		// Same extension rule as export: "style" becomes "style.properties", so the result may
		// name a file that does not exist.
		if (f != null) {
			String path = f.getAbsolutePath();
			if (!path.toLowerCase().endsWith(".properties")) {
				path += ".properties";
				f = new File(path);
			}
		}
		return f;
	}

	private void renameTemplate(MindmapStyleTemplate template) {
		TemplateNameDialog dialog = new TemplateNameDialog(this, template, templates);
		dialog.setTitle(getLocalizedText("ui.rename_mindmap_style_template_dialog.title"));
		dialog.setVisible(true);
		// Changes are stored only when the dialog is confirmed; updateUI makes the combo redraw
		// the new name.
		if (dialog.isConfirmed()) {
			if (!template.getName().equals(dialog.getName())) {
				template.setName(dialog.getInputName());
				template.store();
				templateCombo.updateUI();
			}
		}
	}

	private void removeTemplate(MindmapStyleTemplate template) {
		int sel = MessageView.showConfirmDialog("app", "remove_usecase_description_template.message");
		// A result of 0 is taken as confirmation; any other answer leaves everything unchanged.
		if (sel == 0){
			// The selection moves to the item before the removed one; removing index 0 selects the
			// new first item.
			int selected = templateCombo.getSelectedIndex();
			templateCombo.removeItem(template);
			// For example, with index 2 selected out of 4, three items remain and index 1 is
			// selected; with index 0 selected out of 3, index 0 is selected.
			templateCombo.setSelectedIndex(Math.min(Math.max(selected - 1, 0), templateCombo.getItemCount() - 1));
			// The parameter, not the field, is removed, because the selection events above have
			// already moved the field to another template.
			templates.remove(template);
			template.remove();
			// If the removed template was the applied one, the default template is applied in its
			// place.
			if (template.isApplied()){
				applyTemplate(MindmapStyleTemplate.getDefaultTemplate());
			}
		}
	}

	/**
	 * テンプレートのスタイルを適用する
	 * @param template スタイルテンプレート
	 */
	private void applyTemplate(MindmapStyleTemplate template){
		template.apply();
	}

	private void addTemplate() {
		NewTemplateDialog dialog = new NewTemplateDialog(this, templates);
		dialog.setVisible(true);
		if (dialog.isConfirmed()) {
			// vals[0] is the name and vals[1] is the chosen base; a base that is not a
			// MindmapStyleTemplate gives a template with no source.
			Object[] vals = dialog.getNameAndTemplate();
			String name = (String) vals[0];
			Object obj = vals[1];

			MindmapStyleTemplate template = newTemplate(name, obj);
			templateCombo.addItem(template);
			// setSelectedItem fires a Combo event that shows the new template's panels before it
			// is added to the list and stored.
			templateCombo.setSelectedItem(template);
			templates.add(template);
			template.store();
		}
	}

	private MindmapStyleTemplate newTemplate(String name, Object obj) {
		MindmapStyleTemplate source = null;
		if (obj instanceof MindmapStyleTemplate) {
			MindmapStyleTemplate pt = (MindmapStyleTemplate) obj;
			source = pt;
		}
		return new MindmapStyleTemplate(name, source);
	}

	private MindmapStylePanel createPropertyPanel(String group, MindmapStyleTemplate template) {
		MindmapStylePanel panel = new MindmapStylePanel(currentTemplateKey, group, template);
		// Cached under the current template key so showPropertyPanel finds it again; key "k" and
		// group "g" give "k.g".
		panels.put(currentTemplateKey + "." + group, panel);
		return panel;
	}

	private String getLabel(String key) {
		return ResourceManager.getInstance().getLabelValue(key);
	}

	private void showDescription(String group) {
		String descriptionText = getLabel(group);
		descriptionLabel.setText(descriptionText);
	}

	private void showPropertyPanel(String group, MindmapStyleTemplate template) {
		MindmapStylePanel panel = (MindmapStylePanel) panels.get(currentTemplateKey + "." + group);
		// Only newly built panels get layoutComponents; cached ones keep their components and
		// edits.
		if (panel == null) {
			panel = createPropertyPanel(group, template);
			panel.layoutComponents();
		}

		// A fresh scroll pane replaces the old one each time, so refreshLayout must follow to lay
		// it out.
		centerPanel.remove(scrollPane);
		scrollPane = new JScrollPane(panel);
		scrollPane.getVerticalScrollBar().setUnitIncrement(100);
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		currentPanel = panel;
		// Panels of built-in templates are shown read-only.
		if (template.isBuiltInTemplate()) {
			currentPanel.setItemsEnabled(false);
		} else {
			currentPanel.setItemsEnabled(true);
		}
	}

	private void refreshLayout() {
		centerPanel.doLayout();
		currentPanel.doLayout();
		centerPanel.repaint();
		centerPanel.validate();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {

		TreePath path = e.getPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The user object is the TemplateGroupNode placed by createTree, and the template field
		// supplies the template whose panel is shown.
		TemplateGroupNode userObj = (TemplateGroupNode) node.getUserObject();
		selectedGroup = userObj.group;
		showDescription(selectedGroup);
		showPropertyPanel(selectedGroup, template);
		refreshLayout();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		// Escape closes the dialog like Cancel, without storing anything.
		if (code == KeyEvent.VK_ESCAPE){
			setVisible(false);
		}
	}

}
