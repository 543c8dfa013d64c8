/*
 * Lets the user manage the icons of stereotype definitions in the jude.profiles profile. Each
 * definition appears as a 50 by 50 button in a grid, and one button can be selected at a time. Add
 * creates an action-state definition from a chosen image file. Delete removes the selected
 * definition, asking first if a presentation in the current project uses its icon. definitions and
 * iconButtons are index-aligned and changed together. OK keeps the edited list while Cancel and
 * Escape set it to null, so a caller reading getDefinitions after the modal dialog closes sees
 * null for a cancel.
 */
package com.fenralia.judebiz.view;

import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jview.BaseDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.profile.StereotypeDefinition;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import unnamed.FileChooser;

public class IconConfigDialog extends BaseDialog implements ActionListener {
	/**
	 * Borders must exist before loadStereotypes builds buttons with normalBorder. initLayout must
	 * create the icon panel and layout before rebuildLayout fills them.
	 */
	public IconConfigDialog(JFrame parent) {
		super(parent, true);

		createBorders();
		initLayout(parent);
		loadStereotypes();
		rebuildLayout();

		pack();
		setLocationRelativeTo(parent);
	}

	private void createBorders() {
		Border empty = BorderFactory.createEmptyBorder(2, 2, 2, 2);

		normalBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED,
				Color.LIGHT_GRAY, Color.GRAY);
		normalBorder = BorderFactory.createCompoundBorder(normalBorder, empty);

		selectedBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
				Color.RED, Color.RED.brighter());
		selectedBorder = BorderFactory
				.createCompoundBorder(selectedBorder, empty);
	}

	private void loadStereotypes() {
		List<StereotypeDefinition> definitions = (List<StereotypeDefinition>) UMLProfileManager
				.instance().getProfile("jude.profiles")
				.getAllStereotypeDefinitions();
		for (StereotypeDefinition definition : definitions) {
			addIcon(definition);
		}
	}

	/**
	 * Adds a definition and its button at the same index.
	 */
	private void addIcon(StereotypeDefinition definition) {
		definitions.add(definition);
		iconButtons.add(createIconButton(definition));
	}

	/**
	 * Matches by identity and removes the button at the same index as the definition.
	 */
	private void removeIcon(StereotypeDefinition definition) {
		for (int i = 0; i < definitions.size(); i++) {
			if (definition == definitions.get(i)) {
				definitions.remove(i);
				iconButtons.remove(i);
			}
		}
	}

	private void initLayout(JFrame parent) {
		setTitle(localize("ui.icon_config_dialog.title"));
		Container pane = getContentPane();

		JPanel buttonPane = createButtonPanel();
		pane.setLayout(new BorderLayout());
		pane.add(buttonPane, BorderLayout.SOUTH);

		JScrollPane scroll = createIconScrollPane();
		getContentPane().add(scroll, BorderLayout.CENTER);
	}

	private JScrollPane createIconScrollPane() {
		JScrollPane scroll = new JScrollPane();

		iconLayout = new GridLayout();
		iconPanel = new JPanel(iconLayout);

		// Wrapping the grid in a plain panel lets it keep its preferred size inside the scroll
		// view.
		JPanel temp = new JPanel();
		temp.add(iconPanel);
		scroll.setViewportView(temp);
		scroll.setViewport(scroll.getViewport());

		return scroll;
	}

	private void rebuildLayout() {
		layoutIcons();
		pack();
	}

	private void layoutIcons() {
		int numButtons = iconButtons.size();
		int cols = 6;
		// Clears the panel first so rebuilding after an add or delete does not duplicate buttons.
		iconPanel.removeAll();

		// Rows are numButtons/6 + 1, so 12 buttons give 3 rows. GridLayout, given non-zero rows,
		// computes the columns from the rows, so those 12 buttons lay out in 4 columns.
		int rows = (numButtons / cols) + 1;
		iconLayout.setRows(rows);
		iconLayout.setColumns(cols);

		for (Iterator iter = iconButtons.iterator(); iter.hasNext();) {
			iconPanel.add((JButton) iter.next());
		}
	}

	private JButton createIconButton(StereotypeDefinition definition) {
		JButton button = new JButton();
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setPreferredSize(new Dimension(50, 50));

		button.addActionListener(this);
		// The action command is the definition's uuid. actionPerformed dispatches by source, not
		// by this command.
		button.setActionCommand(definition.getUuid());
		button.setIcon(scaleIcon(definition.getIconImage()));
		button.setBorder(normalBorder);

		return button;
	}

	/**
	 * Height divided by width; for example, an 80x40 image gives 0.5.
	 */
	private float getAspectRatio(Image icon) {
		int width = icon.getWidth(null);
		int height = icon.getHeight(null);
		return (float) height / width;
	}

	/**
	 * Images that fit within 40x40 are used unscaled. Larger ones are scaled so the longer side
	 * becomes 40 and the proportions are kept: 80x40 has ratio 0.5 and becomes 40x20, while 40x80
	 * has ratio 2 and becomes 20x40. A null image yields no icon.
	 */
	private ImageIcon scaleIcon(Image image) {
		if (image == null) {
			return null;
		}
		int targetWidth = 40;
		int targetHeight = 40;
		int width = targetWidth;
		int height = targetHeight;
		if (width >= image.getWidth(null)
				&& height >= image.getHeight(null)) {
			return new javax.swing.ImageIcon(image);
		}

		float aspectRatio = getAspectRatio(image);

		if (aspectRatio >= 1) {
			float newWidth = targetWidth / aspectRatio;
			width = Math.round(newWidth);
		} else {
			float newHeight = targetHeight * aspectRatio;
			height = Math.round(newHeight);
		}
		Image scaledImage = image.getScaledInstance(width, height,
				Image.SCALE_SMOOTH);
		return new ImageIcon(scaledImage);
	}

	private JPanel createButtonPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		addButton = new JButton(localize("projectview.button.add.label"));
		addButton.addActionListener(this);

		deleteButton = new JButton(localize("projectview.button.delete.label"));
		deleteButton.addActionListener(this);

		okButton = new JButton(localize("projectview.button.ok.label"));
		okButton.addActionListener(this);

		cancelButton = new JButton(localize("projectview.button.cancel.label"));
		cancelButton.addActionListener(this);

		// Cancel comes first when isUtilFlagOne is true and last otherwise.
		if (MessageBundles.isUtilFlagOne()) {
			panel.add(cancelButton);
			panel.add(addButton);
			panel.add(deleteButton);
			panel.add(okButton);
		} else {
			panel.add(addButton);
			panel.add(deleteButton);
			panel.add(okButton);
			panel.add(cancelButton);
		}
		return panel;
	}

	private String localize(String message) {
		String localizedMessage = MessageBundles.getProjectViewProps().getString(
				message);
		if (null == localizedMessage) {
			return message;
		}
		return localizedMessage;
	}

	private FileChooser createFileChooser() {
		String workDir = AppState.getWorkDir();
		FileChooser c = AppState.widgetFactory.createFileChooser(workDir, "Open Dialog");
		// Offers JPEG, GIF and PNG filters plus one combined filter of all supported types.
		c.setExtensions(new String[] { "jpg", "jpeg" },
				"JPEG Compressed Image Files");
		c.addExtension("gif", "GIF Image Files");
		c.addExtension("png", "PNG Image Files");

		c.addExtensions(new String[] { "jpg", "jpeg", "gif", "png" },
				"Supported Image Files");

		return c;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel nulls definitions before disposing so the caller can tell the edits were
		// discarded.
		if (e.getSource() == cancelButton) {
			definitions = null;
			this.dispose();
		} else if (e.getSource() == okButton) {
			this.dispose();
		} else if (e.getSource() == addButton) {
			addIconFromFile();
			rebuildLayout();
		} else if (e.getSource() == deleteButton) {
			removeSelectedIcons();
			rebuildLayout();
		} else {
			selectIconButton((JButton) e.getSource());
		}
	}

	/**
	 * Single selection: the clicked button is marked selected with the red lowered border, and
	 * every other button is reset.
	 */
	private void selectIconButton(JButton button) {
		for (Iterator iter = iconButtons.iterator(); iter.hasNext();) {
			JButton thisButton = (JButton) iter.next();
			if (thisButton == button) {
				thisButton.setSelected(true);
				thisButton.setBorder(selectedBorder);
			} else {
				thisButton.setSelected(false);
				thisButton.setBorder(normalBorder);
			}
		}
	}

	/**
	 * A definition whose icon is in use is removed only after a Yes. Unused ones are removed
	 * without asking.
	 */
	private void removeSelectedIcons() {
		for (int i = 0; i < iconButtons.size(); i++) {
			if (((JButton) iconButtons.get(i)).isSelected()) {
				StereotypeDefinition definition = (StereotypeDefinition) definitions
						.get(i);
				if (isIconInUse(definition)) {
					if (confirmDelete()) {
						removeIcon(definition);
					}
				} else {
					removeIcon(definition);
				}
			}
		}
	}

	private boolean confirmDelete() {
		// Only Yes confirms; No and Cancel both keep the icon.
		int result = MessageView.showYesNoCancelDialog("app", "ask_delete_icon.message");
		if (result == JOptionPane.YES_OPTION) {
			return true;
		}
		return false;
	}

	/**
	 * Scans every entity of the current project's document for a presentation whose icon ID equals
	 * the definition's uuid.
	 */
	private boolean isIconInUse(StereotypeDefinition definition) {
		for (Iterator iter = AppState.projectContext.getCurrentProject().doc.getEntityIterator(); iter.hasNext();) {
			Object next = iter.next();
			if (next instanceof IJomtPresentation) {
				IJomtPresentation jomtPresentation = (IJomtPresentation) next;
				if (definition.getUuid().equals(
						jomtPresentation.getIconID())) {
					return true;
				}
			}
		}
		return false;
	}

	private void addIconFromFile() {
		FileChooser fileChooser = createFileChooser();

		if (!fileChooser.isApproved()) {
			return;
		}

		File file = fileChooser.getFile();
		AppState.setWorkDir(file.getParent());

		// An unreadable file is reported and nothing is added, but the working directory has
		// already moved to its folder.
		if (!file.canRead()) {
			MessageView.showOsSpecificMessage("app",
					"tell_open_fail.message");
			return;
		}

		String filePath = file.getAbsolutePath();

		// The new definition carries only the image path and the action-state metamodel.
		StereotypeDefinition definition = new StereotypeDefinition();
		definition.setIcon(filePath);
		definition.setMetaModel(StereotypeDefinition.ACTION_STATE_INT);

		addIcon(definition);
	}

	/**
	 * Returns null after Cancel or Escape, otherwise the edited list.
	 */
	public List getDefinitions() {
		return definitions;
	}

	private JPanel iconPanel;
	private GridLayout iconLayout;
	private JButton addButton;
	private JButton deleteButton;
	private JButton okButton;
	private JButton cancelButton;

	private Border normalBorder;
	private Border selectedBorder;

	/**
	 * The button at index i shows the definition at index i.
	 */
	private java.util.List definitions = new ArrayList();
	private java.util.List iconButtons = new ArrayList();

	@Override
	public void keyPressed(KeyEvent e) {
		 if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			 this.definitions = null;
			 this.dispose();
          }
	}
}
