/*
 * Shows the differences between two projects in the merge dialog's layout, with merging turned
 * off, and exports them to a text file. The export path starts from a name built from the work
 * directory, the current project name and the compared file's name. Select replaces that path
 * through a file chooser. Export saves the chosen character set, checks the path and dispatches an
 * ExportProjectDifferenceToTxtCommand. Close and any other command go to the parent dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.jomt.jcontrol.ExportProjectDifferenceToTxtCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.CommandDispatcher;
import unnamed.FileChooser;

/**
 *
 * プロジェクトを比較するダイアログです。
 * マージすることはできません。
 *
 *
 */
public class CompareDialog extends FlexibleMergeDialog {

    /**
     * 出力先入力テキストフィールド
     */
    JTextField pathField;

    /**
     * 文字セットコンボボックス
     */
    private CharSetComboBox charSetCombo;

    /**
     * コンストラクタ
     * @param parent 親フレーム
     * @param root 親クラスに渡すリスト
     * @param oldKa 比較元プロジェクトのGOLF形式のプロジェクトデータ
     * @param newKa 比較先プロジェクトのGOLF形式のプロジェクトデータ
     * @param oldPath 比較元プロジェクトの絶対パス
     */
    public CompareDialog(JFrame parent, List root, EntityRoot oldKa, EntityRoot newKa, String oldPath) {
        // pathField is assigned only in createButtonPanel and has no initializer, so the button
        // panel must already have been built when the super constructor returns.
        super(parent, root, oldKa, newKa, true);
        // The path is normalized to NFC before its file name is used for the default export name.
        oldPath = JomtUtilities.normalizeToNFC(oldPath);
        pathField.setText(buildExportPath(oldPath));
    }

    /**
     * 親クラスのメソッドをオーバーライド。
     */
    @Override
    protected void buildLayout() {
    	// The wait cursor covers building both areas: the split pane fills the centre and the
    	// button panel goes south.
    	AppState.uiState.startWaitCursor();
        getContentPane().add("Center", createSplitPane());
        getContentPane().add("South",  createButtonPanel());
        AppState.uiState.endWaitCursor();
    }

    /**
     * 親クラスのメソッドをオーバーライド。
     */
    @Override
    protected boolean isMergeAllowed() {
        return false;
    }

    @Override
    protected ConflictListPanel createConflictList() {
        return new ConflictListPanel(this, false, true);
    }

