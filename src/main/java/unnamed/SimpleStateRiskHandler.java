/*
 * Table tab that lists the risks attached to a simple state. Its add, delete and edit actions are
 * bound to named command classes, and loadElements registers the tab's observer on each risk and
 * records the risk in observedElements. Subclasses supply the table's resource bundle.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.judebiz.model.Risk;

import java.util.ResourceBundle;

public abstract class SimpleStateRiskHandler extends CommonTableTab {

	@Override
	protected void initActions() {
		addAction = new CommandAction(
				"com.fenralia.judebiz.control.CreateSimpleStateRiskFromPropView");
		deleteAction = new CommandAction(
				"com.fenralia.judebiz.control.DeleteSimpleStateRiskFromPropView");
		editAction = new CommandAction(
				"com.fenralia.judebiz.control.OpenSimpleStateRiskFromPropView");
	}

	@Override
	protected abstract ResourceBundle getTableBundle();

	@Override
	protected void loadElements() {
		// element must be a USimpleState, or the cast throws before any risk is observed; the risk
		// list is fetched again for each loop check and each read.
		for (int i = 0; i < SimpleRisk.getRisksFromSimpleState((USimpleState) element)
				.size(); i++) {
			Risk risk = (Risk) SimpleRisk.getRisksFromSimpleState(
					(USimpleState) element).get(i);
			risk.addObserver(observer);
			observedElements.add(risk);
		}
	}
}
