/*
 * Builds completion entries for a message. From a ModelElementUserObject holding a UMessage, it
 * finds the receiving classifier role and collects the operations callable on that role's base
 * classifier. It also adds the role's received messages that match none of those operations.
 * getCompletions puts the message entries first and the operations after them. create wraps the
 * target in an ObjectCompletionSource that calls getCompletions, and getInstance returns one
 * shared factory.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.AnonymousBoundChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * コンプリーションソースのファクトリです。
 *
 */
public class MessageCompletionFactory implements CompletionSourceFactory{

    private static final MessageCompletionFactory instance = new MessageCompletionFactory();

    protected MessageCompletionFactory(){

    }

    public static CompletionSourceFactory getInstance(){
        return instance;
    }


    @Override
    public CompletionProvider create( Object target ){
        return new ObjectCompletionSource( this, target );
    }

    /**
     * 補完をします。
     *
     */
    public static List getCompletions( Object object ){
        List result = new LinkedList();
        UClassifierRole role = findClassifierRole( object );
        // Any other target, such as a message whose receiver is not a classifier role, yields an
        // empty list.
        if( null == role ) return result;
        List operations = getOperations( role.getBase() );
        result.addAll( getMessageItems( role, operations ) );
        result.addAll( operations );
        return result;
    }

    private static UClassifierRole findClassifierRole( Object object ){
        if( !( object instanceof ModelElementUserObject )){
            return null;
        }

        ModelElementUserObject user = (ModelElementUserObject)object;

        if( !( user.getElement() instanceof UMessage )){
            return null;
        }

        UMessage message = (UMessage)user.getElement();

        UMessageEnd end = message.getReceiver();

        if( !( end instanceof UClassifierRole )){
            return null;
        }
        UClassifierRole role = (UClassifierRole)end;
        return role;
    }

    /**
     * Scans every operation in the current project's document. Operations owned by base itself are
     * always offered, whatever their visibility. An ancestor's operations are offered when public
     * or protected, or when package-visible and the ancestor holds the same namespace object as
     * base. Private ancestor operations and operations of unrelated classes are left out. Each
     * entry carries the operation name, a display text made of the visibility prefix and the
     * formatted operation, and the operation itself.
     */
    private static List getOperations( UClassifier base ){
        List result = new ArrayList();

        // A role with no base classifier gets no operations.
        if( null == base ){
            return result;
        }

        List operations = AppState.projectContext.getCurrentProject().doc.getOperations();

        //  継承元を取得します。
        List ancestors = new ArrayList();
        AnonymousBoundChecker.collectAncestors( base, ancestors );

        Iterator it = operations.iterator();
        while( it.hasNext() ){

            UOperation op = (UOperation)it.next();

            // オーナークラスです。
            UClassifier clazz = op.getOwner();

            // オーナークラスが一致すると、
            // 無条件に補完対象ですね。
            if( clazz.equals( base )){
                result.add( new ContentAssistEvent
                ( op.getNameString(), visibilityPrefix(op) + JomtUtilities.transferString( op ),
                op ));
                continue;
            }

            if( !ancestors.contains( clazz )){
                continue;
            }

            UVisibilityKind visibility = op.getVisibility();

            //  公開、継承、パッケージの操作を、
            //  補完対象とします。

            if( visibility.equals( UVisibilityKind.PUBLIC )
                || visibility.equals( UVisibilityKind.PROTECTED ) ){
                result.add( new ContentAssistEvent( op.getNameString(), visibilityPrefix(op)
                + JomtUtilities.transferString( op ), op ));
            }else if( visibility.equals( UVisibilityKind.PACKAGE ) ){

                // Namespaces are compared by reference, so both classifiers must hold the same
                // namespace instance.
                if( clazz.getNamespace() == base.getNamespace() ){
                    result.add( new ContentAssistEvent( op.getNameString(), visibilityPrefix(op)
                    + JomtUtilities.transferString( op ), op ));
                }
            }
        }
        return result;
    }

    /**
     * Maps visibility to its UML marker: for example, a protected operation gets "# " and a public
     * one "+ ", while any unmatched value gives an empty prefix.
     */
    private static String visibilityPrefix(UOperation op) {
        UVisibilityKind vk = op.getVisibility();
        if (UVisibilityKind.PUBLIC.equals(vk)) return "+ "; 
        else if (UVisibilityKind.PROTECTED.equals(vk)) return "# "; 
        else if (UVisibilityKind.PACKAGE.equals(vk)) return "~ "; 
        else if (UVisibilityKind.PRIVATE.equals(vk)) return "- ";
        else return ""; 
    }

    /**
     * Returns one entry per message the role receives, with the message's toString as its name. It
     * skips return messages and any message that isMessageListed finds among the operation entries
     * or among the entries added so far.
     */
    private static List getMessageItems( UClassifierRole role, List operations ){
        List messageItems = new LinkedList();
        if( null == role ){
            return messageItems;
        }
        // 受信メッセージの一覧です。
        List commands = role.getReceiverInvs();
        Iterator it = commands.iterator();
        while( it.hasNext() ){
            UMessage message = (UMessage)it.next();

            // 対応するオペレーションが選択されたか
            // returnメッセージの場合は、リストに含めません。
            if( isMessageListed( operations, message ) ||
            isMessageListed( messageItems, message ) ||
            message.isReturnMsg() ){
                continue;
            }

            messageItems.add( new ContentAssistEvent( message.toString(),
            JomtUtilities.transferString( message ), message ));

        }
        return messageItems;
    }

    /**
     * A message counts as listed when its action refers to an operation and some entry's element
     * has the same name as the message. Messages whose action has no operation are never listed,
     * so they are always kept.
     */
    private static boolean isMessageListed( List items, UMessage message ){
        Iterator iter = items.iterator();
        while( iter.hasNext() ){
            ContentAssistEvent event = (ContentAssistEvent)iter.next();
            UModelElement element = (UModelElement)event.getElement();

            // リスト内のオペレーション名と、メッセージ側のアクション名を比較します。
            if( null != message.getAction().getOperation()
            && element.getNameString().equals( message.getNameString() ) ){
                return true;
            }else{
                continue;
            }
        }
        return false;
    }
}