    @Override
    protected JPanel createRightPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Conflict details fill the right side, with the option panel beneath them.
        panel.add(createConflictPanel(), BorderLayout.CENTER);
        panel.add(createOptionPanel(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * 親クラスのメソッドをオーバーライド。
     */
    @Override
    protected JPanel createButtonPanel() {
        // The grid holds the path row and the character-set row, and each row is its own
        // FormLayout panel.
        JPanel panel = new JPanel( new GridLayout( 2, 3 ) );

        FormLayout layout = new FormLayout( );
        JPanel p1 = new JPanel( layout );
        JLabel fileNameLabel = new JLabel(localize("ui.compare_project_dialog.title.button.file_name.label"));
        layout.setConstraints( fileNameLabel, 1, 0.5, false );
        p1.add( fileNameLabel );
        pathField = new JTextField();
        pathField.addMouseListener(new TextPopupMenuListener());
        layout.setConstraints( pathField, 1, 7.0, false );
        p1.add( pathField );

        JButton selectButton = new JButton(localize("ui.button.select.label"));
        selectButton.setActionCommand("Select");
        selectButton.addActionListener(this);
        layout.setConstraints( selectButton, 1, 1.0, false );
        p1.add( selectButton );
        panel.add( p1 );

        // 文字セット
        layout = new FormLayout( );
        JPanel p2 = new JPanel( layout );
        charSetCombo = new CharSetComboBox();
        // Because the combo is not editable, only character sets listed in settings can be chosen.
        charSetCombo.setEditable(false);

        JLabel charLabel = new JLabel(MessageBundles.getJudeProps().getMessage("file.export_java_char_set.label"));
        layout.setConstraints( charLabel, 1, 0.5, false );
        p2.add( charLabel );

        // Each setting entry is a message key, translated through the bundle before it becomes a
        // combo item.
        String[] items = AppState.settings.getStringArray("file.export_java_char_set");
        for (int i = 0; i < items.length; i++) {
          String item = items[i];
          item = MessageBundles.getJudeProps().getMessage(item);
          charSetCombo.addItem(item);
        }
        String selected = AppState.settings.getStringOrDefault("file.export_java_char_set.selected");
        // A stored selection is restored; without one, the "<Default>" item is chosen.
        if(selected != null) {
          charSetCombo.setSelectedItem(selected);
        } else {
          charSetCombo.setSelectedItem("<Default>");
        }
        layout.setConstraints( charSetCombo, 1, 7.0, false );
        p2.add( charSetCombo );

        JButton exportButton = new JButton(localize("projectview.button.export.label"));
        exportButton.setActionCommand("Export");
        exportButton.addActionListener(this);
        layout.setConstraints( exportButton, 1, 1.0, false );
        p2.add( exportButton );

        JButton closeButton = new JButton(localize("projectview.button.close.label"));
        closeButton.setActionCommand("Cancel");
        closeButton.addActionListener(this);
        layout.setConstraints( closeButton, 1, 1.0, false );
        p2.add( closeButton );

        // Edits to the path field are reported to a ButtonEnablingDocumentListener that is given
        // the export button.
        pathField.getDocument().addDocumentListener( new ButtonEnablingDocumentListener(this, exportButton));

        panel.add(p2);
        return panel;
    }

    private String buildExportPath(String oldPath) {
    	// Example: work directory /w, project Proj and old path /a/Model.asta give
    	// /w/Proj-Model.txt.
    	StringBuilder buf = new StringBuilder();
    	buf.append(AppState.getWorkDir());
    	buf.append(File.separator);
    	buf.append(ModelQueries.getCurrentProjectModel().getNameString());
    	buf.append("-");
    	oldPath = new File(oldPath).getName();
    	if (oldPath.endsWith(".jude")
    	|| oldPath.endsWith(".juth")
    	|| oldPath.endsWith(".asta")) {
    		// All three extensions are five characters long, so this cuts off exactly the
    		// extension. Any other name keeps its full text.
    		oldPath = oldPath.substring(0, oldPath.length() - 5);
    	}
    	// Only the old file name is appended, so no directory separators come into the file name.
    	buf.append(oldPath);
    	buf.append(".txt");
        return buf.toString();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        if ("Select".equals(e.getActionCommand())) {
            File file = chooseFile();
            if (file != null) {
                String impPath=file.getAbsolutePath();
                // The check is case-sensitive: "diff" becomes "diff.txt", and "diff.TXT" becomes
                // "diff.TXT.txt".
                if (!impPath.endsWith(getExtension())) {
                    impPath+=getExtension();
                }
                pathField.setText(impPath);
            }
        } else if ("Export".equals(e.getActionCommand())) {
            // The character set is saved before the path is checked, so it is kept even when the
            // export is refused.
            if (charSetCombo != null) {
              String charSet = charSetCombo.getSelectedItem().toString();
              AppState.settings.setString("file.export_java_char_set.selected", charSet);
            }
            if (!JomtUtilities.isLegalPathName(pathField.getText())) {
                MessageView.showErrorDialog("app", "tell_save_fail_illegal_path_name.message");
                return;
            }
            ExportProjectDifferenceToTxtCommand command = new ExportProjectDifferenceToTxtCommand();
            command.setFilePath(pathField.getText());
            // items is the field inherited from the parent dialog, not the character-set array of
            // the same name in createButtonPanel.
            command.setDifference(items);
            CommandDispatcher.getInstance().execute(command);
        } else {
            // Close sends "Cancel", which the parent handles along with any other command.
            super.actionPerformed(e);
        }
    }

    private File chooseFile() {
        FileChooser fChooser = createFileChooser();
        // Returns null when the chooser is cancelled, when it gives no file, or when the name is
        // illegal (after showing an error dialog). A valid choice moves the work directory to the
        // file's folder.
        if (!fChooser.isApproved()) {
            return null;
        }
        File file = fChooser.getFile();
        if (file == null) {
            return null;
        }
        if (!JomtUtilities.isLegalFileName(file.getName())) {
            MessageView.showErrorDialog("app", "tell_save_fail_illegal_file_name.message");
            return null;
        }
        AppState.setWorkDir(file.getParent());
        return file;
    }

    private FileChooser createFileChooser() {
        // Opens in the current work directory and filters on the txt type.
        FileChooser fChooser = AppState.widgetFactory.newFileChooser(AppState.getWorkDir(), "Save Dialog");
        fChooser.addExtension( getFileType(), getFileTypeDescription());
        return fChooser;
    }

    private String getExtension(){
        return ".txt";
    }

    private String getFileType(){
        return "txt";
    }

    private String getFileTypeDescription() {
        return "Text Files";
    }
}
