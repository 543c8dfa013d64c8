/*
 * Models a diff element that exists in only one of the two models and may be the same element
 * stored under a different ID. When it is kept, collectSurvivingItems runs a fixed series of
 * collectors over the whole item list. Each collector looks for opposite-side items that represent
 * the same relationship, presentation, model, comment client, note target or containment. Each
 * match is moved to this item's side with setOnBaseSide and expanded recursively through its own
 * collectSurvivingItems. The subject is whichever of the base and compared objects is present,
 * preferring the base.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 不整合なID状態にある一対の汎化リンクを表す差分アイテム。
 */
public class DependencyLinkItem extends DiffItem {
    /**
     * ベースモデルおよび比較モデルのそれぞれを基に、このアイテムが存在しない側に対する
     * DependencyLinkItem オブジェクトを構築します。
     * 
     * @param baseObject  ベースモデル側の差分要素
     * @param compareObject  比較モデル側の差分要素
     */
    public DependencyLinkItem(Object baseObject, Object compareObject) {
        // Defaults onBase to true, so an item built this way starts on the base side.
        this(baseObject, compareObject, true);
    }

    /**
     * ベースモデルまたは比較モデルの差分要素を基に、指定された側についての
     * DependencyLinkItem オブジェクトを構築します。
     * 
     * @param baseObject  ベースモデル側の差分要素
     * @param compareObject  比較モデル側の差分要素
     * @param onBase ベースモデルに対する差分アイテムの場合は true、比較モデルに対する差分アイテムの
     * 場合は false
     */
    public DependencyLinkItem(Object baseObject, Object compareObject,
                              boolean onBase) {
        super(baseObject, compareObject, onBase);
        // Every item starts with the only-in-one-store label; toString instead reports which side
        // actually holds the object.
        text = ONLY_IN_ONE_ENTITYSTORE_LABEL;
    }

    @Override
    protected List collectCascadeItems(List items) {
        List list = new ArrayList();
        // Cascades from the selected object as the primary side and from the opposite object as
        // the secondary side.
        list.addAll(collectCascadedItems(getSelectedObject(), true, items));
        list.addAll(collectCascadedItems(getOppositeObject(), false, items));
        return list;
    }

    /**
     * {@inheritDoc}
     * 依存、汎化、およびコメントアンカーの承継を集め、組み込みます。
     */
    @Override
    public List collectSurvivingItems(List items) {
        List list = new ArrayList();
        // Each collector below skips items already on this side. An item moved by an earlier
        // collector therefore is not added again by a later one in this sequence, and the order of
        // the calls decides which collector claims it.
        list.addAll(super.collectSurvivingItems(items));
        list.addAll(collectGeneralizationPeers(items));
        list.addAll(collectGeneralizationPresentations(items));
        list.addAll(collectModelPeers(items));
        list.addAll(collectPresentationsOfModel(items));
        list.addAll(collectDiagramPeers(items));
        list.addAll(collectRelatedElementItems(items));
        list.addAll(collectCommentClients(items));
        list.addAll(collectNoteAnchorTargets(items));
        list.addAll(collectContainmentPeers(items));
        return list;
    }

