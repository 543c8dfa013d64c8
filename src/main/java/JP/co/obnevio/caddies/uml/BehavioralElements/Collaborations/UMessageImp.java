package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Message implementation class
 */
public class UMessageImp extends UModelElementImp implements UMessage {

    // serialVersionUID
    static final long serialVersionUID = -3326954019552935198L;

    /**
     * AssociationRole
     */
    protected UAssociationRole communicationConnection;

    /**
     * Preceding messages
     */
    protected List predecessor = new ArrayList(1);

    /**
     * Following messages
     */
    protected List successor = new ArrayList(1);

    /**
     * Action carried by the message
     */
    protected UAction action;

    /**
     * Activating message
     */
    protected UMessage activator;

    /**
     * MessageEnd that sends the message
     */
    protected UMessageEnd sender;

    /**
     * MessageEnd that receives the message
     */
    protected UMessageEnd receiver;

    /**
     * Interaction
     */
    protected UInteraction interaction;

    /**
     * Guard
     */
    protected UGuard guard;

    /**
     * Return value variable
     */
    protected String returnValueVariable = "";

    /**
     * Return value
     */
    protected String returnValue = "";

    /**
     * Message number
     */
    protected String index = null;

    /**
     * Interaction operand holding this message. It is saved and restored with the other
     * references, but a clone never keeps it.
     */
    private UInteractionOperand operand;

