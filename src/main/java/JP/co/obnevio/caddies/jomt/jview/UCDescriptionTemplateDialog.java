/*
 * Modal dialog for managing use case description templates: a combo picks the template, a
 * read-only table shows its items, and side buttons add, edit, delete and reorder items. Every
 * button and the combo report to actionPerformed, which dispatches on the action command string.
 * Item changes are written both to the template and to the table, whose row order mirrors the
 * template's item order, so a selected row index doubles as an item index; most item changes then
 * call store(). Built-in templates get their edit buttons disabled. Apply, RestoreDefault, Close
 * and Escape end in updateEditorTemplates, which reopens the use case editors.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenUCDescriptionEditorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.Template;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplateItem;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.table.DefaultTableModel;

import unnamed.FileChooser;

/**
 * @see UseCaseDescriptionTemplateDialog
 * @see NewTemplateDialog
 * @see UCDescriptionTemplate
 * @see UseCaseDescriptionTemplateRenameDialog
 */
public class UCDescriptionTemplateDialog extends BaseDialog implements
		java.awt.event.ActionListener {

	private JButton addButton;
	private JButton deleteButton;
	private JButton upButton;
	private JButton downButton;
	/**
	 * Package-visible so TemplateTableMouseListener can read the current template; a selection
	 * change fires the "Combo" action handled in actionPerformed.
	 */
	JComboBox templateComboBox;
	/**
	 * Also read by TemplateTableMouseListener; its row indexes are used directly as item indexes
	 * of the selected template.
	 */
	UCDescriptionTemplateTable templateTable;
	private JButton editButton;
	private JButton renameButton;
	private JButton removeButton;

	/**
	 * The caller's template list, shared with the rename and new-template dialogs and changed in
	 * place by newTemplate, importTemplates and removeTemplate.
	 */
	private List templates;

	public UCDescriptionTemplateDialog(JFrame frame, List templates,
			UCDescriptionTemplate curtemp) {
		super(frame, true);
		this.templates = templates;

		JPanel templatesPanel = createTemplateSelectionPanel();

		JPanel itemPanel = createTablePanel();
		JPanel commandPanel = createBottomPanel();

		Container container = getContentPane();
		container.setLayout( new BorderLayout() );
		container.add( templatesPanel, BorderLayout.NORTH );
		container.add( itemPanel, BorderLayout.CENTER );
		container.add( commandPanel, BorderLayout.SOUTH );

		setTitle(localize(
				"ui.set_usecase_description_template_dialog.label"));
		pack();
		setLocationRelativeTo(frame);
		// Runs after all panels exist. Adding the first item to the empty combo selects it, and
		// each selection change fires the "Combo" action, whose handler uses templateTable and the
		// edit buttons. The template whose name equals curtemp's ends up selected; with no match
		// the first item stays selected.
		for (Iterator iterator = templates.iterator(); iterator.hasNext();) {
			Template lTemplate = (Template) iterator.next();
			templateComboBox.addItem(lTemplate);
			if (lTemplate.getName().equals(curtemp.getName())) {
				templateComboBox.setSelectedItem(lTemplate);
			}
		}
	}

	/**
	 * Builds the top panel with the template combo and the template-level buttons; each control's
	 * action command is a string matched in actionPerformed.
	 */
	private JPanel createTemplateSelectionPanel() {
		// ラベル、コンボボックス
		JLabel labelAttTem = new JLabel(
				localize("ui.set_usecase_description_template_dialog.text.select_template.label"));
		String comboLabel = "Combo";
		templateComboBox = new JComboBox();
		templateComboBox.setMinimumSize(templateComboBox.getPreferredSize());
		// The literal "Combo" goes through localize, which falls back to the key itself when no
		// text is found, and is also the action command actionPerformed checks.
		templateComboBox.setToolTipText(localize(comboLabel));
		templateComboBox.setActionCommand(comboLabel);
		templateComboBox.addActionListener(this);

		// ボタン 名前の変更
		String renameLabel = "projectview.button.rename.label";
		renameButton = new JButton(localize(renameLabel));
		renameButton.setToolTipText(localize(renameLabel));
		renameButton.setActionCommand("Rename");
		renameButton.addActionListener(this);
		renameButton.setMinimumSize(renameButton.getPreferredSize());

		// ボタン 削除
		String removeLabel = "projectview.button.remove.label";
		removeButton = new JButton(localize(removeLabel));
		removeButton.setToolTipText(localize(removeLabel));
		removeButton.setActionCommand("Remove");
		removeButton.addActionListener(this);
		removeButton.setMinimumSize(removeButton.getPreferredSize());

		// ボタン 新規作成
		String newLabel = "projectview.button.new.label";
		JButton newButton = new JButton(localize(newLabel));
		newButton.setToolTipText(localize(newLabel));
		newButton.setActionCommand("New");
		newButton.addActionListener(this);
		newButton.setMinimumSize(newButton.getPreferredSize());

		// ボタン インポート
		String importLabel = "projectview.button.import.label";
		JButton importButton = new JButton(localize(importLabel));
		importButton.setToolTipText(localize(importLabel));
		importButton.setActionCommand("Import");
		importButton.addActionListener(this);
		importButton.setMinimumSize(importButton.getPreferredSize());

		// ボタン エクスポート
		String exportLabel = "projectview.button.export.label";
		JButton exportButton = new JButton(localize(exportLabel));
		exportButton.setToolTipText(localize(exportLabel));
		exportButton.setActionCommand("Export");
		exportButton.addActionListener(this);
		exportButton.setMinimumSize(exportButton.getPreferredSize());

		FormLayout gbh = new FormLayout();
		JPanel ivjJPanelTemplateSelection = new JPanel(gbh);

		gbh.constrain(labelAttTem, 1, 1, true);
		ivjJPanelTemplateSelection.add(labelAttTem);
		gbh.constrain(templateComboBox, 1, 1, false);
		ivjJPanelTemplateSelection.add(templateComboBox);
		gbh.constrain(renameButton, 2, 1, false);
		ivjJPanelTemplateSelection.add(renameButton);
		gbh.constrain(removeButton, 3, 1, true);
		ivjJPanelTemplateSelection.add(removeButton);

		gbh.constrain(newButton, 1, 1, false);
		ivjJPanelTemplateSelection.add(newButton);
		gbh.constrain(importButton, 2, 1, false);
		ivjJPanelTemplateSelection.add(importButton);
		gbh.constrain(exportButton, 3, 1, true);
		ivjJPanelTemplateSelection.add(exportButton);
		return ivjJPanelTemplateSelection;
	}

	private JPanel createTablePanel() {
		JScrollPane itemScrollPane = createTableScrollPane();

		JPanel ivjJPanelItem_1 = createEditButtonPanel();
		JPanel ivjJPanelItem = new JPanel( new BorderLayout());
		ivjJPanelItem.add(BorderLayout.CENTER, itemScrollPane);
		ivjJPanelItem.add(BorderLayout.EAST, ivjJPanelItem_1);

		return ivjJPanelItem;
	}

	private JScrollPane createTableScrollPane() {
		templateTable = new UCDescriptionTemplateTable();

		double scale = JomtUtilities2.getIconDefaultScale();
		// The base 500 by 200 viewport is scaled and rounded up, so a scale of 1.5 gives 750 by
		// 300.
		Dimension d = new Dimension((int) Math.ceil(500 * scale), (int) Math.ceil(200 * scale));
		templateTable.setPreferredScrollableViewportSize(d);
		// Double-clicking a row opens the same editor as the Edit button.
		templateTable.addMouseListener(new TemplateTableMouseListener(this));

		JScrollPane itemScrollPane = new JScrollPane(templateTable);
		return itemScrollPane;
	}

	/**
	 * Item-level buttons, stacked one per row of a five-row grid; setEditButtonsEnabled switches
	 * all of them, together with rename and remove.
	 */
	private JPanel createEditButtonPanel() {
		// ボタン 追加
		String addLabel = "projectview.button.add.label";
		addButton = new JButton(localize(addLabel));
		addButton.setToolTipText(localize(addLabel));
		addButton.setActionCommand("Add");
		addButton.addActionListener(this);

		// ボタン 編集
		String editLabel = "projectview.button.edit.label";
		editButton = new JButton(localize(editLabel));
		editButton.setToolTipText(localize(editLabel));
		editButton.setActionCommand("Edit");
		editButton.addActionListener(this);

		// ボタン 削除
		String deleteLabel = "projectview.button.delete.label";
		deleteButton = new JButton(localize(deleteLabel));
		deleteButton.setToolTipText(localize(deleteLabel));
		deleteButton.setActionCommand("Delete");
		deleteButton.addActionListener(this);

		// ボタン アップ
		String upLabel = "projectview.button.up.label";
		upButton = new JButton(localize(upLabel));
		upButton.setToolTipText(localize(upLabel));
		upButton.setActionCommand("Up");
		upButton.addActionListener(this);

		// ボタン ダウン
		String downLabel = "projectview.button.down.label";
		downButton = new JButton(localize(downLabel));
		downButton.setToolTipText(localize(downLabel));
		downButton.setActionCommand("Down");
		downButton.addActionListener(this);

		JPanel buttonPanel = new JPanel( new GridLayout( 5, 0 ) );
		buttonPanel.add( addButton );
		buttonPanel.add( editButton );
		buttonPanel.add( deleteButton );
		buttonPanel.add( upButton );
		buttonPanel.add( downButton );
		return buttonPanel;
	}

	private JPanel createBottomPanel() {
		String restodeflt = "projectview.button.restore_default.label";
		JButton restodeflButton = new JButton(localize(restodeflt));
		restodeflButton.setToolTipText(localize(restodeflt));
		restodeflButton.setActionCommand("RestoreDefault");
		restodeflButton.addActionListener(this);

		String applyText = "projectview.button.apply.label";
		JButton applyButton = new JButton(localize(applyText));
		applyButton.setToolTipText(localize(applyText));
		applyButton.setActionCommand("Apply");
		applyButton.addActionListener(this);

		String closeText = "projectview.button.close.label";
		JButton ivjJButtonClose = new JButton(localize(closeText));
		ivjJButtonClose.setToolTipText(localize(closeText));
		ivjJButtonClose.setActionCommand("Close");
		ivjJButtonClose.addActionListener(this);

		JPanel cenvtupanel = new JPanel( new FlowLayout(FlowLayout.RIGHT) );
		cenvtupanel.add( restodeflButton );
		// The order of Apply and Close depends on MessageBundles.isUtilFlagOne(); RestoreDefault
		// always comes first.
		if (MessageBundles.isUtilFlagOne()) {
			cenvtupanel.add( ivjJButtonClose );
			cenvtupanel.add( applyButton );
		} else {
			cenvtupanel.add( applyButton );
			cenvtupanel.add( ivjJButtonClose );
		}

		JPanel commandPanel = new JPanel( new BorderLayout() );
		commandPanel.add( new JSeparator(), BorderLayout.NORTH );
		commandPanel.add( cenvtupanel, BorderLayout.SOUTH );
		return commandPanel;
	}

	/**
	 * The selected template and row are read once before dispatch, so each handler acts on the
	 * state at the moment of the event; selectedRow is -1 when no row is selected.
	 */
	public void actionPerformed(ActionEvent actionevent) {
		UCDescriptionTemplate usecaseTemplate = (UCDescriptionTemplate) templateComboBox.getSelectedItem();
		int selectedRow = templateTable.getSelectedRow();

		if ("Combo".equals(actionevent.getActionCommand())) {
			// Built-in templates are shown but locked: all seven edit buttons are disabled, and
			// the table is reloaded either way.
			if (usecaseTemplate.isBuiltInTemplate())
				setEditButtonsEnabled(false);
			else
				setEditButtonsEnabled(true);

			templateTable.loadTemplate(usecaseTemplate);
		} else if ("New".equals(actionevent.getActionCommand())) {
			newTemplate();
		} else if ("Remove".equals(actionevent.getActionCommand())) {
			removeTemplate(usecaseTemplate);
		} else if ("Rename".equals(actionevent.getActionCommand())) {
			renameTemplate(usecaseTemplate);
		} else if ("Import".equals(actionevent.getActionCommand())) {
			importTemplates();
		} else if ("Export".equals(actionevent.getActionCommand())) {
			exportTemplate(usecaseTemplate);
		} else if ("Close".equals(actionevent.getActionCommand())) {
			// Close first refreshes the open editors, then hides the dialog.
			updateEditorTemplates();
			closeDialog();
		} else if ("RestoreDefault".equals(actionevent.getActionCommand())) {
			// Selecting the default in the combo fires "Combo" and reloads the table only when the
			// default is among the combo's items; the default is applied either way.
			templateComboBox.setSelectedItem(UCDescriptionTemplate
					.getDefaultTemplate());
			applyTemplate(UCDescriptionTemplate.getDefaultTemplate());
		} else if ("Apply".equals(actionevent.getActionCommand())) {
			applyTemplate((UCDescriptionTemplate) templateComboBox.getSelectedItem());
		} else if ("Add".equals(actionevent.getActionCommand())) {
			addTemplate(usecaseTemplate);
		} else if ("Edit".equals(actionevent.getActionCommand())) {
			editTemplateItem(usecaseTemplate, selectedRow);
		} else if ("Delete".equals(actionevent.getActionCommand())) {
			deleteTemplateItem(usecaseTemplate, selectedRow);
		} else if ("Up".equals(actionevent.getActionCommand())) {
			moveItemUp(usecaseTemplate, selectedRow);
		} else if ("Down".equals(actionevent.getActionCommand())) {
			moveItemDown(usecaseTemplate, selectedRow);
		}

	}

	private void closeDialog() {
		setVisible(false);
	}

	/**
	 * On confirmation the new name is set on the same template object and stored, and updateUI
	 * makes the combo repaint the changed name.
	 */
	private void renameTemplate(UCDescriptionTemplate template) {
		UseCaseDescriptionTemplateRenameDialog renameDialog = new UseCaseDescriptionTemplateRenameDialog(
				this, template, templates);

		renameDialog.setTitle(localize(
				"ui.rename_usecase_description_template_dialog.title"));
		renameDialog.setVisible(true);
		if (renameDialog.isConfirmed()
				&& !template.getName().equals(renameDialog.getName())) {
			template.setName(renameDialog.getTemplateName());
			template.store();
			templateComboBox.updateUI();
		}
	}

	/**
	 * Adds an item to the end of the template from the item dialog's values: index 0 is the key
	 * suffix, 1 the label, 2 the type's display text, 3 the initial line height, 4 the initial
	 * value and 5 the description.
	 */
	private void addTemplate(UCDescriptionTemplate template) {
		UseCaseDescriptionTemplateDialog addFrame = new UseCaseDescriptionTemplateDialog(
				this, null, template);

		addFrame.setTitle(localize(
				"ui.add_usecase_description_template_dialog.title"));
		addFrame.pack();
		setLocationRelativeTo(this);
		addFrame.setVisible(true);

		if (addFrame.isOkPressed()) {
			String[] as = addFrame.getValues();

			// The key is prefixed, so an entry "goal" becomes "uc.description.goal"; a key already
			// in the template stops the add with an alert, before anything is changed.
			String itemName = "uc.description." + as[0];
			if (template.hasTag(itemName)) {
				MessageView.showAlert(
						"app", "same_tag_item.message");
				return;
			}

			String itemType = resolveItemType(as[2]);

			// Integer.parseInt throws NumberFormatException when the height text is not a whole
			// number; the editable flag is derived from the type, not entered.
			UCDescriptionTemplateItem item = new UCDescriptionTemplateItem(
					itemName, as[1], itemType, Integer.parseInt(as[3]),
					UCDescriptionTemplateItem.isEditable(itemType), as[4], as[5]);

			template.addTemplateItem(item);
			template.store();

			// The row is appended after the item, keeping row order equal to item order, and the
			// new last row is selected.
			templateTable.addRow(item);
			templateTable.setRowSelectionInterval(templateTable.getRowCount() - 1,
					templateTable.getRowCount() - 1);
		}
	}

	/**
	 * Maps a type's localized display text back to its UCDescriptionTemplateItem constant by
	 * comparing it with each option label; text matching none of the five labels yields "none".
	 */
	private String resolveItemType(String optionName) {
		String value = "none";
		if (optionName
				.equals(localize(
						"ui.usecase_description_template_dialog.option.actor_name.label")))
			value = UCDescriptionTemplateItem.ACTOR_TYPE;
		else if (optionName
				.equals(localize(
						"ui.usecase_description_template_dialog.option.usecase_name.label")))
			value = UCDescriptionTemplateItem.USECASE_NAME_TYPE;
		else if (optionName
				.equals(localize(
						"ui.usecase_description_template_dialog.option.usecase_variation_name.label")))
			value = UCDescriptionTemplateItem.USECASE_VARIATION;
		else if (optionName
				.equals(localize(
						"ui.usecase_description_template_dialog.option.usecase_level.label")))
			value = UCDescriptionTemplateItem.USECASE_LEVEL_TYPE;
		else if (optionName
				.equals(localize(
						"ui.usecase_description_template_dialog.option.sub_usecase_name.label")))
			value = UCDescriptionTemplateItem.SUB_USECASE;
		return value;
	}

	/**
	 * Package-visible for the double-click listener. The row index picks the item, relying on
	 * table rows matching template items one to one; -1 means no selection and does nothing.
	 */
	void editTemplateItem(UCDescriptionTemplate template, int selectedRow) {
		if (selectedRow == -1)
			return;

		UCDescriptionTemplateItem item_old = (UCDescriptionTemplateItem) template
				.getTemplateItem(selectedRow);
		UseCaseDescriptionTemplateDialog editFrame = new UseCaseDescriptionTemplateDialog(
				this, item_old, template);

		editFrame.setTitle(localize(
				"ui.edit_usecase_description_template_dialog.title"));
		editFrame.pack();
		setLocationRelativeTo(this);
		editFrame.setVisible(true);

		if (editFrame.isOkPressed()) {
			String[] as = editFrame.getValues();

			// The key entry at index 0 is never applied, so an item's key stays fixed; this check
			// runs before any field is written.
			if (template.hasSameTag(item_old)) {
				MessageView.showAlert(
						"app", "same_tag_item.message");
				return;
			}

			String itemType = resolveItemType(as[2]);

			item_old.setLabel(as[1]);
			item_old.setOption(itemType);
			item_old
					.setEditable(UCDescriptionTemplateItem.isEditable(itemType));
			item_old.setInitialLineHeight(Integer.parseInt(as[3]));
			item_old.setInitialValue(as[4]);
			item_old.setDescription(as[5]);

			template.store();

			// Only the edited row is rewritten, and it stays selected.
			templateTable.setRowValues(item_old, selectedRow);
			templateTable.setRowSelectionInterval(selectedRow, selectedRow);
		}
	}

	/**
	 * Removes one item only after a yes answer (result 0); any other answer leaves the table and
	 * template untouched.
	 */
	private void deleteTemplateItem(UCDescriptionTemplate template, int selectedRow) {
		if (selectedRow == -1)
			return;

		if (MessageView.showYesNoDialog( "app",
						"remove_uc_description_template_item.message") != 0) {
			return;
		}

		((DefaultTableModel) templateTable.getModel()).removeRow(selectedRow);
		// Selection moves to the row above, or stays on row 0 when the first row was removed and
		// rows remain; removing row 3 selects row 2, and removing the only row selects nothing.
		if (selectedRow == 0) {
			if (templateTable.getRowCount() > 0)
				templateTable.setRowSelectionInterval(selectedRow,
						selectedRow);
		} else
			templateTable.setRowSelectionInterval(selectedRow - 1,
						selectedRow - 1);

		// Only the table row is gone so far, so the template still holds the item at selectedRow;
		// its key is read before removal so removeItemFromProp can drop it by name.
		UCDescriptionTemplateItem item = (UCDescriptionTemplateItem) template
				.getTemplateItem(selectedRow);
		String itemName = item.getKey();
		template.removeTemplateItem(selectedRow);
		template.removeItemFromProp(itemName);
	}

	/**
	 * Row 0 and no selection (-1) are ignored. Table and template swap the same pair, so row order
	 * keeps matching item order; row 2 trades places with row 1 and row 1 becomes selected.
	 */
	private void moveItemUp(UCDescriptionTemplate template, int selectedRow) {
		if (selectedRow <= 0)
			return;

		swapRows(selectedRow, selectedRow - 1);
		templateTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
		template.upItem(selectedRow);
		template.store();
	}

	/**
	 * The last row and -1 are ignored; with four rows, row 3 does nothing and row 2 swaps with row
	 * 3.
	 */
	private void moveItemDown(UCDescriptionTemplate template, int selectedRow) {
		if (selectedRow < 0 || selectedRow >= templateTable.getRowCount() - 1)
			return;

		swapRows(selectedRow, selectedRow + 1);
		templateTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
		template.downItem(selectedRow);
		template.store();
	}

	/**
	 * Both rows are copied out before any write, so neither overwrites the other; the loop covers
	 * five or six columns depending on the table layout.
	 */
	private void swapRows(int fromIndex, int toIndex) {
		Object[] fromArr = getRowValues(fromIndex);
		Object[] toArr = getRowValues(toIndex);
		for (int i = 0; i < templateTable.getColumnCount(); i++) {
			templateTable.setValueAt(fromArr[i], toIndex, i);
			templateTable.setValueAt(toArr[i], fromIndex, i);
		}
	}

	private Object[] getRowValues(int row) {
		Object[] arr = new Object[templateTable.getColumnCount()];
		for (int i = 0; i < arr.length; i++) {
			arr[i] = templateTable.getValueAt(row, i);
		}
		return arr;
	}

	private void setEditButtonsEnabled(boolean enabled) {
		renameButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		addButton.setEnabled(enabled);
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
		upButton.setEnabled(enabled);
		downButton.setEnabled(enabled);
	}

	/**
	 * getNameAndTemplate gives the new name at index 0 and a source at index 1. The new template
	 * is selected in the combo, which reloads the table, then added to the shared list and stored.
	 */
	private void newTemplate() {
		NewTemplateDialog newTemplateDialog = new NewTemplateDialog(
				this, templates, true);
		newTemplateDialog.setVisible(true);

		if (newTemplateDialog.isConfirmed()) {
			Object[] newTemplateProperties = newTemplateDialog.getNameAndTemplate();
			UCDescriptionTemplate newTemplate = createTemplate(
					(String) newTemplateProperties[0],
					newTemplateProperties[1]);
			templateComboBox.addItem(newTemplate);
			templateComboBox.setSelectedItem(newTemplate);
			templates.add(newTemplate);
			newTemplate.store();
		}
	}

	/**
	 * The source is used only when it is a UCDescriptionTemplate; anything else, null included,
	 * passes null to the constructor.
	 */
	public UCDescriptionTemplate createTemplate(String templateName,
			Object duplicateTemplate) {
		UCDescriptionTemplate duplicateTemplate_ucdt = null;
		if (duplicateTemplate instanceof UCDescriptionTemplate)
			duplicateTemplate_ucdt = (UCDescriptionTemplate) duplicateTemplate;
		return new UCDescriptionTemplate(templateName,
				duplicateTemplate_ucdt);
	}

	/**
	 * A yes answer (0) removes the template from the combo, the shared list and its storage; if it
	 * was the applied template the default is applied, which also refreshes the open editors.
	 */
	private void removeTemplate(UCDescriptionTemplate template) {
		if (MessageView.showYesNoDialog( "app",
							"remove_usecase_description_template.message") == 0) {
			int selectedIndex = templateComboBox.getSelectedIndex();
			templateComboBox.removeItem(template);
			// Selects the previous entry. If the first entry was removed, the new first entry is
			// selected.
			templateComboBox.setSelectedIndex( Math.min( Math.max( selectedIndex - 1, 0 ),
					templateComboBox.getItemCount() - 1 ) );
			templates.remove(template);
			template.remove();
			if (template.isApplied())
				applyTemplate(UCDescriptionTemplate.getDefaultTemplate());
		}
	}

	/**
	 * Nothing happens on cancel, and a file that cannot be read shows an error. Each imported
	 * template is added and selected in turn, so the last one ends up shown.
	 */
	private void importTemplates() {
		File openfile = chooseImportFile();
		if (openfile == null) {
			return;
		}

		if (!openfile.canRead()) {
			MessageView.showErrorDialog( "app", "tell_open_fail.message" );
			return;
		}

		UCDescriptionTemplate[] templates = UCDescriptionTemplate
				.importTemplate(openfile.getAbsolutePath());
		// This local array shadows the field. Imported templates appear in the combo and are
		// added to the templates list.
		for (int i = 0; i < templates.length; i++) {
			UCDescriptionTemplate lTemplate = templates[i];
			templateComboBox.addItem(lTemplate);
			templateComboBox.setSelectedItem(lTemplate);
			this.templates.add(lTemplate);
		}
	}

	/**
	 * Starts in the work directory with a properties filter. A chosen name without the extension,
	 * compared in any letter case, gets ".properties" appended, so "tpl" becomes "tpl.properties"
	 * while "A.PROPERTIES" is kept.
	 */
	private File chooseImportFile() {
		String path = AppState.getWorkDir();
		FileChooser chooser = AppState.widgetFactory.createFileChooser(path,
				"open file");
		chooser.addExtension("properties", "Properties Files ");
		if (!chooser.isApproved()) {
			return null;
		}

		File openfile = chooser.getFile();

		if (openfile != null) {
			String temp = openfile.getAbsolutePath();
			if (!temp.toLowerCase().endsWith(".properties")) {
				openfile = new File(temp + ".properties");
			}
		}
		return openfile;
	}

	/**
	 * Loops until the user cancels or the export leaves a file behind; success is judged only by
	 * the file existing afterwards, otherwise an alert is shown and another file is asked for.
	 */
	private void exportTemplate(UCDescriptionTemplate template) {
		while (true) {
			File file = chooseExportFile();
			if (file == null) {
				break;
			}

			template.export(file.getAbsolutePath());
			if (file.exists()) {
				break;
			}

			MessageView.showAlert(
					"app", "tell_save_fail.message");
		}
	}

	/**
	 * Returns the target file or null on cancel. Write permission is checked on the chosen name
	 * and again after ".properties" is added, and a read-only file sends the user back to the
	 * chooser.
	 */
	private File chooseExportFile() {
		while (true) {
			File saveFile = showSaveFileChooser();
			if (saveFile == null) {
				return null;
			}

			if (saveFile.exists()) {
				if (!saveFile.canWrite()) {
					MessageView.showAlert(
							"app", "read_only.message");
					continue;
				}
			}

			String name = saveFile.getAbsolutePath();
			if (!name.toLowerCase().endsWith(".properties")) {
				name += ".properties";
			}

			saveFile = new File(name);
			if (saveFile.exists()) {
				if (!saveFile.canWrite()) {
					MessageView.showAlert(
							"app", "read_only.message");
					continue;
				}
			}

			// A file that does not exist yet is returned at once; only an existing one triggers
			// the overwrite question.
			if (!saveFile.exists()) {
				return saveFile;
			}
			// 0: overwrite, 1: choose another file, 2: cancel
			int result = MessageView.showYesNoCancelDialog(
					"app", "ask_overwrite_file.message");
			if (result == 0) {
				return saveFile;
			} else if (result == 1) {
				continue;
			} else if (result == 2) {
				return null;
			} else {
				// Any result other than 0, 1 or 2 is treated like overwrite.
				return saveFile;
			}
		}
	}

	private File showSaveFileChooser() {
		String sFilename = AppState.getWorkDir();
		FileChooser chooser = AppState.widgetFactory.createFileChooser(sFilename,
				"save file");
		chooser.addExtension("properties", "Properties Files ");
		if (!chooser.isApproved()) {
			return null;
		}
		return chooser.getFile();
	}

	/**
	 * Applies the template, then refreshes every open use case editor.
	 */
	private void applyTemplate(UCDescriptionTemplate template) {
		template.apply();
		updateEditorTemplates();
	}

	/**
	 * Collects the target of each open UseCaseEditor and removes that view, then passes the
	 * targets to an OpenUCDescriptionEditorCommand with the argument "templateUpdated". The views
	 * are copied to an array first, so removing them does not disturb the loop; the local list
	 * shadows the field.
	 */
	@SuppressWarnings("deprecation")
	private void updateEditorTemplates() {
		List templates = new ArrayList();
		Object[] frames = AppState.uiState.getViews().toArray();
		for (int i = 0; i < frames.length; i++) {
			Object frame = frames[i];
			if (frame instanceof UseCaseEditor) {
				UseCaseEditor editor = (UseCaseEditor) frame;
				templates.add(editor.getTarget());
				AppState.uiState.removeView(editor);
			}
		}
		OpenUCDescriptionEditorCommand command = new OpenUCDescriptionEditorCommand();
		command.setTargets(templates);
		command.setArgumentString("templateUpdated");
		command.execute();
	}

	/**
	 * Looks a key up in the project view messages and returns the key itself when no text exists.
	 */
	private static String localize(String key) {
		String ret = MessageBundles.getProjectViewProps().getText(key);
		if (ret == null) {
			ret = key;
		}
		return ret;
	}

	/**
	 * Escape acts like the Close button.
	 */
	@Override
	public void keyPressed(KeyEvent keyevent) {
		if (keyevent.getKeyCode() == KeyEvent.VK_ESCAPE) {
			updateEditorTemplates();
			closeDialog();
		}
	}
}
