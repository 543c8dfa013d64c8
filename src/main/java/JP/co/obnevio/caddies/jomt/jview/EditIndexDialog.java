/*
 * Modal dialog that defines one ER index: its name, whether it is unique or non-unique, whether it
 * is a key, and which entity attributes it covers in which order. It is built either around an
 * existing index, whose parent entity supplies the attributes, or around an entity for a new
 * index. Attributes move between a candidate list and the index list through the arrow buttons, or
 * through double clicks handled by the two click listeners, and each move removes the attribute
 * from the list it came from. OK validates and sets result to 1, while Cancel or Escape sets 2;
 * both close the dialog, and the getters report the chosen settings.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class EditIndexDialog extends BaseDialog implements ActionListener, ChangeListener {

	/**
	 * Index being edited, or null when creating; the constructor used sets only one of index and
	 * entity.
	 */
	private ERIndex index;
	/**
	 * Entity for a new index; it is null when editing, and the entity then comes from
	 * index.getParentEntity().
	 */
	private EREntity entity;
	private FileNameField nameField;
	private JList attributeList;
	private JList indexAttributeList;
	private JRadioButton uniqueRadio;
	private JRadioButton nonUniqueRadio;
	private JCheckBox akAsKeyCheck;
	private JCheckBox ieAsKeyCheck;
	private DefaultListModel attributeListModel;

	private DefaultListModel indexAttributeListModel;
	/**
	 * 1 after OK, 2 after Cancel or Escape, and 0 before either.
	 */
	private int result;

	public EditIndexDialog(JFrame owner, ERIndex index) {
		super(owner, true);
		this.index = index;
		initLayout(owner);
	}

	public EditIndexDialog(JFrame owner, EREntity entity) {
		super(owner, true);
		this.entity = entity;
		initLayout(owner);
	}

	private void initLayout(JFrame owner) {
		Container pane = this.getContentPane();
		pane.add(this.createMainPanel(), BorderLayout.CENTER);
		pane.add(this.createButtonPanel(), BorderLayout.SOUTH);
		this.pack();
		this.setTitle(getMessage("ui.edit_er_index_dialog.title.label"));
		// Replaces the size computed by pack with a fixed 400 by 350.
		this.setSize(400, 350);
		this.setLocationRelativeTo(owner);
	}

	private JPanel createMainPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(this.createNamePanel(), BorderLayout.NORTH);
		panel.add(createUniquePanel(), BorderLayout.CENTER);
		panel.add(this.createAttributePanel(), BorderLayout.SOUTH);
		return panel;
	}

	private JPanel createNamePanel() {
		JPanel p = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel();
		FormLayout layout = new FormLayout();
		subPanel.setLayout(layout);
		JLabel label = new JLabel(getMessage("projectview.item.name.label"));
		label.setHorizontalAlignment(SwingConstants.CENTER);
		this.nameField = new FileNameField(10);
		layout.addComponentPair(subPanel, label, nameField);
		p.add(subPanel, BorderLayout.CENTER);
		p.add(new JLabel("  "),BorderLayout.NORTH);
		// The name is prefilled only when editing.
		if (this.index != null) {
			this.nameField.setText(this.index.getNameString());
		}
		return p;
	}

	private JPanel createUniquePanel() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel();
		FormLayout layout = new FormLayout();
		subPanel.setLayout(layout);
		this.uniqueRadio = new JRadioButton(getMessage("projectview.button.ak.label"));
		// A new index starts as unique with its key box checked.
		uniqueRadio.setSelected(true);
		// Only uniqueRadio has a change listener; because both radios share a ButtonGroup,
		// selecting the other radio deselects this one and still fires stateChanged.
		uniqueRadio.addChangeListener(this);
		layout.addWeightedComponent(uniqueRadio, 2, 1.0, true);
		subPanel.add(uniqueRadio);
		this.akAsKeyCheck = new JCheckBox(getMessage("projectview.button.ak_as_key.label"));
		akAsKeyCheck.setSelected(true);
		layout.addWeightedComponent(akAsKeyCheck, 2, 2.0, true);
		subPanel.add(akAsKeyCheck);
		this.nonUniqueRadio = new JRadioButton(getMessage("projectview.button.ie.label"));
		layout.addWeightedComponent(nonUniqueRadio, 2, 1.0, true);
		subPanel.add(nonUniqueRadio);
		this.ieAsKeyCheck = new JCheckBox(getMessage("projectview.button.ie_as_key.label"));
		// Each key box is enabled only while its own radio is selected; this one starts disabled
		// because the unique radio starts selected.
		ieAsKeyCheck.setEnabled(false);
		layout.addWeightedComponent(ieAsKeyCheck, 2, 2.0, true);
		subPanel.add(ieAsKeyCheck);
		panel.add(subPanel, BorderLayout.CENTER);
		panel.add(new JLabel("  "), BorderLayout.WEST);
		ButtonGroup group = new ButtonGroup();
		group.add(uniqueRadio);
		group.add(nonUniqueRadio);
		// For an existing index the four combinations of unique and key set the radios and boxes
		// explicitly; in all four, the box of the unselected radio is cleared and disabled.
		if (index != null) {
			if (!index.isUnique()) {
				// Selecting this radio also fires stateChanged through uniqueRadio, and the lines
				// below then set the same enable states explicitly.
				nonUniqueRadio.setSelected(true);
				if (index.isKey()) {
					akAsKeyCheck.setSelected(false);
					akAsKeyCheck.setEnabled(false);
					ieAsKeyCheck.setSelected(true);
					ieAsKeyCheck.setEnabled(true);
				} else {
					akAsKeyCheck.setSelected(false);
					akAsKeyCheck.setEnabled(false);
					ieAsKeyCheck.setSelected(false);
					ieAsKeyCheck.setEnabled(true);
				}
			} else {
				if (index.isKey()) {
					akAsKeyCheck.setSelected(true);
					akAsKeyCheck.setEnabled(true);
					ieAsKeyCheck.setSelected(false);
					ieAsKeyCheck.setEnabled(false);
				} else {
					akAsKeyCheck.setSelected(false);
					akAsKeyCheck.setEnabled(true);
					ieAsKeyCheck.setSelected(false);
					ieAsKeyCheck.setEnabled(false);
				}
			}
		}
		return panel;
	}

	private JPanel createAttributePanel() {
		// Both models and lists must exist before the list panels wrap the lists.
		initAttributeList();
		initIndexAttributeList();
		JPanel subPane1 = new JPanel(new BorderLayout());
		JPanel listPanel1 = createListPanel(getMessage("projectview.list.attribute.candidate.label"), this.attributeList);
		listPanel1.setMinimumSize(new Dimension(80, 100));
		listPanel1.setBorder(null);
		subPane1.add(listPanel1, BorderLayout.CENTER);
		subPane1.add(new JLabel("  "), BorderLayout.WEST);
		JPanel buttonPanel = createArrowPanel();
		buttonPanel.setMinimumSize(new Dimension(60, 150));
		JPanel subPane2 = new JPanel(new BorderLayout());
		JPanel listPanel2 = createListPanel(getMessage("projectview.list.index.attribute.label"), this.indexAttributeList);
		listPanel2.setMinimumSize(new Dimension(80, 100));
		listPanel2.setBorder(null);
		subPane2.add(listPanel2, BorderLayout.CENTER);
		subPane2.add(new JLabel("  "), BorderLayout.EAST);
		FormLayout panLay = new FormLayout();
		JPanel p = new JPanel(panLay);
		panLay.addWeightedComponent(subPane1, 1, 0.2, false);
		p.add(subPane1);
		panLay.addWeightedComponent(buttonPanel, 1, 0.2, false);
		p.add(buttonPanel);
		panLay.addWeightedComponent(subPane2, 1, 0.2, true);
		p.add(subPane2);
		return p;
	}

	private void initAttributeList() {
		this.attributeListModel = new DefaultListModel();
		this.attributeList = new JList(attributeListModel);
		this.attributeList.setCellRenderer(new ERAttributeListCellRenderer());
		this.attributeList.addMouseListener(new AddToIndexClickListener(this));
		List atts;
		// Candidates are the entity's shown attributes; when editing, those already in this index
		// are left out because initIndexAttributeList shows them.
		if (index != null) {
			atts = this.index.getParentEntity().getShowKeys();
		} else {
			atts = this.entity.getShowKeys();
		}
		for (int i = 0; i < atts.size(); i++) {
			ERAttribute att = (ERAttribute) atts.get(i);
			if (this.index == null){
				this.attributeListModel.addElement(att);
			} else {
				if (!att.getERIndexes().contains(this.index)){
					this.attributeListModel.addElement(att);
				}
			}
		}
	}

	private void initIndexAttributeList() {
		this.indexAttributeListModel = new DefaultListModel();
		this.indexAttributeList = new JList(this.indexAttributeListModel);
		this.indexAttributeList.setCellRenderer(new ERAttributeListCellRenderer());
		this.indexAttributeList.addMouseListener(new RemoveFromIndexClickListener(this));
		// Index attributes keep the index's stored order; a new index starts with an empty list.
		if (index != null) {
			List atts = index.getERAttributes();
			for (int i = 0; i < atts.size(); i++) {
				ERAttribute att = (ERAttribute) atts.get(i);
				this.indexAttributeListModel.addElement(att);
			}
		}
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// ボタンは表示順を変更
		JButton okButton = new JButton(getMessage("projectview.button.ok.label"));
		okButton.addActionListener(this);
		okButton.setActionCommand("OK");
		JButton cancelButton = new JButton(getMessage("projectview.button.cancel.label"));
		cancelButton.addActionListener(this);
		cancelButton.setActionCommand("Cancel");
		if(MessageBundles.isUtilFlagOne()){
			buttonPanel.add(cancelButton);
			buttonPanel.add(okButton);
			}else{
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			}

		JPanel pane = new JPanel(new BorderLayout());
		pane.add(new JSeparator(), BorderLayout.NORTH);
		pane.add(buttonPanel, BorderLayout.SOUTH);
		return pane;
	}

	private JPanel createListPanel(String label, JList list) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(label), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}

	private JPanel createArrowPanel() {
		JPanel dummyPanel = new JPanel(new BorderLayout());
		FormLayout layout = new FormLayout();
		JPanel panel2 = new JPanel(layout);
		// The arrow buttons share actionPerformed with OK and Cancel and are told apart by their
		// action commands.
		JButton unusedAddButton = new JButton(">");
		unusedAddButton.setActionCommand("RIGHT");
		unusedAddButton.addActionListener(this);
		JButton usedRemoveButton = new JButton("<");
		usedRemoveButton.setActionCommand("LEFT");
		usedRemoveButton.addActionListener(this);
		layout.addWeightedComponent(unusedAddButton, 3, 0.2, true);
		panel2.add(unusedAddButton);
		layout.addWeightedComponent(usedRemoveButton, 3, 0.2, true);
		panel2.add(usedRemoveButton);
		dummyPanel.add(new JLabel("     "), BorderLayout.WEST);
		dummyPanel.add(new JLabel(" "), BorderLayout.NORTH);
		dummyPanel.add(panel2, BorderLayout.CENTER);
		dummyPanel.add(new JLabel(" "), BorderLayout.SOUTH);
		dummyPanel.add(new JLabel("     "), BorderLayout.EAST);
		return dummyPanel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		if ("RIGHT".equals(command)) {
			this.addToIndex();
		} else if ("LEFT".equals(command)) {
			this.removeFromIndex();
		} else if ("OK".equals(command)) {
			if (!validateInput()){
				return;
			}
			result = 1;
			this.closeDialog();
		} else if ("Cancel".equals(command)) {
			result = 2;
			this.closeDialog();
		}
	}

	/**
	 * Stops at the first failure: an empty name, no attributes, or a name used by another index of
	 * the same entity.
	 */
	private boolean validateInput() {
		if ("".equals(this.nameField.getText())) {
			MessageView.showErrorDialog("uml", "model_element_no_name_error.message");
			return false;
		}
		if (this.indexAttributeListModel.getSize() == 0) {
			MessageView.showErrorDialog("app", "index_at_least_have_one_attribute.message");
			return false;
		}
		// Example: an entity has indexes IX1 and IX2; editing IX1 and keeping its name passes
		// because getOtherIndexNames skips IX1, but renaming it to IX2 fails.
		if (this.getOtherIndexNames().contains(this.nameField.getText())) {
			MessageView.showErrorDialog("app", "index_unique_name_error.message");
			return false;
		}
		return true;
	}

	private List getOtherIndexNames() {
		List ret = new ArrayList();
		List indls;
		if (index != null) {
			indls = this.index.getParentEntity().getERIndexes();
		} else {
			indls = this.entity.getERIndexes();
		}
		for (Iterator iterator = indls.iterator(); iterator.hasNext();) {
			ERIndex ind = (ERIndex) iterator.next();
			// Identity comparison excludes the index being edited; for a new index this.index is
			// null, so every existing name is kept.
			if (ind == this.index) {
				continue;
			}
			ret.add(ind.getNameString());
		}
		return ret;
	}

	/**
	 * Each selected index attribute is appended to the end of the candidate list and removed from
	 * the index list, so candidates do not return to their earlier positions; with no selection
	 * nothing changes.
	 */
	final void removeFromIndex() {
		Object[] removedItems = this.indexAttributeList.getSelectedValues();
		if (removedItems.length > 0) {
			for (int i = 0; i < removedItems.length; i++) {
				this.attributeListModel.addElement(removedItems[i]);
				indexAttributeListModel.removeElement(removedItems[i]);
			}
		}
	}

	/**
	 * Selected candidates are appended in list order to the end of the index list, which sets
	 * their position in what getIndexAttributes returns; with no selection nothing changes.
	 */
	final void addToIndex() {
		Object[] addedItems = this.attributeList.getSelectedValues();
		if (addedItems.length > 0) {
			for (int i = 0; i < addedItems.length; i++) {
				indexAttributeListModel.addElement(addedItems[i]);
				this.attributeListModel.removeElement(addedItems[i]);
			}
		}
	}

	/**
	 * Hides the dialog, then releases the window's native resources.
	 */
	private void closeDialog() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Returns the key itself when the project view bundle lacks it.
	 */
	private static String getMessage(String key) {
		String mes = MessageBundles.getProjectViewProps().getProperty(key);
		if (mes == null) {
			return key;
		} else {
			return mes;
		}
	}

	/**
	 * True when the unique radio is selected; the ButtonGroup keeps one of the two radios
	 * selected.
	 */
	public boolean isUnique() {
		return this.uniqueRadio.isSelected();
	}

	/**
	 * Reads only the box belonging to the selected radio; for example, a non-unique choice with
	 * its key box checked returns true even if the unique radio's box was left checked.
	 */
	public boolean isKeyAttributeSelected() {
		if (this.uniqueRadio.isSelected()) {
			return this.akAsKeyCheck.isSelected();
		} else {
			return this.ieAsKeyCheck.isSelected();
		}
	}

	// 1 = OK, 2 = cancelled
	public int getResult(){
		return this.result;
	}

	public String getEnteredName() {
		return this.nameField.getText();
	}

	/**
	 * Builds a new list in index-list order, so changing it does not alter the dialog's model.
	 */
	public List getIndexAttributes() {
		return toList(this.indexAttributeListModel);
	}

	private List toList(DefaultListModel model) {
		List ret = new ArrayList();
		for (int i = 0; i < model.getSize(); i++) {
			ret.add(model.get(i));
		}
		return ret;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		Object src = evt.getSource();
		if (src.equals(this.uniqueRadio)) {
			if (this.uniqueRadio.isSelected()) {
				this.akAsKeyCheck.setEnabled(true);
				this.ieAsKeyCheck.setEnabled(false);
			} else {
				this.akAsKeyCheck.setEnabled(false);
				this.ieAsKeyCheck.setEnabled(true);
			}
		} else if (src.equals(this.nonUniqueRadio)) {
			if (this.nonUniqueRadio.isSelected()) {
				this.akAsKeyCheck.setEnabled(false);
				this.ieAsKeyCheck.setEnabled(true);
			} else {
				this.akAsKeyCheck.setEnabled(true);
				this.ieAsKeyCheck.setEnabled(false);
			}
		}
	}
	
	@Override
	public void keyPressed(KeyEvent evt){
		// Escape behaves as Cancel: result becomes 2 and the dialog closes.
		if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
			result = 2;
			this.closeDialog();
		}
	}
}
