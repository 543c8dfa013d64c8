package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;

import unnamed.CadChangeListener;
import unnamed.CommandAction;
import unnamed.ContentAssistEvent;

/**
 * A modification listener for message content assist.
 */
class CommunicationMessageContentAssistListener implements CadChangeListener {

	/** the target message. */
	final UMessage message;

	/** the owner of this listener. */
	final MessageCLViewElement owner;


	/**
	 * Construct this object with the specified message.
	 * @param viewElement the owner of this listener.
	 * @param message the target message.
	 */
	CommunicationMessageContentAssistListener(MessageCLViewElement viewElement,UMessage message) {
		owner = viewElement;
		this.message = message;
	}

	/** {@inheritDoc} */
	@Override
	public void onItemChanged(ContentAssistEvent event) {
		// The selected element must be a UModelElement.
		UModelElement modelElement = (UModelElement) event.getElement();
		// The doubled percent gives one literal "%". Example: ids m1 and e2 with input "foo" give
		// "ModifyMessageWithContentAssist%m1,e2,foo".
		String actionCommand = String.format(
				"ModifyMessageWithContentAssist%%%s,%s,%s",
				message.getId(), modelElement.getId(), event.getInputText());
		CommandAction command = new CommandAction(actionCommand);
		command.actionPerformed(new ActionEvent(this, 0, null));
	}

}
