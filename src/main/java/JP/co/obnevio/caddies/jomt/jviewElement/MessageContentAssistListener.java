/*
 * Turns a completion chosen in a message label's content assist into an undoable-style command
 * run: onItemChanged builds a command name from the message id, the chosen element's id and the
 * typed text, and hands it to a CommandAction, which is fired with a fresh ActionEvent.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.ActionEvent;

import unnamed.ContentAssistEvent;
import unnamed.CadChangeListener;

class MessageContentAssistListener implements CadChangeListener {

    final MessageViewFigure owner;
    final UMessage message;

    MessageContentAssistListener(MessageViewFigure owner, UMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onItemChanged(ContentAssistEvent event) {
        UModelElement action = (UModelElement) event.getElement();
        // The doubled percent sign gives one literal "%", so message id m1, element id a2 and text
        // foo() give "ModifyMessageWithContentAssist%m1,a2,foo()".
        String cmdName = String.format(
                "ModifyMessageWithContentAssist%%%s,%s,%s",
                message.getId(),
                action.getId(),
                event.getText());
        actionPerformed(cmdName);
    }

    private void actionPerformed(String cmdName) {
        ActionEvent ev = new ActionEvent(this, 0, null);
        unnamed.CommandAction aaction = new unnamed.CommandAction(cmdName);
        aaction.actionPerformed(ev);
    }
}
