/*
 * Extends the message tab with index, activator and predecessor controls for a UMessage and writes
 * them back as model parameters. applyModel fills the index, rebuilds the activator list from the
 * sender's received messages, then rebuilds the predecessor list from the sender's sent messages
 * whose activator equals the activator now selected. That order matters because the predecessor
 * candidates read the activator combo box, not the model. Every combo item is a MessageChoice
 * wrapping either a message or the "<<Unspecified>>" placeholder, and items are matched by wrapped
 * value, so freshly built choices can select existing entries.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.CharSetComboBox;
import JP.co.obnevio.caddies.jomt.jview.FileNameField;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessageActivatorTab extends MessageTab {

	private FileNameField indexField = null;
	/**
	 * After any refresh, the first item of both combo boxes is the unspecified placeholder, so the
	 * selected item cast to MessageChoice is never an item of another type.
	 */
	protected CharSetComboBox activatorField = null;
	protected CharSetComboBox predecessorField = null;

	/**
	 * Reset the predecessor when the selected activator differs from the message's activator.
	 */
	protected void checkActivatorChange() {
		// Invoked by ActivatorPopupListener whenever the activator popup closes, so it has to cope
		// with an unchanged choice as well as a new one.
		UMessage message = (UMessage) model;
		Object activatorVal = ((MessageChoice) activatorField.getSelectedItem()).getValue();
		// The placeholder wraps a String, so it is turned into null to compare like a message with
		// no activator; for example, a stored null activator with the placeholder selected causes
		// no reset.
		if (!(activatorVal instanceof UMessage)) {
			activatorVal = null;
		}

		// Uses reference comparison against the stored activator; any other choice clears the
		// predecessor, because the predecessor candidates depend on the activator.
		if (activatorVal != message.getActivator()) {
			predecessorField.setSelectedItem(new MessageChoice(this, "<<Unspecified>>"));
		}
	}

	/**
	 * Add extra controls
	 */
	@Override
	protected void addExtraControls(JPanel panel) {
		//index
		indexField = new FileNameField(10);
		indexField.setBackground(Color.white);
		// The index row goes through the shared helper, while the activator and predecessor rows
		// are built by hand so that popup listeners can be attached to them.
		addLabeledField(panel, layout, "projectview.item.index.label", indexField);
		// Activator
		JLabel activatorLabel = new JLabel(localize("projectview.item.activator.label"));
		layout.addComponent(activatorLabel, 1, false);
		panel.add(activatorLabel);
		activatorField = new CharSetComboBox();
		activatorField.setMaximumRowCount(20);
		activatorField.setName("projectview.item.activator.label");
		// Seeding the placeholder gives the combo box a selection before applyModel runs, since
		// checkActivatorChange and createModelParameters cast the selected item straight away.
		activatorField.addItem(new MessageChoice(this, "<<Unspecified>>"));
		activatorField.addPopupMenuListener(new ActivatorPopupListener(this));
		activatorField.setBackground(Color.white);
		layout.addComponent(activatorField, 2, true);
		panel.add(activatorField);
		
		// Predecessor
		
		JLabel predessorLabel = new JLabel(this.localize("projectview.item.predecessor.label"));
		this.layout.addComponent(predessorLabel, 1, false);
		panel.add(predessorLabel);
		this.predecessorField = new CharSetComboBox();
		this.predecessorField.setMaximumRowCount(20);
		this.predecessorField.addItem(new MessageChoice(this, "<<Unspecified>>"));
		// Predecessor popup events go to PredecessorPopupListener with this tab as owner.
		this.predecessorField.addPopupMenuListener(new PredecessorPopupListener(this));
		this.predecessorField.setBackground(Color.white);
		this.layout.addComponent(this.predecessorField, 2, true);
		panel.add(this.predecessorField);
		
	}

	/**
	 * Apply model
	 */
	@Override
	public void applyModel() {
		// init runs before the inherited applyModel so that the extra controls exist before any
		// field is filled.
		init();
		super.applyModel();

		setToolbarsEnabled(false);
		// Only messages with an action get their index, activator and predecessor loaded;
		// otherwise the fields keep their previous contents.
		if (((UMessage) model).getAction() != null) {
			indexField.setText(((UMessage) model).getIndex());
			// The activator list must be rebuilt and selected before the predecessor list, whose
			// candidates are filtered by the selected activator.
			refreshActivatorChoices();
			refreshPredecessorChoices();
			UMessage message = (UMessage) model;

			setActivator(message.getActivator());
			// Only the first predecessor is shown; a null or empty predecessor list selects the
			// placeholder.
			if (message.getPredecessors() != null && message.getPredecessors().size() > 0) {
				setPredecessor((UMessage) message.getPredecessors().get(0));
			} else {
				setPredecessor((UMessage) null);
			}

			setToolbarsEnabled(true);
		} else {
			setToolbarsEnabled(true);
		}
	}

	/**
	 * Create model parameters from UI.
	 */
	@Override
	public ModelParameters createModelParameters() {
		ModelParameters params = super.createModelParameters();
		// A null index text is sent as an empty string.
		params.put("m8", indexField.getText() != null ? indexField.getText() : "");
		// The value is either the chosen UMessage or the placeholder String, so whatever reads
		// "a14" and "p6" has to tell the two apart.
		params.put("a14", ((MessageChoice) activatorField.getSelectedItem()).getValue());
		params.put("p6", ((MessageChoice) predecessorField.getSelectedItem()).getValue());
		return params;
	}

	/**
	 * Activatorを設定する。
	 *
	 * @param activator Activator
	 */
	public void setActivator(UMessage activator) {
		// The new choice is matched to a list item by its wrapped message, and null maps to the
		// placeholder.
		if (activator != null) {
			activatorField.setSelectedItem(new MessageChoice(this, activator));
		} else {
			activatorField.setSelectedItem(new MessageChoice(this, "<<Unspecified>>"));
		}
	}

	/**
	 * Predecessorを設定する。
	 *
	 * @param predecessor Predecessor
	 */
	public void setPredecessor(UMessage predecessor) {
		if (predecessor != null) {
			predecessorField.setSelectedItem(new MessageChoice(this, predecessor));
		} else {
			predecessorField.setSelectedItem(new MessageChoice(this, "<<Unspecified>>"));
		}
	}

	/**
	 * Activatorの選択肢を更新する。
	 */

	public void refreshActivatorChoices() {
		UMessage message = (UMessage) model;
		// The stored activator is captured before the list is cleared so that it can be reselected
		// after the rebuild.
		MessageChoice value = null;
		if (message.getActivator() == null) {
			value = new MessageChoice(this, "<<Unspecified>>");
		} else {
			value = new MessageChoice(this, message.getActivator());
		}
		activatorField.removeAllItems();
		activatorField.addItem(new MessageChoice(this, "<<Unspecified>>"));
		List candidates = getReceiverMessages();
		Iterator message_Iter = candidates.iterator();
		while (message_Iter.hasNext()) {
			UMessage receiverMessge = (UMessage) message_Iter.next();
			// The message itself is skipped so that it is never offered as its own activator.
			if (receiverMessge == model) {
				continue;
			}
			activatorField.addItem(new MessageChoice(this, receiverMessge));
		}
		activatorField.setSelectedItem(value);
		activatorField.doLayout();
	}

	
	public void refreshPredecessorChoices() {
		UMessage message = (UMessage) model;
		MessageChoice value = null;
		// With no stored predecessor, value stays null and the placeholder added below remains the
		// selection.
		if (message.getPredecessors() == null || message.getPredecessors().size() <= 0) {
		} else {
			value = new MessageChoice(this, (UMessage) message.getPredecessors().get(0));
		}

		predecessorField.removeAllItems();
		predecessorField.addItem(new MessageChoice(this, "<<Unspecified>>"));
		// Without a stored activator only the placeholder is offered, even if the activator combo
		// box shows something else.
		if (message.getActivator() == null) {
		} else {
			List candidates = getPredecessorCandidates();
			Iterator message_Iter = candidates.iterator();
			while (message_Iter.hasNext()) {
				UMessage receiverMessge = (UMessage) message_Iter.next();
				predecessorField.addItem(new MessageChoice(this, receiverMessge));
			}
		}
		// Removes the edited message from the choices by value, so it can never be picked as its
		// own predecessor.
		predecessorField.removeItem(new MessageChoice(this, (UMessage) model));
		if (value != null) {
			predecessorField.setSelectedItem(value);
		}
		predecessorField.doLayout();
	}

	public List getReceiverMessages() {
		UMessage message = (UMessage) model;
		List candidates = new ArrayList();
		// A message without a sender yields a new empty list, so refreshActivatorChoices offers
		// only the placeholder.
		if (message.getSender() != null) {
			candidates = message.getSender().getReceiverInvs();
		}
		return candidates;
	}

	public List getPredecessorCandidates() {
		List candidates = new ArrayList();
		UMessage message = (UMessage) model;
		UMessage senderMessage = null;
		// Filters by the activator shown in the combo box; while the placeholder is selected the
		// result is empty.
		if (((MessageChoice) activatorField.getSelectedItem()).getValue() instanceof UMessage) {
			senderMessage = (UMessage) ((MessageChoice) activatorField.getSelectedItem()).getValue();
			if (message.getSender() != null) {
				Iterator predecessor_iter = message.getSender().getSenderInvs().iterator();
				while (predecessor_iter.hasNext()) {
					UMessage candidate = (UMessage) predecessor_iter.next();
					UMessage predecessor_activator = candidate.getActivator();
					if (predecessor_activator != null) {
						// Keeps only sibling messages activated by the chosen activator; for
						// example, if the sender sent m1 and m2 under activator A and m3 under B,
						// choosing A offers m1 and m2.
						if (predecessor_activator.equals(senderMessage)) {
							candidates.add(candidate);
						}
					}
				}
			}
		}
		return candidates;
	}
	
}
