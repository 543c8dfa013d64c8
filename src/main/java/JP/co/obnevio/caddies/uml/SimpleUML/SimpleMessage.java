/*
 * Wraps one UML message for the model editor and keeps its links consistent. Each setter marks
 * every entity it touches as modified in EntityStore and updates both sides of a two-way
 * reference: sender and receiver ends, interaction, connection, action, and predecessor and
 * successor. Predecessor and successor lists act as single links, because only position 0 is read
 * or removed. getParameters flattens the message into a map under short keys, and setParameters
 * writes that map back, reordering and renumbering only while a collaboration diagram is being
 * edited. remove cuts the message loose in a fixed order, and validate reports broken links.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * モデルエディタ上のメッセージ。
 * 
 */
public class SimpleMessage extends SimpleModelElement {
    /**
     * getParameters puts this under "o7" when the action has no operation. The three placeholder
     * constants share the same text, so an equals test against any one of them matches all three.
     */
    public static final String UNSPECIFIED_OPERATION = "<<Unspecified>>";
    public static final String UNSPECIFIED_ACTIVATOR = "<<Unspecified>>";
    public static final String UNSPECIFIED_PREDECESSOR = "<<Unspecified>>";
    /**
     * These are the two values used under the "a10" parameter key. setParamAsynch treats only an
     * exact match of ASYNCRONOUS as asynchronous, and any other non-null value as synchronous.
     */
    public static final String ASYNCRONOUS = "ASYNCRONOUS";
    public static final String SYNCRONOUS = "SYNCRONOUS";
    
    /**
     * Holds the wrapped message. Nearly every method dereferences it without a check, so a message
     * must be bound through the constructor, setElement or createMessage before any other call.
     */
    private UMessage uMessage;

    /**
     * デフォルトコンストラクタ.
     */
    public SimpleMessage() {
        super();
    }

    /**
     * コンストラクタ.
     * 
     * @param store　エンティティストア
     */
    public SimpleMessage(EntityStore store) {
        super(store);
    }

    /**
     * コンストラクタ.
     * 
     * @param store　エンティティストア
     * @param u モデルエディタ上のメッセージ
     */
    public SimpleMessage(EntityStore store, UMessage u) {
        // Binds the wrapper to u at once. remove, setActivatorAndResetPredSuccessor and
        // setParamIndex use this form to get short-lived wrappers for other messages.
        super(store);
        setElement(u);
    }

    /**
     * {@link SimpleUml} のエレメントを設定する.
     * 
     * @param entity メッセージ
     * @see SimpleUml#setElement
     */
    @Override
    void setElement(UElement entity) {
        // A non-message entity leaves uMessage unchanged while the superclass still receives it.
        // Null clears uMessage.
        if (entity instanceof UMessage || entity == null) {
            uMessage = (UMessage) entity;
        }
        super.setElement(entity);
    }

    /**
     * インタラクションをセットする.
     * 
     * @param interaction インタラクション
     */
    public void setInteraction(UInteraction interaction) {
        // Links both directions, so the interaction lists the message and the message points back
        // to it. It then moves the message's constraints into the namespace of the interaction's
        // context. interaction must be non-null because its methods are called directly.
        EntityStore.markModified(uMessage);
        EntityStore.markModified(interaction);
        interaction.addMessage(uMessage);
        uMessage.setInteraction(interaction);
        changeNamespaceOfConstraints(interaction.getContext(),uMessage); 
    }

    /**
     * メッセージを生成する.
     * 
     * @param interaction インタラクション
     * @param action アクション
     * @return メッセージ
     */
    public UMessage createMessage(UInteraction interaction, UAction action) {
        // Builds a fresh message, registers it in this wrapper's store and binds this wrapper to
        // it. It then links the interaction and the action to the message in both directions.
        // Sender, receiver, index and ordering are left unset for the caller to fill in.
        UMessage message = new UMessageImp();        
        entityStore.addEntity(message);
        setElement(message);
        EntityStore.markModified(interaction);
        interaction.addMessage(message);
        message.setInteraction(interaction);
        message.setAction(action);
        EntityStore.markModified(action);        
        action.setMessage(message);
        return message;

    }

    /**
     * メッセージのインデックスをセットする.
     * 
     * @param index インデックス
     */
    public void setMessasgeIndex(String index) {
        // Stores the index string exactly as given. setParamIndex and the collaboration diagram's
        // renumbering decide its form.
        EntityStore.markModified(uMessage);
        uMessage.setIndex(index);
    }

    /**
     * メッセージの送信元を返す.
     * 
     * @return 送信元
     */
    public UMessageEnd getSender() {
        return uMessage.getSender();
    }

    /**
     * メッセージの送信元をセットする.
     * 
     * @param sender 送信元
     */
    public void setSender(UMessageEnd sender) {
        // 送信元が設定されている場合
        UMessageEnd oldSender = uMessage.getSender();
        // Removes this message from the old end's inverse list before adding it to the new end's
        // list, so only one sender end lists the message. Passing null just detaches it.
        if (oldSender != null) {
            EntityStore.markModified(oldSender);
            oldSender.removeSenderInv(uMessage);
        }
        EntityStore.markModified(uMessage);
        if (sender != null) {
            EntityStore.markModified(sender);
            sender.addSenderInv(uMessage);
        }
        uMessage.setSender(sender);
    }

    /**
     * メッセージの受信先を返す.
     * 
     * @return 受信先
     */
    public UMessageEnd getReceiver() {
        return uMessage.getReceiver();
    }

    /**
     * メッセージの受信先をセットする.
     * 
     * @param receiver　受信先
     */
    public void setReceiver(UMessageEnd receiver) {
        // 受信先が設定されている場合
        UMessageEnd oldReceiver = uMessage.getReceiver();
        // Any change of receiver, including a change to null, clears the action's operation
        // through setOperation(null). Passing the same receiver again keeps the operation, but the
        // inverse entry is still removed and then re-added.
        if (oldReceiver != null) {
            if (receiver != oldReceiver) {
                // 受信先が変化した場合
                setOperation(null);
            }
            EntityStore.markModified(oldReceiver);
            oldReceiver.removeReceiverInv(uMessage);
        }
        EntityStore.markModified(uMessage);
        if (receiver != null) {
            EntityStore.markModified(receiver);
            receiver.addReceiverInv(uMessage);
        }
        uMessage.setReceiver(receiver);
    }

    /**
     * アクションをセットする.
     * 
     * @param action　アクション
     */
    public void setAction(UAction action) {
        EntityStore.markModified(uMessage);
        uMessage.setAction(action);
    }

    /**
     * 起動元のメッセージをセットする.
     * 
     * @param activator 起動元のメッセージ
     */
    public void setActivator(UMessage activator) {
        // A message cannot activate itself, so this call is ignored.
        if (uMessage == activator) {
            return;
        }
        EntityStore.markModified(uMessage);
        // When the activator becomes null inside an interaction whose context diagram is a
        // collaboration diagram, the message also loses its own predecessor and successor. These
        // two calls only unlink; they do not join the old neighbours to each other.
        uMessage.setActivator(activator);
        // 呼び出し元メッセージがない場合
        if (activator == null 
            && needValidatePredecessorSuccessor()) {
            // 同じレベルのメッセージとの前後関係を解除
            setPredecessor(null);
            setSuccessor(null);
        }
    }

    /**
     * 通信回線をセットする.
     * 
     * @param connection　通信回線
     */
    public void setCommunicationConnection(UAssociationRole connection) {
        // Only the new connection is linked. The message is added to the connection's message
        // list, so connection must be non-null.
        EntityStore.markModified(uMessage);
        uMessage.setCommunicationConnection(connection);
        EntityStore.markModified(connection);
        connection.addMessage(uMessage);
    }

