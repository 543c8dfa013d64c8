/*
 * Dialog that lets the user type or browse for a file path and choose whether it is kept in
 * absolute or relative form. Browsing fills the text field. Switching the radio buttons rewrites
 * whatever text is already in the field. OK, or Enter in the field, trims and converts the text
 * into resultPath and disposes the dialog; callers then read getResultPath, which stays null if
 * the dialog was cancelled. The absolute/relative choice lives in a static flag, so the last
 * choice made by clicking carries over to the next dialog.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PropertiesFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;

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

import unnamed.ComponentWrapper;

public class AddFileDialog extends BaseDialog implements ActionListener {

	private JTextField pathField;
	private JButton browseButton;
	private JRadioButton relativeButton, absoluteButton;
	/**
	 * Shared by all instances: it sets the initial radio selection and is updated by the
	 * Absolute/Relative buttons, so the choice persists across dialogs.
	 */
	private static boolean useAbsolutePath = true;
	private File selectedFile;
	/**
	 * Null until confirmInput runs; Cancel and Escape leave it null.
	 */
	private String resultPath;

	/*
      AddFileDialog(親フレーム)
	 */
	public AddFileDialog(JFrame parent) {
		// An empty default path keeps the remembered absolute/relative choice.
		this(parent, "");
	}

	public AddFileDialog(JFrame parent, String defaultPath) {
		super(parent, true);
		
		// The static flag is overridden only while the panel is built, so the form of the default
		// path picks the initial radio button without changing the preference kept for later
		// dialogs. For example, with the preference set to relative and a default path that
		// isAbsoluteFilePath reports as absolute, Absolute is preselected and the preference is
		// still relative afterwards.
		final boolean ABS_BACKUP = useAbsolutePath;
		
		// 絶対パスで格納されていた場合は絶対パスを選択するように事前処理
		if (defaultPath != null && !defaultPath.equals("")) {
			useAbsolutePath = ReferModelUtil.isAbsoluteFilePath(defaultPath);
		}
		
		initialize(parent, defaultPath);
		
		// This restore also undoes the forced absolute setting that createPathPanel applies for
		// no-title documents.
		useAbsolutePath = ABS_BACKUP;
	}

	private void initialize(JFrame parent, String defaultPath) {
		Container contentPane = getContentPane();

		contentPane.add(createPathPanel(defaultPath), BorderLayout.NORTH);
		contentPane.add(createButtonPanel(), BorderLayout.SOUTH);
		
		setTitle(resolveMessage("ui.add_file_dialog.title"));
		setSize(450, 170);
		setLocationRelativeTo(parent);
	}

	private JPanel createPathPanel(String defaultPath) {
		JLabel locationLabel =
			new JLabel(resolveMessage("ui.add_file_dialog.text.file_location.label"));
		JLabel pathTypeLabel =
			new JLabel(resolveMessage("ui.add_file_dialog.text.path_type.label"));

		// Two rows, so each label lines up with the matching row of valuePanel: the path field
		// first, then the radio buttons.
		JPanel labelPanel = new JPanel(new GridLayout(2, 0));
		labelPanel.add(locationLabel);
		labelPanel.add(pathTypeLabel);

		pathField = new JTextField(40);
		pathField.setText(defaultPath);
		// Pressing Enter in the field fires this command, which actionPerformed handles exactly
		// like the OK button.
		pathField.setActionCommand("OK");
		// OKコマンドを割り当て
		pathField.addActionListener(this);
		pathField.addMouseListener(new TextPopupMenuListener());

		browseButton = new JButton(JomtUtilities2.getIcon("open.gif"));
		browseButton.setName("open");
		browseButton.setMargin(new Insets(0, 0, 0, 0));
		browseButton.setActionCommand("SHOW");
		browseButton.addActionListener(this);
		
		JPanel valuePanel1 = new JPanel(new BorderLayout());
		valuePanel1.add(pathField, BorderLayout.CENTER);
		valuePanel1.add(browseButton, BorderLayout.EAST);

		//相対パス、絶対パスのボタンの生成
		absoluteButton =
			new JRadioButton(
				resolveMessage("ui.add_file_dialog.button.absolute.label"),
				useAbsolutePath);
		absoluteButton.setActionCommand("Absolute");
		absoluteButton.addActionListener(this);

		relativeButton =
			new JRadioButton(
				resolveMessage("ui.add_file_dialog.button.relative.label"),
				!useAbsolutePath);
		relativeButton.setActionCommand("Relative");
		relativeButton.addActionListener(this);
		
		// 「相対パス」の処理を無効化
		if (isNoTitleDocument()) {
			relativeButton.setEnabled(false);
			useAbsolutePath = true;
			absoluteButton.setSelected(useAbsolutePath);
		}

		ButtonGroup group = new ButtonGroup();
		group.add(absoluteButton);
		group.add(relativeButton);

		JPanel valuePanel2 = new JPanel(new GridLayout(0, 2));
		valuePanel2.add(absoluteButton);
		valuePanel2.add(relativeButton);

		JPanel valuePanel = new JPanel(new GridLayout(2, 0));
		valuePanel.add(valuePanel1);
		valuePanel.add(valuePanel2);

		JPanel subPanel = new JPanel(new BorderLayout());
		subPanel.add(labelPanel, BorderLayout.WEST);
		subPanel.add(valuePanel, BorderLayout.CENTER);

		// Shows the directory reported by getDetailedCurrentRelativeDir, passed through the same
		// convertForAllOsString step that confirmInput applies to the result.
		String titleText =
			JomtUtilities.convertForAllOsString(
				ReferModelUtil.getDetailedCurrentRelativeDir());
		
		JLabel pathComment = new JLabel(titleText);
		pathComment.setBorder(
			BorderFactory.createTitledBorder(
				new CompoundBorder(new LineBorder(Color.black), null),
				resolveMessage("ui.add_file_dialog.text.relative_directory.label")));

		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(subPanel, BorderLayout.CENTER);
		resultPanel.add(pathComment, BorderLayout.SOUTH);

		return resultPanel;
	}

	private boolean isNoTitleDocument() {
		boolean noTitle = false;
		// The document name is checked only when readonly_merge.relative_path_type.selected is
		// "0"; otherwise relative paths stay available.
		if ((AppState.settings.getString("readonly_merge.relative_path_type.selected").equals("0"))) { 
			String docName = AppState.projectContext.getCurrentProject().doc.getDocumentName();
			noTitle = ("no_title".equals(docName));
		}
		return noTitle;
	}

	private JPanel createButtonPanel() {
		JButton okButton =
			new JButton(resolveMessage("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton =
			new JButton(resolveMessage("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// When the flag is set, Cancel is placed before OK.
		if(MessageBundles.isUtilFlagOne()){
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
		} else{
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
		}

		JPanel resultPanel = new JPanel(new BorderLayout());
		resultPanel.add(new JSeparator(), BorderLayout.NORTH);
		resultPanel.add(buttonPanel, BorderLayout.SOUTH);

		return resultPanel;
	}

	/**
	 * Dispatches on the action command. OK confirms the input, CANCEL disposes without setting
	 * resultPath, SHOW opens a file picker, and Absolute/Relative update the static flag and
	 * rewrite the current text.
	 */
	public void actionPerformed(ActionEvent e) {
		// OK のとき
		if ("OK".equals(e.getActionCommand())) {

			confirmInput();

			// CANCELのとき
		} else if ("CANCEL".equals(e.getActionCommand())) {
			
			this.dispose();

			// SHOW(ファイル選択ダイアログ表示)のとき
		} else if ("SHOW".equals(e.getActionCommand())) {

			//ユーティリティスイッチON時のみAWTのFileDialogを使用
			if(MessageBundles.isUtilFlagOne()){
				// The AWT FileDialog needs a Frame owner, which is taken from the main view's
				// wrapped component.
				Frame frame = (Frame)((ComponentWrapper)AppState.uiState.getMainView().getComponent()).getFrame();
				FileDialog dialog = new FileDialog(frame);
				dialog.setMode(FileDialog.LOAD);

				// 表示ファイルの際のフィルタ制御
				dialog.setFilenameFilter(new PropertiesFileFilter());

				dialog.setDirectory(
					AppState.getWorkDir());
				dialog.show();

				//キャンセル
				if (dialog.getFile() == null) {
					return;
				}else{

					String filePath =
						dialog.getDirectory() + dialog.getFile();
		
					// パス正規化(NFCに変換)
					filePath = JomtUtilities.normalizeToNFC(filePath);
		
					//ファイル作成
					selectedFile = new File(filePath);
				}
			}else{
				selectedFile =
					AppState.widgetFactory.getFileChooser()
						.select();
				//キャンセル
				if(selectedFile == null){
					return;
				}
			}

			// パスをテキストフィールドに設定する
			String filePath = selectedFile.getAbsolutePath();

			// 相対パスチェックが入っている場合はコンポーネントのパスを変更する
			if (relativeButton.isSelected()) {
				filePath = ReferModelUtil.convertAbsoluteToRelative(filePath);
			}
			pathField.setText(filePath);

			// 絶対パスのとき
		} else if ("Absolute".equals(e.getActionCommand())) {

			useAbsolutePath = true;
			// 入力欄に入力があるとき
			if (!getInputText().equals("")) {
				if (!ReferModelUtil.isAbsoluteFilePath(getInputText())) {
					pathField.setText(
						ReferModelUtil.convertRelativeToAbsolute(getInputText()));
				}
			}
			// 相対パスのとき
		} else if ("Relative".equals(e.getActionCommand())) {

			useAbsolutePath = false;
			// 入力欄に入力があるとき
			if (!getInputText().equals("")) {
				if (ReferModelUtil.isAbsoluteFilePath(getInputText())) {
					pathField.setText(
						ReferModelUtil.convertAbsoluteToRelative(getInputText()));
				}
			}
		}
	}

	private void confirmInput() {
		// Trimming happens before the OS conversion. A blank field yields "", which
		// ReferedModelManagementDialog treats like a cancel.
		resultPath = pathField.getText().trim();
		resultPath = JomtUtilities.convertForAllOsString(resultPath);
		dispose();
	}

	private String getInputText() {
		return pathField.getText();
	}

	public String getResultPath() {
		return resultPath;
	}

	/**
	 * Falls back to the key itself when the project-view properties have no entry, so a missing
	 * message shows its key rather than null.
	 */
	protected static String resolveMessage(String key) {
        String val = MessageBundles.getProjectViewProps().getProperty(key);
        if(val == null){
        	return key;
        }
        return val;
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent event) {
		// Enter confirms like OK; Escape disposes without a result.
		if (event.getKeyCode() == KeyEvent.VK_ENTER){
			confirmInput();
		} else if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
			this.dispose();
		}
	}

}
