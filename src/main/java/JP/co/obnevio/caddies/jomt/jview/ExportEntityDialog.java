/*
 * Modal dialog for exporting ER entity information to an .xls report. The user ticks entities in
 * an EntityTablePanel, chooses between the default template workbook and a template file, and
 * names the output file. getInstance keeps one shared dialog and refreshes its table on every
 * call. All buttons, radios and check boxes report to actionPerformed, which first matches the
 * template field's enabled state to the radios, saves check box options to AppState.settings, and
 * then dispatches on the action command. Export runs a chain of checks before exportReport starts
 * an ExportEntityReportCommand and stores both paths for the next session.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.ExportEntityReportCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import unnamed.FileChooser;
import unnamed.ComponentContainer;

// 「エンティティ情報をエクスポート」ダイアログ
public class ExportEntityDialog
    extends BaseDialog
    implements ActionListener {

    // エンティティ一覧表領域
    private EntityTablePanel entityPanel;

    // 出力ファイル（テンプレート）
    private FileNameField templatePathField = null;
    
    // 出力ファイル（レポート）
    private FileNameField reportPathField = null;

    // ファイル（テンプレート）選択ボタン
    private JButton templateSelectButton = null;

    // ファイル（レポート）選択ボタン
    private JButton reportSelectButton = null;

    // 既定のテンプレートを使用
    private JRadioButton useDefaultRadio = null;

    // テンプレートを指定
    private JRadioButton useSelectRadio = null;

    // 「エクスポート後、ドキュメントをオープンする」チェック
    private JCheckBox autoOpenCheck = null;

    // 「登録されているハイパーリンクを出力する」チェック
    private JCheckBox hyperlinkCheck = null;
    
    // instance of Export entity dialog
    private static ExportEntityDialog instance;

    /**
     * コンストラクタ
     * @param owner 親フレーム
     */
    public ExportEntityDialog(JFrame owner) {
        super(owner, true);

        // GUIの生成
        JPanel panel = createMainPanel();
        // createOptionPanel also builds the template panel, so the path fields, radios and check
        // boxes all exist once the constructor returns.
        JPanel panel2 = createOptionPanel();
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panel, BorderLayout.CENTER);
        contentPane.add(panel2, BorderLayout.SOUTH);
        pack();

        // 親、タイトル、サイズ設定
        setTitle(localize("ui.export_entity_dialog.title.label"));
        // setSize after pack replaces the packed size, so the dialog always opens at 700 by 500
        // regardless of its content.
        setSize(700, 500);
        setLocationRelativeTo(owner);
    }

    /**
     * Returns the shared ExportEntityDialog after refreshing its entity table.
     * @param owner 親フレーム
     * @return the shared instance
     */
    public static ExportEntityDialog getInstance(JFrame owner) {
        // The dialog is created once, with the first owner passed in; later owners are ignored.
        if (instance == null) {
            instance = new ExportEntityDialog(owner);
        }
        // The refresh runs on every call, including the first, so the entity list matches the
        // project model at the moment the dialog is requested.
        instance.entityPanel.refreshTable();
        return instance;
    }

    // 「テンプレート」パネルの生成
    private JPanel createTemplatePanel() {
        // 「既定のテンプレートを使用」
        ButtonGroup group = new ButtonGroup();
        // Both radios share this dialog as listener, and actionPerformed resynchronizes the
        // template field and button on every action event.
        useDefaultRadio = new JRadioButton();
        useDefaultRadio.setActionCommand("UseDefault");
        useDefaultRadio.addActionListener(this);
        JLabel label1 = new JLabel(localize("ui.export_entity_dialog.radio.label"));
        
        // 「テンプレートを指定」
        useSelectRadio = new JRadioButton();
        useSelectRadio.setActionCommand("UseSelect");
        useSelectRadio.addActionListener(this);
        group.add(useDefaultRadio);
        group.add(useSelectRadio);
        // The default template is preselected, which is why the template field and its Select
        // button are created disabled below.
        useDefaultRadio.setSelected(true);

        // ファイル（テンプレート）
        templatePathField = new FileNameField();
        // The template path is restored from "entity.template.path", which exportReport writes
        // after each export.
        templatePathField.setText(AppState.settings.getString("entity.template.path"));
        templatePathField.setEnabled(false);

        // ファイル（テンプレート）選択ボタン
        templateSelectButton = new JButton(localize("ui.button.select.label"));
        templateSelectButton.setActionCommand("SelectTemplate");
        templateSelectButton.addActionListener(this);
        templateSelectButton.setEnabled(false);

        // ファイル（レポート）
        reportPathField = new FileNameField();
        reportPathField.setText(getDefaultReportPath());

        // ファイル（レポート）選択ボタン
        reportSelectButton = new JButton(localize("ui.button.select.label"));
        reportSelectButton.setActionCommand("SelectReport");
        reportSelectButton.addActionListener(this);

        // 「新規作成」
        JButton newTemplateButton = new JButton(localize("ui.export_entity_dialog.button.new.label"));
        newTemplateButton.setActionCommand("NewTemplate");
        newTemplateButton.addActionListener(this);

        // レイアウトマネージャー
        FormLayout gbag = new FormLayout();

        // パネル
        JPanel panel = new JPanel(gbag);

        // Each component is registered with the layout before being added to the panel. The true
        // flag is passed only with label1, newTemplateButton and nothing after, and the template
        // path field gets weight 10.0 against 1.0 for its neighbours.
        JLabel label0 = new JLabel();
        gbag.addWeightedComponent(label0, 1, 1.0, false);
        panel.add(label0);
        gbag.addWeightedComponent(useDefaultRadio, 2, 1.0, false);
        panel.add(useDefaultRadio);
        gbag.addWeightedComponent(label1, 3, 1.0, true);
        panel.add(label1);

        JLabel label3 = new JLabel();
        gbag.addWeightedComponent(label3, 1, 1.0, false);
        panel.add(label3);
        
        gbag.addWeightedComponent(useSelectRadio, 2, 1.0, false);
        panel.add(useSelectRadio);
        gbag.addWeightedComponent(templatePathField, 3, 10.0, false);
        panel.add(templatePathField);
        gbag.addWeightedComponent(templateSelectButton, 4, 1.0, false);
        panel.add(templateSelectButton);
        gbag.addWeightedComponent(newTemplateButton, 5, 1.0, true);
        panel.add(newTemplateButton);

        // 【ファイル】
        JLabel label2 = new JLabel();
        gbag.addWeightedComponent(label2, 1, 1.0, false);
        panel.add(label2);
        JLabel label5 = new JLabel(localize("ui.export_rtf_document_dialog.file_name.label"));
        gbag.addWeightedComponent(label5, 1, 1.0, false);
        panel.add(label5);
        gbag.addWeightedComponent(reportPathField, 2, 3.0, false);
        panel.add(reportPathField);
        gbag.addWeightedComponent(reportSelectButton, 3, 1.0, false);
        panel.add(reportSelectButton);
        
        return panel;
    }

    // 設定からパスを取得するか、デフォルトを作成する
    private String getDefaultReportPath() {
        String path = AppState.settings.getString("entity.report.path");
        // A null or empty stored path falls back to the home directory. For example, home
        // "/home/user" gives "/home/user/entityListModel.xls" with the Unix separator.
        if (path == null  ||  path.equals("")) {
            path = AppState.getHomeDirectoryPath() + File.separator + "entityListModel.xls";
        }
        return path;
    }
    
    // メインパネル
    private JPanel createMainPanel() {
        JPanel entityTablePanel = createEntityPanel();    // テーブルのパネル。
        JPanel buttonsPanel = createSelectButtonsPanel(); // 「全て選択」と「選択解除」のパネル。
        JPanel mainPanel = new JPanel(new BorderLayout()); // メインパネル。
        mainPanel.add(BorderLayout.CENTER, entityTablePanel);
        mainPanel.add(BorderLayout.SOUTH, buttonsPanel);
        return mainPanel;
    }
    
    // エンティティの一覧テーブル
    private JPanel createEntityPanel() {
        // The field is assigned here so that getInstance and actionPerformed can reach the table
        // later.
        entityPanel = new EntityTablePanel();
        return entityPanel;
    }

    // 「選択ボタン」
    private JPanel createSelectButtonsPanel() {
        // 「全て選択」
        JButton selectAllButton = new JButton(localize("projectview.button.select_all.label"));
        selectAllButton.setActionCommand("SelectAll");
        selectAllButton.addActionListener(this);

        // 「選択解除」
        JButton deselectAllButton = new JButton(localize("projectview.button.deselect_all.label"));
        deselectAllButton.setActionCommand("UnSelectAll");
        deselectAllButton.addActionListener(this);

        // パネル
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(selectAllButton);
        panel.add(deselectAllButton);

        return panel;
    }

    // オプションパネルの生成
    private JPanel createOptionPanel() {
        // 「登録されているハイパーリンクを出力する」チェックボックス
        hyperlinkCheck = new JCheckBox(localize("ui.export_entity_dialog.need_hyperlink.label"));
        hyperlinkCheck.setActionCommand("CreateHyperLink");
        hyperlinkCheck.setSelected(AppState.settings.getBoolean("ui.export_entity_report.need_create_hyperlink"));
        hyperlinkCheck.addActionListener(this);

        // ユーザが「エクスポート後、ドキュメントをオープンする」を選択したか否か
        autoOpenCheck = new JCheckBox(localize("ui.export_entity_dialog.auto_open.label"));
        autoOpenCheck.setActionCommand("AutoOpenDocument");
        // Both check boxes load their state from settings here, and actionPerformed writes each
        // change back as soon as it is toggled.
        autoOpenCheck.setSelected(AppState.settings.getBooleanOrDefault("ui.export_entity_report.open_document_after_export"));
        autoOpenCheck.addActionListener(this);

        // オプション用のパネル
        JPanel checkBoxPanel = new JPanel(new GridLayout(2, 1));
        checkBoxPanel.add(hyperlinkCheck);
        checkBoxPanel.add(autoOpenCheck);

        // 「エクスポート」
        JButton exportButton = new JButton(localize("ui.export_entity_dialog.export.label"));
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(this);

        // 「閉じる」ボタン
        JButton closeButton = new JButton(localize("projectview.button.close.label"));
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(this);

        // ボタン用パネル
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // When isUtilFlagOne() is true, Close is placed before Export; otherwise Export comes
        // first. The check boxes lead in both cases.
        if (MessageBundles.isUtilFlagOne()) {
            buttonPanel.add(checkBoxPanel);
            buttonPanel.add(closeButton);
            buttonPanel.add(exportButton);
        } else {
            buttonPanel.add(checkBoxPanel);
            buttonPanel.add(exportButton);
            buttonPanel.add(closeButton);
        }

        // オプション用のパネル
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(buttonPanel, BorderLayout.CENTER);

        // 「テンプレート」パネル
        JPanel templatePanel = createTemplatePanel();

        // パネル
        JPanel optionPanel = new JPanel(new BorderLayout());
        // The bottom area stacks a separator, the template panel and the button bar from top to
        // bottom.
        optionPanel.add(new JSeparator(), BorderLayout.NORTH);
        optionPanel.add(templatePanel, BorderLayout.CENTER);
        optionPanel.add(bottomPanel, BorderLayout.SOUTH);

        return optionPanel;
    }

    // イベント
    @Override
    public void actionPerformed(ActionEvent e) {

        // 【テンプレートを指定】をクリック
        if (useSelectRadio.isSelected()) {
            // This check runs for every event, not only radio clicks. It is harmless for other
            // sources because it only reapplies the current radio state.
            templatePathField.setEnabled(true);
            templateSelectButton.setEnabled(true);
        }
        // 【既定テンプレートを使用する】をクリック
        if (useDefaultRadio.isSelected()) {
            templatePathField.setEnabled(false);
            templateSelectButton.setEnabled(false);
        }

        // 「エクスポート後、ドキュメントをオープンする」
        if (e.getSource() == autoOpenCheck) {
            // The option is saved immediately, so it persists even if the dialog is closed without
            // exporting.
            AppState.settings.setBoolean("ui.export_entity_report.open_document_after_export", autoOpenCheck.isSelected());
        }
        // 「登録されているハイパーリンクを出力する」
        if (e.getSource() == hyperlinkCheck) {
            AppState.settings.setBoolean("ui.export_entity_report.need_create_hyperlink", hyperlinkCheck.isSelected());
        }

        // 全て選択
        if ("SelectAll".equals(e.getActionCommand())) {
            entityPanel.selectAll();

        // 選択解除
        } else if ("UnSelectAll".equals(e.getActionCommand())) {
            entityPanel.deselectAll();
            
        // 閉じる
        } else if ("Close".equals(e.getActionCommand())) {
            setVisible(false);
            dispose();

        // ファイル（テンプレート）選択ボタン
        } else if ("SelectTemplate".equals(e.getActionCommand())) {
            chooseTemplate();

        // ファイル（レポート）選択ボタン
        } else if ("SelectReport".equals(e.getActionCommand())) {
            chooseReport();

        // 新規作成ボタン
        } else if ("NewTemplate".equals(e.getActionCommand())) {
            selectNewTemplate();

        // エクスポートボタン
        } else if ("Export".equals(e.getActionCommand())) {
            // 【既定のテンプレートを使用する】を選択 でなく、テンプレートが指定されていない
            if (!useDefaultRadio.isSelected() && getTemplatePath().equals("")) {
                // Checks run in a fixed order: template, selected entities, report path, template
                // equal to report, file name, then overwrite. Any failure shows a message and
                // returns with the dialog still open.
                MessageView.showWarning("app", "ask_to_select_a_template.message");
                return;
            }
            // テーブルで選択されているのがない。
            if (entityPanel.getSelectedItems() == null  ||  entityPanel.getSelectedItems().isEmpty()) {
                // getSelectedItems rebuilds its list from the table on each call, so the entity
                // list is built twice here and again in exportReport.
                MessageView.showWarning("app", "tell_no_entity_to_export.message");
                return;
            }
            // レポートダイアログにファイルパスがない
            String path = reportPathField.getText();
            if (path == null  ||  path.equals("")) {
                MessageView.showWarning("app", "ask_export_name.message");
                return;
            }
            // テンプレートと出力ファイルが同じ。
            if (useSelectRadio.isSelected() && path.trim().equals(templatePathField.getText())) {
                MessageView.showWarning("app", "tell_same_template_and_target.message");
                return;
            }

            // ファイル名チェック。
            File file = new File(path);
            // Only the last name component from File.getName is checked; directory parts of the
            // path are not.
            if (!JomtUtilities.isLegalFileName(file.getName())) {
                MessageView.showErrorDialog("app", "tell_save_fail_illegal_file_name.message");
                return;
            }

            // 出力ファイルがすでに存在するか
            if (file.exists()) {
                // ファイルが書き込み不可
                if (!file.canWrite()) {
                    MessageView.showWarning("app", "read_only.message");
                    return;
                }
                // A result of 0 is treated as Yes. The existing file is renamed to path + ".bak",
                // deleting any earlier backup first so that only one backup is kept. Any other
                // answer aborts the export.
                int result = MessageView.showYesNoCancelDialog("app", "ask_overwrite_file.message");
                if (result == 0) {			// OPTION_YES_BUTTON「はい」
                    String strBackup = file + ".bak";
                    File backupFile = new File(strBackup);
                    if (backupFile.exists()) {
                        backupFile.delete();
                    }
                    file.renameTo(backupFile);
                } else {
                    return;
                }
            }

            // レポートを出力する。
            exportReport(path);

            // ダイアログを閉じる
            setVisible(false);
            dispose();
        }
    }

    // レポートを出力する
    private void exportReport(String path) {
        ExportEntityReportCommand command = new ExportEntityReportCommand();
        // 【既定のテンプレートを使用する】を選択したか否か
        if (useDefaultRadio.isSelected()) {
            // With the default radio selected, a workbook built by EntityTemplateDialog is passed;
            // otherwise the template path string is passed.
            command.setTemplate(EntityTemplateDialog.createTemplateWorkbook());
        } else { // テンプレートパス。
            command.setTemplate(getTemplatePath());
        }
        // エンティティリスト。
        command.setEntities(entityPanel.getSelectedItems());
        // モデルデータ。
        command.setModel(ModelQueries.getCurrentProjectModel());
        // 出力ファイル
        command.setOutputPath(path);
        // 実行
        command.start();

        // ディフォルト値を設定＆保存
        AppState.settings.setString("entity.template.path", getTemplatePath());
        AppState.settings.setString("entity.report.path", path);
    }

    private String getTemplatePath() {
        return templatePathField.getText();
    }

    // テンプレート一覧表示
    private void selectNewTemplate() {
        // The template dialog is owned by the application's main frame, taken from AppState,
        // rather than by this dialog.
        JFrame frame = (JFrame)((ComponentContainer)AppState.uiState.getMainView().getComponent()).getFrame();
        EntityTemplateDialog dialog = new EntityTemplateDialog(frame);
        dialog.setVisible(true);
        // setSelected on a radio does not fire an action event, so the field and button are
        // enabled here by hand to match the specify-template mode.
        String path = dialog.getFilePath();
        if (path != null) {
            templatePathField.setText(path);
            useSelectRadio.setSelected(true);
            templatePathField.setEnabled(true);
            templateSelectButton.setEnabled(true);
        }
    }

    // テンプレートファイルを選択
    private void chooseTemplate() {
        // Passing false opens the chooser in its template mode; a null result means the choice was
        // cancelled and the field is left unchanged.
        String path = chooseFile(false);
        if (path == null) {
            return;
        }
        templatePathField.setText(path);
    }

    // レポートファイルを選択
    private void chooseReport() {
        String path = chooseFile(true);
        if (path == null) {
            return;
        }
        reportPathField.setText(path);
    }

    // ファイル選択
    private String chooseFile(boolean reportFile) {
        FileChooser dlg = openFileChooser(reportFile);
        if (dlg == null) {
            return null;
        }
        File file = dlg.getFile();
        if (file == null) {
            return null;
        }
        String path = file.getAbsolutePath();
        // The work directory moves to the chosen file's folder so the next chooser opens there.
        // The suffix check is case-sensitive: "list" becomes "list.xls", but "LIST.XLS" becomes
        // "LIST.XLS.xls".
        AppState.setWorkDir(file.getParent());
        if (!path.endsWith(getExtension())) {
            path += getExtension();
        }
        return path;
    }

    // ファイルダイアログを開く。
    private FileChooser openFileChooser(boolean reportFile) {
        String workDir = AppState.getWorkDir();
        FileChooser dlg = AppState.widgetFactory.createFileChooser(workDir, "open file");
        // The template chooser continues only when isDirectoryMode() is true and the report
        // chooser only when isSaveMode() is true. Any other outcome returns null, which chooseFile
        // treats as cancel.
        if (!reportFile) {
            dlg.setExtension(getFormatName(), getFileTypeDescription());
            dlg.addExtension(getFormatName(), getFileTypeDescription());
            if (!dlg.isDirectoryMode()) {
                return null;
            }
        } else {
            dlg.addExtension(getFormatName(), getFileTypeDescription());
            if (!dlg.isSaveMode()) {
                return null;
            }
        }
        return dlg;
    }

    /**
     * The extension, format name and description feed both the chooser filter and the suffix added
     * in chooseFile, so overriding them changes both together.
     */
    protected String getExtension() {
        return ".xls";
    }

    protected String getFormatName() {
        return "xls";
    }

    protected String getFileTypeDescription() {
	return "Excel of Microsoft Office 1997-2002";
    }

    /**
     * A key with no label in the bundle is shown as the key text itself rather than as null.
     */
    private static String localize(String key) {
        String result = MessageBundles.getProjectViewProps().getLabel(key);
        if (result == null) {
            result = key;
        }
        return result;
    }

    /**
     * Escape closes the dialog in the same way as the Close button.
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // 'ESC'キー。
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            setVisible(false);
            dispose();
        }
    }
}
