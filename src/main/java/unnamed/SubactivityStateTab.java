/*
 * Tab that picks the activity diagram a subactivity state includes, chosen from the project's
 * data-flow diagrams. The combo holds an "<<Unspecified>>" placeholder plus the candidates found
 * by setAllTypes. selectCurrentDiagram selects the state's submachine diagram and switches the
 * edit and new buttons to match. getModelParameters sends the selection as a one-element list, and
 * the buttons issue named commands through CommandAction.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jmodel.SubactivityStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.jomt.jview.ReferenceComboBox;

/**
 * Tab of SubactivityState
 */
public class SubactivityStateTab extends ModelTab
{

	protected CharSetComboBox diagramCombo = null;
	private JButton editButton;
	private JButton newButton;

	protected void initTab()
	{
		JPanel panel = new JPanel(new BorderLayout());

		JPanel processPanel = new JPanel();
		FormLayout processLayout = new FormLayout();
		processPanel.setLayout(processLayout);

		diagramCombo = new ReferenceComboBox();
		diagramCombo.setMaximumRowCount(20);
		// The first item is the submachine's diagram when one is set, otherwise the placeholder
		// text; the candidates are appended after it.
		if (((USubactivityState) model).getSubmachine() != null)
		{
			diagramCombo.addItem(
				((USubactivityState) model).getSubmachine().getDiagram());
		}
		else
		{
			diagramCombo.addItem("<<Unspecified>>");
		}
		setAllTypes(diagramCombo);
		diagramCombo.setBackground(Color.white);
		addLabeledField(
			processPanel,
			processLayout,
			"projectview.item.dfdProcessIncludeDgm.kind.label",
			diagramCombo);

		//Buttons.
		editButton = new JButton(localize("projectview.button.property.label"));
		editButton.setToolTipText(
			localize("projectview.button.property_related_dfd_process.tooltip"));
		editButton.addActionListener(new CommandAction("OpenActivityDiagramPropertyView"));
		newButton = new JButton(localize("projectview.button.new.label"));
		newButton.setToolTipText(localize("projectview.button.new_base_activity.tooltip"));
		newButton.addActionListener(new CommandAction("OpenNewDataFlowDiagramPropertyView"));
		JPanel cp = new JPanel(new GridLayout(1, 0));
		cp.add(editButton);
		cp.add(newButton);
		JLabel padding = new JLabel("");
		// A blank label is placed before the button row in the form layout.
		processLayout.addComponent(padding, 1, false);
		processPanel.add(padding);
		processLayout.addComponent(cp, 2, true);
		processPanel.add(cp);

		panel.add(BorderLayout.NORTH, processPanel);
		add(panel);
	}

	public List getModelParameters()
	{
		List parameters = new ArrayList();
		ModelParameters parameter =
			new ModelParameters(model, 1, UState.class);

		// subactivity state process text.
		Object selobj = diagramCombo.getSelectedItem();
		List selps = new ArrayList();

		// Anything that is not a diagram, such as the placeholder, is sent as the placeholder
		// string.
		if (selobj instanceof UActivityDiagram)
		{
			UActivityDiagram selp = (UActivityDiagram) selobj;
			selps.add(0, selp);
		}
		else
		{
			selobj = "<<Unspecified>>";
			selps.add(0, selobj);
		}
		// The list always has exactly one element, stored under the key "a29".
		parameter.put("a29", selps);

		parameters.add(parameter);
		return parameters;

	}

	public String getTabName()
	{
		return localize("projectview.tab.dfd_process_include_dfd.label");
	}

	protected void applyModel()
	{

		init();
		// For other model types only init runs, and the toolbars are left untouched.
		if (!(model instanceof USubactivityState))
		{
			return;
		}

		setToolbarsEnabled(false);

		refreshDiagramList();

		setToolbarsEnabled(true);

	}

	public void refreshDiagramList()
	{
		if (!(model instanceof USubactivityState))
		{
			return;
		}

		// The list is rebuilt from scratch: placeholder first, then the candidates, then the
		// current choice is selected.
		diagramCombo.removeAllItems();

		diagramCombo.addItem("<<Unspecified>>");
		setAllTypes(diagramCombo);

		selectCurrentDiagram();

		diagramCombo.doLayout();

	}