    /**
     * Returns true if both sender and receiver of the message are ClassifierRoles
     *
     * @return true if both sender and receiver are ClassifierRoles
     */
    @Override
    public boolean isNormalMessage() {
        // A lost or found message has a null end, so it never counts as normal. An end that is not
        // a ClassifierRole also fails this test.
        if (sender instanceof UClassifierRole &&
            receiver instanceof UClassifierRole) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this is a lost message
     *
     * @return true if this is a lost message
     */
    @Override
    public boolean isLostMessage() {
        // Lost means a sender with no receiver. With both ends null, the message is neither lost
        // nor found.
        if (sender != null && receiver == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this is a found message
     *
     * @return true if this is a found message
     */
    @Override
    public boolean isFoundMessage() {
        // Found means a receiver with no sender.
        if (receiver != null && sender == null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the Interaction
     *
     * @return Interaction
     */
    @Override
    public UInteraction getInteraction() {

        return interaction;
    }

    /**
     * Sets the Interaction
     *
     * @param intera Interaction
     */
    @Override
    public void setInteraction(UInteraction intera) {

        this.interaction = intera;
        setChanged();
    }

    /**
     * Returns the AssociationRole
     *
     * @return AssociationRole
     */
    @Override
    public UAssociationRole getCommunicationConnection() {

        return communicationConnection;
    }

    /**
     * Sets the AssociationRole
     *
     * @param asso AssociationRole
     */
    @Override
    public void setCommunicationConnection(UAssociationRole asso) {

        communicationConnection = asso;
        setChanged();
    }

    /**
     * Returns the preceding messages
     *
     * @return List(MessageImp) preceding messages
     */
    @Override
    public List getPredecessors() {

        return predecessor;
    }

    /**
     * Adds a preceding message
     *
     * @param pre Message
     */
    @Override
    public void addPredecessor(UMessage pre) {

        predecessor.add(pre);
        setChanged();
    }

    /**
     * Removes a preceding message
     *
     * @param pre Message
     */
    @Override
    public void removePredecessor(UMessage pre) {

        predecessor.remove(pre);
        setChanged();
    }

    /**
     * Removes all preceding messages
     */
    @Override
    public void removeAllPredecessors() {

        predecessor.clear();
        setChanged();
    }

    /**
     * Adds a following message
     *
     * @param suc Message
     */
    @Override
    public void addSuccessor(UMessage suc) {

        successor.add(suc);
        setChanged();
    }

    /**
     * Returns the following messages
     *
     * @return List(MessageImp) following messages
     */
    @Override
    public List getSuccessors() {

        return successor;
    }

    /**
     * Removes all following messages
     */
    @Override
    public void removeAllSuccessors() {

        successor.clear();
        setChanged();
    }

    /**
     * Removes a following message
     *
     * @param obj following message
     */
    @Override
    public void removeSuccessor(UMessage obj) {

        successor.remove(obj);
        setChanged();
    }

    /**
     * Returns the activating message
     *
     * @return UMessage activating message
     */
    @Override
    public UMessage getActivator() {

        return activator;
    }

    /**
     * Sets the activating message
     *
     * @param mes activating message
     */
    @Override
    public void setActivator(UMessage mes) {

        activator = mes;
        setChanged();
    }

    /**
     * Returns the sending MessageEnd
     *
     * @return UMessageEnd sending MessageEnd
     */
    @Override
    public UMessageEnd getSender() {

        return sender;
    }

    /**
     * Sets the sending MessageEnd
     *
     * @param send sending MessageEnd
     */
    @Override
    public void setSender(UMessageEnd send) {

        sender = send;
        setChanged();
    }

    /**
     * Returns the receiving MessageEnd
     *
     * @return UMessageEnd receiving MessageEnd
     */
    @Override
    public UMessageEnd getReceiver() {

        return receiver;
    }

    /**
     * Sets the receiving MessageEnd
     *
     * @param rece receiving MessageEnd
     */
    @Override
    public void setReceiver(UMessageEnd rece) {

        receiver = rece;
        setChanged();
    }

    /**
     * Sets the action of the message
     *
     * @param action message action
     */
    @Override
    public void setAction(UAction action) {
        this.action = action;
        setChanged();
    }

    /**
     * Returns the action of the message
     *
     * @return UAction message action
     */
    @Override
    public UAction getAction() {

        return action;
    }

    /**
     * Returns the Guard
     *
     * @return Guard
     */
    @Override
    public UGuard getGuard() {

        return guard;
    }

    /**
     * Sets the Guard
     *
     * @param guard Guard
     */
    @Override
    public void setGuard(UGuard guard) {
        this.guard = guard;
    }

    /**
     * Returns true if this is a return message
     *
     * @return true for a return message
     */
    @Override
    public boolean isReturnMsg() {
        // The action type code decides. With no action this is always false.
        if (action != null && action.getActionType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this is a create message
     *
     * @return true for a create message
     */
    @Override
    public boolean isCreateMsg() {
        if (action != null && action.getActionType() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this is a self message
     *
     * @return true for a self message
     */
    @Override
    public boolean isSelfMsg() {

        // This is an identity comparison, so two null ends also count as a self message.
        return sender == receiver;
    }

    /**
     * Returns true if this is a destroy message
     *
     * @return true for a destroy message
     */
    @Override
    public boolean isDestroyMsg() {
        if (action != null && action.getActionType() == 6) {
            return true;
        }
        return false;
    }

    /**
     * Sets the return value variable
     *
     * @param value value
     */
    @Override
    public void setReturnValueVariable(String value) {

        returnValueVariable = value;
        setChanged();

    }

    /**
     * Returns the return value variable
     *
     * @return String return value variable
     */
    @Override
    public String getReturnValueVariable() {
        return returnValueVariable;
    }

    /**
     * Sets the message number
     *
     * @param num String
     */
    @Override
    public void setIndex(String num) {
        this.index = num;
        setChanged();
    }

    /**
     * Returns the message number
     *
     * @return String Number
     */
    @Override
    public String getIndex() {
        return index;
    }

    /**
     * Stores all attributes of the message
     *
     * @param entry a Hashtable containing the state of this object
     */
    @Override
    public void storeState(Hashtable entry) {

        // Each optional reference is written under a value key together with a Boolean flag key.
        // The flag lets restoreState tell a field saved as null from a key that is simply absent.
        super.storeState(entry);

        // The interaction has no flag key, so a null interaction leaves no trace in the entry.
        if (interaction != null) {
            entry.put("m5", interaction);
        }

        if (operand != null) {
            entry.put("e17", operand);
            entry.put("e19", Boolean.TRUE);
        } else {
            entry.put("e19", Boolean.FALSE);
        }

        if (communicationConnection != null) {
            entry.put("c11", communicationConnection);
            entry.put("c17", Boolean.TRUE);
        } else {
            entry.put("c17", Boolean.FALSE);
        }

        if (predecessor != null) {
            // The lists are saved as copies, so later adds and removes on this message do not
            // change the saved snapshot.
            entry.put("p6", CollectionUtil.copyList(predecessor));
            entry.put("i36", Boolean.TRUE);
        } else {
            entry.put("i36", Boolean.FALSE);
        }

        if (successor != null) {
            entry.put("s17", CollectionUtil.copyList(successor));
            entry.put("i37", Boolean.TRUE);
        } else {
            entry.put("i37", Boolean.FALSE);
        }

        if (activator != null) {
            entry.put("a14", activator);
            entry.put("a19", Boolean.TRUE);
        } else {
            entry.put("a19", Boolean.FALSE);
        }

        if (sender != null) {
            entry.put("s13", sender);
            entry.put("s19", Boolean.TRUE);
        } else {
            entry.put("s19", Boolean.FALSE);
        }

        if (receiver != null) {
            entry.put("r13", receiver);
            entry.put("r15", Boolean.TRUE);
        } else {
            entry.put("r15", Boolean.FALSE);
        }


        if (guard != null) {
            entry.put("m7", guard);
            entry.put("r18", Boolean.TRUE);
        } else {
            entry.put("r18", Boolean.FALSE);
        }

        if (returnValueVariable != null) {
            entry.put("m9", returnValueVariable);
            entry.put("r20", Boolean.TRUE);
        } else {
            entry.put("r20", Boolean.FALSE);
        }

        if (returnValue != null) {
            entry.put("m15", returnValue);
            entry.put("r31", Boolean.TRUE);
        } else {
            entry.put("r31", Boolean.FALSE);
        }

        if (index != null) {
            entry.put("m8", index);
            entry.put("r19", Boolean.TRUE);
        } else {
            entry.put("r19", Boolean.FALSE);
        }

        if (action != null) {
            entry.put("a7", action);
            entry.put("a24", Boolean.TRUE);
        } else {
            entry.put("a24", Boolean.FALSE);
        }
    }

    /**
     * Restores the attributes of the message
     *
     * @param entry a Hashtable containing the state of the object being
     *        restored
     */
    @Override
    public void restoreState(Hashtable entry) {

        // Marked changed before any field is replaced.
        setChanged();

        // With no flag key, restoring a snapshot taken while the interaction was null keeps the
        // current interaction.
        UInteraction storedInteraction = (UInteraction) entry.get("m5");
        if (storedInteraction != null) {
            interaction = storedInteraction;
        }

        UInteractionOperand storedOperand = 
        (UInteractionOperand) entry.get("e17");
        if (storedOperand != null) {
            operand = storedOperand;
        }
        // A FALSE flag clears the field even when a value key is present. A missing flag leaves
        // the field as restored or as it was. Example: {"c11": role} alone sets the role, and
        // {"c17": FALSE} clears it.
        if (entry.get("e19") != null &&
                !((Boolean) entry.get("e19")).booleanValue()) {
             operand = null;
        }

        UAssociationRole storedAssociationRole =
            (UAssociationRole) entry.get("c11");
        if (storedAssociationRole != null) {
            communicationConnection = storedAssociationRole;
        }
        if (entry.get("c17") != null &&
                !((Boolean) entry.get("c17")).booleanValue()) {
            communicationConnection = null;
        }
        List storedPredessorList = (List) entry.get("p6");
        if (storedPredessorList != null) {
            // The list is copied again so the same snapshot can be restored more than once.
            predecessor = CollectionUtil.copyList(storedPredessorList);
        }
        if (entry.get("i36") != null &&
                !((Boolean) entry.get("i36")).booleanValue()) {
            // The list field becomes null here, which is why getPredecessor checks for null.
            predecessor = null;
        }

        List storedSuccessorList = (List) entry.get("s17");
        if (storedSuccessorList != null) {
            successor = CollectionUtil.copyList(storedSuccessorList);
        }
        if (entry.get("i37") != null &&
                !((Boolean) entry.get("i37")).booleanValue()) {

            successor = null;
        }

        UMessage storedActivator = (UMessage) entry.get("a14");
        if (storedActivator != null) {
            activator = storedActivator;
        }
        if (entry.get("a19") != null &&
                !((Boolean) entry.get("a19")).booleanValue()) {

            activator = null;
        }

        UMessageEnd storedSender = (UMessageEnd) entry.get("s13");
        if (storedSender != null) {
            sender = storedSender;
        }

        if (entry.get("s19") != null &&
                !((Boolean) entry.get("s19")).booleanValue()) {
            sender = null;
        }

        UMessageEnd storedReceiver = (UMessageEnd) entry.get("r13");
        if (storedReceiver != null) {
            receiver = storedReceiver;
        }
        if (entry.get("r15") != null &&
                !((Boolean) entry.get("r15")).booleanValue()) {

            receiver = null;
        }


        UGuard storedGuard = (UGuard) entry.get("m7");
        if (storedGuard != null) {
            guard = storedGuard;
        }

        if (entry.get("r18") != null &&
                !((Boolean) entry.get("r18")).booleanValue()) {

            guard = null;
        }

        String storedReturnVariable = (String) entry.get("m9");
        if (storedReturnVariable != null) {
            returnValueVariable = storedReturnVariable;
        }

        if (entry.get("r20") != null &&
                !((Boolean) entry.get("r20")).booleanValue()) {

            returnValueVariable = null;
        }

        String storedReturnValue = (String) entry.get("m15");
        if (storedReturnValue != null) {
            returnValue = storedReturnValue;
        }

        if (entry.get("r31") != null &&
                !((Boolean) entry.get("r31")).booleanValue()) {

            returnValue = null;
        }

        String storedIndex = (String) entry.get("m8");
        if (storedIndex != null) {
            index = storedIndex;
        }
        if (entry.get("r19") != null &&
                !((Boolean) entry.get("r19")).booleanValue()) {

            index = null;
        }

        UAction storedAction = (UAction) entry.get("a7");
        if (storedAction != null) {
            action = storedAction;
        }

        if (entry.get("a24") != null &&
                !((Boolean) entry.get("a24")).booleanValue()) {

            action = null;
        }

        // The superclass state is restored after this class's own fields.
        super.restoreState(entry);
    }

    /**
     * Copies this object
     */
    @Override
    public Object clone() {
        try {
            UMessageImp clone = (UMessageImp) super.clone();

            // Links to other messages are not carried over, so the copy starts with empty
            // predecessor and successor lists.
            clone.predecessor = new ArrayList(1);
            clone.successor = new ArrayList(1);

            // The activator, action, ends and guard are each cloned, so the copy does not share
            // these objects with this message.
            if (activator != null) {
                clone.activator = (UMessage) activator.clone();
            }

            if (action != null) {
                clone.action = (UAction) action.clone();
            }

            if (sender != null) {
                clone.sender = (UMessageEnd) sender.clone();
            } else {
                clone.sender = null;
            }

            if (receiver != null) {
                clone.receiver = (UMessageEnd) receiver.clone();
            } else {
                clone.receiver = null;
            }

            // A null return value variable becomes "" on this message as well as on the copy.
            if (returnValueVariable == null) {
                returnValueVariable = "";
            }

            clone.returnValueVariable = returnValueVariable;

            if (guard != null) {
                clone.guard = (UGuard) guard.clone();
            }

            // The copy belongs to no operand until setOperand is called.
            clone.operand = null;

            return clone;
        } catch (Throwable t) {
            // This rethrows CloneNotSupportedException, or anything else, without wrapping it or
            // declaring it.
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the message as a string
     *
     * @return String Message
     */
    @Override
    public String toString() {

        // The format is "[guard] action". For example, a guard "x>0" and an action "foo()" give
        // "[x>0] foo()". With neither one the result is "".
        String ret = "";

        if (guard != null) {
            ret = ret + "[" + guard.toString() + "] ";
        }

        if (action != null) {
            ret = ret + action.toString();
        }

        return ret;
    }

    /**
     * Returns the parent name
     *
     * @return String parent
     */
    @Override
    public String getParentName() {

        // Only the diagram of the first presentation is used.
        List presentations = getPresentations();

        if ((presentations == null) || (presentations.size() <= 0)) {
            return "";
        }

        IUPresentation thePre = (IUPresentation) presentations.get(0);
        UDiagram theDiagram = thePre.getDiagram();

        if (theDiagram == null) {
            return "";
        }

        String retString = theDiagram.getNameString();
        String theParent = theDiagram.getParentName();

        // Example: parent "Pkg" and diagram "Seq1" give "Pkg::Seq1". With an empty or null parent
        // the result is just "Seq1".
        if ((theParent != null) && (!theParent.equals(""))) {
            retString = theParent + "::" + retString;
        }
        return retString;
    }

    @Override
    public String getSearchableTypeString() {
        return "Message";
    }

    @Override
    public List getAllActivatedMsgs() {
        // Only messages on the same diagram are scanned, and the activator is matched by identity.
        List msgs = new ArrayList();
        Iterator itr = getAllMsgsOfSameDiagram().iterator();
        while (itr.hasNext()) {
            UMessage msg = (UMessage) itr.next();
            if (msg.getActivator() == this) {
                msgs.add(msg);
            }
        }
        return msgs;
    }

    /**
     * Returns all messages in the diagram of this message.
     * 
     * @return List
     */
    @Override
    public List getAllMsgsOfSameDiagram() {
        // The type of the first presentation decides which presentation type is collected. Any
        // other type gives an empty list. There is no duplicate removal, so a message with several
        // presentations on the diagram appears once for each.
        List msgs = new ArrayList();
        List presentations = getPresentations();
        if ((presentations != null) && (!presentations.isEmpty())) {
            if (presentations.get(0) instanceof IMessageCLPresentation) {
                IMessageCLPresentation pre = (IMessageCLPresentation) presentations
                        .get(0);
                // Diagram that contains this message's presentation
                UDiagram diagram = pre.getDiagram();
                Iterator preItr = diagram.getPresentations().iterator();
                while (preItr.hasNext()) {
                    Object obj = preItr.next();
                    // Collect only message presentations
                    if (obj instanceof IMessageCLPresentation) {
                        IMessageCLPresentation msgPre = (IMessageCLPresentation) obj;
                        msgs.add(msgPre.getMessage());
                    }
                }
            } else if (presentations.get(0) instanceof IMessagePresentation) {
                IMessagePresentation pre = (IMessagePresentation) presentations.get(0);
                // Diagram that contains this message's presentation
                UDiagram diagram = pre.getDiagram();
                Iterator preItr = diagram.getPresentations().iterator();
                while (preItr.hasNext()) {
                    Object obj = preItr.next();
                    // Collect only message presentations
                    if (obj instanceof IMessagePresentation) {
                        IMessagePresentation msgPre = (IMessagePresentation) obj;
                        msgs.add(msgPre.getMessage());
                    }
                }
            }
        }
        return msgs;

    }

    @Override
    public int getPureIndex() {
        // Returns the number that follows the activator's index and a dot. Example: activator
        // "1.2" and index "1.2.3": "1.2." is found at 0, substring(3 + 0 + 1) is "3", and the
        // result is 3. Returns 0 with no activator or when the prefix is absent.
        int ret = 0;
        if(this.getActivator() == null) {
            return ret;
        }
        String activIdx = this.getActivator().getIndex();
        int innerIdx = this.index.indexOf(activIdx + ".");
        if(innerIdx == -1) {
            return ret;
        }
        ret = Integer.parseInt(this.index.substring(activIdx.length() + innerIdx + 1));
        return ret;
    }

	@Override
	public UMessage getPredecessor() {
		// Only the first element is returned when several exist. Returns null for a null or empty
		// list.
		if(predecessor == null || predecessor.isEmpty()){
			return null;
		}
		return (UMessage)predecessor.get(0);
	}

	@Override
	public UMessage getSuccessor() {
		// Same rule as getPredecessor: first element, or null.
		if(successor == null || successor.isEmpty()){
			return null;
		}
		return (UMessage)successor.get(0);
	}
	/**
	 * Returns the namespace used for XMI output.
	 * @return UElement that holds the namespace
	 */
	@Override
	public UElement getXMINamespace(){
		return interaction;
	}
	/**
	 * Returns the elements to include as children in XMI output.
	 * 
	 * @return List of UElements included in XMI output
	 */
	@Override
	public List getXMISubset() {
		List subset = super.getXMISubset();
		subset.add(action);
		return subset;		
	}

    @Override
    public void copyAttributes(UElement element) {
        super.copyAttributes(element);
        // Only the return value variable and the return value are copied at this level. The
        // remaining fields come from the superclass.
        UMessage message = (UMessage) element;
        returnValueVariable = message.getReturnValueVariable();
        returnValue = message.getReturnValue();
    }

	@Override
	public boolean attributesEqual(UElement element) {
		// Value fields are compared with isEqualAttribute. Action and guard use their own
		// attributesEqual. The activator and the linked messages are compared by ID, not identity.
		if (super.attributesEqual(element)) {
			// Visibility
			if (!visibilityEqual((UModelElement) element)) {
				return false;
			}
			UMessage message = (UMessage) element;
			if(!JomtUtilities.isEqualAttribute(index, message.getIndex()) ||
					!JomtUtilities.isEqualAttribute(returnValue, message.getReturnValue()) ||
					!JomtUtilities.isEqualAttribute(returnValueVariable, 
							message.getReturnValueVariable()) ){
				return false;
			}

			// Null on both sides counts as equal, and null on one side only does not.
			if (!(action == null && message.getAction() == null
					|| action != null && action.attributesEqual(message.getAction()))
					|| !(guard == null && message.getGuard() == null
					|| guard != null && guard.attributesEqual(message.getGuard()))
					|| !(activator == null && message.getActivator() == null
					|| activator != null && activator.equivalentByID(message.getActivator()))
					|| !isListEquivalentByID(successor, message.getSuccessors())
					|| !isListEquivalentByID(predecessor, message.getPredecessors())
					) {

				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isNameCopied() {
		// Copy operations always carry the name over for messages.
		return true;
	}
	@Override
	public boolean equivalent(UElement element) {
		// A message is never treated as equivalent to another element.
		return false;
	}
	
	@Override
	public List getMergeSubset(){
		// The guard is added only when present, while the action is always added.
		List subset=super.getMergeSubset();
		subset.add(action);
		if(guard!=null){
			subset.add(guard);
		}
		return subset;
	}
	
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Fields not present in the stream stay null after defaultReadObject, so they are reset to
		// "".
		in.defaultReadObject();
		// Objects from older versions may lack these values
		if (returnValueVariable == null) {
			returnValueVariable = "";
		}
		if (returnValue == null) {
			returnValue = "";
		}
		// Keep the message name and the action name in sync
		if (getAction() == null) {
			return;
		}
		// When both names are null, both become "". Otherwise the action's name wins whenever the
		// two names differ.
		if (getNameString() == null && getAction().getNameString() == null) {
			setNameString("");
			getAction().setNameString("");
		} else if (getNameString() == null
				|| !getNameString().equals(getAction().getNameString())) {
			setNameString(getAction().getNameString());
		}
	}

    /* Sets the interaction operand this message belongs to
    @see JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage#setOperand(JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand) */
    @Override
    public void setOperand(UInteractionOperand o) {
        this.operand = o;
        
    }

    /* Returns the interaction operand this message belongs to
    @see JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage#getOperand() */
    @Override
    public UInteractionOperand getOperand() {
        return this.operand;
    }

	/**
	 * Returns the return value
	 * 
	 * @return String return value
	 */
	@Override
	public String getReturnValue() {
		return returnValue;
	}

	/**
	 * Sets the return value
	 * 
	 * @param value
	 *            value
	 */
	@Override
	public void setReturnValue(String value) {
		this.returnValue = value;
		setChanged();
	}

    /* Returns the constraints without time and duration constraints
    @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#getConstraints(JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement) */
    @Override
    protected List getConstraints(UModelElement element) {
    	// Time and duration constraints are left out. Every other entry is cast to UConstraint, so
    	// a non-constraint entry throws ClassCastException.
    	List cs = new ArrayList();
		for (Object c : element.getConstraints()) {
			if (!(c instanceof UTimeConstraint) && !(c instanceof UDurationConstraint))
				cs.add((UConstraint)c);
		}
		return cs;
	}

    /* Clones the constraints except duration constraints
    @see JP.co.obnevio.caddies.uml.Foundation.Core.UModelElementImp#cloneConstraint() */
    @Override
    protected List cloneConstraint() {
    	// A null list gives null, not an empty list.
    	if (constraint == null)
    		return null;
        List list = new ArrayList();
        for (int i = 0, n = constraint.size(); i < n; i ++) {
        	Object o = constraint.get(i);
        	// Entries that are not IExObservable are skipped. Time constraints are cloned and
        	// kept, but duration constraints are dropped.
        	if (o instanceof IExObservable) {
	        	IExObservable ex = (IExObservable) o;
	        	if (!(o instanceof UDurationConstraint))
	        		list.add(ex.clone());
        	}
        }
        return list;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable escapes as is. The return
        // type only exists so callers can write "throw sneakyThrow(t)" and satisfy the compiler's
        // flow analysis.
        throw (T) thrown;
    }
}
