/*
 * Asks where to write an RTF export and hands the answer back through getResult and getFilePath.
 * The constructor builds a file-name row and a footer of buttons: auto-open, options, page setup,
 * Create and Cancel. This one instance handles every action event from them. Create sets result to
 * 1, while Cancel or Escape set it to 2, and each then disposes the dialog. The options button
 * opens a settings dialog whose group depends on traceabilityMode. The page-setup button hands
 * this dialog to RtfExportPageSetup. The path field is seeded from the given name or the project
 * name, chooseFile can replace it, and getFilePath appends .rtf if it is missing.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.PropertiesFileFilter;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import unnamed.ComponentContainer;
import unnamed.ComponentWrapper;
import unnamed.FileChooser;

public class RtfExportDialog extends BaseDialog implements ActionListener {

	private FileNameField fileName;

	private JButton pageSetupButton = null;

	private JButton optionButton = null;

	private JButton createButton = null;

	private JButton selectButton = null;

	private JButton cancelButton = null;

	private JCheckBox autoOpenCheckBox;

	// 1: 作成, 2: キャンセル
	private int result = 2;

	/**
	 * Set only inside chooseFile, where it holds the picked file until its path is copied into the
	 * field.
	 */
	private File selectedFile = null;
	
	/**
	 * Set from the constructor's rule flag; it only decides which settings group openOptionsDialog
	 * passes on.
	 */
	private boolean traceabilityMode;

	/**
	 * RTF変換ダイアログを構築します。
	 * @param parent 親コンポーネント
	 * @param filename ファイル名
	 * @param rule トレーサビリティマップの場合 true
	 */
	public RtfExportDialog(Frame parent, String filename, boolean rule) {
		super(parent, true);
		this.traceabilityMode = rule;
		// createButtonPanel assigns the buttons that actionPerformed compares event sources
		// against.
		JPanel mainPanel = createMainPanel(filename);
		JPanel buttonPanel = createButtonPanel();
		Container container = getContentPane();
		setTitle(getLocalizedString("ui.dialog.rtf_convert.title"));

		container.setLayout(new BorderLayout());
		container.add(mainPanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);
		// pack() runs first so that getHeight() on the next line returns the packed height.
		pack();
		// The width is 600 times the icon scale and the height is the packed height times the same
		// scale, both rounded down. For example, a scale of 2.0 with a packed height of 110 gives
		// 1200 by 220.
		setDialogSize((int) Math.floor(600.0 * JomtUtilities2.getIconDefaultScale()),(int) Math.floor(getHeight() * JomtUtilities2.getIconDefaultScale()));
		setLocationRelativeTo(parent);
	}

	private JPanel createMainPanel(String filename) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel filenamePanel = createFileNamePanel(filename);
		mainPanel.add(filenamePanel, BorderLayout.CENTER);
		return mainPanel;
	}

	private JPanel createFileNamePanel(String filename) {
		FormLayout filenameLayout = new FormLayout();
		JPanel filenamePanel = new JPanel(filenameLayout);
		JLabel label = new JLabel(getLocalizedString("ui.export_rtf_document_dialog.file_name.label"));
		filenameLayout.setConstraint(label, 1, 1.0, false);
		filenamePanel.add(label);
		fileName = new FileNameField();
		String fName;
		// With no name given, the field defaults to the current project's name in the work
		// directory.
		if (filename == null) {
			fName = defaultFileName();
		}else {
			fName = resolveFileName(filename);
		}
		fileName.setText(fName);
		filenameLayout.setConstraint(fileName, 1, 7.0, false);
		filenamePanel.add(fileName);
		selectButton = new JButton(getLocalizedString("ui.button.select.label"));
		filenameLayout.setConstraint(selectButton, 1, 1.0, true);
		filenamePanel.add(selectButton);
		selectButton.addActionListener(this);

		return filenamePanel;
	}

	private String resolveFileName(String filename) {
		// A name ending in .rtf is used as given, directory included. Anything else is treated as
		// a bare name in the work directory, so "map" becomes workDir/map.rtf. The check is
		// case-sensitive, so "map.RTF" becomes workDir/map.RTF.rtf.
		if(filename.endsWith(".rtf")) {
			return filename;
		} else {
			return buildDefaultPath(filename);
		}
	}

	private String defaultFileName() {
		return buildDefaultPath(ModelQueries.getCurrentProjectModel().getNameString());
	}

	/**
	 * Joins the work directory, the platform separator, the name and .rtf, without checking the
	 * name's own extension.
	 */
	private String buildDefaultPath(String fileName) {
		StringBuilder buf = new StringBuilder();
		buf.append(AppState.getWorkDir());
		buf.append(File.separator);
		buf.append(fileName);
		buf.append(".rtf");
		return buf.toString();
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		autoOpenCheckBox = new JCheckBox(getLocalizedString("ui.export_rtf_document_dialog.auto_open_document.label"));
		autoOpenCheckBox.setActionCommand("AutoOpenDocument");
		// Starts from the stored auto-open setting; actionPerformed writes each toggle back under
		// the same key.
		autoOpenCheckBox.setSelected(AppState.settings.getBooleanOrDefault("ui.export_rtf.group.basic.open_document_after_export"));
		autoOpenCheckBox.addActionListener(this);

		pageSetupButton = new JButton(getLocalizedString("ui.export_rtf_document_dialog.page_setting.label"));
		pageSetupButton.addActionListener(this);
		optionButton = new JButton(getLocalizedString("ui.export_rtf_document_dialog.option.label"));
		optionButton.addActionListener(this);

		createButton = new JButton(getLocalizedString("ui.export_rtf_document_dialog.create.label"));
		createButton.addActionListener(this);
		cancelButton = new JButton(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.label"));
		cancelButton.setToolTipText(MessageBundles.getProjectViewProps().getString("projectview.button.cancel.tooltip"));
		cancelButton.addActionListener(this);
		buttonPanel.add(autoOpenCheckBox);
		// Options and page setup sit left of the Create and Cancel pair, after the check box.
		buttonPanel.add(optionButton);
		buttonPanel.add(pageSetupButton);
		// With isUtilFlagOne() true, Cancel is placed before Create; otherwise Create comes first.
		if (MessageBundles.isUtilFlagOne()){
			buttonPanel.add(cancelButton);
			buttonPanel.add(createButton);
		} else {
			buttonPanel.add(createButton);
			buttonPanel.add(cancelButton);
		}
		JPanel footPanel = new JPanel(new BorderLayout());
		footPanel.add(new JSeparator(), BorderLayout.NORTH);
		footPanel.add(buttonPanel, BorderLayout.SOUTH);

		return footPanel;
	}

	public int getResult() {
		return result;
	}

	public String getFilePath() {
		String filePath = fileName.getText();
		// Only .rtf or .RTF count as present; a mixed case such as "a.Rtf" becomes "a.Rtf.rtf".
		if (!(filePath.endsWith(".rtf") || filePath.endsWith(".RTF"))) {
			filePath = filePath + ".rtf";
		}
		return filePath;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object src = evt.getSource();

		if (src == autoOpenCheckBox) {
			// Each toggle is saved at once, so the change stays even if the dialog is then
			// cancelled.
			AppState.settings.setBoolean("ui.export_rtf.group.basic.open_document_after_export", autoOpenCheckBox.isSelected());
		} else if (src == pageSetupButton) {
			openPageSetup();
		} else if (src == optionButton) {
			openOptionsDialog();
		} else if (src == selectButton) {
			chooseFile();

		} else if (src == cancelButton) {
			result = 2;
			dispose();
		} else if (src == createButton) {
			// result is set before dispose() so it already holds 1 when the dialog closes.
			result = 1;
			dispose();
		}
	}

	private void openPageSetup() {
		 // The page-setup dialog receives this dialog as its argument; nothing is kept from it
		 // here.
		 new RtfExportPageSetup(this);
	}

	private void openOptionsDialog() {
		// The options dialog is opened over the main view's owner frame. Traceability mode passes
		// the traceability-map group key; otherwise the mind-map group key is passed.
		RtfExportOptionDialog.show((Frame) ((ComponentContainer) AppState.uiState.getMainView().getComponent()).getOwnerFrame(), traceabilityMode ? "ui.export_traceability_map_to_rtf.group": "ui.export_mindmap_to_rtf.group").setVisible(true);
	}

	private void chooseFile() {
		// Two pickers are possible. With the flag set, an AWT FileDialog in save mode opens over
		// the main view's frame, filtered and starting in the work directory. Otherwise the widget
		// factory's FileChooser is used. A cancelled pick returns without touching the field or
		// the work directory.
		if (MessageBundles.isUtilFlagOne()){
			FileDialog fc = new FileDialog((Frame) ((ComponentWrapper) AppState.uiState.getMainView().getComponent()).getFrame());
			fc.setMode(FileDialog.SAVE);
			PropertiesFileFilter filter = new PropertiesFileFilter();
			filter.setAcceptDirectories(true);
			fc.setFilenameFilter(filter);
			fc.setDirectory(AppState.getWorkDir());
			fc.show();
			if (fc.getFile() == null) {
				return;
			}
			// The directory and file name are concatenated, then normalised to Unicode NFC form.
			selectedFile = new File(JomtUtilities.normalizeToNFC(fc.getDirectory() + fc.getFile()));
		} else {
			FileChooser fc = createSaveDialog();
			if (!fc.isApproved()) {
				return;
			}
			selectedFile = fc.getFile();
			if (selectedFile == null) {
				return;
			}
		}
		String fileName = selectedFile.getAbsolutePath();
		// The chosen file's folder becomes the new work directory, which also seeds the next
		// picker and buildDefaultPath.
		AppState.setWorkDir(selectedFile.getParent());

		// This is a case-sensitive check against getExtension(); for example, "report" becomes
		// "report.rtf".
		if (!fileName.endsWith(getExtension())) {
			fileName += getExtension();
		}
		// Qualified with RtfExportDialog.this because the local fileName string shadows the field.
		RtfExportDialog.this.fileName.setText(fileName);
	}

	private FileChooser createSaveDialog() {
		String defaultDir = AppState.getWorkDir();
    	FileChooser saveDialog = AppState.widgetFactory.createFileChooser(defaultDir, "Save Dialog");
		// The filter's format name and description come from the protected hooks below.
		saveDialog.setExtension(getFormatName(), getFileTypeDescription());
		return saveDialog;
	}

	/**
	 * These hooks are used by chooseFile and createSaveDialog; getFilePath and buildDefaultPath
	 * use the literal ".rtf" instead.
	 */
	protected String getExtension() {
		return ".rtf";
	}

	protected String getFormatName() {
		return "rtf";
	}

	protected String getFileTypeDescription() {
		return "Word of Microsoft Office 1997-2002";
	}

	protected String getLocalizedString(String text){
		String str = MessageBundles.getProjectViewProps().getString(text);
		// Falls back to the key itself when the lookup returns null, so a label never shows
		// "null".
		if(str == null){
			return text;
		}else{
			return str;
		}
	}


	@Override
	public void keyPressed(KeyEvent ke) {
		// Escape acts like Cancel: result becomes 2 and the dialog is disposed.
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
			result = 2;
			dispose();
		}
	}
}