    /**
     * 類似している可能性のある包摂関係についての差分を、引数リストの中から集めて
     * 組み込み、その差分のリストを返します。
     * この差分アイテムがベースグループに適用されている場合には、比較グループに対
     * して類似が疑われる同一要素の ID 差分を探します。
     * また逆に、この差分アイテムが比較グループに適用されている場合は、ベースグルー
     * プ側の包摂関係の差分を集めます。
     * 対象の包摂関係において親子関係が同じであれば同一要素と判定します。
     *
     * @param items 検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private Collection collectContainmentPeers(List items) {
        List list = new ArrayList();
        // Only containment presentations take part; any other selected object gives an empty list.
        if (!(getSelectedObject() instanceof IContainmentPresentation)) {
            return list;
        }
        IContainmentPresentation pres = (IContainmentPresentation) getSelectedObject();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            //著しく長くなるので、各条件文で if(成立する時)はbreakするという条件を記述している。
            DiffItem item = (DiffItem) iter.next();
            // Only opposite-side items can be the counterpart of this one.
            if (item.onBaseSide == onBaseSide) {
                continue;
            }
            if (item instanceof ContainerDiffItem) {
                // A ContainerDiffItem's opposite object is treated as an ownership link. It
                // matches when its namespace and owned element are the very model objects (by
                // identity) behind this presentation's parent and child.
                UElementOwnership ownership = (UElementOwnership) item.getOppositeObject();
                if (ownership.getNamespace() != pres.getParentPresentation().getModel()
                    || ownership.getOwnedElement() != pres.getChildPresentation().getModel()) {
                    continue;
                }
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
                // Unlike the other collectors, this one stops at the first match, so at most one
                // containment peer is taken.
                break;
            } else if (item instanceof DependencyLinkItem) {
                if (!(item.getSelectedObject() instanceof IContainmentPresentation)) {
                    continue;
                }
                IContainmentPresentation compPres =
                    (IContainmentPresentation) item.getSelectedObject();
                // A peer containment presentation matches by the IDs of its parent and child
                // presentations, not by object identity.
                if (!pres.getParentPresentation().getId().equals(
                    compPres.getParentPresentation().getId())
                    || !pres.getChildPresentation().getId().equals(
                        compPres.getChildPresentation().getId())) {
                    continue;
                }
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
                break;
            }
        }
        return list;
    }

    /**
     * 類似している可能性のある汎化関係についての差分を、引数リストの中から集めて
     * 組み込み、その差分のリストを返します。
     * この差分アイテムがベースグループに適用されている場合には、比較グループに対
     * して類似が疑われる同一要素の ID 差分を探します。
     * また逆に、この差分アイテムが比較グループに適用されている場合は、ベースグルー
     * プ側の汎化関係の差分を集めます。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectGeneralizationPeers(List items) {
        List list = new ArrayList();
        Object firstObject = getSelectedObject();
        // Only generalizations, identifying ER relationships, includes and usages are matched
        // here; anything else returns an empty list.
        if (!(firstObject instanceof UGeneralization)
            && !(firstObject instanceof ERRelationship && ((ERRelationship) firstObject).isIdentifying())
            && !(firstObject instanceof UInclude)
            && !(firstObject instanceof UUsage)) {
            return list;
        }
        UElement genRel = (UElement) firstObject;

        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (!(item instanceof DependencyLinkItem)) {
                continue;
            }
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            Object comparedSelectedObject = item.getSelectedObject();
            if (!(comparedSelectedObject instanceof UElement)) {
                continue;
            }

            boolean sameRelationshipType = false;
            // ER relationship kinds are treated as one family, so an ERRelationship may pair with
            // an ERSubtypeRelationship. All other types must have exactly the same class as
            // reported by CollectionUtil.getClassOf.
            if (genRel instanceof ERRelationship || genRel instanceof ERSubtypeRelationship) {
                if (comparedSelectedObject instanceof ERRelationship || comparedSelectedObject instanceof ERSubtypeRelationship) {
                    sameRelationshipType = true;
                }
            } else {
                if (CollectionUtil.getClassOf(genRel).equals(
                    CollectionUtil.getClassOf(comparedSelectedObject))) {
                    sameRelationshipType = true;
                }
            }
            if (!sameRelationshipType) {
                continue;
            }

            // The recursion uses the same list, so a chain of matched relationships is gathered in
            // one pass from this item.
            if (isSameRelation(genRel, (UElement) comparedSelectedObject)) {
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
            }
        }
        return list;
    }

    /**
     * 汎化の場合はスーパー／サブタイプのエンドが、使用の場合はクライアント／サプライヤが
     * 同じかどうかを返します。それ以外の場合は ID が同じかどうかを返します。
     */
    private boolean isSameRelation(UElement genRel1, UElement genRel2) {

        // Two generalizations match when their ends agree by ID in the same orientation or
        // swapped. Example: super A, sub B matches super A, sub B and also super B, sub A.
        if (genRel1 instanceof UGeneralization) {
            return getSuperEnd(genRel1).equivalentByID(getSuperEnd(genRel2))
                && getSubEnd(genRel1).equivalentByID(getSubEnd(genRel2))
                || getSuperEnd(genRel1).equivalentByID(getSubEnd(genRel2))
                && getSubEnd(genRel1).equivalentByID(getSuperEnd(genRel2));
        }
        else if (genRel1 instanceof UUsage) {
            UUsage usage1 = (UUsage)genRel1;
            // Only the first client and first supplier of each usage are compared, and a swapped
            // client/supplier pair also matches.
            UElement client1 = ((UElement)usage1.getClient().get(0));
            UElement supplier1 = ((UElement)usage1.getSupplier().get(0));
            UUsage usage2 = (UUsage)genRel2;
            UElement client2 = ((UElement)usage2.getClient().get(0));
            UElement supplier2 = ((UElement)usage2.getSupplier().get(0));
            return client1.equivalentByID(client2) && supplier1.equivalentByID(supplier2) || client1.equivalentByID(supplier2) && supplier1.equivalentByID(client2);
        }
        else {
            // Includes, ER relationships and other types fall back to comparing the relationships'
            // own IDs.
            return genRel1.equivalentByID(genRel2);
        }

    }

