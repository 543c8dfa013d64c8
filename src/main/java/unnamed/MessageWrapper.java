/*
 * Adapts a UMessage to the IMessage interface. Getters read the wrapped message and its action
 * directly, or pass linked model objects (sender, receiver, operation, activator, predecessor,
 * successor) through the ElementPresentationMapper singleton to get their API counterparts. Every
 * setter keeps one order: checkEditable, checkModifiable and checkAliasAllowed, then its own
 * parameter checks, then a SimpleMessage built over the current project's JomtEntityStore makes
 * the change. Inside that last step a BadTransactionException becomes a "badTransaction"
 * InvalidEditingException, and any other exception becomes a "hasException" one that carries the
 * original message text.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jcontrol.SetMessageAsynchronousCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IMessage;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * @see IMessage
 */
public class MessageWrapper extends ElementAdapter implements IMessage {
    // UMessageのラッパークラス
    UMessage message;

    /**
     * The same UMessage goes to the superclass constructor and into the typed field used by every
     * accessor and setter here.
     */
    public MessageWrapper(UMessage message){
        super(message);
        this.message = message;
    }

    /**
     * Only the first actual argument of the message's action is read, as its value expression's
     * body text; an action with no arguments yields an empty string rather than null.
     */
    public String getArgument(){

        UAction ac = message.getAction();
        if (ac.getActualArguments().size() > 0) {
            return ((UArgument) ac.getActualArguments().get(0)).getValue()
                    .getBody().getBody();
        }
        return "";

    }

    /**
     * The guard is returned by its name string, and a missing guard gives an empty string, so
     * callers do not have to test for null.
     */
    public String getGuard(){
        if (message.getGuard() != null) {
            return (message.getGuard()).getNameString();
        }
        return "";
    }

    /**
     * The source of the index depends on the kind of the first presentation: an
     * IMessagePresentation supplies its own index, an IMessageCLPresentation defers to the model
     * message's index, and any other kind gives null.
     */
    public String getIndex(){
        Object presentation = message.getPresentations().get(0);
        if (presentation instanceof IMessagePresentation) {
            return ((IMessagePresentation) presentation).getIndex();
        } else if (presentation instanceof IMessageCLPresentation) {
            return message.getIndex();
        }
        return null;
    }

    /**
     * The action's model operation is turned into its API object by the mapper; the cast assumes
     * the mapper holds an IOperation for that element.
     */
    public IOperation getOperation(){
        return (IOperation) ElementPresentationMapper.getInstance()
                .getElement(message.getAction().getOperation());
    }

    /**
     * The sender is looked up in the mapper and returned as a named element, so the result is
     * whatever API object the mapper registered for it.
     */
    public INamedElement getSource(){

        return (INamedElement) ElementPresentationMapper.getInstance()
                .getElement(message.getSender());
    }

    /**
     * The receiver is mapped the same way as the sender; setOperation and isOperationAllowed
     * depend on it being a UClassifierRole.
     */
    public INamedElement getTarget(){
        return (INamedElement) ElementPresentationMapper.getInstance()
                .getElement(message.getReceiver());
    }

    /**
     * Activator, predecessor and successor are each mapped from the model message to the wrapping
     * IMessage through the same mapper.
     */
    public IMessage getActivator(){
        return (IMessage) ElementPresentationMapper.getInstance().getElement(
                message.getActivator());
    }

    public IMessage getPredecessor(){
        return (IMessage) ElementPresentationMapper.getInstance().getElement(
                message.getPredecessor());
    }

    public IMessage getSuccessor(){
        return (IMessage) ElementPresentationMapper.getInstance().getElement(
                message.getSuccessor());
    }

    public boolean isAsynchronous(){
        return message.getAction().isAsynchronous();
    }

    /**
     * Always the negation of isAsynchronous, since both read the same action flag, so a message is
     * exactly one of the two.
     */
    public boolean isSynchronous(){
        return !(message.getAction().isAsynchronous());

    }

