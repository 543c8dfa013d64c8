/*
 * Modal dialog that collects the inputs for exporting several matrix diagrams into one .xls
 * workbook: an ordered diagram table on the left, an ordered model list on the right, a target
 * path and an open-after-export check box. One shared instance is built on the first show call,
 * and both lists are reloaded on every call. Every button and the check box report to
 * actionPerformed, which dispatches on the action command. Export validates the selections and the
 * path, moves an existing file aside to .bak, hands the lists and the path to
 * AllMatrixToExcelCommand, then stores the path as the next default.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jcontrol.AllMatrixToExcelCommand;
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
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import unnamed.FileChooser;

/**
 * まとめマトリックスエクセルファイル出力設定ダイアログ
 */
public class AllMatrixExportDialog extends BaseDialog implements ActionListener {

    /**
     * Built without a check column, so getSelectedObjects returns every listed diagram, in the
     * order the user has arranged it with the up and down buttons.
     */
    private DiagramSelectionPanel diagramPanel;
    /**
     * Its collectNames result is both the emptiness check for Export and the model list passed to
     * the export command.
     */
    private ElementListPanel modelPanel;

    /**
     * Filled from defaultFilePath when the dialog is built and by browseFile afterwards; its text
     * is read only when Export is pressed.
     */
    private FileNameField fileNameField = null;
    private JButton selectButton = null;
    /**
     * Seeded from settings at build time and written back to the same key on every toggle, so the
     * choice carries over to later exports.
     */
    private JCheckBox autoOpenCheckBox = null;

    /**
     * インスタンス唯一のオブジェクト。
     */
    private static AllMatrixExportDialog instance;