    /**
     * 直前のメッセージと直後のメッセージとの関係を再設定する.
     * 
     * @param pre　直前のメッセージ
     * @param suc　直後のメッセージ
     */
    public void resetPredecessorAndSuccessor(UMessage pre, UMessage suc) {
        // 接続情報をクリアする。
        removeMessageFromPredecessorSuccessor();
        // 新しく接続情報を作成する。
        setPredecessorAndSuccessor(pre, suc);
    }

    /**
     * 直前のメッセージと直後のメッセージとの関係をセットする.
     * 
     * @param pre　直前のメッセージ
     * @param suc　直後のメッセージ
     */
    public void setPredecessorAndSuccessor(UMessage pre, UMessage suc) {
        // Sets the predecessor before the successor. Each call cuts the other party's existing
        // link. Example: with chain A→B, calling X with (A, B) first gives A→X, with B left alone,
        // and then X→B, so the result is A→X→B.
        setPredecessor(pre);
        setSuccessor(suc);
    }

    /**
     * 直前のメッセージをセットする.
     * 
     * @param predecessor 直前のメッセージ
     */
    public void setPredecessor(UMessage predecessor) {
        // Returns early when the message would precede itself, or when predecessor is already
        // first in the list. For null, this early return happens when there is no predecessor to
        // remove.
        if (uMessage == predecessor 
            || isMessagePredecessor(uMessage, predecessor)) return;
        if (predecessor != null) {
            EntityStore.markModified(uMessage);
            EntityStore.markModified(predecessor);
            // 現在のpredecessor を削除
            removeOldPredecessor(uMessage);
            // predecessor の現在のsuccessor を削除
            removeOldSuccessor(predecessor);
            
            // Both old links were cut above, which keeps the links single. Example: with chain
            // A→B, X.setPredecessor(A) drops A→B and leaves A→X, with B having no predecessor.
            uMessage.addPredecessor(predecessor);
            predecessor.addSuccessor(uMessage);
        } else {
            // 自分自身の predecessor を削除する
            removeOldPredecessor(uMessage);
        }
    }
    
    /**
     * Returns true when predecessor equals the first entry of the list. For null, it returns true
     * when the list is empty. setPredecessor and setParamPredecessor use it to skip a relink that
     * would change nothing.
     */
    private boolean isMessagePredecessor(UMessage uMessage, Object predecessor) {
        boolean isTrue = false;
        List preds = uMessage.getPredecessors();
        if (predecessor != null) {
            if (preds != null && preds.size() > 0 
                && preds.get(0).equals(predecessor)) {
                isTrue = true;
            }
        } else { 
            if (preds != null && preds.size() < 1) {
                isTrue = true;
            }
        }
        return isTrue;
    }
    
