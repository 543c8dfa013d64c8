/*
 * GridBagLayout that places components through a moving cursor: each placement puts the component
 * at the current column and row, advances the column by its width, and on request starts the next
 * row at column 0. One shared GridBagConstraints is rewritten on every call, so components must be
 * placed in row order, left to right. The pair and array helpers also add the components to the
 * given panel, which must use this layout for the constraints to take effect.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FormLayout extends GridBagLayout {
	
	/**
	 * Reused for every component; GridBagLayout.setConstraints stores a copy, so later changes
	 * leave components already placed unaffected.
	 */
	protected GridBagConstraints constraints = null;
	protected int column;
	protected int row;
	
	public FormLayout() {
		constraints = new GridBagConstraints();
		constraints.gridheight = 1;
		constraints.fill = GridBagConstraints.BOTH;
		column = 0;
		row = 0;
	}
	
	
	public void addComponent(JComponent component,
			int width, boolean newRow) {
		
		constraints.gridwidth = width;
		constraints.gridx = column;
		constraints.gridy = row;
		
		// Widths 1 and 3 get weight 0.2 and width 2 gets 1.0; any other width keeps the weight
		// left over from the previous call, because the constraints object is shared.
		if (width == 1) {
			constraints.weightx = 0.2;
		} else if (width == 2) {
			constraints.weightx = 1.0;
		} else if (width == 3) {
			constraints.weightx = 0.2;
		}
		
		setConstraints(component, constraints);
		column += width;
		
		if (newRow) {
			row++;
			column = 0;
		}
	}
	
	public void addWeightedComponent(JComponent component,
			int width, double weight, boolean newRow) {
		constraints.gridwidth = width;
		constraints.gridx = column;
		constraints.gridy = row;
		
		constraints.weightx = weight;
		
		setConstraints(component, constraints);
		column += width;
		
		if (newRow) {
			row++;
			column = 0;
		}
	}
	
	public void addComponentPair(JPanel panel,
			JComponent comp1, JComponent comp2) {
		// Label and field pair: comp1 takes one column at weight 0.2, comp2 two columns at weight
		// 1.0 and ends the row; with comp2 null the row stays open.
		addComponent(comp1, 1, false);
		panel.add(comp1);
		
		if (comp2 != null) {
			addComponent(comp2, 2, true);
			panel.add(comp2);
		}
	}
	
	public void addComponents(JPanel panel, JComponent[] comps) {
		if (comps == null || comps.length == 0) {
			return;
		}
		
		for (int i = 0; i < comps.length; i++) {
			// Component i gets width i+1, so three components land at columns 0, 1 and 3 with
			// widths 1, 2 and 3, and only the last ends the row.
			boolean newRow = i == comps.length - 1;
			addComponent(comps[i], i + 1, newRow);
			panel.add(comps[i]);
		}
	}
	// Other names the dialogs use for the placements above.
	public void setConstraints(Component component, int width, double weight, boolean newRow) {
		// These casts throw ClassCastException for an AWT component that is not a JComponent.
		addWeightedComponent((JComponent) component, width, weight, newRow);
	}

	public void setCellConstraints(Component component, int width, double weight, boolean newRow) {
		addWeightedComponent((JComponent) component, width, weight, newRow);
	}

	public void setConstraint(Component component, int width, double weight, boolean newRow) {
		addWeightedComponent((JComponent) component, width, weight, newRow);
	}

	public void constrain(Component component, int width, double weight, boolean newRow) {
		addWeightedComponent((JComponent) component, width, weight, newRow);
	}

	public void constrain(Component component, int width, boolean newRow) {
		addComponent((JComponent) component, width, newRow);
	}

	public void setComponentConstraints(Component component, int width, boolean newRow) {
		addComponent((JComponent) component, width, newRow);
	}

	public void placeComponent(Component component, int width, boolean newRow) {
		addComponent((JComponent) component, width, newRow);
	}

	public void addRow(JPanel panel, JComponent[] comps) {
		addComponents(panel, comps);
	}

	public void addLabeledRow(JPanel panel, JComponent comp1, JComponent comp2) {
		addComponentPair(panel, comp1, comp2);
	}
}
