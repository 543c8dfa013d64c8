/*
 * Lets the user type or browse to a file path, choose whether to keep it as an absolute or a
 * relative path, and confirm it. OK, Enter in the path field or the Enter key trims and converts
 * the text into resultPath and disposes the dialog. Cancel and Escape dispose without setting it,
 * so getResult then returns null. Browsing uses a native FileDialog or a FileChooser depending on
 * MessageBundles.isUtilFlagOne. The radio buttons rewrite the path between both forms through
 * HyperlinkUtil, and the chosen form is kept in a static field for the next dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import unnamed.FileChooser;
import unnamed.ComponentWrapper;

/**
 * ファイルを追加するダイアログ.
 */
public class HyperlinkFileDialog extends BaseDialog implements ActionListener {

    /**
     * 選択されたファイル.
     */
    private File selectedFile;
    private JTextField pathField;
    private JButton browseButton;
    private JRadioButton relativeRadio;
    private JRadioButton absoluteRadio;
    /**
     * Static, so shared by every instance: the choice made in one dialog becomes the initial
     * selection in the next, and a forced absolute path resets it to true.
     */
    private static boolean absoluteSelected = true;
    /**
     * Stays null until confirmPath runs, so a cancelled dialog leaves getResult returning null.
     */
    private String resultPath;

    /**
     * コンストラクタ.
     * @param parent 親フレーム
     */
    public HyperlinkFileDialog(final JFrame parent) {
        super(parent, true /* modal */);

        // ダイアログの初期化を行う。
        initLayout(parent);
    }

