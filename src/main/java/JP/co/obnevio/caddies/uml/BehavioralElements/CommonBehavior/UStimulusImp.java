/*
 * Models a stimulus as references to its dispatch action, communication link, receiver and sender,
 * plus an ordered list of argument instances. Each setter and each list edit marks the element
 * changed.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class UStimulusImp
    extends UModelElementImp
    implements UStimulus {
    	
	
	static final long serialVersionUID = -1393359746937309251L;
    protected UAction dispatchAction;

    protected ULink communicationLink;

    protected UInstance receiver;

    protected UInstance sender;

    protected List arguments;

    public UStimulusImp() {
        // The argument list is created here rather than in a field initializer, and adding
        // arguments appends, so the list order matches call order.
        arguments = new ArrayList(0);
    }
    /**
     * Returns the action set through setDispatchAction, and callers must use this spelling of the
     * name.
     */
    public UAction getDispathcAction() {
        return dispatchAction;
    }
    public void setDispatchAction(
        UAction newDispatchAction) {

        dispatchAction = newDispatchAction;
        this.setChanged();
    }
    public ULink getCommunicationLink() {
        return communicationLink;
    }
    public void setCommunicationLink(
        ULink newCommunicationLink) {

        communicationLink = newCommunicationLink;
        this.setChanged();
    }
    public UInstance getReceiver() {
        return receiver;
    }
    public void setReceiver(
        UInstance newReceiver) {

        receiver = newReceiver;
        this.setChanged();
    }
    public UInstance getSender() {
        return sender;
    }
    public void setSender(
        UInstance newSender) {

        sender = newSender;
        this.setChanged();
    }
    public List getArguments() {
        // Returns the live list, so edits made through it bypass setChanged.
        return arguments;
    }
    public void addArgument(
        UInstance newArgument) {

        arguments.add(newArgument);
        this.setChanged();
    }
    public void removeArgument(
        UInstance oldArgument) {

        arguments.remove(oldArgument);
        this.setChanged();
    }
    public void removeAllArguments() {
        arguments.clear();
        this.setChanged();
    }
    public void storeState(
        Hashtable stTab) {

    }
    public void restoreState(
        Hashtable rstTab) {

    }
    /**
     * Name copying is enabled, while equivalent reports no match for any element.
     */
    public boolean isNameCopied() {
        return true;
    }
    public boolean equivalent(
        UElement modelElement) {

        return false;
    }
    public boolean attributesEqual(
        UElement otherModelElement) {

        if (super.attributesEqual(otherModelElement)) {
            UModelElement me = (UModelElement)otherModelElement;
            // Adds a visibility comparison to the parent check, and the argument must be a
            // UModelElement or the cast throws.
            if (!visibilityEqual(me))
                return false;
            return true;
        }
        return false;
    }
}