    /**
     * Returns the parent end for ER relationships and null for any type other than generalization
     * or ER relationship.
     */
    private UModelElement getSuperEnd(UElement genRel) {

        if (genRel instanceof UGeneralization) {
            return ((UGeneralization) genRel).getSupertype();
        }
        if (genRel instanceof ERRelationship) {
            return ((ERRelationship) genRel).getParent();
        }
        return null;
    }

    /**
     * Returns the child end for ER relationships and null for any type other than generalization
     * or ER relationship.
     */
    private UModelElement getSubEnd(UElement genRel) {

        if (genRel instanceof UGeneralization) {
            return ((UGeneralization) genRel).getSubtype();
        }
        if (genRel instanceof ERRelationship) {
            return ((ERRelationship) genRel).getChild();
        }
        return null;
    }

    /**
     * 異なるモデルに存在する同一の汎化プレゼンテーション差分を集め、組み込んで
     * 差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectGeneralizationPresentations(List items) {
        List list = new ArrayList();
        Object firstObject = getSelectedObject();
        if (!(firstObject instanceof IGeneralizationPresentation)) {
            return list;
        }
        IGeneralizationPresentation realization =
            (IGeneralizationPresentation) firstObject;
        // The model behind a generalization presentation is cast to UGeneralization, so the
        // presentation must wrap one.
        UGeneralization model =
            (UGeneralization) realization.getModel();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (!(item instanceof DependencyLinkItem)) {
                continue;
            }
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            Object comparedSelectedObject = item.getSelectedObject();
            if (!(comparedSelectedObject instanceof IGeneralizationPresentation)) {
                continue;
            }
            IGeneralizationPresentation comparedRealization =
                (IGeneralizationPresentation) comparedSelectedObject;
            UGeneralization comparedModel =
                (UGeneralization) comparedRealization.getModel();
            // A peer matches only when it sits on the diagram with the same ID and shows the
            // generalization with the same ID; both checks are required.
            if (realization.getDiagram().equivalentByID(
                comparedRealization.getDiagram())) {
                if (model.equivalentByID(comparedModel)) {
                    item.setOnBaseSide(onBaseSide);
                    list.add(item);
                    list.addAll(item.collectSurvivingItems(items));
                }
            }
        }
        return list;
    }

    /**
     * ID の食い違いの疑いがある要素と同一のモデル要素をモデルツリーに持つ依存またはロール
     * 依存を集め、組み込んで差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectModelPeers(List items) {
        List list = new ArrayList();
        Object firstObject = getSelectedObject();
        if (!(firstObject instanceof IUPresentation)) {
            return list;
        }

        // A presentation with no model has nothing to match, so nothing is collected.
        UModelElement peerModel = ((IUPresentation) firstObject).getModel();
        if (peerModel == null) {
            return list;
        }
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            if (item instanceof DependencyLinkItem) {
                // Dependency items are compared by their subject, association items by their
                // object on the relevant side.
                list.addAll(collectIfSameModel(items, peerModel, (DependencyLinkItem) item));
            } else if (item instanceof AssociationLinkItem) {
                list.addAll(collectClassifierIfSameModel(
                    items, peerModel, (AssociationLinkItem) item));
            }
        }
        return list;
    }

    private List collectIfSameModel(List items, UModelElement peerModel,
                                    DependencyLinkItem item) {
        List list = new ArrayList();
        // The match is by identity: the peer's subject must be the very model object behind this
        // presentation.
        if (item.getSubject() == peerModel) {
            item.setOnBaseSide(onBaseSide);
            list.add(item);
            list.addAll(item.collectSurvivingItems(items));
        }
        return list;
    }

    private List collectClassifierIfSameModel(List items,
                                              UModelElement peerModel, AssociationLinkItem item) {
        List list = new ArrayList();
        // When this item has a selected object, the association item's object on this side is
        // compared; otherwise its object on the other side. For a non-mixed association pair
        // getObjectOnSide gives null, which cannot equal the non-null peerModel.
        Object sideObject = (getSelectedObject() != null) ? item.getObjectOnSide(onBaseSide) : item.getObjectOnSide(!onBaseSide);
        if (sideObject == peerModel) {
            item.setOnBaseSide(onBaseSide);
            list.add(item);
            list.addAll(item.collectSurvivingItems(items));
        }
        return list;
    }

    /**
     * 異なるモデルに同一の要素を持つ依存プレゼンテーション、連結線プレゼンテーション、お
     * よびコメントアンカープレゼンテーションの差分を集めて組み込み、その差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectDiagramPeers(List items) {
        List list = new ArrayList();
        Object so = getSubject();
        // Only presentation subjects are matched against diagram peers.
        if (!(so instanceof IUPresentation)) {
            return list;
        }
        IUPresentation pres = (IUPresentation) so;
        UDiagram peerDiagram = pres.getDiagram();


        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            //おなじ側が選択されている場合はcontinue
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            if (item instanceof DependencyLinkItem) {
                // Dependency peers are checked for a structural link to this presentation;
                // association peers are checked as note anchor targets.
                list.addAll(collectSamePresentationOnDiagram(
                    pres, peerDiagram, item, items));
            } else if (item instanceof AssociationLinkItem) {
                //コメントアンカーの対象を集める
                list.addAll(collectNoteTargets(pres, peerDiagram, item, items));
            }
        }
        return list;
    }

    private List collectSamePresentationOnDiagram(
        IUPresentation pres, UDiagram peerDiagram,
        DiffItem item, List items) {
        List list = new ArrayList();
        // Only Jomt presentations can be related, since the check needs containers, clients and
        // servers; the own presentation is cast the same way.
        Object peerInCompare = ((DependencyLinkItem) item).getSubject();
        if (!(peerInCompare instanceof IJomtPresentation)) {
            return list;
        }
        IJomtPresentation peerPresentation = (IJomtPresentation) peerInCompare;
        if (isRelatedPresentation((IJomtPresentation) pres, peerPresentation)) {
            item.setOnBaseSide(onBaseSide);
            list.add(item);
            list.addAll(item.collectSurvivingItems(items));
        }
        return list;
    }

    private boolean isRelatedPresentation(IJomtPresentation pres,
                                          IJomtPresentation peerPresentation) {
        // Two part presentations with a selected object and the same container ID match when both
        // name and type are equivalent, or when the types are equal by ID alone.
        if (pres instanceof IPartPresentation
            && peerPresentation instanceof IPartPresentation) {
            if (getSelectedObject() == null) {
                return false;
            }
            if (pres.getContainer().getId().equals(
                peerPresentation.getContainer().getId())) {
                UProperty p = (UProperty) pres.getModel();
                UProperty peerP = (UProperty) peerPresentation.getModel();
                return p.getNameString().equals(peerP.getNameString())
                    && p.getType().equivalent(peerP.getType())
                    || p.getType().equivalentByID(peerP.getType());
            }
        }
        // Beyond the part case, the two presentations must be on the very same diagram object.
        if (pres.getDiagram() != peerPresentation.getDiagram()) {
            return false;
        }
        // With a selected object, the peer must list this presentation as a client or be its
        // container. Without one, the peer must list it as a server or be contained in it.
        // Whatever the selection, an association class or path peer listing it as a client
        // matches, as does an association class anchor listing it as a server.
        return getSelectedObject() != null
            && ((
                peerPresentation.getClients().contains(
                    pres))
                || (pres.getContainer() == peerPresentation))
            || getSelectedObject() == null
            && ((
                peerPresentation.getServers().contains(
                    pres))
                || (peerPresentation.getContainer() == pres))
            || (peerPresentation instanceof IAssociationClassPresentation || peerPresentation instanceof IAssociationPathPresentation)
            && peerPresentation.getClients().contains(pres)
            || peerPresentation instanceof IAssociationClassAnchorPresentation &&
            	peerPresentation.getServers().contains(pres);
    }

    private List collectNoteTargets(IUPresentation pres,
                                    UDiagram peerDiagram, DiffItem item, List items) {
        List list = new ArrayList();
        // Note targets are gathered only for the side with no selected object.
        if (getSelectedObject() != null) {
            return list;
        }
        Object selectedObject = item.getSelectedObject();
        if (!(selectedObject instanceof INoteAnchorPresentation)) {
            return list;
        }
        INoteAnchorPresentation note = (INoteAnchorPresentation) selectedObject;
        // The anchor must be on the very same diagram object and point at this exact presentation.
        if (peerDiagram != note.getDiagram()) {
            return list;
        }
        if (pres == note.getTargetPresentation()) {
            item.setOnBaseSide(onBaseSide);
            list.add(item);
            list.addAll(item.collectSurvivingItems(items));
        }
        return list;
    }

    /**
     * モデル要素とそのプレゼンテーション要素の差分を集め、組み込んで差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectPresentationsOfModel(List items) {
        List list = new ArrayList();
        Object so = getSubject();
        // Presentations are gathered only when no object is selected on this side, and only for a
        // model element subject.
        if (getSelectedObject() != null) {
            return list;
        }
        if (!(so instanceof UModelElement)) {
            return list;
        }
        List pres = ((UModelElement) so).getPresentations();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (!(item instanceof DependencyLinkItem)) {
                continue;
            }
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            Object elem = item.getSelectedObject();
            // Matching is by membership in the subject's presentation list, which compares with
            // equals.
            if (pres.contains(elem)) {
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
            }
        }
        return list;
    }

    /**
     * コメントとそのクライアントの差分を集めて組み込み、差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectCommentClients(List items) {
        List list = new ArrayList();
        Object so = getSubject();
        if (getSelectedObject() != null) {
            return list;
        }
        if (!(so instanceof UComment)) {
            return list;
        }
        UModelElement comment = (UModelElement) so;
        // A comment with no presentations has no clients to match; otherwise only the clients of
        // its first presentation are used.
        if (comment.getPresentations().isEmpty()) {
            return list;
        }
        List clients =
            ((IUPresentation) comment.getPresentations().get(0)).getClients();
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (!(item instanceof DependencyLinkItem)) {
                continue;
            }
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            Object selObj = item.getSelectedObject();
            if (clients.contains(selObj)) {
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
            }
        }
        return list;
    }

    /**
     * コメントアンカーのターゲットと同一の要素を持つ依存プレゼンテーションの差分を集め
     * て組み込み、その差分リストを返します。
     * 
     * @param items  検索対象の差分アイテムリスト
     * @return 組み込んだ差分のリスト
     */
    private List collectNoteAnchorTargets(List items) {
        List list = new ArrayList();
        Object selObj = getSelectedObject();
        // Only a note anchor presentation on the selected side starts this search.
        if (!(selObj instanceof IUPresentation)) {
            return list;
        }
        IUPresentation pres = (IUPresentation) selObj;
        if (!(pres instanceof INoteAnchorPresentation)) {
            return list;
        }
        List noteModels = getNoteModels(pres.getServers());
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            DiffItem item = (DiffItem) iter.next();
            if (!(item instanceof DependencyLinkItem)) {
                continue;
            }
            if (onBaseSide == item.onBaseSide) {
                continue;
            }
            // A peer matches when its subject is one of the note models reached through this
            // anchor's servers.
            if (noteModels.contains(((DependencyLinkItem) item).getSubject())) {
                item.setOnBaseSide(onBaseSide);
                list.add(item);
                list.addAll(item.collectSurvivingItems(items));
            }
        }
        return list;
    }

    private List getNoteModels(List servers) {
        List noteModels = new ArrayList();
        // An anchor is expected to have exactly two servers; any other count gives no note models.
        // Example: servers [note, class] yield one model, the note's.
        if (servers.size() != 2) {
            return noteModels;
        }
        if (servers.get(0) instanceof INotePresentation) {
            noteModels.add(((INotePresentation) servers.get(0)).getModel());
        }
        if (servers.get(1) instanceof INotePresentation) {
            noteModels.add(((INotePresentation) servers.get(1)).getModel());
        }
        return noteModels;
    }

    protected Object getSubject() {
        // Prefers the base object, so the subject is the compared object only when the base is
        // null.
        return (baseObject != null) ? baseObject : comparedObject;
    }

    @Override
    public String toString() {
        // The label names the side that actually holds the object, not the onBaseSide flag.
        return (baseObject != null) ? ONLY_IN_BASE_LABEL : ONLY_IN_REFERENCE_LABEL;
    }

    /**
     * 非表示の依存関係の場合のみ、親クラスの実装を用いる。
     */
    @Override
    protected boolean resolveFlip(boolean selectBase) {
        // Only hidden dependencies use the superclass rule. For everything else the result is true
        // exactly when a base object exists, whatever selectBase is.
        if (getSubject() instanceof UDependency
            && SimpleDependency.isHideDependency((UDependency) getSubject())) {
            return super.resolveFlip(selectBase);
        } else {
            return baseObject != null;
        }
    }

    @Override
    protected Object getObjectOnSide(boolean baseOfBaseCompare) {
        // The argument is ignored: the single existing object is returned for either side.
        return (baseObject != null) ? baseObject : comparedObject;
    }
}
