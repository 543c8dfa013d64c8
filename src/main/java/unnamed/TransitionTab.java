/*
 * Property tab for a transition with source and target labels, a one-cell table whose combo edits
 * the guard name, and a definition area. applyModel wraps the model in a SimpleTransition, records
 * its guard name in a class-wide list and then fills each field. buildModelParameters reads the
 * combo's edited text and the definition back into one parameter map. The guard combo lists a
 * blank entry followed by the non-blank guard names recorded by every instance, so names from
 * other transitions can be reused.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.DefinitionTextArea;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class TransitionTab
		extends TransitionBaseTab {
	/**
	 * Shared by all instances and only added to, in the order the names were first seen.
	 */
	private static List guardNames = new ArrayList();
	private DefinitionTextArea definitionArea = null;
	private CharSetComboBox guardCombo = null;
	private JTable table;

	@Override
	protected void initTab() {
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel fieldPanel = new JPanel();
		FormLayout layout = new FormLayout();
		fieldPanel.setLayout(layout);
		this.sourceLabel = new JLabel("");
		addLabeledField(fieldPanel, layout, "projectview.item.source.label",
				this.sourceLabel);
		this.targetLabel = new JLabel("");
		addLabeledField(fieldPanel, layout, "projectview.item.target.label",
				this.targetLabel);
		// A 1x1 model with no header, so the guard name lives in cell (0, 0), drawn by
		// GuardNameCellRenderer and edited with guardCombo.
		this.table = new RowHeightTable(new DefaultTableModel(1, 1));
		this.table.setShowGrid(false);
		this.table.setTableHeader(null);
		// Typing while the cell has focus starts editing and hands focus to the combo.
		this.table.setSurrendersFocusOnKeystroke(true);
		this.guardCombo = new CharSetComboBox();
		this.guardCombo.setBackground(Color.white);
		TableColumn column = this.table.getColumnModel().getColumn(0);
		column.setCellRenderer(new GuardNameCellRenderer(this));
		column.setCellEditor(new DefaultCellEditor(this.guardCombo));
		addLabeledField(fieldPanel, layout, "projectview.item.name.label",
				this.table);
		
		this.table.setName("projectview.table.name.label");
		addLabeledField(fieldPanel, layout,
				"projectview.item.definition.label", null);
		this.definitionArea = addTextArea(panel);
		panel.add("North", fieldPanel);
		add(panel);
	}

	@Override
	protected void applyModel() {
		init();
		setToolbarsEnabled(false);
		SimpleTransition transition =
				new SimpleTransition(null, (UTransition) this.model);
		// Recording comes before showGuard, so the current guard name is already in the list that
		// fills the combo.
		recordGuardName(transition);
		showSource(transition);
		showTarget(transition);
		showGuard(transition);
		showDefinition(transition);
		setToolbarsEnabled(true);
	}

	@Override
	protected void showGuard(SimpleTransition transition) {
		this.guardCombo.removeAllItems();
		this.guardCombo.addItem("");
		for (Object guardName : guardNames) {
			this.guardCombo.addItem(guardName);
		}
		UGuard guard = transition.getGuard();
		if (guard == null) {
			this.guardCombo.setSelectedItem("");
		} else {
			String name = guard.getNameString();
			if ("".equals(name.trim())) {
				this.guardCombo.setSelectedItem("");
			} else {
				this.guardCombo.setSelectedItem(name);
			}
		}
		// Made editable so that a new guard name can be typed.
		this.guardCombo.setEditable(true);
		// The cell shows the selected value; the combo itself appears only while the cell is being
		// edited.
		this.table.setValueAt(this.guardCombo.getSelectedItem(), 0, 0);
	}

	private void showDefinition(SimpleTransition transition) {
		String definition = transition.getDefinition();
		setTextArea(this.definitionArea, definition);
	}

	@Override
	protected ModelParameters buildModelParameters() {
		ModelParameters p = new ModelParameters(this.model, 1, UTransition.class);
		Object item = this.guardCombo.getEditor().getItem();
		this.guardCombo.setSelectedItem(item);
		String name = this.guardCombo.getSelectedItem().toString();
		if (name != null) {
			p.put("g1", name);
		}
		p.put("t7", "");
		p.put("e11", "");
		String text = this.definitionArea.getText();
		if (text != null) {
			p.put("d0", text);
		}
		return p;
	}

	@Override
	protected UModelElement toModelElement(UStateVertex v) {
		if ((v instanceof UObjectFlowState)) {
			UClassifierInState tempType = (UClassifierInState)
					((UObjectFlowState) v).getType();
			if (tempType != null) {
				UClassifier type = tempType.getType();
				if (type != null) {
					return type;
				}
			}
		}
		return v;
	}

	/**
	 * Blank names are skipped, and names are stored untrimmed, so "x" and "x " are both kept.
	 */
	private void recordGuardName(SimpleTransition transition) {
		UGuard guard = transition.getGuard();
		if (guard != null) {
			String gName = guard.getNameString();
			if ((!"".equals(gName.trim())) && (!guardNames.contains(gName))) {
				guardNames.add(gName);
			}
		}
	}
}
