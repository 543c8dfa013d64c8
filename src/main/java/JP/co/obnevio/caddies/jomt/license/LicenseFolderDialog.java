/*
 * Shows a modal dialog where the user picks one license file from fixed install-folder and
 * user-home locations for the current target name, and records the path they chose. The
 * constructor builds the whole layout once. It has a prompt label, a scrollable grid of radio
 * buttons for locations whose file exists and passes LicenseValidator, and an OK button. Pressing
 * OK hides the dialog. The overridden setVisible maps the selected button back to its LicensePaths
 * constant, so getSelectedPath holds the choice once a blocking setVisible(true) call returns.
 */
package JP.co.obnevio.caddies.jomt.license;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.RadioGroupPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class LicenseFolderDialog extends JDialog implements ActionListener {

	/**
	 * Stays null until updateSelectedPath finds a selected button; if no location validated, no
	 * button is ever selected and getSelectedPath returns null.
	 */
	private String selectedPath = null;
	/**
	 * The buttons for the current target are created even when their file is not listed, so they
	 * are non-null but stay unselected; the two Jude buttons are only created for target "P" and
	 * remain null otherwise, which is why updateSelectedPath checks for null.
	 */
	private JRadioButton installAstahButton = null;
	private JRadioButton installJudeButton = null;
	private JRadioButton userHomeAstahButton = null;
	private JRadioButton userHomeJudeButton = null;

	public LicenseFolderDialog(Frame owner) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) blocks until OK
		// hides it.
		super(owner, true);
		buildLayout();
	}

	private void buildLayout() {
		// The window close control does nothing, so OK is the only way to dismiss the dialog and
		// the choice is always stored through setVisible(false).
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// translate falls back to the key itself, so a missing bundle entry shows the raw key as
		// the title.
		setTitle(translate("ui.lincese_choose_dialog.title.label"));

		JPanel labelPanel = new JPanel();
		labelPanel.add(new JLabel(translate("ui.lincese_choose_dialog.choose.label")));

		JScrollPane listScrollPane = createOptionPane();

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(labelPanel, BorderLayout.NORTH);
		mainPanel.add(listScrollPane, BorderLayout.CENTER);
		mainPanel.add(createButtonPanel(), BorderLayout.SOUTH);
		getContentPane().add(mainPanel);

		setSize(600, 200);
	}
	
	// Lists each existing, valid license file; the first one listed is preselected.
	private JScrollPane createOptionPane() {
		// With zero columns, GridLayout fixes the row count to the number LicenseManager reports,
		// which is computed separately from the existence and validity checks below.
		JPanel optionPane = new JPanel(new GridLayout(
				LicenseManager.countInstalledLicenses(MessageBundles.getTargetName()), 0));
		RadioGroupPanel rgp = new RadioGroupPanel();

		String targetName = MessageBundles.getTargetName();
		// Each branch labels its buttons with absolute paths, then adds to the grid only those
		// whose file exists and validates, checking install-folder locations before user-home
		// ones.
		if ("P".equals(targetName)) {
			installAstahButton = new JRadioButton(new File(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH).getAbsolutePath());
			installJudeButton = new JRadioButton(new File(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH).getAbsolutePath());
			userHomeAstahButton = new JRadioButton(new File(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH).getAbsolutePath());
			userHomeJudeButton = new JRadioButton(new File(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH).getAbsolutePath());

			// Set by the first location that passes, so only that button starts selected. Example:
			// installed Astah invalid, installed Jude valid, user Astah valid gives a grid of
			// installed Jude then user Astah, with installed Jude preselected.
			boolean selected = false;
			File installedAstahFile = new File(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH);
			// The same path and key string go to isValidLicense and to buildLicenseMessage, so the
			// tooltip describes exactly the license that was validated.
			if(installedAstahFile.exists() && LicenseValidator.isValidLicense(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_P")) {
				if(!selected) {
					installAstahButton.setSelected(true);
					selected = true;
				}else {
					installAstahButton.setSelected(false);
				}
				installAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_P"));
				rgp.addButton(installAstahButton);
				optionPane.add(installAstahButton);
			}
			
			File installedJudeFile = new File(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH);
			if(installedJudeFile.exists() && LicenseValidator.isValidLicense(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH, "INSTALL_FOLDER_JUDE_P")) {
				if(!selected) {
					installJudeButton.setSelected(true);
					selected = true;
				}else {
					installJudeButton.setSelected(false);
				}
				installJudeButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH, "INSTALL_FOLDER_JUDE_P"));
				rgp.addButton(installJudeButton);
				optionPane.add(installJudeButton);
			}
			
			File userFileAstah = new File(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH);
			if(userFileAstah.exists() && LicenseValidator.isValidLicense(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH, "USER_HOME_ASTAH_P")) {
				if(!selected) {
					userHomeAstahButton.setSelected(true);
					selected = true;
				}else {
					userHomeAstahButton.setSelected(false);
				}
				userHomeAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.USER_PROFESSIONAL_LICENSE_PATH, "USER_HOME_ASTAH_P"));
				rgp.addButton(userHomeAstahButton);
				optionPane.add(userHomeAstahButton);
			}
			
			File userFileJude = new File(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH);
			if(userFileJude.exists() && LicenseValidator.isValidLicense(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH, "USER_HOME_JUDE_P")) {
				if(!selected) {
					userHomeJudeButton.setSelected(true);
					selected = true;
				}else {
					userHomeJudeButton.setSelected(false);
				}
				userHomeJudeButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH, "USER_HOME_JUDE_P"));
				rgp.addButton(userHomeJudeButton);
				optionPane.add(userHomeJudeButton);
			}
		} else if ("Y".equals(targetName)) {
			installAstahButton = new JRadioButton(new File(LicensePaths.INSTALLED_SYSML_LICENSE_PATH).getAbsolutePath());
			userHomeAstahButton = new JRadioButton(new File(LicensePaths.USER_SYSML_LICENSE_PATH).getAbsolutePath());
			
			boolean selected = false;
			File installedAstahFile = new File(LicensePaths.INSTALLED_SYSML_LICENSE_PATH);
			if (installedAstahFile.exists() && LicenseValidator.isValidLicense(LicensePaths.INSTALLED_SYSML_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_Y")) {
				if(!selected) {
					installAstahButton.setSelected(true);
					selected = true;
				}else {
					installAstahButton.setSelected(false);
				}
				installAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.INSTALLED_SYSML_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_Y"));
				rgp.addButton(installAstahButton);
				optionPane.add(installAstahButton);
			}
			
			File userFileAstah = new File(LicensePaths.USER_SYSML_LICENSE_PATH);
			if (userFileAstah.exists() && LicenseValidator.isValidLicense(LicensePaths.USER_SYSML_LICENSE_PATH, "USER_HOME_ASTAH_Y")) {
				if(!selected) {
					userHomeAstahButton.setSelected(true);
					selected = true;
				}else {
					userHomeAstahButton.setSelected(false);
				}
				
				userHomeAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.USER_SYSML_LICENSE_PATH, "USER_HOME_ASTAH_Y"));
				rgp.addButton(userHomeAstahButton);
				optionPane.add(userHomeAstahButton);
			}
		} else {
			installAstahButton = new JRadioButton(new File(LicensePaths.INSTALLED_UML_LICENSE_PATH).getAbsolutePath());
			userHomeAstahButton = new JRadioButton(new File(LicensePaths.USER_UML_LICENSE_PATH).getAbsolutePath());

			boolean selected = false;
			File installedAstahFile = new File(LicensePaths.INSTALLED_UML_LICENSE_PATH);
			if (installedAstahFile.exists() && LicenseValidator.isValidLicense(LicensePaths.INSTALLED_UML_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_U")) {
				if(!selected) {
					installAstahButton.setSelected(true);
					selected = true;
				}else {
					installAstahButton.setSelected(false);
				}
				installAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.INSTALLED_UML_LICENSE_PATH, "INSTALL_FOLDER_ASTAH_U"));
				rgp.addButton(installAstahButton);
				optionPane.add(installAstahButton);
			}
			
			File userFileAstah = new File(LicensePaths.USER_UML_LICENSE_PATH);
			if (userFileAstah.exists() && LicenseValidator.isValidLicense(LicensePaths.USER_UML_LICENSE_PATH, "USER_HOME_ASTAH_U")) {
				if(!selected) {
					userHomeAstahButton.setSelected(true);
					selected = true;
				}else {
					userHomeAstahButton.setSelected(false);
				}
				userHomeAstahButton.setToolTipText(LicenseValidator.buildLicenseMessage(LicensePaths.USER_UML_LICENSE_PATH, "USER_HOME_ASTAH_U"));
				rgp.addButton(userHomeAstahButton);
				optionPane.add(userHomeAstahButton);
			}
		}
		
		JScrollPane scrollPane = new JScrollPane(optionPane);
		return scrollPane;
	}

	private JPanel createButtonPanel() {
		// The tooltip repeats the label text; the action command, not the label, is what
		// actionPerformed matches.
		JButton okButton = new JButton(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.label"));
		okButton.setToolTipText(MessageBundles.getProjectViewProps().getMessage("projectview.button.ok.label"));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JPanel panel = new JPanel();
		panel.add(okButton);
		return panel;
	}

	private String translate(String key) {
		String str = MessageBundles.getProjectViewProps().getMessage(key);
		return (str == null) ? key : str;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Hiding goes through the overridden setVisible, which stores the selected path before the
		// dialog closes.
		if (e.getActionCommand().equals("OK")) {
			setVisible(false);
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		// Running before super.setVisible records the preselected path on show, before the modal
		// call blocks, and records the final choice on hide, before the caller's blocked call
		// returns.
		updateSelectedPath();
		super.setVisible(visible);
	}
	
	private void updateSelectedPath() {
		// Buttons are checked in a fixed order and the first selected one wins. installAstahButton
		// serves every target, so the target name is read again to pick its path; this relies on
		// the target name being unchanged since the layout was built.
		if(installAstahButton != null && installAstahButton.isSelected()) {
			String targetName = MessageBundles.getTargetName();
			if ("P".equals(targetName)) {
				selectedPath =  LicensePaths.INSTALLED_PROFESSIONAL_LICENSE_PATH;
			} else if ("Y".equals(targetName)) {
				selectedPath =  LicensePaths.INSTALLED_SYSML_LICENSE_PATH;
			} else {
				selectedPath =  LicensePaths.INSTALLED_UML_LICENSE_PATH;
			}
		} else if (installJudeButton != null && installJudeButton.isSelected()) {
			selectedPath =  LicensePaths.INSTALLED_JUDE_PROFESSIONAL_LICENSE_PATH;
		} else if (userHomeAstahButton != null && userHomeAstahButton.isSelected()) {
			String targetName = MessageBundles.getTargetName();
			if ("P".equals(targetName)) {
				selectedPath =  LicensePaths.USER_PROFESSIONAL_LICENSE_PATH;
			} else if ("Y".equals(targetName)) {
				selectedPath =  LicensePaths.USER_SYSML_LICENSE_PATH;
			} else {
				selectedPath =  LicensePaths.USER_UML_LICENSE_PATH;
			}
		} else if (userHomeJudeButton != null && userHomeJudeButton.isSelected()) {
			selectedPath =  LicensePaths.USER_JUDE_PROFESSIONAL_LICENSE_PATH;
		}
	}
	
	/**
	 * Returns null when no license location validated, or before the dialog has been shown.
	 */
	public String getSelectedPath() {
		return selectedPath;
	}
}
