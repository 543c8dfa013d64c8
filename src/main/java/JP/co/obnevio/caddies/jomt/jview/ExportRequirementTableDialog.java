/*
 * Dialog that exports one chosen requirement table as a report built from a template. The
 * constructor fills the table path from the element it is given, and a "SelectTable" action swaps
 * the table through a tree chooser. On "Export", actionPerformed checks the template, the table
 * and the report path, moves an existing report aside to a ".bak" file once the user agrees, and
 * then calls exportTable. exportTable passes the template, a one-element table list and the output
 * path to ExportRequirementTableCommand, and saves the choices to AppState.settings for the next
 * use. The fields and radio buttons it reads come from ExportRequirementDialog, whose
 * actionPerformed runs before this class's branches.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportRequirementTableCommand;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.table.UModelElementTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentContainer;

/**
 * 要求表エクスポートダイアログ
 * 
 * 
 */
public class ExportRequirementTableDialog extends ExportRequirementDialog {
	private static final Logger logger = LoggerFactory.getLogger(ExportRequirementTableDialog.class);

	/**
	 * 選択された要求表
	 */
	private UModelElementTable requirementTable;
	
	/**
	 * @see ExportRequirementDialog#ExportRequirementDialog
	 */
	public ExportRequirementTableDialog(JFrame parent, UModelElementTable element) {
		super(parent);
		requirementTable = element;
		
		// With a null element the table field is left as the parent set it, and Export later stops
		// with the no-table error.
		if (requirementTable != null) {
			tablePathField.setText(requirementTable.getFullName());
		}
	}

	// タイトル取得
	protected String getDialogTitle() {
		return getResourceString("ui.export_requirement_dialog.title.label");
	}
	
	/**
	 * ボタンパネル生成
	 * 
	 * @return ボタンパネル
	 * 
	 */
	protected JPanel createButtonPanel() {
		JCheckBox autoOpenDocument = new JCheckBox(getResourceString("ui.export_requirement_dialog.auto_open.label"));
		autoOpenDocument.setActionCommand("AutoOpenDocument");
		// The box starts from the stored setting, and actionPerformed writes every toggle back
		// under the same key.
		autoOpenDocument.setSelected(Boolean.valueOf(AppState.settings.getBooleanOrDefault("ui.export_requirement_table_report.open_document_after_export")).booleanValue());
		autoOpenDocument.addActionListener(this);
		
		// エクスポートボタン
		JButton export = new JButton(getResourceString("ui.export_requirement_dialog.export.label"));
		export.setActionCommand("Export");
		export.addActionListener(this);
		
		// 閉じるボタン
		JButton close = new JButton(getResourceString("projectview.button.close.label"));
		close.setActionCommand("Close");
		close.addActionListener(this);
		
		// ボタンパネル
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// The check box always comes first; the flag only decides whether Close or Export sits
		// rightmost.
		if (MessageBundles.isUtilFlagOne()) {
			panel.add(autoOpenDocument);
			panel.add(close);
			panel.add(export);
		} else {
			panel.add(autoOpenDocument);
			panel.add(export);
			panel.add(close);
		}
		
		JPanel root = new JPanel(new BorderLayout());
		root.add(new JSeparator(), BorderLayout.NORTH);
		root.add(panel, BorderLayout.CENTER);
		
		return root;
	}
	
	/**
	 * 選択されたテーブルラベル取得
	 * 
	 * @return テーブルラベルのテキスト
	 * 
	 */
	protected String getTableLabelText() {
		return getResourceString("ui.export_requirement_dialog.table.title.label");
	}
	
	/**
	 * テーブル選択コマンド取得
	 * 
	 * @return コマンド
	 * 
	 */
	protected String getTableSelectCommand() {
		// actionPerformed compares event commands with this exact string to open the table
		// chooser.
		return "SelectTable";
	}
	
	/**
	 * 保存モードか否か
	 * 
	 * @return 常にtrue
	 * 
	 */
	protected boolean isSaveMode() {
		return true;
	}
	
