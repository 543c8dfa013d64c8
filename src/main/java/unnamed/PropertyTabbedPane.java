/*
 * Tabbed pane that shows several ModelTabs for one element, resolving stereotypes, template
 * parameters and constraints to the element they concern before passing it to the tabs. Only the
 * selected tab observes the element: selecting a tab first runs the update command, deselects the
 * old tab, then initializes, refreshes and selects the new one. Other methods collect tab
 * parameters, refresh one or all tabs, check the current tab's input, and tear all tabs down on
 * remove.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JTabbedPane;

public class PropertyTabbedPane extends JTabbedPane {

	protected UModelElement modelElement;

	/**
	 * Tabs in the order addModelTab added them.
	 */
	protected List modelTabs = new ArrayList();

	/**
	 * Tab last chosen through setSelectedIndex; null until then and after remove.
	 */
	private ModelTab currentTab;

	public PropertyTabbedPane() {
		super();
		super.setTabLayoutPolicy(WRAP_TAB_LAYOUT);
	}

	/**
	 * Runs before any tab exists, and addModelTab does not pass the element on.
	 */
	public PropertyTabbedPane(UModelElement modelElement) {
		setModel(modelElement);
		super.setTabLayoutPolicy(WRAP_TAB_LAYOUT);
	}

	/**
	 * Every existing tab receives the resolved element, not the one passed in.
	 */
	public void setModel(UModelElement modelElement) {
		this.modelElement = resolveTabElement(modelElement);
		setModelOnTabs();
	}

	protected void setModelOnTabs() {
		for (int i = 0; i < modelTabs.size(); i++) {
			((ModelTab) modelTabs.get(i)).setModel(modelElement);
		}
	}

	public boolean hasModelElement(UModelElement modelElement) {
		return this.modelElement.equals(modelElement);
	}

	public UModelElement getModelElement() {
		return modelElement;
	}

	/**
	 * Concatenates each tab's parameters in tab order.
	 */
	public List getModelParameters() {
		List modelParameters = new ArrayList();
		for (int i = 0; i < modelTabs.size(); i++) {
			modelParameters.addAll(((ModelTab) modelTabs.get(i)).getModelParameters());
		}
		return modelParameters;
	}

	public List getCurrentModelParameters() {
		return currentTab.getModelParameters();
	}

	public ModelTab getCurrentModelTab() {
		return currentTab;
	}

	public void addModelTab(ModelTab tab) {
		modelTabs.add(tab);
		addTab(tab.getTabName(), tab);
	}

	public void remove() {
		for (int i = 0; i < modelTabs.size(); i++) {
			((ModelTab) modelTabs.get(i)).remove();
		}
		modelTabs.clear();
		currentTab = null;
		modelElement = null;
	}

	/**
	 * The update command runs before the switch, so pending input goes to the old tab. The old
	 * tab stops observing before the new one is initialized, refreshed and then starts observing.
	 */
	@Override
	public void setSelectedIndex(int index) {
		CommandAction action = new CommandAction(
				ValidationCommands.getUpdateCommandName());
		action.actionPerformed(new ActionEvent(this, 0, null));

		if (currentTab != null) {
			currentTab.setSelected(false);
		}
		super.setSelectedIndex(index);

		currentTab = (ModelTab) getComponentAt(index);
		if (currentTab != null) {
			currentTab.init();
			currentTab.updatePanel();
			currentTab.setSelected(true);
		}
	}

	public void showPreferredTab(UModelElement preferredTabModel) {
	}

	/**
	 * A stereotype stands for its single extended element, a template parameter for its
	 * signature's template, and a constraint for its single constrained element, or that element's
	 * enclosing fragment when it is an interaction operand. Stereotypes and constraints with zero
	 * or several targets are kept as they are.
	 */
	protected UModelElement resolveTabElement(UModelElement modelElement) {
		if (modelElement instanceof UStereotype) {
			List extendedElements = ((UStereotype) modelElement)
					.getExtendedElements();
			if (extendedElements.size() == 1) {
				return (UModelElement) extendedElements.get(0);
			}
		} else if (modelElement instanceof UTemplateParameter) {
			return ((UTemplateParameter) modelElement).getSignatrue()
					.getTemplate();
		} else if (modelElement instanceof UConstraint) {
			List constrainedElements = ((UConstraint) modelElement)
					.getConstrainedElements();
			if (constrainedElements.size() == 1) {
				modelElement = (UModelElement) constrainedElements.get(0);
				if (modelElement instanceof UInteractionOperand) {
					modelElement = ((UInteractionOperand) modelElement)
							.getEnclosingFragment();
				}
			}
		}
		return modelElement;
	}

	public void updateCurrentModelTab() {
		if (currentTab != null) {
			currentTab.updatePanel();
		}
	}

	public void updateAllModelTab() {
		updateAllModelTab(null);
	}

	public void updateAllModelTab(EventObject e) {
		for (int i = 0; i < modelTabs.size(); i++) {
			((ModelTab) modelTabs.get(i)).updatePanel(e);
		}
	}

	/**
	 * Rejected input is undone by reapplying the model to the current tab; other tabs are not
	 * checked.
	 */
	public boolean checkInputData() {
		if (modelElement == null) {
			return true;
		}
		if (currentTab != null && !currentTab.checkInputData()) {
			currentTab.applyModel();
			return false;
		}
		return true;
	}

	/**
	 * Only the current tab's observer is attached or removed.
	 */
	public void setSelected(boolean selected) {
		if (currentTab != null) {
			currentTab.setSelected(selected);
		}
	}

	/**
	 * Falls back to the key itself when no localized string exists.
	 */
	protected static String localize(String key) {
		String localized = MessageBundles
				.getProjectViewProps().getLocalizedString(key);
		return (localized == null) ? key : localized;
	}
}