    /**
     * checkAliasAllowed uses this test to block every setter on return messages.
     */
    public boolean isReturnMessage(){
        // action type 2 marks a return action
        if (message.getAction().getActionType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * A null return value on the model is reported as an empty string.
     */
    public String getReturnValue(){
        if (message.getReturnValue() != null) {
            return message.getReturnValue();
        }
        return "";
    }

    /**
     * A null return value variable on the model is reported as an empty string.
     */
    public String getReturnValueVariable(){

        if (message.getReturnValueVariable() != null) {
            return message.getReturnValueVariable();
        }
        return "";
    }

    /**
     * The flag is first set on the model through SimpleMessage; only when switching to
     * asynchronous does a SetMessageAsynchronousCommand also run on the first presentation, while
     * switching to synchronous changes the model alone.
     */
    public void setAsynchronous(boolean asynchronous)
            throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            simpleMessage.setAsynchronous(asynchronous);
            // 同期・非同期を設定します。

            if (asynchronous) {
                SetMessageAsynchronousCommand smac = new SetMessageAsynchronousCommand();
                // The first presentation is cast to PresentationWrapper to reach the underlying
                // IMessagePresentation that the command works on.
                PresentationWrapper elem = (PresentationWrapper)getPresentations()[0];
                smac.setPresentation((IMessagePresentation)elem.getUPresentation());
                // The command is told not to open its own transaction, so it runs inside whatever
                // transaction is already active around this call.
                smac.setUseTransaction(false);
                smac.execute();
            }

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
     * Null clears the operation. A non-null operation must belong to the receiver's base
     * classifier or one of its ancestors, and setting it also renames the message to the
     * operation's name.
     */
    public void setOperation(IOperation operation)
            throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();
        // 以下の場合には処理を行わず例外を発生させる。
        // パラメータはメッセージの受け側がClassrierRoleでない場合。
        if (!(message.getReceiver() instanceof UClassifierRole)) {
            throw new InvalidEditingException("illegalModelType",
                    "Please check the model type.");
        }
        if (!isOperationAllowed(operation)) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");

        }

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            if (operation == null) {
                simpleMessage.setOperation(null);
            } else {
                // The API operation is unwrapped to its model UOperation through
                // ClassifierImpl.getModelElement, so it has to be a ClassifierImpl instance.
                simpleMessage
                        .setOperation((UOperation) ((ClassifierImpl) operation)
                                .getModelElement());

                simpleMessage.setName(operation.getName());
            }

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
     * Null passes, while an ownerless operation or a receiver role with no base fails. Example:
     * the receiver role is based on class B, which extends A; an operation owned by A passes,
     * while one owned by an unrelated class C fails.
     */
    private boolean isOperationAllowed(IOperation operation){
        if (operation == null) {
            return true;
        }
        if (operation.getOwner() == null) {
            return false;
        }

        // This cast holds because setOperation has already rejected receivers that are not a
        // UClassifierRole before calling here.
        UClassifier parent = ((UClassifierRole) message.getReceiver())
                .getBase();
        if (parent == null) {
            return false;
        }
        List parentList = new ArrayList();
        // The ancestors come back in the list that collectAncestors returns; the base is added
        // afterwards so that its own operations also qualify.
        parentList = AnonymousBoundChecker
                .collectAncestors(parent, parentList);
        parentList.add(parent);

        return parentList.contains(((ClassifierImpl) operation.getOwner())
                .getModelElement());
    }

    /**
     * Only null is rejected; an empty string is passed on to SimpleMessage unchanged.
     */
    public void setArgument(String argument) throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();
        // 以下の場合には処理を行わず例外を発生させる。
        // パラメータがnullの場合。
        if (argument == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            simpleMessage.setArgument(argument);

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
     * Null is rejected before any model access; any other string, including an empty one, goes
     * straight to SimpleMessage.
     */
    public void setReturnValue(String returnValue)
            throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();
        // 以下の場合には処理を行わず例外を発生させる。
        // パラメータがnullの場合。
        if (returnValue == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            simpleMessage.setReturnValue(returnValue);

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }

    /**
     * Null is rejected before any model access; any other string, including an empty one, goes
     * straight to SimpleMessage.
     */
    public void setReturnValueVariable(String returnValueVariable)
            throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();
        // 以下の場合には処理を行わず例外を発生させる。
        // パラメータがnullの場合。
        if (returnValueVariable == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            simpleMessage.setReturnValueVariable(returnValueVariable);

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }
    }


    /**
     * Null is rejected before any model access; any other string, including an empty one, is
     * handed to SimpleMessage as the guard.
     */
    public void setGuard(String guard) throws InvalidEditingException{
        checkEditable();
        checkModifiable();
        checkAliasAllowed();
        // 以下の場合には処理を行わず例外を発生させる
        // パラメータがnullの場合。
        if (guard == null) {
            throw new InvalidEditingException("parameterError",
                    "Parameter should be set correctly.");
        }

        JomtEntityStore um = AppState.projectContext.getProject().doc;
        try {
            SimpleMessage simpleMessage = new SimpleMessage(um, message);

            simpleMessage.setGuard(guard);

        } catch (BadTransactionException e) {
            throw new InvalidEditingException("badTransaction",
                    "Transaction should be set.");
        } catch (Exception ex) {
            throw new InvalidEditingException("hasException", ex.getMessage());
        }

    }


    /**
     * Overrides the inherited check so that any return message is refused with illegalModelType,
     * which makes every setter in this class fail on return messages.
     */
    protected void checkAliasAllowed() throws InvalidEditingException{
        if (isReturnMessage()) {
            throw new InvalidEditingException("illegalModelType",
                    "Please check the model type.");
        }

    }

    /**
     * Reports the model message's create flag directly.
     */
    public boolean isCreateMessage(){
        return message.isCreateMsg();
    }

    /**
     * Reports the model message's destroy flag directly.
     */
    public boolean isDestroyMessage(){
        return message.isDestroyMsg();
    }
}
