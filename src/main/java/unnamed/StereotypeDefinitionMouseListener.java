package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.EditStereotypeDefinitionCommand;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StereotypeDefinitionMouseListener extends MouseAdapter {
	final StereotypeDefinitionTab owner;

	StereotypeDefinitionMouseListener(StereotypeDefinitionTab owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Only a double click opens the stereotype definition editor, on the tab's selected row,
		// and the event is marked consumed once the command has run.
		if (e.getClickCount() == 2) {
			Command command = new EditStereotypeDefinitionCommand();
			command.setCommandEvent(new TypedActionEvent(owner, e.getID(), "EditStereotypeDefinition", 0, 1));
			command.execute();
			e.consume();
		}
	}
}
