/*
 * Wraps one UAssociationRole so it can be created together with its end roles, can hold and
 * reconnect messages, and can be removed, merged and validated. The typed role is cached by
 * setElement, and every message method reads that cached field, so an element must be set first.
 * createAssociationRole registers the new role in the EntityStore, makes it current and adds one
 * end role per classifier role. Removal deletes the messages through their own wrappers before the
 * ends. Merging moves messages over from a source role, and validation checks each message against
 * the store and its back-reference.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRoleImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SimpleAssociationRole extends SimpleAssociation {

    /**
     * Assigned only in setElement, and left unchanged when that method receives a non-null element
     * of another type.
     */
    private UAssociationRole uAssociationRole;

    /**
     * コンストラクタ
     */
    public SimpleAssociationRole() {
        super();
    }

    /**
     * コンストラクタ
     * @param entityStore EntityStore ストア
     */
    public SimpleAssociationRole( EntityStore entityStore ) {
        super( entityStore );
    }

    /**
     * コンストラクタ
     * @param entityStore EntityStore ストア
     * @param uAssociationRole UAssociationRole
     */
    public SimpleAssociationRole( EntityStore entityStore,
                                UAssociationRole uAssociationRole ) {
        super( entityStore );
        // Goes through the overridden setElement, so the typed field and the superclass state are
        // filled in one step.
        setElement( uAssociationRole );
    }

    /**
     * AssociationRoleの生成。
     * @param namespace UNamespace
     * @param roles ClassifierRoleの配列
     * @return 生成したAssociationRole
     */
    public UAssociationRole createAssociationRole( UNamespace namespace, UClassifierRole[] roles ) {
        UAssociationRoleImp newAssociationRole = new UAssociationRoleImp();
        // The new role is registered in the store before it becomes current and before its
        // namespace is set, so the end roles created below attach to a stored role.
        entityStore.addEntity( newAssociationRole );
        setElement( newAssociationRole );
        setNamespace( namespace, newAssociationRole );
        // AssociationEndRoleを生成
        SimpleAssociationEndRole associationEndRole
                = new SimpleAssociationEndRole( entityStore );
        for ( int i = 0; i < roles.length; i++ ) {
            associationEndRole.createAssociationEndRole(
                    namespace, newAssociationRole, roles[i]);
        }
        return newAssociationRole;
    }

    /**
     * UMLElementを読み込む。
     * @param umlElement 読み込むUMLElement
     */
    @Override
    protected void setElement( UElement umlElement ) {
        // A null element clears the cached role. Any other non-role element leaves the old value
        // in place but is still passed to the superclass.
        if ( umlElement instanceof UAssociationRole
             || umlElement == null ) {
            uAssociationRole = (UAssociationRole)umlElement;
        }
        super.setElement( umlElement );
    }

    // MESSAGE-------------------------------------------------------
    /**
     * メッセージを追加する。
     * @param message 追加するUML要素であるメッセージ。
     */
    public void addMessage( UMessage message ) {
        // The role is marked modified before the change, and the message methods below follow the
        // same order.
        EntityStore.markModified( uAssociationRole );
        uAssociationRole.addMessage( message );
    }

    /**
     * メッセージを除去する。
     * @param message 除去するUML要素のメッセージ
     */
    public void removeMessage( UMessage message ) {
        EntityStore.markModified( uAssociationRole );
        uAssociationRole.removeMessage( message );
    }

    /**
     * 全てのメッセージを除去する。
     */
    public void removeAllMessages() {
        EntityStore.markModified( uAssociationRole );
        uAssociationRole.removeAllMessages();
    }

    /**
     * 全てのメッセージを取得する。
     * @return List メッセージのリスト
     */
    public List getAllMessages() {
        return uAssociationRole.getMessages();
    }

    /**
     * AssociationEndRoleが変更された時、エンドの間に存在しているメッセージの関係を変更する
     */
    public void removeRelationOfMsgWhileChangeSourceTarget(
            List oldMessage,
            UClassifierRole oldReceiver, UClassifierRole newReceiver) {
        // Messages of this role whose sender is the old receiver keep that sender slot but move it
        // to the new receiver. Their activator is cleared unless it is itself one of this role's
        // messages. Every other message of the role has its receiver moved instead. Messages in
        // oldMessage but outside this role are collected so they can lose an activator that points
        // at a moved message.
        List list = uAssociationRole.getMessages();
        // このAssociationRoleに属さないメッセージを集める
        List msgList = new ArrayList();
        for(Object message : oldMessage){
            if (!list.contains(message)) {
                msgList.add(message);
            }
        }

        for (Object msg : list) {
            SimpleMessage simpleMessage = new SimpleMessage(
                                             entityStore, (UMessage) msg);
            UMessageEnd sender = ( (UMessage) msg).getSender();
            if (sender == oldReceiver) {
                // Passing this role's own list keeps an activator that stays inside the role. For
                // example, m1 activated by m0 of this role keeps m0, while an activator from
                // another association is cleared.
                removeRelationOfMessage(list, (UMessage) msg);
                simpleMessage.setSender(newReceiver);
            } else {
                // Only the outside messages in msgList are examined, so activations between
                // messages of this role survive the receiver change.
                removeMsgActivator(msgList, (UMessage) msg);
                simpleMessage.setReceiver(newReceiver);

                // 受信者が変わるので、アクションの操作を無効にする
                UAction actionTemp = ( (UMessage) msg).getAction();
                SimpleAction simpleAction = new SimpleAction(
                    entityStore, actionTemp);
                simpleAction.setOperation(null);
            }
        }
    }

    /**
     * 自己メッセージの接続先を変更する
     * @param oldMessage
     * @param sourceMsg
     * @param targetMsg
     * @param msg
     * @param newUClassifierRole
     * @param isSource
     * @param isTarget
     */
    public void removeSelfRelationOfMsgWhileChangeSourceTarget(
            List oldMessage,
            List sourceMsg, List targetMsg, UMessage msg,
            UClassifierRole newUClassifierRole, boolean isSource, boolean isTarget) {

        SimpleMessage simpleMessage = new SimpleMessage(entityStore, msg);
        // The source flag moves the sender end; otherwise the target flag moves the receiver end.
        // With neither flag set nothing moves.
        if (isSource) {
            // The activator of msg survives only if it is listed in sourceMsg.
            removeRelationOfMessage(sourceMsg,
                                    msg);
            simpleMessage.setSender(newUClassifierRole);
        } else if (isTarget) {
            // Each message in targetMsg whose activator equals msg loses that activator before msg
            // moves to the new receiver.
            removeMsgActivator(targetMsg, msg);
            simpleMessage.setReceiver(newUClassifierRole);

            // 受信者が変わるので、アクションの操作を無効にする
            UAction actionTemp = msg.getAction();
            SimpleAction simpleAction = new SimpleAction(entityStore,
                actionTemp);
            simpleAction.setOperation(null);
        }

    }

    /**
     * msgをアクティベータとしているメッセージの関係を取り除く
     * @param list 対象となるメッセージのリスト
     * @param msg アクティベータのメッセージ
     */
    public void removeMsgActivator(List list, UMessage msg) {
        for(Object uMessage : list){
            if (((UMessage) uMessage).getActivator() != null &&
                ((UMessage) uMessage).getActivator().equals(msg)) {
                // A null list means no activator is ever kept, so every matching message is
                // detached unconditionally.
                removeRelationOfMessage(null, (UMessage) uMessage);
            }
        }
    }

    /**
     * メッセージのアクティベータとの関係を取り除く
     * （アクティベータはヌルになる）
     * @param list アクティベータがこのリストに含まれる場合は何もしない
     * @param msg 対象のメッセージ
     */
    public void removeRelationOfMessage(List list, UMessage msg) {

        // The relation is kept only when an activator exists and the given list contains it. A
        // null list or a missing activator always falls through to the clearing below.
        UMessage activator = msg.getActivator();

        // アクティベータがlistに含まれている場合は関係を残す
        if (activator != null &&
            list != null &&
            list.contains(activator))
          return;
        SimpleMessage simpleMessage = new SimpleMessage(entityStore, msg);
        // Predecessor and successor links are unhooked only for a message that really had an
        // activator. The activator is then set to null in both cases, for example when msg has no
        // activator at all.
        if (msg.getActivator() != null) {
            simpleMessage.removeMessageFromPredecessorSuccessor();
        }

        simpleMessage.setActivator(null);
    }

    // END MESSSAGE------------------------------------------------------------
    /**
     * 関連と参加しているメッセージを除去する。
     */
    @Override
    public void remove() {
        // The shared utility is pointed at this store before any message wrapper is looked up
        // through it.
        SimpleUmlUtil.setEntityStore( entityStore );
        EntityStore.markModified( uAssociationRole );
        //メッセージを除去する
        Object[] msgs = uAssociationRole.getMessages().toArray();
        for ( int i = 0; i < msgs.length; i++ ) {
            SimpleUml simpleUml =
                SimpleUmlUtil.getSimpleUml( (UMessage)msgs[i] );
            if ( simpleUml != null ) {
                simpleUml.remove();
            }
        }
        // エンドを除去
        super.remove();
    }
    /**
     * 参照しているモデルを整理し、メッセージを全て除去する。
     */
    @Override
    public void validReferenceModel() {
        // The superclass cleanup runs first. Afterwards the role's message list is emptied, but
        // the message objects themselves are not removed here.
        super.validReferenceModel();
        uAssociationRole.removeAllMessages();
    }
    /**
     * エンドと共にEntityStoreから除去する。
     */
    @Override
    public void removeElementFromEntityStore() {
        // Every non-null end role is taken out of the store through its own wrapper. After that
        // the model element is removed, and the role itself is removed last.
        Iterator iter = uAssociationRole.getConnections().iterator();
        while ( iter.hasNext() ) {
            UAssociationEndRole aer = (UAssociationEndRole)iter.next();
            if(aer != null)
            new SimpleAssociationEndRole(entityStore, aer)
                    .removeElementFromEntityStore();
        }
        removeModelElement();
        entityStore.removeEntity( uAssociationRole );
    }

    //merge////////////////////////////////////////////////////////////////////
    /**
     * 親を変更する。
     * @param context UElement 自身の親になる要素
     */
    @Override
    public void changeMergeParent( UElement context ) {
        // A context that is not a namespace is ignored, and the current namespace stays.
        if ( context instanceof UNamespace ) {
            setNamespace( ( UNamespace)context, uAssociationRole );
        }
    }

    /**
     * マージする。
     * @param source UElement マージ元の要素
     */
    @Override
    public void resetMergeRelation(UElement source
                                    , boolean deep, boolean isDiagram)   {
        // The superclass merge runs first. After it, each message of the source role that this
        // role does not yet contain is moved here. The check uses JomtUtilities.contains with the
        // deep flag.
        super.resetMergeRelation( source, deep, isDiagram );
        if ( source instanceof UAssociationRole ) {
            UAssociationRole role = ( UAssociationRole)source;
            //メッセージを追加する
            Object[] msgs = role.getMessages().toArray();
            for ( int i = 0; i < msgs.length; i++ ) {
                UMessage msg = (UMessage)msgs[i];
                 if ( !JomtUtilities.contains( uAssociationRole.getMessages(),
                         msg, deep ) ) {
             // The move happens in three steps: the message is added here, which marks this role
             // modified, then removed from the source, then its communication connection is
             // pointed at this role. A message that is already present stays in the source.
             addMessage( msg );
             role.removeMessage( msg );
             msg.setCommunicationConnection( uAssociationRole );
                 }
            }
        }
    }

