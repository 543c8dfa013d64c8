/*
 * Prepares a reference model for use alongside the current model rather than merging content into
 * it. mergeIntoStore first gives fresh IDs to reference entities whose IDs already occur in the
 * current model. It then clears the UID of every reference entity and returns an empty list, as
 * merge also does. Matching treats UML elements as equal when equivalent says so, presentations
 * when their IDs are equal, and anything else only by identity. Whether a merge step is skipped
 * comes solely from the merge_model.conflict setting.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.UniqueIdGenerator;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

/**
 * 参照モデルをマージするコマンドクラス。
 * 
 */
public class ReferenceModelMergeCommand extends ModelMergeConflictFinder {

    private static final Logger logger = LoggerFactory
            .getLogger(ReferenceModelMergeCommand.class);

    /**
     * Shared by all instances; its laps mark the end of ID reassignment and of UID clearing in
     * mergeIntoStore.
     */
    private static final PerformanceTimer tracer = new PerformanceTimer(logger);

    /**
     * 引数の元モデルと参照モデルから、マージ対象のモデル要素か図要素のリストを返す。<br>
     * このメソッドでは、マージは実行しないので返り値は常に空のリストとなる。
     * 
     * {@inheritDoc}
     */
    @Override
    public List merge(EntityRoot root1, EntityRoot root2,
            HashMap willAddedTVPresentations, HashMap willDeletedTVPresentations,
            HashMap willAddedDVPresentations, HashMap willDeletedDVPresentations,
            boolean isFinish) {

        return new ArrayList();
    }

