/*
 * Edits one StereotypeDefinition in place: its stereotype name, meta-model index chosen from
 * typeStrings, definition text and icon image. The constructor records the original values and the
 * form is filled from them. On OK only fields that differ from those originals are written to the
 * definition and flagged as changed. The icon button opens an image chooser, checks and loads the
 * chosen file and shows a scaled preview. result holds 1 after OK and 2 after Cancel or Escape,
 * read through isChecked, while isEnabledState reports whether any change flag is set.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import unnamed.FileChooser;
import unnamed.IconData;
import unnamed.ScaledTextArea;

/**
 * ステレオタイプ定義編集ダイアログ。
 *
 */
public class StereotypeDefinitionDialog extends BaseDialog
		implements ToggleVisibility, ActionListener {

	// 1: OK, 2: キャンセル
	private int result;

	private StereotypeDefinition definition;

	private String editedStereotype;
	private int selectedMetaModel;
	private String editedDefinition;
	private String iconPath;

	private String originalStereotype;
	private int originalMetaModel;
	private String originalDefinition;

	private JTextArea definitionArea;
	private JComboBox typeCombo;
	private JTextField stereotypeField;
	private JButton iconButton;

	private boolean iconChanged;
	private boolean stereotypeChanged;
	private boolean metaModelChanged;
	private boolean definitionChanged;

	private MouseListener mouseListener;

	public StereotypeDefinitionDialog(JFrame frame, StereotypeDefinition def) {
		super(frame, true);
		// The popup listener and the original values must exist before initLayout, since the text
		// fields register the listener and are filled from the originals.
		this.mouseListener = new TextPopupMenuListener();
		this.definition = def;
		this.originalStereotype = def.getStereotype();
		this.originalMetaModel = def.getMetaModel();
		this.originalDefinition = def.getDefinition();
		this.initLayout(frame);
	}

	private void initLayout(JFrame frame) {
		JPanel upperPanel = this.createUpperPanel();
		JPanel buttonPanel = this.createButtonPanel();

		this.setTitle(translate("ui.edit_stereotype_definition_dialog.title"));

		Container contentPane = this.getContentPane();
		contentPane.add(upperPanel, BorderLayout.NORTH);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// setSize after pack replaces the packed size with a fixed 400 by 250, and the dialog
		// cannot be resized.
		this.setResizable(false);
		this.pack();
		this.setSize(400, 250);
		this.setLocationRelativeTo(frame);

		// Runs after the icon button exists; it shows the definition's current icon, or "..." when
		// it has none.
		this.loadCurrentIcon();
	}

	private JPanel createUpperPanel() {
		FormLayout layout = new FormLayout();
		JPanel contentPanel = new JPanel(layout);

		// stereotype

		JLabel stereotypeLabel = new JLabel(translate("projectview.item.stereotype.label"));
		layout.constrain(stereotypeLabel, 1, 1.0, false);
		contentPanel.add(stereotypeLabel);

		this.stereotypeField = new JTextField();
		this.stereotypeField.addMouseListener(this.mouseListener);
		this.stereotypeField.setText(this.originalStereotype);
		layout.constrain(this.stereotypeField, 2, 2.0, true);
		contentPanel.add(this.stereotypeField);

		// type

		JLabel typeLabel = new JLabel(translate("projectview.item.type.label"));
		layout.constrain(typeLabel, 1, 1.0, false);
		contentPanel.add(typeLabel);

		this.typeCombo = new JComboBox(StereotypeDefinition.typeStrings);
		// originalMetaModel is used directly as an index into typeStrings; JComboBox throws
		// IllegalArgumentException for an index below -1 or past the last item.
		this.typeCombo.setSelectedIndex(this.originalMetaModel);
		this.typeCombo.setEnabled(true);
		layout.constrain(this.typeCombo, 1, 1.0, true);
		contentPanel.add(this.typeCombo);

		// definition

		JLabel definitionLabel = new JLabel(translate("projectview.item.definition.label"));
		layout.constrain(definitionLabel, 3, 3.0, false);
		contentPanel.add(definitionLabel);

		// icon

		JLabel iconLabel = new JLabel(translate("projectview.item.icon.label"));
		layout.constrain(iconLabel, 1, 1.0, true);
		contentPanel.add(iconLabel);

		this.definitionArea = new ScaledTextArea();
		this.definitionArea.addMouseListener(this.mouseListener);
		this.definitionArea.setText(this.originalDefinition);
		this.definitionArea.setRows(5);
		JScrollPane jsp = new JScrollPane(this.definitionArea);
		layout.constrain(jsp, 3, 3.0, false);
		contentPanel.add(jsp);

		this.iconButton = new JButton();
		this.iconButton.setPreferredSize(new Dimension(50, 50));

		// The button doubles as the icon preview; its SHOW command opens the image chooser.
		this.iconButton.setActionCommand("SHOW");
		this.iconButton.addActionListener(this);

		layout.constrain(this.iconButton, 1, 1.0, true);
		contentPanel.add(this.iconButton);

		return contentPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		JButton okButton = new JButton(translate("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		JButton cancelButton = new JButton(translate("projectview.button.cancel.label"));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// ボタン順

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

	@Override
	public boolean isChecked() {
		// True only after OK; 0 before any action and 2 after Cancel or Escape both give false.
		return this.result == 1;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("OK".equals(e.getActionCommand())) {

			this.editedStereotype = this.stereotypeField.getText();
			// An empty stereotype name makes OK do nothing: no field is written, result is
			// unchanged and the dialog stays open.
			if (this.editedStereotype.equals("")) {
				return;
			}

			// Each field is compared to the value captured in the constructor, not to the
			// definition's current value, and only a difference calls the setter and sets its
			// flag.
			if (!this.editedStereotype.equals(this.originalStereotype)) {
				this.definition.setStereotype(this.editedStereotype);
				this.stereotypeChanged = true;
			}

			// The combo index is the meta-model value, so the item order in typeStrings fixes the
			// numbers.
			this.selectedMetaModel = this.typeCombo.getSelectedIndex();
			if (this.selectedMetaModel != this.originalMetaModel) {
				this.definition.setMetaModel(this.selectedMetaModel);
				this.metaModelChanged = true;
			}

			this.editedDefinition = this.definitionArea.getText();
			if (!this.editedDefinition.equals(this.originalDefinition)) {
				this.definition.setDefinition(this.editedDefinition);
				this.definitionChanged = true;
			}

			// The icon is written only when a file was loaded successfully in this dialog.
			if (this.iconPath != null && this.iconChanged) {
				this.definition.setIcon(this.iconPath);
			}

			this.result = 1;
			this.setVisible(false);

		} else if ("CANCEL".equals(e.getActionCommand())) {
			this.result = 2;
			this.setVisible(false);

		} else if ("SHOW".equals(e.getActionCommand())) {

			FileChooser chooser = this.createImageChooser();
			// Returns without any change unless chooser.isDirectoryMode() reports true.
			if (!chooser.isDirectoryMode()) {
				return;
			}
			File file = chooser.getFile();
			// The work directory moves to the chosen file's folder before the checks, so the next
			// chooser opens there even if this file fails.
			AppState.setWorkDir(file.getParent());

			if (!file.canRead()) {
				MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
				return;
			}
			IconData data = this.loadImage(file);
			if (data == null) {
				MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
				return;
			}
			// iconPath and iconChanged are set only after the file is readable and loads.
			// iconChanged is set here, before OK, so isEnabledState reports true once an icon is
			// picked even if the dialog is then cancelled.
			this.iconPath = file.getAbsolutePath();
			this.iconChanged = true;
			this.showPreviewFromPath(this.iconPath);
		}
	}

	private IconData loadImage(File file) {
		IconData data = null;

		// The lowercased full path is tested for the four suffixes, so IMAGE.PNG qualifies, while
		// any other name returns null without calling the loader.
		String path = file.getAbsolutePath().toLowerCase();
		if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("gif")
				|| path.endsWith("png")) {
			data = AppState.widgetFactory.loadIconData(file.getAbsolutePath());
		}

		return data;
	}

	private void showPreviewFromPath(String path) {
		// The preview is rebuilt from the path with ImageIcon, which waits for the image to load;
		// the IconData from loadImage is not reused here.
		Image basicImg = new ImageIcon(path).getImage();
		this.updatePreview(basicImg);
	}

	private float getAspectRatio(Image image) {
		float height = image.getHeight(null);
		float width = image.getWidth(null);
		// Height over width; for example 100 wide by 200 high gives 2.0.
		return height / width;
	}

	/**
	 * プレビュー領域の更新を行う。
	 *
	 * @param image
	 *            プレビューへ表示するイメージ
	 */
	private void updatePreview(Image image) {
		if (image != null) {
			// Zero margin leaves the whole button area to the picture.
			this.iconButton.setMargin(new Insets(0, 0, 0, 0));

			int toWidth = thumbnailSize;
			int toHeight = thumbnailSize;
			// イメージのサイズからプレビューに表示する高さと幅を計算する
			float ratio = this.getAspectRatio(image);
			// The longer side becomes thumbnailSize and the other keeps the aspect: 200x100 gives
			// ratio 0.5, so 80 wide by 40 high; 100x200 gives ratio 2.0, so 40 wide by 80 high; a
			// square stays 80 by 80.
			if (ratio >= 1.0) {
				toWidth = Math.round(thumbnailSize / ratio);
			} else {
				toHeight = Math.round(thumbnailSize * ratio);

			}
			Image scaled = image.getScaledInstance(toWidth, toHeight, Image.SCALE_FAST);
			this.iconButton.setText("");
			this.iconButton.setIcon(new ImageIcon(scaled));

		} else {
			// Without an image the button shows "..." as its label.
			this.iconButton.setText("...");
		}
	}

	private void loadCurrentIcon() {
		Image image = this.definition.getIconImage();
		this.updatePreview(image);
	}

	private FileChooser createImageChooser() {
		String path = AppState.getWorkDir();
		// The chooser starts in the shared work directory that the SHOW branch updates.
		FileChooser chooser = AppState.widgetFactory.createFileChooser(path, "Open Dialog");
		// Registers JPEG, GIF and PNG filters and a combined filter for all four suffixes, the
		// same ones loadImage accepts.
		chooser.addExtensions(new String[] { "jpg", "jpeg" }, "JPEG Compressed Image Files");
		chooser.setExtension("gif", "GIF Image Files");
		chooser.setExtension("png", "PNG Image Files");
		chooser.setExtensions(new String[] { "jpg", "jpeg", "gif", "png" },
				"Supported Image Files");
		return chooser;
	}

	protected static String translate(String key) {
		String str = MessageBundles.getProjectViewProps().getMessage(key);
		// Falls back to the key itself when the bundle has no message for it.
		return (str == null) ? key : str;
	}

	/*
	 * @see
	 * JP.co.obnevio.caddies.jomt.jview.ToggleVisibility#isEnabledState()
	 */
	@Override
	public boolean isEnabledState() {
		// True when any of the four change flags is set; the three field flags are set only by an
		// OK that changed that field.
		if (!(this.iconChanged || this.stereotypeChanged || this.metaModelChanged || this.definitionChanged)) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * @see
	 * java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Escape acts like Cancel: result 2 and the dialog is hidden without writing to the
		// definition.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			this.result = 2;
			this.setVisible(false);

		}
	}

	/**
	 * Length in pixels of the longer side of the icon preview, used by updatePreview.
	 */
	private static int thumbnailSize = 80;

}
