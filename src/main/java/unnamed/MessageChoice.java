/*
 * Wraps either a message or a placeholder string as a combo-box item, labelling messages as their
 * index, a colon and their text. Items compare equal by wrapped value only.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;

class MessageChoice {

	MessageChoice(MessageActivatorTab owner, UMessage m) {
		this.owner = owner;
		value = null;
		label = "";
		
		value = m;
		label = m.getIndex() + ": " + m.toString();
	}

	MessageChoice(MessageActivatorTab owner, String chooseMessage) {
		this.owner = owner;
		value = null;
		label = "";
		
		value = chooseMessage;
		label = chooseMessage;
	}

	Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public boolean equals(Object anObject) {
		if (anObject instanceof MessageChoice) {
			// Owner and label are ignored, so a newly built choice for the same message or string
			// matches an item already in the list.
			return ((MessageChoice) anObject).getValue().equals(value) ? true : false;
		}
		return false;
	}

	Object value;
	String label;
	final MessageActivatorTab owner;
}