	/**
	 * アクションイベント処理
	 * 
	 * @param event アクションイベント
	 * 
	 */
	public void actionPerformed(ActionEvent event) {
		// The parent handles the event first, so its own commands are processed before the
		// branches below.
		super.actionPerformed(event);
		
		if ("AutoOpenDocument".equals(event.getActionCommand())) {
			// ドキュメント自動オープンチェックボックス
			JCheckBox checkBox = (JCheckBox) event.getSource();
			AppState.settings.setBoolean("ui.export_requirement_table_report.open_document_after_export", checkBox.isSelected());
		} else if ("SelectTable".equals(event.getActionCommand())) {
			// テーブル選択
			createCenterPanel();
		} else if ("Export".equals(event.getActionCommand())) {
			// エクスポートボタン押下

			// 雛形とレポートの妥当性検証

			// 雛形ファイル選択なし
			if (!useDefaultRadio.isSelected()) {
				// An empty template path only matters when a custom template is chosen; the
				// default template needs no path.
				if (templatePathField.getText().equals("")) {
					MessageView.showErrorDialog("app", "ask_to_select_a_template.message");
					return;
				}
			}

			// 要求表選択なし
			if (requirementTable == null) {
				MessageView.showErrorDialog("app", "tell_no_requirement_table_to_export.message");
				return;
			}

			// エクスポートファイル名なし
			String filePath = reportPathField.getText();
			if (filePath == null || filePath.equals("")) {
				MessageView.showErrorDialog("app", "ask_export_name.message");
				return;
			}

			// フルパス　雛形とレポートが同じ
			if (useSelectRadio.isSelected() && filePath.trim().equals(templatePathField.getText())) {
				MessageView.showErrorDialog("app", "tell_same_template_and_target.message");
				return;
			}

			// The File is built from the untrimmed path; the name check below sees only its last
			// component, and the path check sees the absolute path, which for a relative path is
			// resolved against the working directory.
			File reportFile = new File(filePath);

			// レポートのファイル名に使えない文字
			if (!JomtUtilities.isLegalFileName(reportFile.getName())) {
				MessageView.showOsSpecificMessage("app", "tell_save_fail_illegal_file_name.message");
				return;
			}

			// レポートのパスに使えない文字
			if (!JomtUtilities.isLegalPathName(reportFile.getAbsolutePath())) {
				MessageView.showOsSpecificMessage("app", "tell_save_fail_illegal_path_name.message");
				return;
			}

			// 出力先に同じ名前のファイルが存在する
			if (reportFile.exists()) {

				// 読み込み専用
				if (!reportFile.canWrite()) {
					MessageView.showErrorDialog("app", "read_only.message");
					return;
				}

				// 上書き確認ダイアログ
				int ret = MessageView.showConfirmDialog("app", "ask_overwrite_file.message");
				if (ret == JOptionPane.YES_OPTION) {
					// バックアップファイル作成
					String backupFilePath = reportFile + ".bak";
					File backupFile = new File(backupFilePath);
					if (backupFile.exists()) {
						backupFile.delete();
					}

					reportFile.renameTo(backupFile);

				} else {
					// Any answer other than yes cancels and leaves the dialog open.
					return;
				}
			}

			// 要求表エクスポート
			exportTable(filePath);

			// The dialog closes once exportTable returns.
			dispose();
		}
	}

	/**
	 * 要求表選択ツリーダイアログ表示
	 * 
	 */
	private void createCenterPanel() {
		// 親フレーム取得
		JFrame parentFrame = (JFrame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getAwtComponent();
		
		// ツリーダイアログ生成
		RequirementTableDialog dialog = new RequirementTableDialog(parentFrame, new CrudTree(),
				new RequirementTableTreeModel(ProjectViewDialog.createProjectTreeNode()), new StructureTreeRenderer(),
				getResourceString("ui.export_requirement_dialog.package_chooser.dialog.title.label"));
		
		// 表示
		dialog.setVisible(true);
		
		// 選択された(エクスポート)要求表設定
		if (dialog.getSelectedElement() instanceof UModelElementTable) {
			
			// Only a UModelElementTable selection is kept.
			requirementTable = (UModelElementTable) dialog.getSelectedElement();
			tablePathField.setText(requirementTable.getFullName());
		} else {
			// Any other selection, or none, clears the table while tablePathField keeps its old
			// text, so Export then shows the no-table error.
			requirementTable = null;
		}
	}
	
	/**
	 * Writes the default template workbook to a temporary .xls file, deleted when the program
	 * exits, and returns its path; null, after logging, when it cannot be written.
	 */
	private static String writeDefaultTemplate() {
		try {
			File file = File.createTempFile("requirement_template", ".xls");
			file.deleteOnExit();
			// try-with-resources closes the stream before the path is returned, including when
			// write throws.
			try (OutputStream out = new FileOutputStream(file)) {
				RequirementTemplates.createDefaultTemplate().write(out);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			logger.error("the default requirement table template could not be written.", e);
			return null;
		}
	}

	/**
	 * 要求表エクスポート
	 * 
	 * @param reportFilePath レポートファイルパス
	 * 
	 */
	private void exportTable(String reportFilePath) {
		ExportRequirementTableCommand command = new ExportRequirementTableCommand();

		// 雛形ファイルの設定
		if (useDefaultRadio.isSelected()) {
			// デフォルト用雛形ファイル作成
			String templateFile = writeDefaultTemplate();
			// A null path means the template could not be written, so the command is not started
			// and no settings are saved.
			if (templateFile == null) {
				return;
			}
			command.setTemplate(templateFile);
		} else {
			command.setTemplate(templatePathField.getText());
		}
		
		// 要求表の設定
		List requirements = new ArrayList();
		// The command gets a list that holds only the selected table.
		requirements.add(requirementTable);
		command.setElements(requirements);
		command.setOutputPath(reportFilePath);
		command.start();
		
		// デフォルト雛形/雛形ファイル/エクスポートファイルの保存・次回も使用する
		AppState.settings.setString("requirement.template.use_default", String.valueOf(useDefaultRadio.isSelected()));
		AppState.settings.setString("requirement.template.path", templatePathField.getText());
		AppState.settings.setString("requirement.report.path", reportFilePath);
	}
}