	/**
	 * Adds the candidate diagrams to the combo box.
	 */
	public void setAllTypes(JComboBox ditem)
	{
		// The own diagram is the diagram of the model's first presentation; with no presentation
		// nothing is added and the renderer is not set.
		UActivityDiagram ab = getOwnDiagram();
		if (ab == null)
		{
			return;
		}

		// check for root diagram
		UActivityDiagram topdgm = DataFlowDiagramChecker.getRootDiagram(ab);

		// add all candidate diagrams
		List actlist = getEntityStore().getSortedActivityDiagrams();
		// A diagram is kept only if it is neither the own diagram nor its root, is a data-flow
		// diagram, and either has no subactivity states or has this state as its first one.
		// Example: a data-flow diagram whose first subactivity state is another state is skipped.
		for (Object obj : actlist)
		{
			UActivityDiagram selab = (UActivityDiagram) obj;
			if (selab == ab)
			{
				continue; // omit own
			}
			if (selab == topdgm)
			{
				continue; // omit top diagram
			}
			if (!DataFlowDiagramChecker.isDfdDiagram(selab))
			{
				continue;
			}
			if (DataFlowDiagramChecker.hasSubactivityStates(selab))
			{
				USubactivityState fss = DataFlowDiagramChecker.getFirstSubactivityState(selab);
				if (fss != model)
				{
					continue;
				}
			}

			ditem.addItem(selab);
		}

		ditem.setRenderer(new ActualParameterRenderer(ditem));
		ditem.setMinimumSize(new Dimension(20, 5));
	}

	private UActivityDiagram getOwnDiagram()
	{
		List presentations = getModel().getPresentations();

		if (!presentations.isEmpty())
		{
			SubactivityStatePresentation p = (SubactivityStatePresentation) presentations.get(
					0);
			return (UActivityDiagram) p.getDiagram();

		}
		return null;

	}

	public UActivityDiagram getSelectedDiagram()
	{
		Object selobj = diagramCombo.getSelectedItem();
		// The placeholder, or any other item that is not a diagram, gives null.
		return (selobj instanceof UActivityDiagram) ? (UActivityDiagram) selobj : null;
	}

	protected void updateEnabledState()
	{
		super.updateEnabledState();

		// When the language type check fails, all three controls are disabled and nothing else
		// changes.
		if (!isLanguageTypeP())
		{
			if (diagramCombo != null)
			{
				diagramCombo.setEnabled(false);
			}
			if (editButton != null)
			{
				editButton.setEnabled(false);
			}
			if (newButton != null)
			{
				newButton.setEnabled(false);
			}
			return;
		}

		if (editButton != null)
		{
			USubactivityState s = (USubactivityState) model;
			UActivityDiagram submachine = null;
			if (s.getSubmachine() != null)
			{
				submachine = (UActivityDiagram) s.getSubmachine().getDiagram();
			}

			// With a submachine, new is disabled and edit is enabled; without one, only edit is
			// disabled and new keeps its current state.
			if (submachine != null)
			{
				newButton.setEnabled(false);
				editButton.setEnabled(true);
			}
			else
			{
				editButton.setEnabled(false);
			}
		}
	}

	private void selectCurrentDiagram()
	{
		USubactivityState s = (USubactivityState) model;
		UActivityDiagram submachine = null;
		if (s.getSubmachine() != null)
		{
			submachine = (UActivityDiagram) s.getSubmachine().getDiagram();
		}

		// The buttons mirror the selection: edit is enabled only with a submachine, and new only
		// without one.
		if (submachine != null)
		{
			diagramCombo.setSelectedItem(submachine);
			newButton.setEnabled(false);
			editButton.setEnabled(true);
		}
		else
		{
			diagramCombo.setSelectedItem("<<Unspecified>>");
			newButton.setEnabled(true);
			editButton.setEnabled(false);
		}
	}

}
