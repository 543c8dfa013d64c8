/*
 * Wraps a collaboration diagram and numbers its messages. Messages are read from the first
 * interaction of the diagram's collaboration. setAllMessageIndex takes the messages without an
 * activator, orders them by their current index, and assigns numbers. In the flat style numbers
 * run 1, 2, 3 through nested calls; in the nested style they run 1, 1.1, 1.2, 2. Nesting recurses
 * into the messages each one activates, following the successor chain. It then copies changed
 * numbers into the message presentations. The d23 and d24 parameters control the two return-value
 * visibility flags.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagramImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SimpleCollaborationDiagram extends SimpleInteractionDiagram {
    /**
     * Null until setElement binds a collaboration diagram; most methods below dereference it.
     */
    private UCollaborationDiagram collaborationDgm = null;

    public SimpleCollaborationDiagram() {
        super();
    }

    /**
     * コンストラクタ
     */
    public SimpleCollaborationDiagram(EntityStore entityStore) {
        super(entityStore);
    }

    public SimpleCollaborationDiagram(EntityStore entityStore,
            UDiagram collaborationDgm) {
        super(entityStore, collaborationDgm);
        setElement(collaborationDgm);
    }

    /**
     * 指定されたElementをセットする
     *
     * @param element
     */
    @Override
    public void setElement(UElement element) {
        // Only a collaboration diagram or null replaces the field; other elements still go to the
        // superclass.
        if (element instanceof UCollaborationDiagram || element == null) {
            this.collaborationDgm = (UCollaborationDiagram) element;
        }
        super.setElement(element);
    }

    /**
     * InteractionDiagramを作成する
     *
     * @return createdDiagram
     */
    @Override
    protected UInteractionDiagram createInteractionDiagram() {
        // Overrides the superclass hook so that the diagram created is a collaboration diagram.
        return new UCollaborationDiagramImp();
    }

    /**
     * すべてのmessageを取得する
     *
     * @return 取得したmessageめ
     */
    public List getAllMessage() {
        // Returns null when the diagram has no collaboration or the collaboration has no
        // interactions; otherwise it returns only the first interaction's messages.
        UCollaboration ucollb = collaborationDgm.getCollaboration();
        if (ucollb == null)
            return null;
        List interactions = ucollb.getInteractions();
        if (interactions == null || interactions.size() <= 0)
            return null;
        return ((UInteraction) ucollb.getInteractions().get(0)).getMessages();
    }

    /**
     * すべてのmessageのindexをクリアする
     *
     * @param msgList
     *            現在のmessageめ
     */
    public void clearAllMessageIndex(List msgList) {
        if (msgList == null)
            return;
        for (Iterator iter = msgList.iterator(); iter.hasNext();) {
            UMessage msg = (UMessage) iter.next();
            EntityStore.markModified(msg);
            // Clearing every index leaves each message unnumbered until setAllMessageIndex runs.
            msg.setIndex(null);
        }
    }

    /**
     * 取得されたすべてのactivatorを返却する
     *
     * @param activator
     *            activator message
     * @return 取得されたactivatormessageめ
     */
    public List getAllMessageOfActivator(UMessage activator) {
        List msgList = getAllMessage();
        List msgOfActivator = new ArrayList();
        for (Iterator itr = msgList.iterator(); itr.hasNext();) {
            UMessage msg = (UMessage) itr.next();
            // Activators are compared with equals, and the result keeps the order of the full
            // message list.
            if (msg.getActivator() != null && msg.getActivator().equals(activator))
                msgOfActivator.add(msg);
        }
        return msgOfActivator;
    }

    /**
     * 空の前のmessageを返却する
     *
     * @param msgList
     *            全部のmessageめ
     * @return 空前のmessage
     */
    public UMessage getTemptyPredecessorMessage(List msgList) {
        UMessage tmpMsg = null;
        for (Iterator itr = msgList.iterator(); itr.hasNext();) {
            UMessage msg = (UMessage) itr.next();
            // The chain start is the first message whose predecessor list exists and is empty; the
            // result is null when no message qualifies.
            if (msg.getPredecessors() != null && msg.getPredecessors().size() < 1) {
                tmpMsg = msg;
                break;
            }
        }
        return tmpMsg;
    }

    /**
     * indexに1を足す
     *
     * @param index
     *            入力されたindex
     * @return 1足されたindex
     */
    public String addIndex(String index) {
        // Only the part before the first dot is incremented, so any nested part is dropped: "3.2"
        // gives "4" and "7" gives "8". A non-numeric first part throws NumberFormatException.
        int charIdx = index.indexOf('.');
        int indexNum = 0;
        String tmpIndex = null;
        if (charIdx == -1) {
            tmpIndex = index;
        } else {
            tmpIndex = index.substring(0, charIdx);
        }
        indexNum = Integer.parseInt(tmpIndex);
        indexNum = indexNum + 1;
        return Integer.toString(indexNum);
    }

    /**
     * 入れ子indexを新たに返却する
     *
     * @param index
     *            前のindex
     * @return 現在new nest index
     */
    public String getNewNestIndexNumber(String index) {
        // Opens a new nesting level, for example "2" becomes "2.1".
        String newIndex = index + ".1";
        return newIndex;
    }

    /**
     * 入れ子indexを追加して返却する
     *
     * @param index
     *            前のindex
     * @return 追加されたindex
     */
    public String addNestIndexNumber(String index) {
        // Increments the last dot-separated part, so "2.1.3" becomes "2.1.4"; an index without a
        // dot is nested instead, so "2" becomes "2.1".
        int charIdx = index.lastIndexOf('.');
        int nestIndexNum = 0;
        String newIndex = null;
        if (charIdx == -1) {
            newIndex = index + ".1";
        } else {
            String tmpIndex = index.substring(charIdx + 1);
            nestIndexNum = Integer.parseInt(tmpIndex);
            nestIndexNum = nestIndexNum + 1;
            tmpIndex = index.substring(0, charIdx + 1);
            newIndex = tmpIndex + Integer.toString(nestIndexNum);
        }
        return newIndex;
    }

    /**
     * 全文index番号を設定する
     */
    public void setAllMessageIndex() {
        // Does nothing when there is no collaboration or no interaction, because there are no
        // messages to number.
        if(getAllMessage() == null) return;
        List msgList = sortNullActivatorMessage(getNullActivatorMessage(collaborationDgm));
        String index = "1";
        // In the flat style setFlatMessageIndex returns the next free number, so nested messages
        // use up numbers. With A activating B then C, followed by D: flat gives A=1, B=2, C=3,
        // D=4; nested gives A=1, B=1.1, C=1.2, D=2.
        if(collaborationDgm.isFlatMessageIndex()) {
            for (Iterator itr = msgList.iterator(); itr.hasNext();) {
                UMessage msg = (UMessage) itr.next();
                index = setFlatMessageIndex(index, msg);
            }
        } else {
            for (Iterator itr = msgList.iterator(); itr.hasNext();) {
                UMessage msg = (UMessage) itr.next();
                setMessageIndex(index, msg);
                index = addIndex(index);
            }
        }
        // a message's label shows the number its presentation keeps
        for (Object o : collaborationDgm.getPresentations()) {
            IMessageCLPresentation m = o instanceof IMessageCLPresentation ? (IMessageCLPresentation) o : null;
            // Only message presentations whose model message has a number that differs from the
            // stored one are updated and redrawn.
            if (m != null && m.getMessage().getIndex() != null && !m.getMessage().getIndex().equals(m.getIndex())) {
                m.setIndex(m.getMessage().getIndex());
                m.updateMessage();
            }
        }
    }

    /**
     * null activatorのmessageをソートする
     *
     * @param msgList
     *            null activatorが含まれているmessage list
     * @return ソートされたmessageめ
     */
    public List sortNullActivatorMessage(List msgList) {
        // A message whose index contains "M" is placed at the number after the "M". The other
        // messages are laid out by index "1" up to the total message count. Example: indices
        // "1","2","3","M2" give size 4 and sortIndex 2. At i=2, isAdd is still false, so the order
        // becomes 1, M2, 2, 3. With indices "2","3","M2", the slot at i=1 is empty, so isAdd
        // becomes true and M2 goes after "2".
        List sortedList = new ArrayList();
        UMessage modifiedMsg = getModifiedMsg(msgList);
        UMessage msg = null;
        if (modifiedMsg != null) {
            boolean isAdd = false;
            int size = getAllMessage().size();
            // Drops the first character of the index, for example "M3" gives 3, and caps the
            // result at the number of all messages.
            int sortIndex = Integer.parseInt((modifiedMsg.getIndex()).substring(1));
            /** due to the sort index exceed the message sum.
             */
            sortIndex = Math.min(sortIndex, size);
            if (sortIndex == 1) {
                sortedList.add(modifiedMsg);
            }
            for (int i = 1; i <= size; i++) {
                msg = getMsg(i + "", msgList);
                if (msg != null) {
                    if (sortIndex > 1 && sortIndex == i) {
                        if (isAdd) {
                            sortedList.add(msg);
                            sortedList.add(modifiedMsg);
                        } else {
                            sortedList.add(modifiedMsg);
                            sortedList.add(msg);
                        }
                    } else {
                        sortedList.add(msg);
                    }
                } else {
                    if (sortIndex > 1 && sortIndex == i) {
                        sortedList.add(modifiedMsg);
                    } else {
                        isAdd = true;
                    }
                }
            }
        } else {
            // Looping up to size+1 still finds a run that starts at 2 or has one gap; for example,
            // indices "2","3" in a list of two are both found.
            for (int i = 1; i <= msgList.size() + 1; i++) {
                msg = getMsg(i + "", msgList);
                if (msg != null) {
                    sortedList.add(msg);
                }
            }
            // Removes the placed messages from the caller's list. Messages without an index, or
            // with one outside the range, are appended in their original order.
            msgList.removeAll(sortedList);
            for (Iterator itr = msgList.iterator(); itr.hasNext();) {
                msg = (UMessage) itr.next();
                if (msg != null) {
                    sortedList.add(msg);
                }
            }
        }
        return sortedList;
    }

    /**
     * 修正されたmessageを返却する
     *
     * @param msgList
     *            取得されたmessageめ
     * @return 修正されたmessage
     */
    private UMessage getModifiedMsg(List msgList) {

        // Only the first message whose index contains "M" is returned, so at most one moved
        // message is handled per sort.
        for (Iterator itr = msgList.iterator(); itr.hasNext();) {
            UMessage msg = (UMessage) itr.next();
            if (msg.getIndex() != null) {
                String index = msg.getIndex();
                if (index.indexOf("M") != -1) {
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * index番号に対応するmessageを返却する
     *
     * @param index
     *            index番号
     * @param msgList
     *            取得されたmessageめ
     * @return index番号に対応するmessage
     */
    private UMessage getMsg(String index, List msgList) {
        // Uses an exact string match, so "1" does not find "1.1".
        UMessage msg = null;
        for (Iterator itr = msgList.iterator(); itr.hasNext();) {
            msg = (UMessage) itr.next();
            if (msg.getIndex() != null && msg.getIndex().equals(index)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * null activatorのmessageを取得する
     *
     * @param diagram
     *            取得されたdiagram
     * @return null activatorめ
     */
    public List getNullActivatorMessage(UCollaborationDiagram diagram) {
        // Collects the top-level messages, those without an activator; the list is empty when
        // there are no messages.
        List msgList = new ArrayList();
        List alllist = getAllMessage();
        if (alllist != null) {
            for (Iterator itr = alllist.iterator(); itr.hasNext();) {
                UModelElement modelElement = (UModelElement) itr.next();
                if (modelElement instanceof UMessage) {
                    UMessage message = (UMessage) modelElement;
                    if (message.getActivator() == null) {
                        msgList.add(message);
                    }
                }

            }
        }
        return msgList;
    }

    /**
     * ネストindexを設定する
     *
     * @param maxIndex
     *            max index
     * @param msg
     *            設定されたmessage
     */
    public void setMessageIndex(String maxIndex, UMessage msg) {
        // Numbers msg, then walks the messages it activates: it starts at the one with no
        // predecessors and follows getSuccessor. Each gets index+".1", index+".2", and so on, and
        // each recursion nests one level deeper.
        EntityStore.markModified(msg);
        msg.setIndex(maxIndex);
        List msgOfActivator = getAllMessageOfActivator(msg);
        if (msgOfActivator == null || msgOfActivator.size() < 1) {
            return;
        }
        maxIndex = getNewNestIndexNumber(maxIndex);
        UMessage tmpPredecessor = getTemptyPredecessorMessage(msgOfActivator);
        while (tmpPredecessor != null) {
            setMessageIndex(maxIndex, tmpPredecessor);
            maxIndex = addNestIndexNumber(maxIndex);
            tmpPredecessor = getSuccessor(msg, tmpPredecessor);
        }
    }

    /**
     * 同じactivatorを持つ次のmessageを取得する
     *
     * @param msg
     *            activator message
     * @param tmpPredecessor
     *            前のmessage
     * @return 次のmessage
     */
    private UMessage getSuccessor(UMessage msg, UMessage tmpPredecessor) {
        // Follows only the first successor; the chain ends when there is no successor or the
        // successor is activated by a different message.
        List successors = tmpPredecessor.getSuccessors();
        if (successors != null && successors.size() < 1) {
            tmpPredecessor = null;
        } else if (successors != null) {
            tmpPredecessor = (UMessage) successors.get(0);
            if (!msg.equals(tmpPredecessor.getActivator())) {
                tmpPredecessor = null;
            }
        }
        return tmpPredecessor;
    }

    /**
     * indexを設定する
     *
     * @param maxIndex
     *            max index
     * @param msg
     *            設定されたmessage
     */
    public String setFlatMessageIndex(String maxIndex, UMessage msg) {
        // Returns the next unused number after msg and everything nested under it, so the caller
        // can continue counting from there.
        EntityStore.markModified(msg);
        msg.setIndex(maxIndex);
        maxIndex = addIndex(maxIndex);
        List msgOfActivator = getAllMessageOfActivator(msg);
        if (msgOfActivator == null || msgOfActivator.size() < 1) {
            return maxIndex;
        }
        UMessage tmpPredecessor = getTemptyPredecessorMessage(msgOfActivator);
        while (tmpPredecessor != null) {
            maxIndex = setFlatMessageIndex(maxIndex, tmpPredecessor);
            tmpPredecessor = getSuccessor(msg, tmpPredecessor);
        }
        return maxIndex;
    }

    /**
     * validateをチェックする
     */
    @Override
    public void validate() {

        super.validate();
    }



    @Override
    public void setParameters(Map params) {
        // d23 controls return-value visibility and d24 controls return-variable visibility; a
        // missing key leaves that flag unchanged.
        EntityStore.markModified(collaborationDgm);
        Boolean b = (Boolean) params.get("d23");
        if (b != null) {
            collaborationDgm.setMessageReturnValueVisible(b);
        }
        EntityStore.markModified(collaborationDgm);
        b = (Boolean) params.get("d24");
        if (b != null) {
            collaborationDgm.setMessageReturnValueVariableVisible(b);
        }
        super.setParameters(params);
    }

    @Override
    public Map getParameters() {
        // Adds both flags to the superclass map under the same keys that setParameters reads.
        Map params = super.getParameters();
        params.put("d23", collaborationDgm.isMessageReturnValueVisible());
        params.put("d24", collaborationDgm
                .isMessageReturnValueVariableVisible());
        return params;
    }

}
