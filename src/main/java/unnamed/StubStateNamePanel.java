/*
 * Property tab for a stub state with a single name field. applyModel fills the field from the
 * state's name, showing empty text when the name is null, with toolbars disabled during the
 * refresh. getModelParameters returns one parameter set typed UState holding the field text under
 * "n0".
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class StubStateNamePanel extends ModelTab {
	protected FileNameField nameField = null;

	@Override
	protected void initTab() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		JPanel subPanel = new JPanel();
		FormLayout subLayout = new FormLayout();
		subPanel.setLayout(subLayout);
		nameField = new FileNameField();
		nameField.setBackground(Color.white);
		addLabeledField(subPanel, subLayout, "projectview.item.name.label",
				nameField);

		mainPanel.add(BorderLayout.NORTH, subPanel);

		add(mainPanel);

	}

	@Override
	public List getModelParameters() {
		List l = new ArrayList();
		// The parameter set names the model as a UState, while applyModel needs the same model to
		// be a UStubState.
		ModelParameters mp = new ModelParameters(model, 1, UState.class);
		String name = nameField.getText();
		mp.put("n0", name);
		l.add(mp);
		return l;
	}

	@Override
	public String getTabName()
	{
		return localize("projectview.tab.base.label");
	}

	@Override
	protected void applyModel() {
		init();
		setToolbarsEnabled(false);

		// The cast throws ClassCastException if this tab is given a model that is not a stub
		// state.
		UStubState stubState = (UStubState)model;
		if (stubState.getNameString() != null) {
			nameField.setText(stubState.getNameString());
		} else {
			nameField.setText("");
		}
		setToolbarsEnabled(true);
	}
}