    /**
     * ダイアログを表示する以外の作業を行う。
     * @param parent 親フレーム
     */
    private void initLayout(final JFrame parent) {

        final JPanel topPanel = createPathPanel();
        final JPanel bottomPanel = createButtonPanel();

        // ダイアログ全体の部品を配置する。
        final Container pane = this.getContentPane();
        pane.add(topPanel, BorderLayout.NORTH);
        pane.add(bottomPanel, BorderLayout.SOUTH);

        setTitle(localize("ui.add_file_dialog.title"));
        // pack sizes the dialog from its components before it is centred on the parent.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * ファイル・パスを指定する部品を配置する。
     * @return JPanel
     */
    private JPanel createPathPanel() {

        final JLabel locLabel =
			new JLabel(localize("ui.add_file_dialog.text.file_location.label"));
        final JLabel typeLabel =
			new JLabel(localize("ui.add_file_dialog.text.path_type.label"));
        final JPanel labelPanel = new JPanel(new GridLayout(2, 0));
        labelPanel.add(locLabel);
        labelPanel.add(typeLabel);

        pathField = new JTextField(40);
        pathField.addMouseListener(new TextPopupMenuListener());
        // Pressing Enter in the field sends the OK command, so it confirms the path just like the
        // OK button.
        pathField.setActionCommand("OK");
        pathField.addActionListener(this);
        browseButton = new JButton(JomtUtilities2.getIcon("open.gif"));
        browseButton.setMargin(new Insets(0, 0, 0, 0));
        browseButton.setActionCommand("SHOW");
        browseButton.addActionListener(this);
        final JPanel pathPanel = new JPanel(new BorderLayout());
        pathPanel.add(pathField, BorderLayout.CENTER);
        pathPanel.add(browseButton, BorderLayout.EAST);

        // Both radio buttons start from the remembered absoluteSelected value, one with it and one
        // with its negation.
        absoluteRadio = new JRadioButton(
                localize("ui.add_file_dialog.button.absolute.label"),
                absoluteSelected);
        absoluteRadio.setActionCommand("Absolute");
        absoluteRadio.addActionListener(this);
        relativeRadio = new JRadioButton(
                localize("ui.add_file_dialog.button.relative.label"),
                !absoluteSelected);
        relativeRadio.setActionCommand("Relative");
        relativeRadio.addActionListener(this);

        // When absolute paths are forced, the relative option is disabled and the static choice is
        // set back to true, so the next dialog also starts with absolute.
        if (shouldForceAbsolute()) {
            relativeRadio.setEnabled(false); // 未保存プロジェクトのハイパーリンク設定時
            absoluteSelected = true;
            absoluteRadio.setSelected(absoluteSelected);
        }

        // The group makes the two radio buttons mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        group.add(absoluteRadio);
        group.add(relativeRadio);

        final JPanel radioPanel = new JPanel(new GridLayout(0, 2));
        radioPanel.add(absoluteRadio);
        radioPanel.add(relativeRadio);

        final JPanel textPanel = new JPanel(new GridLayout(2, 0));
        textPanel.add(pathPanel);
        textPanel.add(radioPanel);

        final JPanel fieldPanel = new JPanel(new BorderLayout());
        fieldPanel.add(labelPanel, BorderLayout.WEST);
        fieldPanel.add(textPanel, BorderLayout.CENTER);

        // The current base directory, converted with convertForAllOsString, is shown in a titled,
        // black-bordered label below the fields.
        final String baseDirectory =
                JomtUtilities.convertForAllOsString(HyperlinkUtil
                        .getBaseDirectoryForDisplay());
        final JLabel nowLoc = new JLabel(baseDirectory);
        nowLoc.setBorder(BorderFactory
                .createTitledBorder(
                    new CompoundBorder(new LineBorder(Color.black),
                            null),
					localize("ui.add_file_dialog.text."
							+ "current_based_directory.label")));

        final JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.add(fieldPanel, BorderLayout.CENTER);
        topPanel.add(nowLoc, BorderLayout.SOUTH);

        return topPanel;
    }

    /**
     * プロジェクトが未保存の場合は絶対パスを強制する.
     *
     * @return true なら絶対パスを強制する
     */
    private boolean shouldForceAbsolute() {
        // Both conditions must hold: the setting must be "0" and the project document must still
        // be named no_title; otherwise relative paths stay allowed.
        if (AppState.settings.getProperty("hyperlink.relative_path_type.selected").equals("0")
                && "no_title".equals(AppState.projectContext.getProject().doc.getDocumentName())) {
            return true;
        }
        return false;
    }

    /**
     * ボタンを配置する。
     * @return JPanel
     */
    private JPanel createButtonPanel() {

        final JButton okButton = new JButton(localize("projectview.button.ok.label"));
        okButton.setActionCommand("OK");
        okButton.addActionListener(this);
        final JButton cancelButton =
                new JButton(localize("projectview.button.cancel.label"));
        cancelButton.setActionCommand("CANCEL");
        cancelButton.addActionListener(this);

        final JPanel buttonPanel =
                new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // The flag only swaps the order of the two buttons; both are always added.
        if (MessageBundles.isUtilFlagOne()) {
            // キャンセルボタンを左端に配置する。
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            // OKボタンを左端に配置する。
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        // ボタンパネルを格納するパネルをレイアウトする。
        // NORTHには区切り線を置く。
        // SOUTHには、OKボタンとキャンセルボタンを置く。

        final JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(BorderLayout.NORTH, new JSeparator());
        bottomPanel.add(BorderLayout.SOUTH, buttonPanel);

        return bottomPanel;
    }

    /**
     * ActionPerformed.
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // The OK button and the path field send OK, the cancel button CANCEL, the browse button
        // SHOW, and the two radio buttons Absolute and Relative.
        if (("OK").equals(e.getActionCommand())) {
            confirmPath();
        } else if (("CANCEL").equals(e.getActionCommand())) {
            // Cancel disposes without touching resultPath.
            dispose();
        } else if (("SHOW").equals(e.getActionCommand())) {
            // When the flag is set, a native AWT FileDialog owned by the main window's frame opens
            // in load mode at the work directory instead of the FileChooser.
            if (MessageBundles.isUtilFlagOne()) {
                final Frame frame = (Frame) ((ComponentWrapper) AppState.uiState.getMainView()
                        .getComponent()).getOwnerWindow();
                FileDialog dialog = new FileDialog(frame);
                dialog.setMode(FileDialog.LOAD); // mode; 0:読込み 1:保存
                dialog.setDirectory(AppState.getWorkDir());
                dialog.show();
                // A null file name means the user cancelled, so the path field is left unchanged.
                if (dialog.getFile() == null) {
                    return;
                } else { // ok
                    // The directory and file name are normalized to Unicode NFC before the File is
                    // built.
                    dialog.setDirectory(JomtUtilities.normalizeToNFC(dialog.getDirectory()));
                    dialog.setFile(JomtUtilities.normalizeToNFC(dialog.getFile()));
                    selectedFile = new File(dialog.getDirectory()
                            + dialog.getFile());
                }
            } else {
                // chooseFile opens the chooser at HyperlinkUtil.getBaseDirectory.
                final FileChooser fileChooser = chooseFile();
                if (!fileChooser.isDirectoryMode()) {
                    return;
                }
                selectedFile = fileChooser.getFile();
            }
            // The browsed path is taken as absolute first and made relative only when the relative
            // radio is selected, so the field matches the chosen form.
            String path = selectedFile.getAbsolutePath();
            if (relativeRadio.isSelected()) {
                path = HyperlinkUtil.toRelativePath(path);
            }
            pathField.setText(path);
        } else if (("Absolute").equals(e.getActionCommand())) {
            // Switching to absolute rewrites a non-empty relative path through
            // HyperlinkUtil.relativizeToDefaultBase; an empty or already absolute path is left as
            // it is.
            absoluteSelected = true;
            // テキストフィールドのPathの処理を変更
            if (!getPathText().equals("")
                    && !HyperlinkUtil.isAbsolutePath(getPathText())) {
                pathField.setText(HyperlinkUtil
                        .relativizeToDefaultBase(getPathText()));
            }
        } else if (("Relative").equals(e.getActionCommand())) {
            // Switching to relative converts a non-empty absolute path with
            // HyperlinkUtil.toRelativePath; an empty or already relative path is left as it is.
            absoluteSelected = false;
            // テキストフィールドのPathの処理を変更
            if (!getPathText().equals("")
                    && HyperlinkUtil.isAbsolutePath(getPathText())) {
                pathField
                        .setText(HyperlinkUtil.toRelativePath(getPathText()));
            }
        }
    }

    /**
     * ファイル・パスの確定処理を行う。
     */
    private void confirmPath() {
        // Surrounding spaces are trimmed and the text is converted before the dialog is disposed;
        // an empty field yields an empty result, not null.
        resultPath = pathField.getText().trim();
        resultPath = JomtUtilities.convertForAllOsString(resultPath);
    	dispose();
    }

    private String getPathText() {
	return pathField.getText();
    }

    /**
     * ファイル・パスを返す。
     * @return String
     */
    public String getResult() {
	return resultPath;
    }

    /**
     * ファイルのパスを PathField に入力する。
     *
     * @param path Path
     */
    public void setPath(final String path) {
        // Sets the text only; it does not check the path or convert it to match the selected
        // radio.
        pathField.setText(path);
    }

    /**
     * 相対パスを選択する。
     */
    public void selectRelative() {
        // setSelected does not fire the radio's action listener, so neither absoluteSelected nor
        // the path already in the field is changed.
        if (this.relativeRadio.isEnabled()) { // 無題の時はdisableだから、何もしない。
            relativeRadio.setSelected(true);
        }
    }

    /**
     * ファイル選択のダイアログを表示する.
     *
     * @return 選択されたファイル
     */
    private FileChooser chooseFile() {
        String baseDirectory = HyperlinkUtil.getBaseDirectory();
        return AppState.widgetFactory.openFileChooser(baseDirectory, "Open Dialog");
    }

    /**
     * Returns the project view message for the tag, or the tag itself when none is found.
     */
    protected static String localize(final String aTag) {
        String message = MessageBundles.getProjectViewProps().getMessage(aTag);
        return (message != null) ? message : aTag;
    }

    /**
     * キーが入力されたときの処理。
     * @param event Event
     */
    @Override
    public void keyPressed(final KeyEvent event) {
        // Enter confirms like OK, and Escape disposes like Cancel.
        final int code = event.getKeyCode();
        if (code == KeyEvent.VK_ENTER) {
            // OK操作と同じ処理をする。
            confirmPath();
        } else if (code == KeyEvent.VK_ESCAPE) {
            // キャンセル操作と同じ処理をする。
            dispose();
        }
    }

}
