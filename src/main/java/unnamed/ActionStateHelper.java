/*
 * Static helpers that build and tear down the links between a socket action state and its port
 * action state in an activity diagram. The joint transition is the socket's outgoing transition to
 * a port, or the port's incoming transition from a socket. The helpers attach a tagged comment
 * with a note and anchor to that transition. They copy an operation's input and output
 * dependencies onto it as tagged dependencies and later remove them. Each write goes into the
 * entity store taken from the current project at call time. Removal runs removeTransitionJoint,
 * then removeOperationDependencies, findJointTransition, getJointDependencies and finally
 * removeDependency.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクション状態に関連するヘルパークラスです。
 */
public class ActionStateHelper {

    /**
     * Used only to record an IllegalModelTypeException raised while building the note for a joint
     * comment.
     */
    private static final Logger logger = LoggerFactory.getLogger(ActionStateHelper.class);

    /**
     * 結節注釈を追加します。
     *
     * @param tran 遷移
     * @param portPres アクション状態プレゼンテーション
     */
    public static void addJointComment(UTransition tran, IActionStatePresentation portPres) {
        // Fetched from the global project context on every call, so the comment and its
        // presentations land in whichever project is current at that moment.
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleComment com = new SimpleComment(doc);
        UComment comment = com.createComment(null);
        // The comment is annotated on the transition and, below, on the parent of the
        // presentation's diagram, so it ends up with two annotated elements.
        com.addAnnotatedElement(tran);

        SimpleActivityDiagram simpleActivityDiagram = new SimpleActivityDiagram(doc, portPres.getDiagram());
        com.addAnnotatedElement(simpleActivityDiagram.getParent());
        // The tagged value marks the comment as a joint table; getJointComment later picks
        // comments out with ActivityTagChecker.isJointTable.
        com.setTaggedValue("jude.atlie.joint_table", Boolean.TRUE.toString());
        // A failure here is only logged: the comment, its annotations and its tag stay in the
        // model without a note presentation.
        try {
            addNoteWithAnchor(tran, comment, portPres);
        } catch (IllegalModelTypeException e) {
            logger.error("error has occurred.", e);
        }
    }

    /**
     * 結節注釈表を追加します。
     * <p>
     * 遷移にアンカー付きの結節注釈表を追加します。
     * </p>
     *
     * @param tran 遷移
     * @param comment 注釈
     * @param actionStatePresentation アクション状態プレゼンテーション
     * @throws IllegalModelTypeException 追加できるモデルでない場合
     */
    private static void addNoteWithAnchor(
            UTransition tran, UComment comment, IActionStatePresentation actionStatePresentation) throws IllegalModelTypeException {
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        Pnt2d p = actionStatePresentation.getLocation();
        INotePresentation note = new NotePresentation();
        // The note is offset 20 right and 30 down from the action state; a state at (100, 50) puts
        // the note at (120, 80).
        note.setLocation(new Pnt2d(p.getX() + 20, p.getY() + 30));
        doc.addEntity(note);
        INoteAnchorPresentation anchor = new NoteAnchorPresentation();
        // The anchor points at the first presentation of the transition, so the transition must
        // already have a presentation on a diagram.
        anchor.setTargetPresentation((IUPresentation) tran.getPresentations().get(0));
        anchor.setNotePresentation(note);
        doc.addEntity(anchor);
        SimpleDiagram targetDiagram = new SimpleDiagram(doc, actionStatePresentation.getDiagram());
        
        // The note is added with the comment as its model, and the anchor with no model, after
        // both entities are in the store.
        targetDiagram.addPresentation(note, comment);
        targetDiagram.addPresentation(anchor, null);
        note.setWidth(note.getDefaultWidth());
        note.setHeight(note.getDefaultWidth());
    }

    /**
     * 遷移と操作に依存線を追加します。
     *
     * @param tran 遷移
     * @param actionState アクション状態
     * @param isBinder クラス図以外の結節とのバインダの可否
     */
    public static void linkOperationDependencies(
            UTransition tran, UActionState actionState, boolean isBinder) {
        UOperation operation = null;
        // A sub-process port state looks up its operation from a list holding only its activity
        // graph; any other state uses its base operation.
        if (ActivityTagChecker.isSubProcessPortState(actionState)) {
            List startStates = new ArrayList();
            startStates.add(ActivityGraphNavigator.getActivityGraph(actionState));
            operation = ActivityGraphNavigator.findOperationOf(actionState, startStates);
        } else {
            operation = ActivityGraphNavigator.getBaseOperation(actionState);
        }
        // With no operation found nothing is linked; otherwise every input/output dependency is
        // copied once onto tran, so three dependencies give three new ones.
        if (operation != null) {
            List dependencies = ActivityGraphNavigator.getInputOutputDependencies(operation);
            for (int i = 0; i < dependencies.size(); i++) {
                createJointDependency(tran, (UDependency) dependencies.get(i));
            }
            // Only when isBinder is set do the related states found by findRelatedStates get the
            // same dependencies on their own joint transitions.
            if (isBinder) {
                List otherBinderStates = ActivityGraphNavigator.findRelatedStates(actionState);
                linkStatesDependencies(otherBinderStates, dependencies);
            }
        }
    }