////////////////////////////////////////////////////////////////////////////////
    /**
     * エントリの検証を行う。
     */
    @Override
    public void validate() {
        // 接続する要素がエントリに存在するかをチェック
        validateMessage();
        // 接続している共同を検証する
        validateCollabolation();
        // 接続している規定を検証する
        validateBase();
        // 接続している結合コンフォームを検証する
        validateConformingLink();
        // 連想エンドの多重度の検証を行う。
        validateMultiplicity();
        // 規定されたNamespaceを検証する
        validateNamespaceOwnership();
        // 継承の検証を行う
        super.validate();
    }

    /**
     * 接続しているメッセージを検証する
     */
    private void validateMessage() {
        // Every message is checked and no check stops the loop. A message missing from the store
        // is reported as a store error. A message whose communication connection is not this exact
        // role object (compared by identity) is reported as an inverse error. Both reports use the
        // label "message".
        List msgList = uAssociationRole.getMessages();
        for ( Iterator msgItr = msgList.iterator(); msgItr.hasNext(); ) {
            UMessage message = (UMessage)msgItr.next();
            if ( !entityStore.containsEntity( message ) ) {
                entityStoreErrorMsg( message, "message" );
            }
            // メッセージのcommunicationConnection
            UAssociationRole associationRole
                = message.getCommunicationConnection();
            if ( uAssociationRole != associationRole ) {
                inverseErrorMsg( message, "message" );
            }
        }
    }

    /**
     * 接続している共同を検証する
     */
    private void validateCollabolation() {
    }

    /**
     * 接続している規定を検証する
     */
    private void validateBase() {
    }

    /**
     * 接続している結合コンフォームを検証する
     */
    private void validateConformingLink() {
    }

    /**
     * 関連エンドの多重度の検証を行う。
     */
    private void validateMultiplicity() {
    }
}