    /**
     * 同じ要素または同じ図要素であるか判断する。
     * 
     * {@inheritDoc}
     */
    @Override
    public boolean isMatch(Object willAddedPresentation,
            Object willDeletedPresentation) {

        // The equivalence and ID tests apply only when both arguments are of the same kind; a pair
        // of differing kinds reaches the last branch and matches only if it is the same object.
        if ((willAddedPresentation instanceof UElement)
                && (willDeletedPresentation instanceof UElement)) {
            UElement uml1 = (UElement) willAddedPresentation;
            UElement uml2 = (UElement) willDeletedPresentation;
            return uml1.equivalent(uml2);
        } else if ((willAddedPresentation instanceof IUPresentation)
                && (willDeletedPresentation instanceof IUPresentation)) {
            IUPresentation jude1 = (IUPresentation) willAddedPresentation;
            IUPresentation jude2 = (IUPresentation) willDeletedPresentation;
            return jude1.getId().equals(jude2.getId());
        } else {
            return (willAddedPresentation == willDeletedPresentation);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isMatchWithin(Object y, Object x, List orderWork) {
        // The order work list is ignored, so matching within a container uses the same rule as
        // isMatch.
        return isMatch(y, x);
    }

    /**
     * 参照モデルの重複IDを振り直し、UIDをクリアする。<br>
     * マージ対象は常に空のリストを返す。
     * 
     * {@inheritDoc}
     */
    @Override
    protected List mergeIntoStore(EntityStore root1, EntityRoot root2,
            List presentations1) {
        // 現在のモデルと重複するIDを参照モデル側で振り直す
        resetDuplicateIds(root1.getRootEntity(), root2);
        tracer.lap("preResetReferenceModelUUIDWhenSameID");

        // 参照モデルの要素からUIDをクリアする
        clearUids(root2);
        tracer.lap("preRemoveReferenceModelUID");
        // The empty list means nothing is to be added to the store; the reference model has only
        // been changed in place.
        return new ArrayList();
    }

    /**
     * 参照モデルの要素のうち、更新前のモデルと同じIDを持つものに新しいIDを振る。<br>
     * 
     * @param oldRoot 更新前のモデルルート
     * @param newRoot 参照モデルのモデルルート
     */
    private void resetDuplicateIds(EntityRoot oldRoot, EntityRoot newRoot) {
        // Both maps come from collectRootElements, so the label presentations of paths and
        // messages are checked for clashes as well as the top-level entities.
        HashMap oldMap = collectRootElements(oldRoot);
        HashMap newMap = collectRootElements(newRoot);

        // Only values still in newMap are visited, so if two reference entities share ID X, the
        // earlier one was replaced in the map and keeps X; setting IDs does not modify the map, so
        // iterating its key set stays valid.
        for (Object newObj : newMap.keySet()) {
            Object newer = newMap.get(newObj);
            // すでに利用されているIDであれば新しいIDを振る
            if (lookupById(newer, oldMap) != null) {
                if (newer instanceof UElement) {
                    String newId = UniqueIdGenerator.nextId();
                    ((UElement) newer).setId(newId);
                } else if (newer instanceof IUPresentation) {
                    String newId = UniqueIdGenerator.nextId();
                    ((IUPresentation) newer).setId(newId);
                }
            }
        }
    }

    /**
     * Maps ID to element for model elements and presentations. This includes the label
     * presentations owned by paths and messages (name, stereotypes, qualifier boxes), because they
     * carry their own IDs and can clash too. A later entry with the same ID replaces an earlier
     * one. A qualifier box exists only while its end has a qualifier (an ER relationship has
     * none), so a missing box is left out.
     */
    private HashMap collectRootElements(EntityRoot root) {
        HashMap map = new HashMap();
        Iterator it = root.entityIterator();
        while (it.hasNext()) {
            Object e = it.next();
            // A UElement is stored by its ID and never searched for labels; entities of any other
            // kind are left out of the map.
            if (e instanceof UElement) {
                // UMLのモデル要素はそのまま格納
                map.put(((UElement) e).getId(), e);
            } else if (e instanceof IUPresentation) {
                // 図要素のIDはそのまま格納
                map.put(((IUPresentation) e).getId(), e);
                // パスの場合、名前プレゼンテーションのIDも格納
                if (e instanceof IPathPresentation) {
                    IPathPresentation path = (IPathPresentation) e;
                    ILabelPresentation namePres = path
                            .getNamePresentation();
                    // Name labels are put without a null test; only the qualifier boxes below are
                    // tested for null.
                    map.put(namePres.getId(), namePres);

                    // ステレオタイプのプレゼンテーションがあれば、そのIDも格納
                    for (int i = 0; i < path.getStereotypePresentations()
                            .size(); i++) {
                        ILabelPresentation stPres = path
                                .getStereotypePresentation(i);
                        map.put(stPres.getId(), stPres);
                    }

                    if (e instanceof IAssociationPresentation) {
                        // 限定子ボックス
                        IAssociationPresentation apres = (IAssociationPresentation) e;
                        ILabelPresentation pres = apres
                                .getQualifierBoxAPresentation();
                        if (pres != null) {
                            map.put(pres.getId(), pres);
                        }

                        pres = apres.getQualifierBoxBPresentation();
                        if (pres != null) {
                            map.put(pres.getId(), pres);
                        }
                    }
                } else if (e instanceof IMessageCLPresentation) {
                    // メッセージの場合、名前プレゼンテーションのIDも格納
                    ILabelPresentation namePres = ((IMessageCLPresentation) e)
                            .getNamePresentation();
                    map.put(namePres.getId(), namePres);
                }
            }
        }
        return map;
    }

    /**
     * 参照モデルの全要素からUIDをクリアする。<br>
     * 
     * @param root 参照モデルのモデルルート
     */
    private void clearUids(EntityRoot root) {
        // UIDs are cleared on every entity the root iterates, including the ones whose IDs were
        // just reassigned.
        for (Iterator i = root.entityIterator(); i.hasNext();) {
            Object entity = i.next();
            JomtUtilities.clearUid(entity);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyId(UElement matchedElement, UElement willAddedElement,
            boolean willAddFlag) {
        // マージ関係を再設定する
        SimpleUmlUtil.getSimpleUml(matchedElement)
                .resetMergeRelation(willAddedElement, true, willAddFlag);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean shouldSkipMerge(UElement addedElement, HashMap addedMap,
            List deletedMap, boolean isFinish) {
        // The answer depends on neither the element nor the maps, so every call gets the same
        // result unless the setting changes.
        return AppState.settings
                .getBoolean("merge_model.conflict");
    }
}