    /**
     * アクション状態に従属関係を追加します。
     *
     * @param states アクション状態のリスト
     * @param dependencies 従属関係のリスト
     */
    private static void linkStatesDependencies(List states, List dependencies) {
        // Every entry is cast to UActionState; a state with no joint transition is skipped without
        // error.
        for (int i = 0; i < states.size(); i++) {
            UTransition jointTran = findJointTransition((UActionState) states.get(i));
            if (jointTran != null) {
                for (int j = 0; j < dependencies.size(); j++) {
                    createJointDependency(jointTran, (UDependency) dependencies.get(j));
                }
            }
        }
    }

    /**
     * 結節遷移を検索します。
     *
     * @param actionState アクション状態
     * @return 結節遷移
     */
    public static UTransition findJointTransition(UActionState actionState) {
        // The first matching transition wins and null is returned when none matches. A state that
        // passes isSocketState is handled as a socket even if it would also pass isPortState.
        UTransition ret = null;
        if (ActivityTagChecker.isSocketState(actionState)) {
            List outgoingList = actionState.getOutgoings();
            for (int i = 0; i < outgoingList.size(); i++) {
                UTransition tran = (UTransition) outgoingList.get(i);
                if (ActivityTagChecker.isPortState(tran.getTarget())) {
                    ret = tran;
                    break;
                }
            }
        } else if (ActivityTagChecker.isPortState(actionState)) {
            List incomingList = actionState.getIncomings();
            for (int i = 0; i < incomingList.size(); i++) {
                UTransition tran = (UTransition) incomingList.get(i);
                if (ActivityTagChecker.isSocketState(tran.getSource())) {
                    ret = tran;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 結節従属関係を作成します。
     *
     * @param tran 結節遷移
     * @param dependency 従属関係
     * @return 結節従属関係
     */
    public static UDependency createJointDependency(UTransition tran, UDependency dependency) {
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleDependency simpleDependency = new SimpleDependency(doc);
        // The returned dependency is the new one made from tran and the given dependency; the tag
        // set next is the one getJointDependencies checks for through hasJointPropertyExpression.
        UDependency dup = simpleDependency.createDependency(tran, dependency);
        
        simpleDependency.setTaggedValue("jude.atlie.joint_property_expression", "");

        return dup;
    }

    /**
     * 結節注釈の表示状態を返します。
     *
     * @param tran 遷移
     * @return 注釈表の表示状態
     */
    public static boolean isNoteVisible(UTransition tran) {
        // Without a joint comment the note counts as hidden. Otherwise the visibility comes from
        // the comment's first presentation, which must be an INotePresentation.
        UComment comment = getJointComment(tran);
        if (comment != null) {
            INotePresentation note = (INotePresentation) comment.getPresentations().get(0);
            return note.getVisibility();
        } else {
            return false;
        }
    }
    
    /**
     * 従属関係を削除します。
     * @param dependency 削除する従属関係
     */
    public static void removeDependency(UDependency dependency) {
        JomtEntityStore doc = AppState.projectContext.getProject().doc;
        SimpleDependency simpleDependency = new SimpleDependency(doc, dependency);
        simpleDependency.remove();
    }

    /**
     * 結節従属関係を返します。
     *
     * @param tran 結節遷移
     * @return 結節従属関係リスト
     */
    public static List getJointDependencies(UTransition tran) {
        // Collected into a fresh list, so removeOperationDependencies can delete each dependency
        // while looping over this list rather than over the transition's own client list.
        List ret = new ArrayList();
        List clients = tran.getClientDependencys();
        for (int i = 0; i < clients.size(); i++) {
            UDependency dep = (UDependency) clients.get(i);
            if (ActivityTagChecker.hasJointPropertyExpression(dep)) {
                ret.add(dep);
            }
        }
        return ret;
    }

    /**
     * 結節注釈を返します。
     *
     * @param tran 結節遷移
     * @return 結節注釈
     */
    public static UComment getJointComment(UTransition tran) {
        // A null transition yields null. Every annotating element is cast to UComment, and the
        // first one that passes isJointTable is returned.
        if (tran == null) {
            return null;
        } else {
            List annotatedList = tran.getAnnotatedElementInv();
            for (int i = 0; i < annotatedList.size(); i++) {
                UComment com = (UComment) annotatedList.get(i);
                if (ActivityTagChecker.isJointTable(com)) {
                    return com;
                }
            }
            return null;
        }
    }

    /**
     * 遷移の結節を削除します。
     *
     * @param tran 結節遷移
     */
    public static void removeTransitionJoint(UTransition tran) {
        if (tran != null) {
            // The joint comment is removed only when its note is visible; a hidden note leaves the
            // comment in place.
            if (ActionStateHelper.isNoteVisible(tran)) {
                SimpleUmlUtil.getSimpleUml(getJointComment(tran)).remove();
            }
            // The target must be an action state, or this cast fails.
            UActionState actionState = (UActionState) tran.getTarget();
            UOperation operation = null;
            List inputList = ActivityGraphNavigator.getStartStates(actionState);
            // With no start states the dependencies are left alone and only the transition is
            // removed.
            if (inputList == null || inputList.size() == 0) {
                JomtEntityStore doc = AppState.projectContext.getProject().doc;
                SimpleTransition simpleTransition = new SimpleTransition(doc, tran);
                simpleTransition.remove();
                return;
            } else if (ActivityTagChecker.isSubProcessPortState(actionState)) {
                operation = ActivityGraphNavigator.findOperationOf(actionState, new ArrayList());
                removeOperationDependencies(operation, actionState);
            } else {
                operation = ActivityGraphNavigator.getBaseOperation(actionState);
                removeOperationDependencies(operation, null);
            }
            
            // The transition is removed last, because the cleanup above finds joint transitions
            // through the states' incoming and outgoing lists, which may still contain this one.
            JomtEntityStore doc = AppState.projectContext.getProject().doc;
            SimpleTransition simpleTransition = new SimpleTransition(doc, tran);
            simpleTransition.remove();
        }
    }

    /**
     * 操作要素の従属関係を削除します。
     *
     * @param operation 操作
     * @param actionState アクション状態
     */
    public static void removeOperationDependencies(UOperation operation, UActionState actionState) {
        // A null operation removes nothing.
        if (operation != null) {
            List operationStates = null;
            operationStates = ActivityGraphNavigator.findOperationStates(operation, actionState);
            // The list returned by findOperationStates must allow removeAll, since reachable
            // states are taken out of it here.
            if (actionState != null) {
                // 選択した状態以外のSP状態又は実行状態を保存
                List otherSubStateList = ActivityGraphNavigator.collectReachableStates(actionState, new ArrayList(), new ArrayList());
                // 削除対象リストから除外
                operationStates.removeAll(otherSubStateList);
            }
            // For each remaining state with a joint transition, every joint dependency on that
            // transition is deleted; states without one are skipped.
            for (int i = 0; i < operationStates.size(); i++) {
                UActionState actionStateItem = (UActionState) operationStates.get(i);
                UTransition jointTran = ActionStateHelper.findJointTransition(actionStateItem);
                if (jointTran != null) {
                    List dependers = ActionStateHelper.getJointDependencies(jointTran);
                    for (int j = 0; j < dependers.size(); j++) {
                        UDependency dep = (UDependency) dependers.get(j);
                        removeDependency(dep);
                    }
                }
            }
        }
    }

    /**
     * 相互に結合されたアクション状態を返します。
     *
     * @param present アクション状態
     * @return 対になる結節アクション状態
     */
    public static UActionState findJointState(IActionStatePresentation present) {
        // Returns the counterpart vertex: the port reached from a socket, or the socket that feeds
        // a port. It returns null when neither applies, and the matched vertex must be an action
        // state for the cast.
        UActionState actionState = (UActionState) present.getModel();
        UActionState port = null;

        if (ActivityTagChecker.isSocketState(actionState)) {
            List outgoings = actionState.getOutgoings();
            for (int j = 0; j < outgoings.size(); j++) {
                UTransition tran = (UTransition) outgoings.get(j);
                UStateVertex to = tran.getTarget();
                if (ActivityTagChecker.isPortState(to)) {
                    port = (UActionState) to;
                    break;
                }
            }
        } else if (ActivityTagChecker.isPortState(actionState)) {
            List incomings = actionState.getIncomings();
            for (int j = 0; j < incomings.size(); j++) {
                UTransition tran = (UTransition) incomings.get(j);
                UStateVertex from = tran.getSource();
                if (ActivityTagChecker.isSocketState(from)) {
                    port = (UActionState) from;
                    break;
                }
            }
        }
        return port;
    }
}