    /**
     * Works like isMessagePredecessor over the successor list. setSuccessor uses it for its early
     * return.
     */
    private boolean isMessageSuccessor(UMessage uMessage, UMessage successor) {
        boolean isTrue = false;
        List sucs = uMessage.getSuccessors();
        if (successor != null) {
            if (sucs != null && sucs.size() > 0 
                && sucs.get(0).equals(successor)) {
                isTrue = true;
            }
        } else { 
            if (sucs != null && sucs.size() < 1) {
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * Unlinks only the first predecessor, on both sides. An empty list does nothing, and the list
     * itself is assumed non-null.
     */
    private void removeOldPredecessor(UMessage uMessage) {
        List oldPredecessors = uMessage.getPredecessors();
        if (oldPredecessors.size() > 0) {
            UMessage oldPredecessor = (UMessage) oldPredecessors.get(0);
            EntityStore.markModified(uMessage);
            EntityStore.markModified(oldPredecessor);            
            uMessage.removePredecessor(oldPredecessor);
            oldPredecessor.removeSuccessor(uMessage);
        }
    }

    /**
     * Does for the first successor of the given message what removeOldPredecessor does for the
     * first predecessor.
     */
    private void removeOldSuccessor(UMessage uMessage) {
        List oldSuccessors = uMessage.getSuccessors();
        if (oldSuccessors.size() > 0) {
            UMessage oldSuccessor = (UMessage) oldSuccessors.get(0);
            EntityStore.markModified(uMessage);
            EntityStore.markModified(oldSuccessor);
            uMessage.removeSuccessor(oldSuccessor);
            oldSuccessor.removePredecessor(uMessage);
        }
    }

    /**
     * 直後のメッセージをセットする.
     * 
     * @param successor 直後のメッセージ
     */
    public void setSuccessor(UMessage successor) {
        // Returns early when the message would follow itself, or when successor is already first.
        // For null, it returns early when there is no successor.
        if (uMessage == successor 
            || isMessageSuccessor(uMessage, successor)) return;
        if (successor != null) {
            EntityStore.markModified(uMessage);
            EntityStore.markModified(successor);
            // successor の現在のpredecessor を削除
            removeOldPredecessor(successor);
            // 自身の現在のsuccessor を削除、依存関係の解除
            removeOldSuccessor(uMessage);
            
            // Example: with chain A→B, X.setSuccessor(B) drops A→B and yields X→B, leaving A with
            // no successor.
            successor.addPredecessor(uMessage);
            uMessage.addSuccessor(successor);
        } else {
            // 自分自身の successor を削除する
            removeOldSuccessor(uMessage);
        }
    }

    /**
     * モデルから削除する.
     */
    @Override
    public void remove() {
        // Points SimpleUmlUtil at this store before the getSimpleUml lookups below for gates,
        // action and guard.
        SimpleUmlUtil.setEntityStore(entityStore);
        
        // 所属のインタラクションから削除する
        EntityStore.markModified(uMessage);
        if (uMessage.getInteraction() != null) {
            // the calls it started, and the activation they are sent from, are started by no message now
            for (Object m : uMessage.getInteraction().getMessages().toArray()) {
                if (((UMessage) m).getActivator() == uMessage) {
                    new SimpleMessage(entityStore, (UMessage) m).setActivator(null);
                    for (Object p : ((UMessage) m).getPresentations()) {
                        Object from = p instanceof IMessagePresentation ? ((IMessagePresentation) p).getSourcePresentation() : null;
                        if (from instanceof IActivationPresentation && ((IActivationPresentation) from).getActivator() == uMessage) {
                            ((IActivationPresentation) from).setActivator(null);
                        }
                    }
                }
            }
            // After the activated messages are released, the message leaves its interaction on
            // both sides.
            EntityStore.markModified(uMessage.getInteraction());
            uMessage.getInteraction().removeMessage(uMessage);
            uMessage.setInteraction(null);
        }        
        // 通信回線から削除する
        UAssociationRole asso = uMessage.getCommunicationConnection();
        // Only acts when a connection is set, and then clears both sides.
        if (asso != null) {
            EntityStore.markModified(asso);
            asso.removeMessage(uMessage);
            uMessage.setCommunicationConnection(null);
        }
        // 送信元・受信先がゲートの場合、そのゲートを削除
        removeGates();
        
        // 先行メッセージと後続メッセージとの関係を再設定
        // それから送信元、受信先、activator との関係を削除
        removeMessageFromPredecessorSuccessor();
        // Gates were removed before these calls because removeGates reads the sender and receiver
        // that these calls clear. The neighbours were joined just before, so the chain stays
        // connected without this message.
        setSender(null);
        setReceiver(null);
        setActivator(null);
        // アクション対象を削除する
        SimpleUml simple = SimpleUmlUtil.getSimpleUml(uMessage.getAction());
        // The action is removed through its own wrapper before the reference to it is cleared.
        if (simple != null) {
            simple.remove();
        }
        setAction(null);
                
        // 条件を削除する
        SimpleUml simpleG = SimpleUmlUtil.getSimpleUml(uMessage.getGuard());
        if (simpleG != null) {
            simpleG.remove();
        } 

        // Clears the field directly instead of calling setGuard(UGuard). That call would look up
        // and remove the same guard a second time and would also notify observers.
        uMessage.setGuard(null);
        // インタラクションオペランドから削除する
        removeOperand();

        // Superclass removal runs last, after every link above has been cut.
        super.remove();
    }

    private void removeGates() {
        // Return messages keep their gates.
        if (uMessage.isReturnMsg()) {
            return;
        }
        // A gate end is removed through its wrapper. The cast assumes getSimpleUml returns a
        // SimpleGate for a UGate.
        if (uMessage.getSender() instanceof UGate) {
            SimpleGate simple = 
                (SimpleGate) SimpleUmlUtil.getSimpleUml(
                    (UGate) uMessage.getSender());
            simple.remove();
        }
        if (uMessage.getReceiver() instanceof UGate) {
            SimpleGate simple = 
                (SimpleGate) SimpleUmlUtil.getSimpleUml(
                    (UGate) uMessage.getReceiver());
            simple.remove();
        }
    }

    /**
     * 先行メッセージと後続メッセージとの関係を削除する.
     * 
     */
    public void removeMessageFromPredecessorSuccessor() {
        // 先行メッセージと後続メッセージを直接つなぐ
        if (hasPredecessor() && hasSuccessor()) {
            // When both neighbours exist, each is unlinked and then the two are joined, so A→X→B
            // becomes A→B. With only one neighbour, just that link is cut.
            UMessage predMsg = removeMessageFromPredecessor();
            UMessage sucMsg = removeMessageFromSuccessor();
            setReletionBetweenPredecessorAndSuccessor(sucMsg, predMsg);
        } else if (hasPredecessor()) {
            removeMessageFromPredecessor();
        } else if (hasSuccessor()) {
            removeMessageFromSuccessor();
        }
    }

    /**
     * A null list and an empty list both count as having no successor. hasPredecessor below
     * applies the same test to predecessors.
     */
    private boolean hasSuccessor() {
        List sos = uMessage.getSuccessors();
        if (sos == null || sos.size() <= 0) {
            return false;
        }
        return true;
    }

    private boolean hasPredecessor() {
        List preds = uMessage.getPredecessors();
        if (preds == null || preds.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The successor comes first in the argument order and the predecessor second. A null in either
     * argument leaves the chain unjoined.
     */
    private void setReletionBetweenPredecessorAndSuccessor(
        UMessage successMsg, 
        UMessage predMsg) {
        if (successMsg == null || predMsg == null) {
            return;
        }
        EntityStore.markModified(successMsg);
        EntityStore.markModified(predMsg);
        // 前後メッセージを接続する
        predMsg.addSuccessor(successMsg);
        successMsg.addPredecessor(predMsg);
    }

    /**
     * Unlinks the first successor on both sides and returns it so the caller can rejoin the chain.
     * Returns null when there is no successor. removeMessageFromPredecessor does the same for the
     * first predecessor.
     */
    private UMessage removeMessageFromSuccessor() {
        if (hasSuccessor()) {
            UMessage msg = (UMessage) uMessage.getSuccessors().get(0);
            // remove 前後メッセージ
            EntityStore.markModified(msg);
            EntityStore.markModified(uMessage);
            msg.removePredecessor(uMessage);
            uMessage.removeSuccessor(msg);
            return msg;
        }
        return null;
    }

    private UMessage removeMessageFromPredecessor() {
        if (hasPredecessor()) {
            UMessage msg = (UMessage) uMessage.getPredecessors().get(0);
            // remove 前後メッセージ
            EntityStore.markModified(msg);
            EntityStore.markModified(uMessage);
            msg.removeSuccessor(uMessage);
            uMessage.removePredecessor(msg);
            return msg;
        }
        return null;
    }

    /**
     * 名前をセットする.
     * 
     * @param NameString 名前
     */
    @Override
    public void setName(String NameString) {
        // Delegates to the two-argument form, passing the message's own namespace.
        setName(NameString, uMessage.getNamespace());
    }

    /**
     * 名前をセットする.
     * 
     * @param nameStr 操作名
     * @param uNamespace 名前空間
     */
    public void setName(String nameStr, UNamespace uNamespace) {
        // Splits the text into a guard, taken between the first '[' and the last ']', and an
        // action name, taken after that ']'. Example: "[x > 0] foo()" gives guard "x > 0" and
        // action name "foo()", while the message keeps the full text. Without both brackets,
        // guardStr stays null, so the existing guard is kept.
        String nString = nameStr;
        String guardStr = null;
        Object val = null;
        // guard を取得する
        int f = nString.indexOf('[');
        int l = nString.lastIndexOf(']');
        // If '[' is present but no ']', l is -1, so the action name below becomes the whole
        // trimmed string, including the bracket.
        if (f != -1 && l != -1) {
            guardStr = nString.substring(f + 1, l).trim();
        }
        // アクションの名前を取得する
        String actName = nString.substring(l + 1, nString.length()).trim();

        UAction action = uMessage.getAction();
        // The action name is always set through SimpleAction, whether or not a guard was found.
        SimpleAction saction = new SimpleAction(entityStore, action);

        saction.setName(actName);

        // guard を設定する
        setGuard(guardStr);

        // メッセージ名を設定する
        super.setName(nameStr);
    }

    /**
     * 条件をセットする.
     * 
     * @param name　条件
     */
    public void setGuard(String name) {
        // Null leaves the guard as it is, and an empty string removes it. Any other text creates a
        // new guard with that name, which replaces the old guard and removes it.
        if (name == null) {
            return;
        }
        if (name.equals("")) {
            setGuard((UGuard) null);
        } else {
            SimpleGuard simpleGuard = new SimpleGuard(entityStore);
            UGuard guard = simpleGuard.createGuard();
            simpleGuard.setName(name);
            setGuard(guard);
        }
    }

    /**
     * 条件をセットする.
     * 
     * @param guard　条件
     */
    public void setGuard(UGuard guard) {
        // The previous guard is removed from the model through its wrapper. Only then are
        // observers notified and the new guard stored, so passing null deletes the guard.
        EntityStore.markModified(uMessage);
        UGuard oldGuard = uMessage.getGuard();
        if (oldGuard != null) {
            SimpleUmlUtil.setEntityStore(entityStore);
            SimpleUml simpleGuard = SimpleUmlUtil.getSimpleUml(oldGuard);
            if (simpleGuard != null) {
                simpleGuard.remove();
            }
        }
        // 条件の変更を通知する
        notifyObserverModels();
        uMessage.setGuard(guard);
    }

    /**
     * 返り値変数名をセットする.
     * 
     * @param variable　返り値変数名
     */
    public void setReturnValueVariable(String variable) {
        // Null leaves the stored variable unchanged, while an empty string is stored.
        // setReturnValue below follows the same rule.
        if (variable == null) {
            return;
        }
        EntityStore.markModified(uMessage);
        uMessage.setReturnValueVariable(variable);
    }

    /**
     * 返り値をセットする.
     * 
     * @param value 返り値
     */
    public void setReturnValue(String value) {
        if (value == null) {
            return;
        }
        EntityStore.markModified(uMessage);
        uMessage.setReturnValue(value);
    }

    /*
     * UActivator を設定する、ただし predecessor, successor の関係を修正する
     */
    private void setActivatorAndResetPredSuccessor(UMessage target) {
        // Does nothing when target is this message itself or is already its activator.
        if (uMessage == target || uMessage.getActivator() == target) {
            return;
        }
        /*
         * まず、先行メッセージと後続メッセージとの関係を削除 それから、activator との関係を削除 最後に、activator
         * の最後メッセージを Predecessor にして、 target を activator にする
         */
        removeMessageFromPredecessorSuccessor();
        // ループになる場合、ループ上の最上位メッセージの起動元と前後関係を解除する
        if (isLoopActivator(uMessage, target)) {
            // Breaks a would-be cycle. Example: M activates X and X activates Y, and M is now
            // given Y as activator. isLoopActivator finds Y below M, and getTopActivatedMsg
            // returns X. X then loses its activator and its links, so M→Y does not close a loop.
            UMessage newActivator = getTopActivatedMsg(uMessage, target);
            SimpleMessage simpleNewActivator = 
                new SimpleMessage(entityStore, newActivator);
            simpleNewActivator.setActivator(null);
            simpleNewActivator.removeMessageFromPredecessorSuccessor();
        }
        // Looks up the last message target already activates before setActivator runs, so this
        // message is placed after it. A null target leaves the message with no predecessor.
        UMessage pred = target == null ? null : getLastActivatedMsg(target);
        setPredecessor(pred);
        setSuccessor(null);
        setActivator(target);
    }

    /*  
     * activator から起動元をたどり、activated を起動元に持つメッセージを取得する
     */
    private UMessage getTopActivatedMsg(
        UMessage activated, UMessage activator) {
        // Climbs from activator through getActivator and returns the first message whose activator
        // is activated. Returns null if the chain ends first. Example: with M→X→Y, starting at Y,
        // Y's activator X is not M, but X's activator is M, so the result is X.
        UMessage top = null;
        UMessage tmp = activator;
        while (tmp != null) {
            if (tmp.getActivator() == activated) {
                top = tmp;
                break;
            }
            tmp = tmp.getActivator();
        }
        return top;
    }

    /*
     * 新規activator がループ かどう判断する
     */
    private boolean isLoopActivator(
        UMessage activated, UMessage activator) {
        // Searches depth-first for activator among the messages activated by activated, at any
        // depth, and returns on the first hit. Null arguments give false.
        boolean isTrue = false;
        if (activated != null && activator != null) {
            List activMsgs = activated.getAllActivatedMsgs();
            for (Iterator it = activMsgs.iterator(); it.hasNext();) {
                UMessage msg = (UMessage) it.next();
                if (msg != activator && !isLoopActivator(msg, activator)) {
                    continue;
                }
                return true;
            }
        }
        return isTrue;
    }

    /**
     * 非同期プロパティをセットする.
     * 
     * @param asynchronous 非同期なら true
     */
    public void setAsynchronous(boolean asynchronous) {
        // The flag is stored on the action, not on the message, so the action must be non-null.
        UAction act = uMessage.getAction();
        EntityStore.markModified(act);
        act.setAsynchronous(asynchronous);
    }

    @Override
    public Map getParameters() {
        // Adds "n0" for the action name and "m8" for the index, each only when non-null. It also
        // adds "o7" operation, "a14" activator and "p6" predecessor, each either the object or a
        // placeholder. "a9" holds the argument text, "m7" the guard name, and "m9" and "m15" the
        // return variable and value, with "" for null. "a10" holds ASYNCRONOUS or SYNCRONOUS.
        // Nothing is added when no message is bound.
        Map params = super.getParameters();
        if (uMessage != null) {
            if (uMessage.getAction() != null) {
            params.put("n0", uMessage.getAction().getNameString());// name
            }
            if (uMessage.getIndex() != null) {
            params.put("m8", uMessage.getIndex());// index
            }
            params.put("o7", getParamOperation());// selected operation
            // //////////////////// 一個前のメッセージ //////////////////////
            params.put("a14", getParamActivator()); // activator
            params.put("p6", getParamPredecessor()); // predecessor
            // //////////////////// 引数 引数 引数 //////////////////////
            params.put("a9", getParamArgument()); // argument name
            // ////////////////////// 条件 ////////////////////////////
            params.put("m7", getParamGuard()); // guard
            // /////////////////////////////////////////////////////////
            params.put("m9", getParamRetVar());// 返り値の変数
            params.put("m15", getParamRetVal());// 返り値
            // //////////////////////////非同期処理///////////////////////////////
            // 非同期メッセージの使用可否
            params.put("a10", getParamIsAsynchronous());
        }
        return params;
    }

    /**
     * Concatenates the body text of every actual argument with no separator. Example: values a and
     * b give "ab", and no arguments give "".
     */
    private String getParamArgument() {
        String args = "";
        UAction act = uMessage.getAction();
        List actualArguments = act.getActualArguments();
        if (!actualArguments.isEmpty()) {
            for (int i = 0; i < actualArguments.size(); i++) {
                UArgument arg = (UArgument) actualArguments.get(i);
                args += arg.getValue().getBody().getBody();
            }
        }
        return args;
    }

    private String getParamGuard() {
        UGuard guard = uMessage.getGuard();
        // Null values become "" here and in the two return-value getters below, so these keys
        // never map to null.
        return (guard == null) ? "" : guard.getNameString();
    }

    private String getParamRetVar() {
        String retvar = uMessage.getReturnValueVariable();
        return (retvar == null) ? "" : retvar;
    }

    private String getParamRetVal() {
        String retVal = uMessage.getReturnValue();
        return (retVal == null) ? "" : retVal;
    }

    private String getParamIsAsynchronous() {
        // The answer comes from the action's flag, so the action must be non-null.
        return (uMessage.getAction().isAsynchronous()) 
            ? ASYNCRONOUS : SYNCRONOUS;
    }

    private Object getParamActivator() {
        UMessage activator = uMessage.getActivator();
        // Returns a placeholder string instead of null. setParameters turns this activator
        // placeholder back into null before comparing.
        return (activator == null) ? UNSPECIFIED_ACTIVATOR : activator;
    }

    private Object getParamPredecessor() {
        UMessage pre = uMessage.getPredecessor();
        return (pre == null) ? UNSPECIFIED_PREDECESSOR : pre;
    }

    private Object getParamOperation() {
        // The operation is read from the action, which must be non-null.
        UOperation operation = uMessage.getAction().getOperation();
        return (operation == null) ? UNSPECIFIED_OPERATION : operation;
    }

    @Override
    public void setParameters(Map params) {
        // Message name とAction/Operationを設定する
        setParamOperationAndName(params.get("o7"), (String) params.get("n0"));
        // 依存関係を再設定する
        DiagramView drawingView = AppState.uiState.getCurrentDiagramEditor();
        // Name and operation are applied first. Reordering runs only when the current diagram
        // editor shows a collaboration diagram; otherwise only renumbering and the attribute
        // updates follow.
        if (drawingView != null 
            && drawingView.getDiagram() instanceof UCollaborationDiagram) {
            String paramIndex = (String) params.get("m8");
            // A valid index that differs from the current one takes priority, and in that case the
            // "a14" and "p6" entries are ignored.
            if (isValidIndex(paramIndex) 
                && !uMessage.getIndex().equals(paramIndex)) {
                setParamIndex(paramIndex);
            } else {
                // 1. エレメントを依存関係を 設定 する
                Object paramActivator = params.get("a14");
                Object paramPred = params.get("p6");
                // The placeholder becomes null, so an activator that stays empty compares equal to
                // the current null below and falls through to the predecessor branch.
                if (SimpleMessage.UNSPECIFIED_ACTIVATOR.equals(paramActivator)) {
                    paramActivator = null;
                }
                // activator が変更された場合は activator を、
                // そうでなければ predecessor を再設定する
                if (paramActivator != uMessage                    
                    && paramActivator != uMessage.getActivator()
                    && (paramActivator == null 
                        || paramActivator instanceof UMessage)) {
                    // If the activator changed to null or to another message, the message moves
                    // under it. Otherwise, including a value that is neither null nor a message,
                    // the "p6" entry is applied instead.
                    setParamActivator(paramActivator);
                } else {
                    setParamPredecessor(paramPred);
                }
            }
        }
        // Renumbers every message in the diagram of the first presentation, after any reordering.
        // This runs whichever diagram the editor shows.
        resetIndex();
        // 2.エレメント の属性を再設定
        // 条件を設定する
        setParamGuard((String) params.get("m7"));
        // 引数を設定する
        setArgument((String) params.get("a9"));
        // 返り値の変数を設定する
        setParamRetVar((String) params.get("m9"));
        // 返り値を設定する
        setParamRetVal((String) params.get("m15"));
        // 非同期処理を設定する
        setParamAsynch(params.get("a10"));
    }

    // 新しいインデックスに合わせて activator と predecessor, successor を再設定する
    private void setParamIndex(String newIndex) {
        // Repeats the validity check, so an invalid or unchanged index does nothing. With no dot,
        // the message becomes top-level: for "3" it loses its activator and its links, and the
        // index is set to "M3" until resetIndex renumbers it.
        if (isValidIndex(newIndex) 
            && !uMessage.getIndex().equals(newIndex)) {
            // dotの数からnest levelを判断する
            if (newIndex.indexOf(".") == -1) {
                /*
                 * 最上位のメッセージになる
                 * 1. activator を null にする
                 * 2. pred,succ との関係を解除する
                 * 3. index を "M" + 新しいindex に再設定
                 */
                setActivator(null);
                removeMessageFromPredecessorSuccessor();
                uMessage.setIndex("M" + newIndex);
            } else {
                /*
                 * ネストしたメッセージになる
                 * 1. pred,succ を設定する
                 * 2. Activator を設定する
                 */
                UMessage newActivator = getMsg(getActivatorIndex(newIndex));
                UMessage firstActivatedInDbgNewActivator = 
                    getFirstActivatedMsg(newActivator);
                // current activator, predecessor
                UMessage oldActivator = uMessage.getActivator();
                UMessage oldPredecessor = uMessage.getPredecessor();                
                // メッセージ接続 を解除する
                removeMessageFromPredecessorSuccessor();
                
                // 新しいindex に該当するメッセージがあるかチェックする
                UMessage indexedMsg = getMsg(newIndex);
                // If no message holds "2.3" yet, the message is appended after the last message
                // activated by "2". The exception is when that last message is this one under an
                // unchanged activator; then the old predecessor is kept.
                if (indexedMsg == null) {
                    // Index に該当しない場合、最後のactivatedを設定して、
                    UMessage newPre = 
                        getLastActivatedMsg(newActivator);
                    if (newActivator == oldActivator
                        && newPre == uMessage) {
                        newPre = oldPredecessor;
                    }
                    setPredecessor(newPre);                    
                } else {
                    // new Index に該当する場合
                    UMessage preMsgInNewIndex = getMsg(getPredIndex(newIndex));
                    // "2.2" is either missing (for example "2.1" yields an empty predecessor
                    // index) or is this message itself. If this message holds "2.2", it moves to
                    // just after the current "2.3", swapping the two. If "2.2" is missing, it goes
                    // before the first message activated by "2".
                    if (preMsgInNewIndex == null || preMsgInNewIndex == uMessage) { 
                        if (preMsgInNewIndex != null) {
                            UMessage succ = indexedMsg.getSuccessor();
                            setPredecessor(indexedMsg);
                            setSuccessor(succ);
                        } else {
                            UMessage succ = 
                                firstActivatedInDbgNewActivator;
                            setSuccessor(succ);
                        }                        
                    } else {
                        // 一つ前のindex のメッセージが存在する場合
                        UMessage succ = preMsgInNewIndex.getSuccessor();
                        // Otherwise the message goes after the message at "2.2" and before that
                        // message's former successor.
                        setPredecessor(preMsgInNewIndex);
                        setSuccessor(succ);                        
                    }
                }
                // The activator is set after the links are placed. The loop check then runs, and
                // any cycle is broken as in setActivatorAndResetPredSuccessor.
                setActivator(newActivator);
                /*
                 * ループになる場合、ループ上の最上位メッセージの
                 * 起動元と前後関係を解除する
                 */
                if (isLoopActivator(uMessage, newActivator)) {
                    UMessage newActMsg = getTopActivatedMsg(uMessage, newActivator);
                    SimpleMessage sme = new SimpleMessage(entityStore, newActMsg);
                    sme.setActivator(null);
                    sme.removeMessageFromPredecessorSuccessor();
                }
            }
        }
    }

    // Index の正確さ をチェックする
    private boolean isValidIndex(String newIndex) {
        // Examples: "3" is valid, while "0", "-2" and "a" are not. "2.3" is valid only if its last
        // part is a positive integer, a message with index "2" exists, and that message's receiver
        // is this message's sender. Null is invalid.
        boolean isTrue = false;
        if (newIndex != null) {
            int lastDotIndex = newIndex.lastIndexOf(".");
            if (lastDotIndex == -1) {
                // index はnumber かどうか
                isTrue = isPositiveInteger(newIndex);
            } else {
                // index は nubmer かどう
                String nodeIndex = 
                    newIndex.substring(lastDotIndex + 1);
                // activator の存在チェックと、接続ありか
                UMessage newActivator = 
                    getMsg(getActivatorIndex(newIndex));
                isTrue = 
                    isPositiveInteger(nodeIndex) 
                    && newActivator != null 
                    && newActivator.getReceiver() == uMessage.getSender();
            }    
        }
        return isTrue;
    }

    // newIndex は正ナンバーチェック
    private boolean isPositiveInteger(String newIndex) {
        boolean isTrue = false;
        try {
            // Any text Integer.parseInt rejects, such as "", "1.5" or "x", counts as not positive.
            int index = Integer.parseInt(newIndex);
            if (index > 0) {
                isTrue = true;
            }
        } catch (NumberFormatException e) {
            isTrue = false;
        }
        return isTrue;
    }

    // 接続メッセージの一番目のメッセージを取得する
    private UMessage getFirstActivatedMsg(UMessage newActivator) {
        // With an activator, returns the first of its activated messages that has no predecessor,
        // which is the head of its sequence.
        UMessage newMsg = null;
        if (newActivator != null) {
            for(Iterator it = newActivator.getAllActivatedMsgs().iterator(); it.hasNext();) {
                UMessage msg = (UMessage) it.next();
                if (msg.getPredecessor() == null) {
                    newMsg = msg;
                    break;
                }
            }
        } else {
            // With no activator, picks the top-level message with the smallest index, comparing
            // indices parsed as integers.
            List msgs = uMessage.getAllMsgsOfSameDiagram();
            for (Iterator it = msgs.iterator(); it.hasNext();) {
                UMessage tmpMsg = (UMessage) it.next();
                if (tmpMsg.getActivator() == null) {
                    if (newMsg == null) {
                        newMsg = tmpMsg;
                    } else if (Integer.parseInt(newMsg.getIndex()) 
                        > Integer.parseInt(tmpMsg.getIndex())) {
                        newMsg = tmpMsg;
                    }
                }
            }
        }
        
        return newMsg;
    }

    /**
     * アクティベーションに含まれる最後のメッセージを取得する.
     * 
     * @param newActivator アクティベーション 
     * @return アクティベーション に含まれる最後のメッセージ
     */
    public UMessage getLastActivatedMsg(UMessage newActivator) {
        // With no activator, picks the top-level message with the largest integer index. Ties keep
        // the first message met, because the comparison is strict.
        UMessage newPreMsg = null;
        if (newActivator == null) {
            List onMsgs = uMessage.getAllMsgsOfSameDiagram();            
            for (Iterator it = onMsgs.iterator(); it.hasNext();) {
                UMessage tmp = (UMessage) it.next();
                if (tmp.getActivator() == null) {
                    if (newPreMsg == null) {
                        newPreMsg = tmp;
                    } else if (Integer.parseInt(newPreMsg.getIndex()) 
                        < Integer.parseInt(tmp.getIndex())) {
                        newPreMsg = tmp;
                    }
                }
            }            
        } else {
            // With an activator, picks the activated message with the largest getPureIndex. An
            // empty list gives null.
            List activatedMsgs = newActivator.getAllActivatedMsgs();
            // pure index をとる
            for (Iterator it = activatedMsgs.iterator(); it.hasNext();) {
                UMessage tmp = (UMessage) it.next();
                if (newPreMsg == null 
                    || newPreMsg.getPureIndex() < tmp.getPureIndex()) {
                    newPreMsg = tmp;
                }
            }
        }
        return newPreMsg;
    }

    // newIndex 一個前のnode index を返す
    private String getPredIndex(String newIndex) {
        // Examples: "2.3" gives "2.2", while "2.1" and "3" both give "", which getMsg will not
        // match against a numbered index.
        String predIndex = "";
        int lastDotIndex = newIndex.lastIndexOf(".");
        if (lastDotIndex != -1) {
            String activatorIndex = newIndex.substring(0, lastDotIndex);
            String nodeIndex = newIndex.substring(lastDotIndex + 1);
            int index = Integer.parseInt(nodeIndex);
            index--;
            if (index > 0) {
                predIndex = activatorIndex + "." + index;
            }
        }
        return predIndex;
    }

    // 同じ図のメッセージから指定したindex のメッセージを返す
    private UMessage getMsg(String index) {
        // Searches the messages of the same diagram in order for an exact string match and returns
        // the first one, or null if none matches.
        List onMsgs = uMessage.getAllMsgsOfSameDiagram();
        UMessage oldMsg = null;
        for (Iterator it = onMsgs.iterator(); it.hasNext();) {
            UMessage tmp = (UMessage) it.next();
            if (tmp.getIndex().equals(index)) {
                oldMsg = tmp;
                break;
            }
        }
        return oldMsg;
    }

    // newIndex の最後のドットより前の部分(activator のindex)を返す
    private String getActivatorIndex(String newIndex) {
        // Examples: "2.3.1" gives "2.3", and "3" gives "".
        int lastDotIndex = newIndex.lastIndexOf(".");
        if (lastDotIndex == -1) {
            return "";
        }
        return newIndex.substring(0, lastDotIndex);
    }

    /**
     * OperationとNameをセットする.
     * 
     * @param nameAct
     *            操作
     * @param nameStr
     *            操作名
     */
    public void setParamOperationAndName(Object nameAct, String nameStr) {
        // When an operation is passed, it is set on the action, and its toString becomes the
        // message name and, through setNameAfterSetOperation, the action name. Otherwise nameStr
        // names both, and the operation is cleared afterwards. validateAction expects the message
        // name to equal the operation name.
        UAction action = uMessage.getAction();
        SimpleAction saction = new SimpleAction(entityStore, action);
        // operation が指定された場合, その名前をメッセージ名にする
        if (nameAct instanceof UOperation) {
            saction.setOperation((UOperation) nameAct);
            super.setName(nameAct.toString());
            saction.setNameAfterSetOperation(nameAct.toString());
        } else {
            // nameStr を名前にして、operation を解除する
            super.setName(nameStr);
            saction.setName(nameStr);
            saction.setOperation(null);
        }
    }

    /**
     * オペレーションをセットする.
     * 
     * @param operation　オペレーション
     */
    public void setOperation(UOperation operation) {
        // The operation is kept on the action through its wrapper. A null operation clears it.
        SimpleAction saction = 
            new SimpleAction(entityStore, uMessage.getAction());
        saction.setOperation(operation);
    }

    /**
     * 引数をセットする.
     * 
     * @param argName 引数
     */
    public void setArgument(String argName) {
        // Null leaves the arguments unchanged. Non-empty text with a named action reuses the first
        // argument, or creates one if there is none, and sets its value to the text as an
        // uninterpreted expression. Empty text, or an action with an empty name, removes the
        // arguments.
        UAction action = uMessage.getAction();
        if (argName != null) {            
            List argList = action.getActualArguments();
            UArgument arg = null;
            Object[] objArray = argList.toArray();
            if (!argName.equals("") 
                && !action.getNameString().equals("")) {
                if (argList.size() > 0) {
                    arg = (UArgument) argList.get(0);
                } else {
                    SimpleArgument sArg = new SimpleArgument(entityStore, arg); 
                    arg = sArg.createArgument();
                    EntityStore.markModified(action);
                    action.addActualArgument(arg);
                }
                // 引数の値を設定する
                UUninterpreted uninterp = new UUninterpreted(argName);
                UExpression expr = new UExpression(uninterp);
                EntityStore.markModified(arg);
                arg.setValue(expr);
            } else {
                for (int i = 0; i < objArray.length; i++) {
                    arg = (UArgument) objArray[i];
                    SimpleArgument sArg = new SimpleArgument(entityStore, arg);                    
                    sArg.remove();
                    EntityStore.markModified(action);
                    action.removeAllActualArguments();
                }
            }
        }
    }

    /**
     * Only a message with a presentation on a collaboration diagram triggers renumbering, and that
     * renumbers every message in that diagram.
     */
    private void resetIndex() {
        List presentations = uMessage.getPresentations();
        if (presentations != null && presentations.size() > 0) {
            IUPresentation msgPres = 
                (IUPresentation) presentations.get(0);
            UDiagram diagram = msgPres.getDiagram();
            if (diagram instanceof UCollaborationDiagram) {
                SimpleCollaborationDiagram collaboration = 
                    new SimpleCollaborationDiagram();
                collaboration.setElement(diagram);
                collaboration.setAllMessageIndex();
            }    
        }
    }

    /**
     * 非同期リレーションをセットする.
     * 
     * @param obj 非同期にするのか
     */
    private void setParamAsynch(Object obj) {
        // Null leaves the action's flag as it is.
        UAction action = uMessage.getAction();
        if (obj != null) {
            EntityStore.markModified(action);
            if (obj.equals(ASYNCRONOUS)) {
                action.setAsynchronous(true);
            } else {
                action.setAsynchronous(false);
            }
        }
    }

    /**
     * 返り値の変数名を指定する.
     * 
     * @param obj　返り値の変数名
     */
    private void setParamRetVar(String obj) {
        if (obj != null) {
            setReturnValueVariable(obj);
        }
    }

    /**
     * 返り値を指定する.
     * 
     * @param obj　返り値
     */
    private void setParamRetVal(String obj) {
        if (obj != null) {
            setReturnValue(obj);
        }
    }

    // 条件をセットする
    private void setParamGuard(String name) {
        // Null and empty both remove the guard here, unlike setGuard(String), where null leaves
        // the guard unchanged.
        if (name != null && !name.equals("")) {
            setGuard(name);
        } else {
            setGuard((UGuard) null);
        }
    }

    // 前のメッセージをセットする
    private void setParamPredecessor(Object obj) {
        // A value that is not a message, such as the placeholder, means no predecessor. Nothing
        // changes when newPred is this message or is already its predecessor.
        UMessage newPred =
            (obj instanceof UMessage) ? (UMessage) obj : null;
        // 同じpredecessor の場合、そのままに 
        if (uMessage != newPred 
            && !isMessagePredecessor(uMessage, newPred)) {
            // 1. predecessor が指定された場合
            //    その直後に入れる
            // 2. 指定されない場合
            //    先頭のメッセージの前に入れる
            if (newPred != null) {
                // newPred's successor is captured before unlinking. Example: with A→B, moving X
                // after A gives X→B, then A→X, for A→X→B. X's old neighbours are joined by
                // removeMessageFromPredecessorSuccessor.
                UMessage newSuc = newPred.getSuccessor();
                removeMessageFromPredecessorSuccessor();
                setSuccessor(newSuc);
                setPredecessor(newPred);

            } else {
                // With no predecessor, the message moves to the head of its chain. Example: with
                // A→B→X, the head is A, unlinking X leaves A→B, and the result is X→A→B. A message
                // that is already the head gets a null successor.
                UMessage newSuc = getTopPredecessor(uMessage);
                removeMessageFromPredecessorSuccessor();
                setSuccessor(newSuc);
                setPredecessor(null);
            }
        }
    }

    /**
     * Follows getPredecessor back to the start of the chain. Returns null when msg itself has no
     * predecessor.
     */
    private UMessage getTopPredecessor(UMessage msg) {
        UMessage top = msg;
        while (top.getPredecessor() != null) {
            top = top.getPredecessor();
        }
        return top == msg ? null : top;
    }

    /**
     * Activatorをセットする.
     * 
     * @param obj
     *            起動元のメッセージ
     */
    private void setParamActivator(Object obj) {
        // Any value that is not a message, such as the placeholder, is treated as no activator.
        if (obj instanceof UMessage) {
            setActivatorAndResetPredSuccessor((UMessage) obj);
        } else {
            setActivatorAndResetPredSuccessor(null);
        }
    }

    /*
     * メッセージオブジェクトを参照整合保持用EntityStoreに格納する.
     */
    @Override public void validReferenceModel() {
        // Registers the action, with its message back-reference restored, and any guard in the
        // store. It then clears the message's own activator, sender, receiver and ordering links
        // directly on uMessage, without the setters, so inverse lists on other elements are not
        // touched.
        super.validReferenceModel();

        // アクションを参照登録する
        UAction act = uMessage.getAction();
        act.setMessage(uMessage);
        entityStore.addEntity(act);
        SimpleAction sa = new SimpleAction(entityStore, act);
        sa.validReferenceModel();

        // 条件を参照登録する
        if (uMessage.getGuard() != null) {
            entityStore.addEntity(uMessage.getGuard());
        }

        // メッセージ自身からの参照を解除する
        uMessage.setActivator(null);
        uMessage.setSender(null);
        uMessage.setReceiver(null);
        uMessage.removeAllPredecessors();
        uMessage.removeAllSuccessors();
    }

    /*
     * 自身のモデルエレメントを参照整合保持用ストアから削除する.
     */
    @Override public void removeElementFromEntityStore() {
        // アクションを参照削除する
        UAction act = uMessage.getAction();
        // The action and the guard are each taken out of the store through their wrappers before
        // the superclass removes the message itself.
        if (act != null) {
            SimpleAction sa = new SimpleAction(entityStore, act);
            sa.removeElementFromEntityStore();
        }
        // 条件を参照削除する
        UGuard guard = uMessage.getGuard();
        if (guard != null) {
            SimpleGuard sg = new SimpleGuard(entityStore, guard);
            sg.removeElementFromEntityStore();
        }
        super.removeElementFromEntityStore();
    }

    /**
     * mergeにより親Elementが変更されるときの処理を定義する
     */
    @Override
    public void changeMergeParent(UElement element) {
        // When the new parent is an interaction, the message leaves its old interaction.
        // setInteraction then adds it to the new one and moves its constraints into the new
        // context's namespace.
        super.changeMergeParent(element);        
        // インタラクションに追加する
        if (element instanceof UInteraction) {
        	UInteraction oldInter = uMessage.getInteraction();
        	if (oldInter != null) {
        	   oldInter.removeMessage(uMessage);
        	}
        	setInteraction((UInteraction)element);
        }
    }

    //
    // 整合性チェックメソッド群
    //

    /**
     * 自身のモデルエレメントの整合性をチェックする.
     */
    @Override
    public void validate() {
        // Runs every check, each reporting through the inherited error helpers. The superclass
        // checks run last.
        validateCommunicationConnection();
        validatePredecessors();
        validateSuccessors();
        validateActivator();
        validateAction();
        validateSender();
        validateReceiver();
        validateInteraction();
        validateGuard();
        validatePresentation();
        validateOperand();
        super.validate();
    }
    
    private void validateOperand() {
        // A message with no operand passes. Otherwise the operand must be in the store and must
        // list this message.
        UInteractionOperand operand = uMessage.getOperand();
        if (operand == null) {
          return;  
        }
        if (!entityStore.containsEntity(operand)) {
            entityStoreErrorMsg(operand, "operand");            
        }
        if (!operand.getMessages().contains(uMessage)) {
            inverseErrorMsg(operand, "operand");
        }
    }

    //メッセージ保持アクションの整合性をチェックする
    private void validateAction() {
        // The action must be in the store and must point back to this message. If an operation is
        // set, the message name must equal the operation's name.
        UAction action = uMessage.getAction();
        if (!entityStore.containsEntity(action)) {
            entityStoreErrorMsg(action, "action");            
        }
        if (action.getMessage() != uMessage) {
            inverseErrorMsg(action, "action");
        }
        UOperation operation = action.getOperation();
        if (operation != null) {
            if (!uMessage.getNameString().equals(operation.getNameString())) {
                inverseErrorMsg(operation, "operation");
            }
        }
    }
        
    //メッセージ保持インタラクションの整合性をチェックする
    private void validateInteraction() {
        // Expects a non-null interaction that is in the store and lists this message.
        UInteraction interaction = uMessage.getInteraction();
        if (!entityStore.containsEntity(interaction)) {
            entityStoreErrorMsg(interaction, "interaction");            
        }
        if (!interaction.getMessages().contains(uMessage)) {
            inverseErrorMsg(interaction, "interaction");
        }
    }
    
    //メッセージ終端の整合性をチェックする
    private void validateReceiver() {
        // A null receiver passes. Otherwise it must be stored and must list the message among its
        // receiver inverses; validateSender checks the sender the same way.
        UMessageEnd receiver = uMessage.getReceiver();
        if (receiver == null) {
            return;
        }
        if (!entityStore.containsEntity(receiver)) {
            entityStoreErrorMsg(receiver, "receiver");            
        }
        if (!receiver.getReceiverInvs().contains(uMessage)) {
            inverseErrorMsg(receiver, "receiver");
        }
    }
    
    //メッセージ始端の整合性をチェックする
    private void validateSender() {
        UMessageEnd sender = uMessage.getSender();
        if (sender == null) {
            return;
        }
        if (!entityStore.containsEntity(sender)) {
            entityStoreErrorMsg(sender, "sender");            
        }
        if (!sender.getSenderInvs().contains(uMessage)) {
            inverseErrorMsg(sender, "sender");
        }
    }
    
    //Activator の整合性をチェックする
    private void validateActivator() {
        // Only checks that the activator is stored; there is no inverse check.
        UMessage activator = uMessage.getActivator();
        if (activator == null) {
            return;
        }
        if (!entityStore.containsEntity(activator)) {
            entityStoreErrorMsg(activator, "activator");            
        }
    }
    
    //通信回線とのリレーションの相互参照をチェックする
    private void validateCommunicationConnection() {
        // A null connection passes. Otherwise the connection must be stored and must list the
        // message.
        UAssociationRole connection = uMessage.getCommunicationConnection();
        if (connection == null) {
            return;
        }
        if (!entityStore.containsEntity(connection)) {
            entityStoreErrorMsg(connection, "connection");            
        }
        
        if (!connection.getMessages().contains(uMessage)) {
            inverseErrorMsg(connection, "connection");
        }
    }

    //先行メッセージの整合性をチェックする
    private void validatePredecessors() {
        // Each predecessor must be stored. In a collaboration diagram it must also have a non-null
        // activator equal to this message's activator and must list this message as a successor.
        for (Iterator i = uMessage.getPredecessors().iterator(); i.hasNext();) {
            UMessage pre = (UMessage) i.next();
            if (!entityStore.containsEntity(pre)) {
                entityStoreErrorMsg(pre, "predecessor");
            }
            // collaboration diagram に設定されている時だけ
            // pred, succ を検証する
            if (needValidatePredecessorSuccessor()) {
                if (pre.getActivator() == null) {
                    nullErrorMsg(uMessage, 
                        "predecessor should have activator");
                }
                if (pre.getActivator() != uMessage.getActivator()) {
                    invalidReferenceErrorMsg(uMessage,
                        "predecessor should have same activator");
                }
                if (!pre.getSuccessors().contains(uMessage)) {
                    inverseErrorMsg(pre, "predecessor");
                }
            }
        }
    }
    
    /**
     * Returns true only when the interaction and its context exist and the context's diagram is a
     * collaboration diagram.
     */
    private boolean needValidatePredecessorSuccessor() {
        if (uMessage.getInteraction() == null 
            || uMessage.getInteraction().getContext() == null 
            || !(uMessage.getInteraction().getContext().getDiagram() 
                instanceof UCollaborationDiagram)) {
            return false;
        }
        return true;
    }

    //後続メッセージの整合性をチェックする
    private void validateSuccessors() {
        // Checks each successor the same way validatePredecessors checks predecessors, in the
        // opposite direction.
        for (Iterator i = uMessage.getSuccessors().iterator(); i.hasNext();) {
            UMessage suc = (UMessage) i.next();
            if (!entityStore.containsEntity(suc)) {
                entityStoreErrorMsg(suc, "successor");            
            }
            // collaboration diagram に設定されている時だけ
            // pred, succ を検証する
            if (needValidatePredecessorSuccessor()) {
                if (suc.getActivator() == null) {
                    nullErrorMsg(uMessage, "successor should have activator");
                }
                if (suc.getActivator() != uMessage.getActivator()) {
                    invalidReferenceErrorMsg(uMessage,
                    "successor should have same activator");
                }
                if (!suc.getPredecessors().contains(uMessage)) {
                    inverseErrorMsg(suc, "successor");
                }
            }
        }
    }
    
    //条件の整合性をチェックする
    private void validateGuard() {
        // A null guard passes; a set guard must be in the store.
        UGuard guard = uMessage.getGuard();
        if (guard != null 
            && !entityStore.containsEntity(guard)) {
            entityStoreErrorMsg(guard, "guard");            
        }

    }

    // Presentation の存在チェック
    private void validatePresentation() {
        // A message with no presentation is reported as an error.
        List pList = uMessage.getPresentations();
        if (pList == null || pList.isEmpty()) {
            nullErrorMsg(uMessage, "presentation");
        }
    }

    /**
     * ステレオタイプを削除する.
     * 
     * @param stereo ステレオタイプ
     */
    @Override
    public void removeStereotype(UStereotype stereo) {
        // Runs before the superclass removal, because editSpecialStereotype acts only while stereo
        // is still first in the stereotype list.
        editSpecialStereotype(stereo);
        super.removeStereotype(stereo);
    }

    /**
     * ステレオタイプを編集する.
     * 
     * @param stereo ステレオタイプ
     */
    public void editSpecialStereotype(UStereotype stereo) {
        // Only acts when the message has a presentation and stereo is at position 0. A stereotype
        // that is absent gives -1 and is ignored.
        if (uMessage.getPresentations() == null
            || uMessage.getPresentations().isEmpty()) {
            return;
        }
        if (uMessage.getStereotypes().indexOf(stereo) != 0) {
            return;
        }
        // For a create message, the receiver's role presentation is aligned to the top first. The
        // target activation then moves to the y of the message's first point, and the target end's
        // y is set to 0.
        if (uMessage.isCreateMsg()) {
            // IMessagePresentation を取得する
            IMessagePresentation msgPresen = 
                (IMessagePresentation) uMessage.getPresentations().get(0);
            // IActivationPresentation を取得する
            IActivationPresentation actPres = 
                (IActivationPresentation) msgPresen.getTargetPresentation();
            EntityStore.markModified(uMessage);
            EntityStore.markModified(uMessage.getAction());
            EntityStore.markModified(msgPresen);
            EntityStore.markModified(actPres);
            // ターゲット / 受信先を移動する
            adjustTargetPosOfCreateMsg();
            Pnt2d newAPLocation = 
                new Pnt2d(actPres.getLocation().x, 
                    (msgPresen.getAllPoints()[0]).y);
            actPres.setLocation(newAPLocation);

            msgPresen.setTargetEnd(msgPresen.getTargetEndX(), 0);

            // The action type is set to 1 in both branches.
            uMessage.getAction().setActionType(1);
        } else if (uMessage.isDestroyMsg()) {

            EntityStore.markModified(uMessage);
            EntityStore.markModified(uMessage.getAction());

            uMessage.getAction().setActionType(1);

            // ITermination Presentation を除去する
            removeTermination();
        }
    }

    /**
     * <<create>> message の場合、ターゲットのTOP ポジーションが移動する.
     * 
     */
    private void adjustTargetPosOfCreateMsg() {
        // Assumes a non-null receiver whose first presentation is a classifier role presentation.
        UMessageEnd receiver = uMessage.getReceiver();
        IClassifierRolePresentation rolepresen = 
            (IClassifierRolePresentation) receiver.getPresentations().get(0);
        // TOP を合わせる
        rolepresen.alignToTop();
    }

    // IClassifierRolePresentation についている Termination を削除する
    private void removeTermination() {
        // The receiver's first presentation must be a classifier role presentation. Nothing
        // happens when that role has no termination.
        UMessageEnd receiver = uMessage.getReceiver();
        if (receiver == null) {
            return;
        }
        IClassifierRolePresentation rolePresen = 
            (IClassifierRolePresentation) receiver.getPresentations().get(0);
        ITerminationPresentation term = rolePresen.getTermination();
        if (term != null) {
            IActivationPresentation related = term.getRelatedAp();
            if (related != null) {
                EntityStore.markModified(related);
                related.setRelatedTp(null);
            }
            EntityStore.markModified(rolePresen);
            term.removeServer(rolePresen);

            // The termination is removed from the project's document store, which may differ from
            // this wrapper's entityStore.
            EntityStore doc = AppState.projectContext.getProject().doc;
            EntityStore.markModified(term);
            doc.removeEntity(term);
        }
    }

    public void removeOperand() {
        // Detaches from the operand on both sides. A message with no operand is still marked
        // modified and has its operand set to null.
        UInteractionOperand operand = uMessage.getOperand();
        if (operand != null) {
            EntityStore.markModified(operand);
            operand.removeMessage(uMessage);
        }
        EntityStore.markModified(uMessage);
        uMessage.setOperand(null);
    }
    
    public UInteractionOperand getOperand() {
        return uMessage.getOperand();
    }


}