    /**
     * コンストラクタ.
     *
     * @param frame フレーム
     */
    public AllMatrixExportDialog(JFrame frame) {
        super(frame, true);
        // createTreePanel assigns diagramPanel and modelPanel, and createBottomPanel assigns the
        // file field and the check box; show and actionPerformed rely on these fields.
        JPanel leftPanel = createTreePanel();
        JPanel bottomPanel = createBottomPanel();

        Container mainPanel = getContentPane();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.CENTER);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        pack();
        setTitle(getLocalizedMessage("ui.export_all_matrix_dialog.title.label"));
        // setSize after pack overrides the packed size, so the dialog opens at 700 by 500, centred
        // on the owner frame.
        setSize(700, 500);
        setLocationRelativeTo(frame);
    }

    /**
     * インスタンスを返す。
     *
     * @param frame フレーム
     * @return インスタンス
     */
    public static AllMatrixExportDialog show(JFrame frame) {
        // The frame given on the first call owns the instance; frames passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new AllMatrixExportDialog(frame);
        }

        // The diagram table is rebuilt from the current model on each call, so diagrams added
        // since the last use appear and any earlier reordering is dropped.
        instance.diagramPanel.refresh();
        instance.modelPanel.refresh();

        return instance;
    }

    private JPanel createFilePanel() {
        fileNameField = new FileNameField();
        fileNameField.setText(defaultFilePath());
        selectButton =
                new JButton(getLocalizedMessage("ui.button.select.label"));
        selectButton.setActionCommand("SelectReport");
        selectButton.addActionListener(this);

        // Three blank labels are added ahead of the file-name label, the path field and the select
        // button; the field gets the larger constraint values 2 and 3.0.
        FormLayout gh = new FormLayout();
        JPanel panel = new JPanel(gh);
        JLabel glue = new JLabel();
        gh.constrain(glue, 1, 1.0, false);
        panel.add(glue);
        glue = new JLabel();
        gh.constrain(glue, 1, 1.0, false);
        panel.add(glue);
        glue = new JLabel();
        gh.constrain(glue, 1, 1.0, false);
        panel.add(glue);
        JLabel fileNameLabel =
                new JLabel(getLocalizedMessage("ui.export_rtf_document_dialog.file_name.label"));
        gh.constrain(fileNameLabel, 1, 1.0, false);
        panel.add(fileNameLabel);
        gh.constrain(fileNameField, 2, 3.0, false);
        panel.add(fileNameField);
        gh.constrain(selectButton, 3, 1.0, false);
        panel.add(selectButton);
        return panel;
    }

    /**
     * Uses the path saved by the last export; when it is missing or empty it falls back to
     * CRUDs.xls in the home directory, e.g. a home of /home/u gives /home/u/CRUDs.xls where the
     * separator is /.
     */
    private String defaultFilePath() {
        String path =
                AppState.settings.getString("matrix.excel.all.path");
        if (path == null || path.equals("")) {
            path = AppState.getHomeDirectoryPath()
                    + File.separator
                    + "CRUDs.xls";
        }
        return path;
    }

    private JPanel createTreePanel() {
        // Zero rows with two columns lets GridLayout add rows as needed, giving two equal halves:
        // diagrams with their buttons on the left, models with theirs on the right.
        JPanel mPanel = new JPanel(new GridLayout(0, 2));

        JPanel diagramPanelWithButtons = new JPanel(new BorderLayout());

        JLabel diagramLabel = new JLabel(getLocalizedMessage("ui.edit_crud.dialog.function_tree.label"));
        JPanel diagPanel = createDiagramPanel();
        JPanel crudButtons = createCrudButtons();

        diagramPanelWithButtons.add(BorderLayout.NORTH, diagramLabel);
        diagramPanelWithButtons.add(BorderLayout.CENTER, diagPanel);
        diagramPanelWithButtons.add(BorderLayout.SOUTH, crudButtons);

        JPanel modelPanelWithButtons = new JPanel(new BorderLayout());

        JLabel modelLabel = new JLabel(getLocalizedMessage("ui.edit_crud.dialog.model_tree.label"));
        JPanel mPanel2 = createModelPanel();
        JPanel modelButtons = createModelButtons();

        modelPanelWithButtons.add(BorderLayout.NORTH, modelLabel);
        modelPanelWithButtons.add(BorderLayout.CENTER, mPanel2);
        modelPanelWithButtons.add(BorderLayout.SOUTH, modelButtons);

        mPanel.add(diagramPanelWithButtons);
        mPanel.add(modelPanelWithButtons);

        return mPanel;
    }

    private JPanel createDiagramPanel() {
        // false means no check column, so the export takes every row rather than only the checked
        // ones.
        diagramPanel = new DiagramSelectionPanel(false);
        return diagramPanel;
    }

    private JPanel createModelPanel() {
        modelPanel = new ElementListPanel();
        return modelPanel;
    }

    private JPanel createCrudButtons() {
        JButton diagramUp = new JButton(getLocalizedMessage("projectview.button.up.label"));
        // These command strings are the keys actionPerformed matches; the diagram buttons reorder
        // diagramPanel and the model buttons reorder modelPanel.
        diagramUp.setActionCommand("CRUD_Up");
        diagramUp.addActionListener(this);
        JButton diagramDown = new JButton(getLocalizedMessage("projectview.button.down.label"));
        diagramDown.setActionCommand("CRUD_Down");
        diagramDown.addActionListener(this);

        JPanel crudButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        crudButtons.add(diagramUp);
        crudButtons.add(diagramDown);

        return crudButtons;
    }

    private JPanel createModelButtons() {
        JButton modelUp = new JButton(getLocalizedMessage("projectview.button.up.label"));
        modelUp.setActionCommand("model_Up");
        modelUp.addActionListener(this);
        JButton modelDown = new JButton(getLocalizedMessage("projectview.button.down.label"));
        modelDown.setActionCommand("model_Down");
        modelDown.addActionListener(this);

        JPanel modelButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        modelButtons.add(modelUp);
        modelButtons.add(modelDown);
        return modelButtons;
    }

    private JPanel createBottomPanel() {
        autoOpenCheckBox = new JCheckBox(getLocalizedMessage("ui.export_entity_dialog.auto_open.label"));
        autoOpenCheckBox.setActionCommand("AutoOpenDocument");
        // Reads the same key that actionPerformed writes when the box is toggled.
        autoOpenCheckBox.setSelected(AppState.settings
                .getBooleanOrDefault("ui.export_all_matrix_excel.open_document_after_export"));
        autoOpenCheckBox.addActionListener(this);

        JButton exportButton = new JButton(getLocalizedMessage("ui.export_rtf_document_dialog.create.label"));
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(this);

        JButton closeButton = new JButton(getLocalizedMessage("projectview.button.close.label"));
        closeButton.setActionCommand("Close");
        closeButton.addActionListener(this);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        // 環境によってボタンの並び順を切り替える
        if (MessageBundles.isUtilFlagOne()) {
            buttons.add(autoOpenCheckBox);
            buttons.add(closeButton);
            buttons.add(exportButton);
        } else {
            buttons.add(autoOpenCheckBox);
            buttons.add(exportButton);
            buttons.add(closeButton);
        }

        JPanel bottomButtons = new JPanel(new BorderLayout());
        bottomButtons.add(new JSeparator(), BorderLayout.NORTH);
        bottomButtons.add(buttons, BorderLayout.CENTER);

        // The file panel is created here, so fileNameField and selectButton exist only after
        // createBottomPanel has run.
        JPanel fPanel = createFilePanel();
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(new JSeparator(), BorderLayout.NORTH);
        bottomPanel.add(fPanel, BorderLayout.CENTER);
        bottomPanel.add(bottomButtons, BorderLayout.SOUTH);

        return bottomPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // This check is separate from the else-if chain below. The check box's AutoOpenDocument
        // command matches none of the branches, so a toggle only saves the setting.
        if (ev.getSource() == autoOpenCheckBox) {
            AppState.settings.setBoolean(
                    "ui.export_all_matrix_excel.open_document_after_export",
                    autoOpenCheckBox.isSelected());
        }
        if ("CRUD_Up".equals(ev.getActionCommand())) {
            diagramPanel.moveSelectedUp();
        } else if ("CRUD_Down".equals(ev.getActionCommand())) {
            diagramPanel.moveSelectedDown();
        } else if ("model_Up".equals(ev.getActionCommand())) {
            modelPanel.moveRowUp();
        } else if ("model_Down".equals(ev.getActionCommand())) {
            modelPanel.moveRowDown();
        } else if ("Close".equals(ev.getActionCommand())) {
            // Hides and disposes the shared instance; show keeps returning the same object
            // afterwards.
            this.setVisible(false);
            dispose();
        } else if ("SelectReport".equals(ev.getActionCommand())) {
            browseFile();
        } else if ("Export".equals(ev.getActionCommand())) {
            // Checks run in order: diagrams, models, empty name, illegal file name, illegal path,
            // then the existing-file check. The first failure shows its message and returns,
            // leaving the dialog open for correction.
            if (diagramPanel.getSelectedObjects() == null
                    || diagramPanel.getSelectedObjects().isEmpty()) {
                MessageView.showErrorDialog("app",
                        "tell_no_matrix_to_export.message");
                return;
            }
            if (modelPanel.collectNames() == null
                    || modelPanel.collectNames().isEmpty()) {
                MessageView.showErrorDialog("app",
                        "tell_no_models_to_export.message");
                return;
            }
            String fileName = fileNameField.getText();
            if (fileName == null || fileName.equals("")) {
                MessageView.showErrorDialog("app",
                        "ask_export_name.message");
                return;
            }
            // The bare file name and the full absolute path are checked separately, so a legal
            // name under an illegal directory is still rejected.
            File f = new File(fileName);
            if (!JomtUtilities.isLegalFileName(f.getName())) {
                MessageView.showOsSpecificMessage("app",
                        "tell_save_fail_illegal_file_name.message");
                return;
            }
            if (!JomtUtilities.isLegalPathName(f.getAbsolutePath())) {
                MessageView.showOsSpecificMessage("app",
                        "tell_save_fail_illegal_path_name.message");
                return;
            }
            // A read-only existing file stops the export before the overwrite question is asked.
            if (f.exists()) {
                if (!f.canWrite()) {
                    MessageView.showErrorDialog("app", "read_only.message");
                    return;
                }
                int choice = MessageView.showConfirmDialog("app",
                        "ask_overwrite_file.message");
                // On yes, any older backup is deleted and the current file is renamed to it, e.g.
                // CRUDs.xls becomes CRUDs.xls.bak. Any other answer cancels without touching the
                // file.
                if (choice == JOptionPane.YES_OPTION) {
                    String bakFileName = f + ".bak";
                    File bakF = new File(bakFileName);
                    if (bakF.exists()) {
                        bakF.delete();
                    }
                    f.renameTo(bakF);

                } else {
                    return;
                }
            }
            // The dialog is hidden and disposed immediately after the command has been started.
            exportToExcel(fileName);
            this.setVisible(false);
            dispose();
        }
    }

    private void exportToExcel(String fileName) {
        // The diagram list follows the table's current row order, and the model list follows
        // collectNames. The path is saved to settings after start, so defaultFilePath offers it
        // next time.
        List diagList = diagramPanel.getSelectedObjects();
        List modelList = modelPanel.collectNames();
        AllMatrixToExcelCommand command = new AllMatrixToExcelCommand();
        command.setFilePath(fileName);
        command.setDiagrams(diagList);
        command.setModels(modelList);
        command.start();
        AppState.settings.setString("matrix.excel.all.path", fileName);
    }

    private void browseFile() {
        // Always uses the save variant of the chooser; a cancelled chooser leaves the field as it
        // was.
        String file = chooseFilePath(true);
        if (file == null) {
            return;
        }
        fileNameField.setText(file);
    }

    /**
     * Returns null when the chooser is not approved or gives no file. Otherwise it stores the
     * file's parent directory as the work directory and appends the extension when it is absent,
     * e.g. /tmp/report becomes /tmp/report.xls while /tmp/a.xls is kept.
     */
    private String chooseFilePath(boolean showSaveDialog) {
        FileChooser fc = showFileChooser(showSaveDialog);
        if (fc == null) {
            return null;
        }
        File f = fc.getFile();
        if (f == null) {
            return null;
        }
        String path = f.getAbsolutePath();
        AppState.setWorkDir(f.getParent());
        if (!path.endsWith(getFileExtension())) {
            path = path + getFileExtension();

        }
        return path;
    }

    /**
     * Opens in the stored work directory. The open variant registers the xls filter before
     * selecting it, and the save variant only selects it; both return null unless the user
     * approves.
     */
    private FileChooser showFileChooser(boolean showSaveDialog) {
        String currentDirectory = AppState.getWorkDir();
        FileChooser fc =
                AppState.widgetFactory.createFileChooser(currentDirectory, "open file");
        if (!showSaveDialog) {
            fc.addExtension(getFileType(), getFileTypeDescription());
            fc.setExtension(getFileType(), getFileTypeDescription());
            if (!fc.isApproved()) {
                return null;
            }
        } else {
            fc.setExtension(getFileType(), getFileTypeDescription());
            if (!fc.isApproved()) {
                return null;
            }
        }
        return fc;
    }

    /**
     * 拡張子を返す.
     *
     * @return 拡張子
     */
    protected String getFileExtension() {
        return ".xls";
    }

    /**
     * ファイルタイプを返す.
     *
     * @return ファイルタイプ
     */
    protected String getFileType() {
        return "xls";
    }

    /**
     * ファイルタイプ説明を返す.
     *
     * @return ファイルタイプ説明
     */
    protected String getFileTypeDescription() {
        return "Excel of Microsoft Office 1997-2002";
    }

    /**
     * Falls back to the key itself when the project-view bundle has no entry, so a missing label
     * shows its key instead of null.
     */
    private static String getLocalizedMessage(String key) {
        String mes = MessageBundles.getProjectViewProps().getMessage(key);
        if (mes == null) {
            mes = key;
        }
        return mes;
    }

    @Override
    public void keyPressed(KeyEvent ev) {
        // Escape hides and disposes the dialog in the same way as the Close command.
        if (ev.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.setVisible(false);
            dispose();
        }
    }
}
