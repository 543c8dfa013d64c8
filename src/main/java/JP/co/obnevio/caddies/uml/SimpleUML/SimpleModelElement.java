/*
 * Wraps one UML model element, held in model, and carries out edits, removal, merging and
 * consistency checks on it. It keeps the EntityStore and the inverse references of related
 * elements in step with each change. Most mutators call EntityStore.prepareChange on each object
 * before altering it. Name, definition and ordering changes also notify the partitions that
 * represent the element. Removal runs a fixed sequence that detaches partitions, stereotypes,
 * presentations, behaviors, dependencies, comments, tagged values, residences, constraints and
 * namespace ownership before the base class removal. Related elements are reached through
 * SimpleUmlUtil.getSimpleUml proxies, and several methods save model and restore it with
 * setElement after such calls so this proxy stays bound to its own element.
 */
package JP.co.obnevio.caddies.uml.SimpleUML;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnershipImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * UMLモデル要素のクライアントプロキシークラス
 *
 */
public class SimpleModelElement extends SimpleUml {

    /**
     * Typed view of the wrapped element. setModelElement keeps it in step with the base class
     * element, and almost every method reads it, so it must be set before they are called.
     */
    private UModelElement model;

    /**
     * Used only by validatePresentation, to warn about presentations that are missing from the
     * EntityStore.
     */
    private static final Logger logger = LoggerFactory
            .getLogger(SimpleModelElement.class);

    /**
     * コンストラクタ
     */
    public SimpleModelElement() {
        super();
    }

    /**
     *コンストラクタ
     *
     * @param es
     */
    public SimpleModelElement(EntityStore es) {
        super(es);
    }

    /**
     * コンストラクタ
     *
     * @param es
     * @param me
     */
    public SimpleModelElement(EntityStore es, UModelElement me) {
        super(es);
        // Binds this proxy to me at construction so model is usable at once; the other two
        // constructors leave model unset until setElement is called.
        setElement(me);
    }

    /**
     * 名前取得
     *
     * @return 名前
     */
    @Override
    public String getName() {
        // Returns the element's name as text via getNameString; model must already be bound.
        return model.getNameString();
    }

    /**
     * 名前設定
     *
     * @param name 名前
     */
    @Override
    public void setName(String name) {
        // The element is registered for change and the representing partitions are notified before
        // the new UName is stored, the same order the other mutators here follow.
        EntityStore.prepareChange(model);
        notifyObserverModels();
        UName nameObj = new UName(name);
        model.setName(nameObj);

        // Each partition that represents this element is renamed to the same text through its
        // SimplePartition proxy, so the partition and the element it represents carry one name.
        Iterator partitions = model.getRepresentInv().iterator();
        while (partitions.hasNext()) {
            UPartition pt = (UPartition) partitions.next();
            SimplePartition smplPt = (SimplePartition) SimpleUmlUtil
                    .getSimpleUml(pt);
            smplPt.setName(name);
        }
    }

    @Override
    protected void notifyObserverModels() {
        // Calls notify for each partition in the element's representInv list; mutators call this
        // before changing the element so those partitions hear about the change.
        Iterator partitions = model.getRepresentInv().iterator();
        while (partitions.hasNext()) {
            notify((UPartition) partitions.next());
        }
    }

    /**
     * 定義取得
     *
     * @return 定義
     */
    public String getDefinition() {
        // Returns the body text of the definition object held by the element.
        return model.getDefinition().getBody();
    }

    /**
     * 定義設定
     *
     * @param definition 定義
     */
    @Override
    public void setDefinition(String definition) {
        // Replaces the definition object with a new UUninterpreted wrapping the text, after change
        // registration and partition notification.
        EntityStore.prepareChange(model);
        notifyObserverModels();
        model.setDefinition(new UUninterpreted(definition));
    }

    /**
     * Elementを設定する。
     *
     * @param element Element
     */
    @Override
    void setElement(UElement element) {
        // Delegates to setModelElement, which updates model as well as the base class element.
        setModelElement(element);
    }

    /**
     * ModelElementを設定する。
     *
     * @param element ModelElement
     */
    protected void setModelElement(UElement element) {
        // model is replaced only when the element is a UModelElement or null; any other UElement
        // leaves model on the previous element while the base class still takes the new one, so
        // model and element can then differ.
        if (element instanceof UModelElement || element == null) {
            model = (UModelElement) element;
        }
        super.setElement(element);
    }

    /**
     * behaviorを加える。
     *
     * @param machine
     */
    public void addBehavior(UStateMachine machine) {
        // Only the element is registered for change; the state machine is passed to
        // model.addBehavior as given.
        EntityStore.prepareChange(model);
        model.addBehavior(machine);
    }

    /**
     * behaviorを取り除く。
     *
     * @param machine
     */
    public void removeBehavior(UStateMachine machine) {
        // Only the element is registered for change before the state machine is dropped from its
        // behaviors.
        EntityStore.prepareChange(model);
        model.removeBehavior(machine);
    }

    /**
     * behaviorを全て取り除く。
     */
    public void removeAllBehavior() {
        // Clears the element's whole behavior list in one call after registering the element for
        // change.
        EntityStore.prepareChange(model);
        model.removeAllBehavior();
    }

    /**
     * remove
     */
    @Override
    public void remove() {
        // Partition contents are cleared first because removeContentFromPartition finds the
        // partitions through the element's presentations, which removeAllPresentations deletes two
        // steps later.
        removeContentFromPartition();
        removeAllStereotypes();
        removeAllPresentations();

        // Behaviors, dependencies, comment links, partition links, tagged values and residences
        // are detached next, each through the proxy or inverse-clearing method for that relation.
        removeBehavior();

        removeAllDependencys();
        removeAllAnnotatedElementInv();
        removeAllRepresentInv();
        removeAllTaggedValues();
        removeAllElementResidences();

        // Constraints and namespace ownership go last before the base removal; unsetNamespace also
        // drops the ownership object from the EntityStore.
        removeAllConstraints();
        unsetNamespace();
        super.remove();
    }

    /**
     * Removes each constraint attached to the element through that constraint's own proxy,
     * skipping constraints with no proxy. The list is copied to an array first so removals made by
     * the proxies do not disturb the walk. The element saved before the loop is bound again with
     * setElement afterwards. resetMergeConstraints relies on this method reading model at call
     * time when it temporarily rebinds the proxy to another element.
     */
    public void removeAllConstraints() {
        UModelElement me = (UModelElement) element;
        Object[] cnstrt = model.getConstraints().toArray();
        for (int i = 0; i < cnstrt.length; i++) {
            UConstraint con = (UConstraint) cnstrt[i];
            SimpleUml sConst = SimpleUmlUtil.getSimpleUml(con);
            if (sConst != null) {
                sConst.remove();
            }
        }
        setElement(me);
    }

    /**
     * For each presentation lying on an activity diagram, collects all partitions of that diagram
     * with DiagramBoundsChecker. It then removes the element from the contents of any partition
     * that holds it, using a new SimplePartition proxy. Presentations on other diagram kinds are
     * ignored, and an element without presentations changes nothing.
     */
    private void removeContentFromPartition() {
        if (model.getPresentations() != null
                && !model.getPresentations().isEmpty()) {
            List<UPresentation> pres = model.getPresentations();
            for (int i = 0; i < pres.size(); i++) {
                UDiagram dgm = pres.get(i).getDiagram();
                if (dgm instanceof UActivityDiagram) {
                    List<UPartition> ptList = DiagramBoundsChecker
                            .collectAllPartitions((UActivityDiagram) dgm);
                    for (UPartition part : ptList) {
                        if (part.getContents().contains(model)) {
                            new SimplePartition(entityStore, part)
                                    .removeContent(model);
                        }
                    }
                }
            }
        }
    }

    /**
     * Breaks the ownership link on both sides. The ownership object loses its namespace and owned
     * element, the former namespace drops it, the element forgets it, and it is removed from the
     * EntityStore. All three objects are registered for change before any of them is altered. An
     * element without ownership is left as is.
     */
    private void unsetNamespace() {
        UElementOwnership myNsoh = model.getNamespaceOwnership();
        if (myNsoh != null) {
            UNamespace nms = myNsoh.getNamespace();
            EntityStore.prepareChange(nms);
            EntityStore.prepareChange(myNsoh);
            EntityStore.prepareChange(model);

            myNsoh.setNamespace(null);
            myNsoh.setOwnedElement(null);
            if (nms != null) {
                // The ownership can exist without a namespace, so the namespace side is updated
                // only when one was set.
                nms.removeOwnedElementOwnership(myNsoh);
            }
            model.setNamespaceOwnership(null);

            entityStore.remove(myNsoh);
        }
    }

    /**
     * elementResidenceを取り除く
     */
    private void removeAllElementResidences() {
        // Removes each residence through a new SimpleElementResidence proxy; a null list is
        // tolerated and an empty one does nothing. The array copy keeps the walk stable while
        // residences are removed.
        List eRes = model.getElementResidences();
        if (eRes != null) {
            Object[] eres = eRes.toArray();
            for (int i = 0; i < eres.length; i++) {
                UElementResidence er = (UElementResidence) eres[i];
                new SimpleElementResidence(entityStore, er).remove();
            }
        }
    }

    /**
     * TaggedValueを全て取り除く
     */
    public void removeAllTaggedValues() {
        // Each tagged value is removed through a new SimpleTaggedValue proxy, working on an array
        // copy so the removals do not disturb the walk.
        List tagVal = model.getTaggedValue();
        if (tagVal.size() > 0) {
            Object[] tv = tagVal.toArray();
            for (int i = 0; i < tv.length; i++) {
                UTaggedValue ta = (UTaggedValue) tv[i];
                new SimpleTaggedValue(entityStore, ta).remove();
            }
        }
    }

    /**
     * 依存するSimpleDependencyをremoveする
     */
    private void removeAllDependencys() {
        // Supplier and client dependencies are merged into one new list so both kinds go in a
        // single pass, and later changes to the element's own lists do not affect the walk.
        // Dependencies without a proxy are skipped, and model is rebound with setElement after the
        // nested removals.
        List<UDependency> depList = new ArrayList<UDependency>();
        depList.addAll(model.getSupplierDependencys());
        depList.addAll(model.getClientDependencys());

        UModelElement me = model;
        Iterator deps = depList.iterator();
        while (deps.hasNext()) {
            UDependency dep = (UDependency) deps.next();
            SimpleUml sdep = SimpleUmlUtil.getSimpleUml(dep);
            if (sdep != null) {
                sdep.remove();
            }
        }

        setElement(me);
    }

    /**
     * behaviorのStateMachineを全てremoveする
     */
    private void removeBehavior() {
        // Each state machine in the behavior list is removed through its proxy, when it has one,
        // working on an array copy.
        Object[] smc = model.getBehavior().toArray();
        for (int i = 0; i < smc.length; i++) {
            SimpleUml smcPlm = SimpleUmlUtil
                    .getSimpleUml((UStateMachine) smc[i]);
            if (smcPlm != null) {
                smcPlm.remove();
            }
        }
    }

    /**
     * 依存する全IUPresentationをremoveする
     */
    public void removeAllPresentations() {
        // Each presentation lying on a diagram is removed through that diagram's SimpleDiagram
        // proxy; presentations whose diagram is null stay attached. model is saved before the loop
        // and rebound afterwards.
        Object[] presentations = model.getPresentations().toArray();
        UModelElement me = model;
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation pre = (IUPresentation) presentations[i];
            UDiagram dmg = pre.getDiagram();
            if (dmg != null) {
                SimpleDiagram sdmg = (SimpleDiagram) SimpleUmlUtil
                        .getSimpleUml(dmg);
                sdmg.removePresentation(pre);
            }
        }
        setElement(me);
    }

    /**
     * 依存する全UStereotypeをremoveする
     */
    public void removeAllStereotypes() {
        // Each stereotype is removed through its proxy over an array copy; stereotypes with no
        // proxy stay attached.
        Object[] stereotypes = model.getStereotypes().toArray();

        for (int i = 0; i < stereotypes.length; i++) {
            UStereotype sts = (UStereotype) stereotypes[i];
            SimpleUml smStype = SimpleUmlUtil.getSimpleUml(sts);
            if (smStype != null) {
                smStype.remove();
            }
        }
    }

    /**
     * AnnotatedElmentInvを取得する
     *
     * @return AnnotatedElmentInv
     */
    public List getAnnotatedElementInv() {
        // Returns the list of comments annotating the element as the model provides it.
        return model.getAnnotatedElementInv();
    }

    /**
     * AnnotatedElmentInvを追加する
     */
    public void addAnnotatedElementInv(UComment comment) {
        // Links the comment and the element in both directions. When comment is null only the
        // element is registered, and model.addAnnotatedElementInv still receives the null.
        EntityStore.prepareChange(model);
        if (comment != null) {
            EntityStore.prepareChange(comment);
            comment.addAnnotatedElement(model);
        }
        model.addAnnotatedElementInv(comment);
    }

    /**
     * AnnotatedElmentInvを全て取り除く
     */
    public void removeAllAnnotatedElementInv() {
        // Removes the element from each annotating comment's annotated list, registering each
        // comment for change, and then clears the element's inverse list in one call. The list is
        // walked before it is cleared, so the order of the two steps matters.
        EntityStore.prepareChange(model);
        List commentList = model.getAnnotatedElementInv();
        Iterator comments = commentList.iterator();
        while (comments.hasNext()) {
            UComment comment = (UComment) comments.next();
            EntityStore.prepareChange(comment);
            comment.removeAnnotatedElement(model);
        }
        model.removeAllAnnotatedElementInv();
    }

    /**
     * AnnotatedElmentInvを取り除く
     */
    public void removeAnnotatedElementInv(UComment comment) {
        // Mirror of addAnnotatedElementInv: the comment side is updated only for a non-null
        // comment, then the element's inverse list drops it.
        EntityStore.prepareChange(model);
        if (comment != null) {
            EntityStore.prepareChange(comment);
            comment.removeAnnotatedElement(model);
        }
        model.removeAnnotatedElementInv(comment);
    }

    /**
     * 親を設定する。
     *
     * @param owner
     *            親
     * @param elm
     *            子供ＮＳＯＨを含む要素
     */
    public void setNamespace(UNamespace owner, UModelElement elm) {
        // Re-parents elm under owner, keeping the ownership object, the EntityStore and the old
        // and new namespaces consistent. A null elm does nothing, and so does a missing ownership
        // with a null owner. A missing ownership with an owner gets a new UElementOwnershipImp
        // added to the store. An existing ownership with a null owner is removed. Otherwise the
        // ownership is detached from its current namespace, being added back to the store first if
        // it had been dropped from it.
        if (elm == null) {
            return;
        }
        UElementOwnership nsh = elm.getNamespaceOwnership();
        if (nsh == null && owner == null) {
            return;
        } else if (nsh == null && owner != null) {
            nsh = new UElementOwnershipImp();
            entityStore.add(nsh);
        } else if (nsh == null || owner == null) {
            // Here the ownership exists and owner is null, so the call means detach: the
            // ownership's own proxy removes it, and the dependency and constraint updates below
            // are not run.
            SimpleUmlUtil.getSimpleUml(nsh).remove();
            return;
        } else if (!entityStore.contains(nsh)) {
            entityStore.add(nsh);
            EntityStore.prepareChange(nsh.getNamespace());
            nsh.getNamespace().removeOwnedElementOwnership(nsh);
        } else {
            EntityStore.prepareChange(nsh.getNamespace());
            nsh.getNamespace().removeOwnedElementOwnership(nsh);
        }

        // Cycles are broken before linking, so making elm a child of owner cannot leave elm among
        // its own ancestors.
        preRemoveLoopNamespace(owner, elm);

        EntityStore.prepareChange(elm);
        EntityStore.prepareChange(nsh);
        EntityStore.prepareChange(owner);

        // The ownership is linked in both directions: it points at owner and elm, elm points back
        // at it, and owner lists it among its owned-element ownerships.
        nsh.setNamespace(owner);
        nsh.setOwnedElement(elm);

        elm.setNamespaceOwnership(nsh);
        owner.addOwnedElementOwnership(nsh);

        // Client dependencies and constraints follow the element to its new place: constraints
        // take owner, and dependencies take the namespace elm reports after the relinking.
        changeNamespaceOfDependecys(elm);
        changeNamespaceOfConstraints(owner, elm);
    }

    /**
     * Namespaceのループを検出し即時除去
     *
     * @param owner
     *            親
     * @param elm
     *            子供ＮＳＯＨを含む要素
     */
    private void preRemoveLoopNamespace(UNamespace owner, UModelElement elm) {

        // Walks from owner up its chain of namespaces looking for one whose parent is elm, which
        // means elm is already an ancestor of owner. Example: package A owns B and B owns C, and A
        // is placed under C. owner is C, whose parent B is not A. The walk moves to B, whose
        // parent is A, so B is detached with setNamespace(null, B), and A can then sit under C
        // without a loop. model is saved and rebound around the nested call, and the walk stops at
        // a null namespace.
        if (elm == null) {
            return;
        }
        UNamespace work = owner;
        while (true) {
            if (work == null) {
                return;
            }

            // Loopを構成
            if (work.getNamespace() == elm) {
                UModelElement tmpElm = model;
                ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(work))
                        .setNamespace(null, work);
                setElement(tmpElm);
            }

            work = work.getNamespace();
        }
    }

    /**
     * Constraint情報のNamespace変更
     *
     * @param owner
     *            新しい親
     * @param elm
     *            対象の要素
     */
    protected void changeNamespaceOfConstraints(UNamespace owner,
            UModelElement elm) {
        // Nothing happens without a new owner or with a null constraint list. Otherwise each
        // constraint is moved into owner through its proxy, which must be a SimpleModelElement,
        // working on an array copy.
        if (owner == null || elm.getConstraints() == null) {
            return;
        }

        Object[] cs = elm.getConstraints().toArray();
        for (int i = 0; i < cs.length; i++) {
            UConstraint c = (UConstraint) cs[i];
            SimpleModelElement smpc = (SimpleModelElement) SimpleUmlUtil
                    .getSimpleUml(c);
            smpc.setNamespace(owner, c);
        }
    }

    /**
     * Dependencyのnamespaceを修正する。 修正先はclient側のnamespace
     *
     * @param elm
     */
    protected void changeNamespaceOfDependecys(UModelElement elm) {
        // Client dependencies are placed in the namespace of their client element; setNamespace
        // calls this once elm has its new owner.
        UNamespace owner = elm.getNamespace();
        if (owner == null) {
            owner = getParentPackage(elm); // namespaceが未設定の場合、親パッケージを設定する
        }
        setNamespaceOfDependencys(elm, owner);
    }

    /**
     * dependencyへのnamespace設定
     *
     * @param elm
     *            対象の要素
     * @param owner
     *            設定元
     */
    protected void setNamespaceOfDependencys(UModelElement elm,
            UNamespace owner) {
        // Each client dependency is re-parented under owner through its SimpleDependency proxy;
        // supplier dependencies are not touched here.
        Iterator clientDeps = elm.getClientDependencys().iterator();
        while (clientDeps.hasNext()) {
            UDependency dep = (UDependency) clientDeps.next();
            SimpleDependency sdep = (SimpleDependency) SimpleUmlUtil
                    .getSimpleUml(dep);
            sdep.setNamespace(owner, dep);
        }
    }

    /**
     * UStereotypeを追加する
     *
     * @param name
     * @return
     */
    public UStereotype addStereotype(String name) {
        // Creates the stereotype on the element through a new JSimpleStereotype proxy and names
        // it; the stereotype is returned even when no tagged value is added below.
        JSimpleStereotype smpStp = new JSimpleStereotype(entityStore);
        UStereotype st = smpStp.createStereotype(model);
        smpStp.setName(name);

        /*******************************************************
         * 新しく追加されたステレオタイプのtaggedValueを追加
         */
        if (getStereotypeString(model) != null) {
            // When the element's stereotype string is non-null, project-level tagged value
            // definitions are applied. Each project tagged value whose tag starts with the prefix
            // tested below holds a body of CRLF-separated key=value lines. Its target entry names
            // element kinds, and for each target matching this element, setNewTaggedValue may add
            // a default tagged value. Definitions without a target entry are skipped.
            List<UTaggedValue> taggedValueList = ModelQueries.getCurrentProjectModel().getTaggedValue();

            // check TaggedValueList
            for (UTaggedValue taggedValue : taggedValueList) {
                // Only project tagged values whose tag text begins with this prefix (indexOf equal
                // to 0) are treated as definitions.
                if (taggedValue.getTag().toString().indexOf("jude.tag.") == 0) // tag.head
                {
                    String tagBody = taggedValue.getValue().getBody();
                    // The body is split at CRLF only, so lines separated by a bare LF stay joined
                    // in one entry.
                    String valueStrings[] = tagBody.split("\r\n");

                    // target check
                    if (getValue(valueStrings, "target") == null
                            || getValue(valueStrings, "target").length == 0)
                        continue;
                    // Example: a body line ending in target=Class,UseCase yields the targets Class
                    // and UseCase, and each is checked against the element's kind in turn.
                    String targets[] = getValue(valueStrings, "target");

                    for (int i = 0; i < targets.length; i++) {
                        // Class
                        if (targets[i].equals("Class")) {

                            // Classifier
                            if (!(model instanceof UClassifier))
                                continue;
                            // Classifier
                            else if (model instanceof UUseCase)
                                continue;
                            else if (model instanceof USubsystem)
                                continue;
                            else if (model instanceof UActor)
                                continue;
                            else if (model instanceof UArtifact)
                                continue;
                            else if (model instanceof UClass)
                                continue;
                            else if (model instanceof UClassifierInState)
                                continue;
                            else if (model instanceof UClassifierRole)
                                continue;
                            else if (model instanceof UComponent)
                                continue;
                            else if (model instanceof UDataType)
                                continue;
                            else if (model instanceof UInterface)
                                continue;
                            else if (model instanceof UNode)
                                continue;
                            else if (model instanceof USignal)
                                continue;
                            // Stereotypeが設定されていないとき
                            else if (((UClassifier) model).getStereotypeString() == null)
                                continue;
                            // Actor,Interface,Entity,Boundary,Control
                            else if (((UClassifier) model)
                                    .getStereotypeString().equals("actor"))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString().equals("interface"))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString().equals("entity"))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString().equals("boundary"))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString().equals("control"))
                                continue;

                            // The Class target is accepted only for a UClassifier that is none of
                            // the subtypes excluded above and whose stereotype string is set and
                            // differs from the five names tested. Every other case continues with
                            // the next target.
                            setNewTaggedValue(targets[i], valueStrings);

                        } // UseCase
                        else if (targets[i].equals("UseCase")) {
                            // The UseCase target requires a UUseCase.
                            if (!(model instanceof UUseCase))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Package
                        else if (targets[i].equals("Package")) {
                            // The Package target accepts packages that are neither subsystems nor
                            // models; those two kinds have their own Subsystem and Model targets.
                            if (!(model instanceof UPackage))
                                continue;
                            else if (model instanceof USubsystem)
                                continue;
                            else if (model instanceof UModel)
                                continue;
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Subsystem
                        else if (targets[i].equals("Subsystem")) {
                            if (!(model instanceof USubsystem))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Model
                        else if (targets[i].equals("Model")) {
                            if (!(model instanceof UModel))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Actor
                        else if (targets[i].equals("Actor")) {
                            // Actor, Interface, Entity, Boundary and Control are matched by the
                            // classifier's stereotype string rather than by a type, so a
                            // classifier without a stereotype string never matches them.
                            if (!(model instanceof UClassifier))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString() == null)
                                continue;
                            else if (!((UClassifier) model)
                                    .getStereotypeString().equals("actor"))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Artifact
                        else if (targets[i].equals("Artifact")) {
                            if (!(model instanceof UArtifact))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }// AssociationClass
                        else if (targets[i].equals("AssociationClass")) {
                            if (!(model instanceof UAssociationClass))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Component
                        else if (targets[i].equals("Component")) {
                            if (!(model instanceof UComponent))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Node
                        else if (targets[i].equals("Node")) {
                            if (!(model instanceof UNode))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Interface
                        else if (targets[i].equals("Interface")) {
                            if (!(model instanceof UClassifier))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString() == null)
                                continue;
                            else if (!((UClassifier) model)
                                    .getStereotypeString().equals("interface"))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Entity
                        else if (targets[i].equals("Entity")) {
                            if (!(model instanceof UClassifier))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString() == null)
                                continue;
                            else if (!((UClassifier) model)
                                    .getStereotypeString().equals("entity"))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Boundary
                        else if (targets[i].equals("Boundary")) {
                            if (!(model instanceof UClassifier))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString() == null)
                                continue;
                            else if (!((UClassifier) model)
                                    .getStereotypeString().equals("boundary"))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        } // Control
                        else if (targets[i].equals("Control")) {
                            if (!(model instanceof UClassifier))
                                continue;
                            else if (((UClassifier) model)
                                    .getStereotypeString() == null)
                                continue;
                            else if (!((UClassifier) model)
                                    .getStereotypeString().equals("control"))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Association
                        else if (targets[i].equals("Association")) {
                            // Associationかどうか
                            if (!(model instanceof UAssociation))
                                continue;
                            // AssociationClassでないかどうか
                            else if (model instanceof UAssociationClass)
                                continue;
                            // AssociationRoleでないかどうか
                            else if (model instanceof UAssociationRole)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // AssociationClass
                        else if (targets[i].equals("AssociationClass")) {
                            if (!(model instanceof UAssociationClass))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Attribute
                        else if (targets[i].equals("Attribute")) {
                            if (!(model instanceof UAttribute))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // CombinedFragment
                        else if (targets[i].equals("CombinedFragment")) {
                            if (!(model instanceof UCombinedFragment))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Comment
                        else if (targets[i].equals("Comment")) {
                            if (!(model instanceof UComment))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Interaction Use
                        else if (targets[i].equals("InteractionUse")) {
                            if (!(model instanceof UInteractionUse))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Life Line
                        else if (targets[i].equals("ClassifierRole")
                                || targets[i].equals("LifeLine")) {
                            // Both the ClassifierRole and LifeLine target names select classifier
                            // roles.
                            if (!(model instanceof UClassifierRole))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Component Instance
                        else if (targets[i].equals("ComponentInstance")) {
                            if (!(model instanceof UComponentInstance))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Composite State
                        else if (targets[i].equals("State")) {
                            // The State target covers composite states but not submachine states.
                            if (!(model instanceof UCompositeState))
                                continue;
                            else if (model instanceof USubmachineState)
                                continue;
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Submachine State
                        else if (targets[i].equals("SubmachineState")) {
                            // SubmachineState excludes subactivity states, which the
                            // CallBehaviorAction target selects.
                            if (!(model instanceof USubmachineState))
                                continue;
                            else if (model instanceof USubactivityState)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Diagram
                        else if (targets[i].equals("Diagram")) {
                            // The Diagram target takes diagrams that are not interaction, mind map
                            // or state chart diagrams, each of which has its own target.
                            if (!(model instanceof UDiagram))
                                continue;
                            else if (model instanceof UInteractionDiagram)
                                continue;
                            else if (model instanceof UMindMapDiagram)
                                continue;
                            else if (model instanceof UStateChartDiagram)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // InteractionDiagram
                        else if (targets[i].equals("InteractionDiagram")) {
                            // InteractionDiagram excludes collaboration and sequence diagrams,
                            // which have their own targets.
                            if (!(model instanceof UInteractionDiagram))
                                continue;
                            else if (model instanceof UCollaborationDiagram)
                                continue;
                            else if (model instanceof USequenceDiagram)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // CollaborationDiagram
                        else if (targets[i].equals("CollaborationDiagram")) {
                            if (!(model instanceof UCollaborationDiagram))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // SequenceDiagram
                        else if (targets[i].equals("SequenceDiagram")) {
                            if (!(model instanceof USequenceDiagram))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);

                        }
                        // MindMapDiagram
                        else if (targets[i].equals("MindMapDiagram")) {
                            if (!(model instanceof UMindMapDiagram))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // StateChartDiagram
                        else if (targets[i].equals("StateChartDiagram")) {
                            // StateChartDiagram excludes activity diagrams, which the
                            // ActivityDiagram target selects.
                            if (!(model instanceof UStateChartDiagram))
                                continue;
                            else if (model instanceof UActivityDiagram)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // ActivityDiagram
                        else if (targets[i].equals("ActivityDiagram")) {
                            if (!(model instanceof UActivityDiagram))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Include
                        else if (targets[i].equals("Include")) {
                            if (!(model instanceof UInclude))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Extend
                        else if (targets[i].equals("Extend")) {
                            if (!(model instanceof UExtend))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Link
                        else if (targets[i].equals("Link")) {
                            // Link applies to links that are not link objects, or to association
                            // roles whose first presentation is an ILinkPresentation; both
                            // branches call setNewTaggedValue directly instead of falling through.
                            if (model instanceof ULink
                                    && !(model instanceof ULinkObject))
                                setNewTaggedValue(targets[i], valueStrings);
                            else if (model instanceof UAssociationRole
                                    && ((UAssociationRole) model)
                                            .getPresentations().get(0) instanceof ILinkPresentation)
                                setNewTaggedValue(targets[i], valueStrings);
                            else
                                continue;

                        }
                        // Message
                        else if (targets[i].equals("Message")) {
                            // The Message target covers ordinary messages only. Create, destroy,
                            // found, lost and return messages, and messages whose first
                            // presentation is an IMessageCLPresentation, are excluded.
                            if (model instanceof UMessage
                                    && !((UMessage) model).isCreateMsg()
                                    && !((UMessage) model).isDestroyMsg()
                                    && !((UMessage) model).isFoundMessage()
                                    && !((UMessage) model).isLostMessage()
                                    && !((UMessage) model).isReturnMsg()
                                    && !(((UMessage) model).getPresentations()
                                            .get(0) instanceof IMessageCLPresentation))
                                setNewTaggedValue(targets[i], valueStrings);
                            else
                                continue;
                        }
                        // MessageCL
                        else if (targets[i].equals("MessageCL")) {
                            // MessageCL requires a non-empty presentation list whose first entry
                            // is an IMessageCLPresentation on a diagram of type "Collaboration
                            // Diagram".
                            if (model instanceof UMessage
                                    && !model.getPresentations().isEmpty()
                                    && ((UMessage) model).getPresentations()
                                            .get(0) instanceof IMessageCLPresentation
                                    && ((IMessageCLPresentation) ((UMessage) model).getPresentations().get(0))
                                            .getDiagram()
                                            .getDiagramType()
                                            .equals("Collaboration Diagram"))
                                setNewTaggedValue(targets[i], valueStrings);
                            else
                                continue;
                        }
                        // Method
                        else if (targets[i].equals("Method")) {
                            if (!(model instanceof UOperation))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Node Instance
                        else if (targets[i].equals("NodeInstance")) {
                            if (!(model instanceof UNodeInstance))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Object Node
                        else if (targets[i].equals("ObjectNode")) {
                            if (!(model instanceof UObjectFlowState))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Return Message
                        else if (targets[i].equals("ReturnMessage")) {
                            // ReturnMessage requires a UMessage flagged as a return message;
                            // CreateMessage and DestroyMessage further down test the create and
                            // destroy flags the same way.
                            if (!(model instanceof UMessage
                                    && ((UMessage) model).isReturnMsg()))
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Simple State
                        else if (targets[i].equals("SimpleState")) {
                            // SimpleState excludes action states and object flow states, which the
                            // Action and ObjectNode targets select.
                            if (!(model instanceof USimpleState))
                                continue;
                            else if (model instanceof UActionState)
                                continue;
                            else if (model instanceof UObjectFlowState)
                                continue;

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Action
                        else if (targets[i].equals("Action")) {
                            if (!(model instanceof UActionState)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // CallBehaviorAction
                        else if (targets[i].equals("CallBehaviorAction")) {
                            if (!(model instanceof USubactivityState)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // State Invariant
                        else if (targets[i].equals("StateInvariant")) {
                            if (!(model instanceof UStateInvariant)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Stub State
                        else if (targets[i].equals("StubState")) {
                            if (!(model instanceof UStubState)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Partition
                        else if (targets[i].equals("Partition")) {
                            if (!(model instanceof UPartition)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Transition
                        else if (targets[i].equals("Transition")) {
                            if (!(model instanceof UTransition)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Object
                        else if (targets[i].equals("Object")) {
                            // Object excludes link objects.
                            if (!(model instanceof UObject)) {
                                continue;
                            } else if (model instanceof ULinkObject) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Dependency
                        else if (targets[i].equals("Dependency")) {
                            // Dependency excludes usages.
                            if (!(model instanceof UDependency)) {
                                continue;
                            } else if (model instanceof UUsage) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // Generalization
                        else if (targets[i].equals("Generalization")) {
                            if (!(model instanceof UGeneralization)) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // CommunicationDiagram
                        else if (targets[i].equals("CommunicationDiagram")) {
                            if (!(model instanceof UCollaborationDiagram)) {
                                continue;
                            }

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // ClassDiagram
                        else if (targets[i].equals("ClassDiagram")) {
                            // The diagram-kind targets from here on compare the text returned by
                            // getDiagramType; for example, ClassDiagram needs the type "Class
                            // Diagram".
                            if (!(model instanceof UDiagram
                                    && ((UDiagram) model).getDiagramType()
                                            .equals("Class Diagram"))) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // UseCaseDiagram
                        else if (targets[i].equals("UseCaseDiagram"))
                        {
                            if (!(model instanceof UDiagram
                                    && ((UDiagram) model).getDiagramType()
                                            .equals("UseCase Diagram"))) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);

                        }
                        // CommunicationDiagram
                        else if (targets[i].equals("CommunicationDiagram"))
                        {
                            if (!(model instanceof UDiagram
                                    && ((UDiagram) model)
                                            .getDiagramType()
                                            .equals("Communication Diagram"))) {
                                continue;
                            }

                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // ComponentDiagram
                        else if (targets[i].equals("ComponentDiagram"))
                        {
                            if (!(model instanceof UDiagram
                                    && ((UDiagram) model)
                                            .getDiagramType()
                                            .equals("Component Diagram"))) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // DeploymentDiagram
                        else if (targets[i].equals("DeploymentDiagram"))
                        {
                            if (!(model instanceof UDiagram
                                    && ((UDiagram) model)
                                            .getDiagramType()
                                            .equals("Deployment Diagram"))) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // CreateMessage
                        else if (targets[i].equals("CreateMessage"))
                        {
                            if (!(model instanceof UMessage && ((UMessage) model)
                                    .isCreateMsg())) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                        // DestroyMessage
                        else if (targets[i].equals("DestroyMessage"))
                        {
                            if (!(model instanceof UMessage && ((UMessage) model)
                                    .isDestroyMsg())) {
                                continue;
                            }
                            setNewTaggedValue(targets[i], valueStrings);
                        }
                    }
                }
            }
        }
        // The new stereotype is returned whatever tagged values were applied.
        return st;
    }

    /**
     * tagKeyで指定された値のリストを返す.
     *
     * @param tagVal
     *            対象のtagval情報
     * @param tagKey
     *            タグキー
     * @return tagKeyで指定された値のリスト
     */
    private String[] getValue(String[] tagVal, String tagKey) {
        // Returns the comma-separated values of the first line whose key, the text before the
        // first '=', ends with tagKey, or null when no line matches. Example: for the lines
        // x.name=size and x.stereotype=foo,bar with tagKey "stereotype", the key x.stereotype
        // matches and foo and bar are returned. Because matching is by suffix, a key such as
        // x.subtarget also matches "target".
        String val = "";
        for (int i = 0; i < tagVal.length; i++) {
            String str = tagVal[i];
            String key = (String) str.subSequence(0, str.indexOf("="));

            if (!key.endsWith(tagKey))
                continue;

            // The value is everything after the first '=', so any further '=' characters stay in
            // the value.
            val = str.substring(str.indexOf("=") + 1, str.length());
            return val.split(",");
        }
        return null;
    }

    /**
     * For each stereotype listed in the definition that equals the element's stereotype string,
     * ignoring case, sets the tagged value named by the first "name" entry to the first
     * "defaultvalue" entry. setTaggedValue updates an existing tag of that name rather than adding
     * a second. Example: stereotype=Foo,bar on an element whose stereotype string is foo sets the
     * tag once. getValue is re-evaluated on each access.
     */
    private void setNewTaggedValue(String tagName, String[] tagVal) {
        for (int i = 0; i < getValue(tagVal, "stereotype").length; i++) {

            if (getStereotypeString(model).equalsIgnoreCase(
                    getValue(tagVal, "stereotype")[i])) {
                setTaggedValue(getValue(tagVal, "name")[0],
                        getValue(tagVal, "defaultvalue")[0]);
            }
        }
    }

    /**
     * 指定された名前を持つUStereotypeを返す
     *
     * @param name
     * @return
     */
    public UStereotype getStereotype(String name) {
        // Returns the first stereotype whose name equals name exactly (case-sensitive), or null.
        Iterator it = model.getStereotypes().iterator();
        while (it.hasNext()) {
            UStereotype st = (UStereotype) it.next();
            if (st.getNameString().equals(name)) {
                return st;
            }
        }
        return null;
    }

    /**
     * 指定された名前のUStereotypeを持たせる
     *
     * @param name
     * @param isSet
     */
    protected void setStereotype(String name, boolean isSet) {
        // Setting adds the stereotype only when none of that name is attached, so no duplicate is
        // created. Clearing removes every stereotype with that name, walking an array copy.
        if (isSet) {
            if (getStereotype(name) == null) {
                addStereotype(name);
            }
        } else {
            Object[] stereotypes = model.getStereotypes().toArray();
            for (int i = 0; i < stereotypes.length; i++) {
                UStereotype st = (UStereotype) stereotypes[i];
                if (st.getNameString().equals(name)) {
                    removeStereotype(st);
                }
            }
        }
    }

    /**
     * TaggedValueを追加する
     *
     * @param tag
     *            タグ名称
     * @param value
     *            タグ値
     */
    public void addTaggedValue(String tag, String value) {
        // Creates a new tagged value on each call, even when one with the same tag exists;
        // setTaggedValue is the method that reuses an existing tag.
        SimpleTaggedValue tgVP = new SimpleTaggedValue(entityStore);
        tgVP.createTaggedValue(model);
        tgVP.setTag(tag);
        tgVP.setValue(value);
    }

    /**
     * UConstraintを追加する
     *
     * @param name
     */
    public void addConstraint(String name) {
        // Creates a new constraint on the element through SimpleConstraint and names it; no check
        // is made for an existing constraint with that name.
        SimpleConstraint constraint = new SimpleConstraint(entityStore);
        constraint.createConstraint(model);
        constraint.setName(name);
    }

    /**
     * 別名1を取得する。
     *
     * @return 別名1
     */
    public String getAlias1() {
        // alias1 and alias2 are read from tagged values with the dotted keys shown, while alias3
        // uses the bare key "alias3"; the matching setters use the same keys.
        return getAlias(model, "jude.multi_language.alias1");
    }

    /**
     * 別名2を取得する。
     *
     * @return 別名
     */
    public String getAlias2() {
        return getAlias(model, "jude.multi_language.alias2");
    }

    /**
     * 別名3を取得する。
     *
     * @return 別名3
     */
    public String getAlias3() {
        return getAlias(model, "alias3");
    }

    /**
     * 別名取得
     *
     * @param modelElm
     * @param aliasName
     * @return 別名
     */
    private String getAlias(UModelElement modelElm, String aliasName) {
        // Returns "" rather than null when the tag, its value or the value body is missing, so
        // callers such as checkToForbidSameAlias3 can compare with "" directly.
        UTaggedValue taggedValue = getTaggedValue(modelElm, aliasName);
        if ((taggedValue == null) || (taggedValue.getValue() == null)
                || (taggedValue.getValue().getBody() == null)) {
            return "";
        }
        return taggedValue.getValue().getBody();
    }

    /**
     * 別名1を設定する。
     *
     * @param alias
     *            別名
     */
    public void setAlias1(String alias) {
        setAlias(alias, "jude.multi_language.alias1");
    }

    /**
     * 別名2を設定する。
     *
     * @param alias
     *            別名
     */
    public void setAlias2(String alias) {
        setAlias(alias, "jude.multi_language.alias2");
    }

    /**
     * 別名3を設定する。
     *
     * @param alias
     *            別名3
     */
    public void setAlias3(String alias) {
        setAlias(alias, "alias3");
    }

    /**
     * 別名設定。
     *
     * @param value
     *            値
     * @param key
     */
    private void setAlias(String value, String key) {
        // A null or empty alias removes the tag instead of storing an empty value, so getAlias
        // returns "" again afterwards. Observers are notified first in either case.
        notifyObserverModels();
        if (value == null || value.equals("")) {
            removeTaggedValue(key);
        } else {
            setTaggedValue(key, value);
        }
    }

    /**
     * 同一Namespace内に同名のalias3が存在するかをチェックし、重複する場合は番号を付けて付け直す
     */
    public void checkToForbidSameAlias3() {
        // Keeps alias3 unique among the elements owned by the same namespace. Elements with no
        // namespace or an empty alias3 are left alone. model.ensureName is called against each
        // sibling and throws ERException on a conflict. Each failure renames alias3 to the
        // original value plus "_" and a counter, and the whole sibling check restarts. Example:
        // "id" clashing once becomes "id_0"; if that also clashes the next try is "id_1", not
        // "id_0_1". The loop ends only when no sibling throws.
        UNamespace namespace = model.getNamespace();
        if (namespace == null) {
            return;
        }

        String alias3 = getAlias3();
        if (alias3.equals("")) {
            return;
        }

        int i = 0;
        while (true) {
            try {
                for (UModelElement child : (List<UModelElement>) namespace
                        .getAllOwnedElements()) {
                    if (child == model) {
                        continue;
                    }
                    model.ensureName(child);
                }
                break;
            } catch (ERException e) {
                setAlias3(alias3 + "_" + i);
                i++;
            }
        }
    }

    /**
     * キー値でパラメータを設定する
     *
     * @param param
     *            設定するパラメータ情報
     */
    @Override
    public void setParameters(Map param) {

        // Applies keyed parameters: n0 is the name, d0 the definition, a5 the tagged value
        // "alias", and alias3 the third alias. An absent key leaves its property unchanged, except
        // alias3: a missing entry gives null, which setAlias3 treats as a removal.
        String name = (String) param.get("n0");
        if (name != null) {
            setName(name);
        }
        String definition = (String) param.get("d0");
        if (definition != null) {
            setDefinition(definition);
        }
        String alias1 = (String) param.get("a5");
        if (alias1 != null) {
            // An empty a5 removes the "alias" tag, and a non-empty one creates or updates it. This
            // tag key differs from the one setAlias1 uses.
            if (!alias1.equals("")) {
                setTaggedValue("alias", alias1);
            } else {
                removeTaggedValue("alias");
            }
        }

        setAlias3((String) param.get("alias3"));

        return;
    }

    /**
     * キー値でパラメータを取得する
     *
     * @return パラメータ情報
     */
    @Override
    public Map getParameters() {
        // Builds the map that setParameters reads, with the same keys. Hashtable rejects null
        // values, so name and definition are put only when present, while a5 and alias3 are always
        // put, defaulting to "".
        Map params = new Hashtable();
        String name = getName();
        if (name != null) {
            params.put("n0", name);
        }
        if (getDefinition() != null) {
            params.put("d0", getDefinition());
        }
        UTaggedValue tagvalue = getTaggedValue("alias");
        if (tagvalue != null) {
            params.put("a5", tagvalue.getValue().getBody());
        } else {
            params.put("a5", "");
        }

        String alias3 = getAlias3();
        if (alias3 == null) {
            alias3 = "";
        }
        params.put("alias3", alias3);

        return params;
    }

    /**
     * 要素のステレオタイプを取得する
     *
     * @param element
     * @return
     */
    public static String getStereotypeString(UModelElement element) {
        // Returns "" for a null element; otherwise returns the element's own stereotype string,
        // which may be null, as addStereotype checks.
        if (element == null) {
            return "";
        }
        return element.getStereotypeString();
    }

    /**
     * 親パッケージを取得する。
     *
     * @param uElm
     *            指定エレメント
     * @return 親パッケージ
     */
    public static UPackage getParentPackage(UModelElement uElm) {
        // Starts from the element's namespace rather than the element itself and climbs until a
        // UPackage is met, returning null when the chain ends first. Example: an element owned by
        // class C inside package P gives P.
        UNamespace elm = uElm.getNamespace();
        while (true) {
            if (elm == null) {
                return null;
            }
            if (elm instanceof UPackage) {
                return (UPackage) elm;
            }
            elm = elm.getNamespace();
        }
    }

    @Override
    public void validReferenceModel() {
        // Rebuilds the inverse links and store membership of the parts this element owns, after
        // the base class has handled its own part.
        super.validReferenceModel();

        // The ownership object is pointed back at this element and added to the store if it is
        // missing.
        UElementOwnership namespaceOwnership = model.getNamespaceOwnership();
        if (namespaceOwnership != null) {
            namespaceOwnership.setOwnedElement(model);
            if (!entityStore.contains(namespaceOwnership))
                entityStore.add(namespaceOwnership);
        }

        // Each stereotype is reset to extend only this element and is registered in the store. Its
        // tagged values are registered as well and pointed back at the stereotype when their
        // inverse differs.
        for (UStereotype st : (List<UStereotype>) model.getStereotypes()) {
            st.removeAllExtendedElements();
            st.addExtendedElement(model);
            if (!entityStore.contains(st)) {
                entityStore.add(st);
            }
            for (UTaggedValue tv : (List<UTaggedValue>) st.getTaggedValue()) {
                if (!entityStore.contains(tv)) {
                    entityStore.add(tv);
                }
                if (tv.getInvTaggedValue() != st) {
                    EntityStore.prepareChange(tv);
                    tv.setInvTaggedValue(st);
                }
            }
        }

        // TimeConstraint/DurationConstraintは対象外
        for (UConstraint c : (List<UConstraint>) model.getConstraints()) {
            // Time and duration constraints keep their constrained elements. Any other constraint
            // is reset so this element is its only constrained element, and is added to the store
            // when missing.
            if ((c instanceof UTimeConstraint)
                    || (c instanceof UDurationConstraint))
                continue;
            c.removeAllConstrainedElements();
            c.addConstrainedElement(model);
            if (!entityStore.contains(c)) {
                entityStore.add(c);
            }
        }

        // The element's own tagged values are only added to the store; their inverse link is not
        // touched here.
        for (UTaggedValue tv : (List<UTaggedValue>) model.getTaggedValue()) {
            if (!entityStore.contains(tv)) {
                entityStore.add(tv);
            }
        }
    }

    /**
     * UConstraintを取り除く
     *
     * @param constraint
     */
    public void removeConstraint(UConstraint constraint) {
        // Only the element side is updated and the constraint's constrained-element list is left
        // as is, whereas addConstraint(UConstraint) updates both sides. A null constraint is
        // ignored.
        if (constraint != null) {
            EntityStore.prepareChange(model);
            model.removeConstraint(constraint);
        }
    }

    /**
     * TaggedValueを設定する
     *
     * @param tag
     *            タグ名
     * @param value
     *            タグ値
     */
    public void setTaggedValue(String tag, String value) {
        // Reuses the first tagged value with this tag; when none exists, a new one is created on
        // the element and given the tag. Either way the value is then set through a fresh
        // SimpleTaggedValue proxy.
        UTaggedValue utv = getTaggedValue(tag);
        if (utv == null) {
            SimpleTaggedValue stv = new SimpleTaggedValue(entityStore);
            utv = stv.createTaggedValue(model);
            stv.setTag(tag);
        }
        SimpleTaggedValue stv = new SimpleTaggedValue(entityStore, utv);
        stv.setValue(value);
    }

    /**
     * TaggedValueを取り除く
     *
     * @param tag
     *            タグ名
     */
    public void removeTaggedValue(String tag) {
        // Removes only the first tagged value with this tag, as found by getTaggedValue; nothing
        // happens when there is none.
        UTaggedValue utv = getTaggedValue(tag);
        if (utv != null) {
            SimpleTaggedValue stv = new SimpleTaggedValue(entityStore, utv);
            stv.remove();
        }
    }

    /**
     * TaggedValueを取得する
     *
     * @param tag
     *            タグ名
     * @return UTaggedValue
     */
    public UTaggedValue getTaggedValue(String tag) {
        return getTaggedValue(model, tag);
    }

    /**
     * TaggedValueを取得する<br>
     *
     * @param modelElement
     *            要素
     * @param tag
     *            タグ名
     * @return UTaggedValue
     */
    public static UTaggedValue getTaggedValue(UModelElement modelElement,
            String tag) {
        // Returns the first tagged value whose tag name equals tag exactly, or null for a null
        // element, a null list or no match.
        if (modelElement == null) {
            return null;
        }
        List taggedValues = modelElement.getTaggedValue();

        if (taggedValues == null) {
            return null;
        }
        Iterator tvItr = taggedValues.iterator();
        while (tvItr.hasNext()) {
            UTaggedValue utv = (UTaggedValue) tvItr.next();
            if (utv.getTag().getName().equals(tag)) {
                return utv;
            }
        }
        return null;
    }

    public static boolean isDerivedElement(UModelElement element) {
        // An element counts as derived only when it has a "derive" tag whose value body is exactly
        // "true", compared case-sensitively.
        UTaggedValue utv = getTaggedValue(element, "derive");
        if (utv != null && utv.getValue().getBody().equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * UConstraintを加える
     *
     * @param constraint
     */
    public void addConstraint(UConstraint constraint) {
        // Links both sides after registering both for change: the constraint gains the element as
        // a constrained element, and the element gains the constraint.
        EntityStore.prepareChange(constraint);
        EntityStore.prepareChange(model);
        constraint.addConstrainedElement(model);
        model.addConstraint(constraint);
    }

    /**
     * 名前が一致するUConstraintを返す
     *
     * @param name
     *            名前
     * @return UConstraint
     */
    public UConstraint getConstraint(String name) {
        // Returns the first constraint with exactly this name, or null.
        Iterator it = model.getConstraints().iterator();
        while (it.hasNext()) {
            UConstraint constraint = (UConstraint) it.next();
            if (constraint.getNameString().equals(name)) {
                return constraint;
            }
        }
        return null;
    }

    @Override
    public void changeMergeParent(UElement newParent) {
        // The element's inverse comment links are cleared on the element side first. A null or
        // namespace parent re-parents the element through setNamespace, so a null parent removes
        // its ownership. A partition parent adds the element to the partition's contents instead,
        // and other parent types change nothing further.
        model.removeAllAnnotatedElementInv();
        // Package Or NS Merge
        if (newParent == null || newParent instanceof UNamespace) {
            setNamespace((UNamespace) newParent, model);
        }
        // Partition Merge
        else if (newParent instanceof UPartition) {
            SimplePartition splt = (SimplePartition) SimpleUmlUtil
                    .getSimpleUml(newParent);
            splt.addContent(model);
        }
    }

    /**
     * 内部の関連情報におけるマージを実施する。
     *
     * @param willMergeElm
     *            マージ後の要素
     * @param includeRef
     *            参照元のマージ実施可否。 trueの場合、このElementを参照する要素全てもマージを実施する。
     */
    @Override
    public void resetMergeRelation(UElement willMergeElm, boolean includeRef,
            boolean newConstraint) {
        // After the base merge, moves onto model the relations of newElm that model lacks:
        // constraints via resetMergeConstraints, then element residences, client dependencies and
        // supplier dependencies. includeRef is passed through to JomtUtilities.contains for each
        // membership test.
        super.resetMergeRelation(willMergeElm, includeRef, newConstraint);
        if (willMergeElm instanceof UModelElement) {
            UModelElement newElm = (UModelElement) willMergeElm;
            // マージ元のConstraintを変更
            resetMergeConstraints(newConstraint, newElm);
            // マージ先のElementResidenceに加える
            Object[] resIds = newElm.getElementResidences().toArray();
            // Each residence of newElm not already among model's residences is re-pointed, through
            // its proxy, to model as the resident.
            for (int i = 0; i < resIds.length; i++) {
                UElementResidence res = (UElementResidence) resIds[i];
                if (!JomtUtilities.contains(model
                        .getElementResidences(), res, includeRef)) {
                    ((SimpleElementResidence) SimpleUmlUtil.getSimpleUml(res))
                            .setResident(model);
                }
            }
            // マージ先のClientDependencyに加える
            List beforeMergeDependencys = new ArrayList(
                    model.getClientDependencys());
            // model's client list is copied before the loop, so the membership test compares
            // against model's dependencies from before the merge and not those being added. Each
            // moved dependency takes model as client and model's namespace, and model is rebound
            // with setElement after the proxy calls.
            Object[] cDep = newElm.getClientDependencys().toArray();
            for (int i = 0; i < cDep.length; i++) {
                UDependency dep = (UDependency) cDep[i];
                if (!JomtUtilities.contains(beforeMergeDependencys, dep,
                        includeRef)) {
                    UModelElement elm = model;
                    SimpleDependency sdep=(SimpleDependency)SimpleUmlUtil.getSimpleUml(dep);
                    sdep.setClientSimple(elm);
                    sdep.setNamespace(model.getNamespace(),dep);
                    setElement(elm);
                }
            }
            // マージ先のSupplierDependencyに加える
            List beforeMergeSupDependencys = new ArrayList(
                    model.getSupplierDependencys());
            // Supplier dependencies are handled the same way with model set as supplier; their
            // namespace is not changed, since a dependency's namespace follows its client.
            Object[] sDep = newElm.getSupplierDependencys().toArray();
            for (int i = 0; i < sDep.length; i++) {
                UDependency dep = (UDependency) sDep[i];
                if (!JomtUtilities.contains(beforeMergeSupDependencys, dep,
                        includeRef)) {
                    UModelElement elm = model;
                    ((SimpleDependency) SimpleUmlUtil.getSimpleUml(dep))
                            .setSupplierSimple(elm);
                    setElement(elm);
                }
            }
        }
    }

    /**
     * マージ対象のConstraint情報を元に戻す。
     *
     * @param newConstraint マージする要素に対するconstraintのみを残す場合true それ以外は false
     * @param newElm 新しい要素
     */
    protected void resetMergeConstraints(boolean newConstraint,
            UModelElement newElm) {
        // With newConstraint true, the proxy is rebound to newElm so removeAllConstraints deletes
        // newElm's constraints, and is then rebound to model, which keeps its own. With false,
        // model's constraints are removed and each of newElm's constraints is moved to model. Each
        // is detached from newElm, added to the store, attached to model on both sides by
        // addConstraint and placed in model's namespace.
        if (newConstraint) {
            UElement workElm = model;
            setElement(newElm);
            removeAllConstraints();
            setElement(workElm);
        } else {
            removeAllConstraints();
            Object[] cns = newElm.getConstraints().toArray();
            for (int i = 0; i < cns.length; i++) {
                UConstraint cn = (UConstraint) cns[i];
                SimpleConstraint simpleCn = (SimpleConstraint) SimpleUmlUtil.getSimpleUml(cn);
                simpleCn.removeConstrainedElement(newElm);
                // addConstrainedElement(model)とのセットはaddConstraint()で実施している。
                entityStore.add(cn);
                addConstraint(cn);
                simpleCn.setNamespace(model.getNamespace(), cn);
            }
        }
    }

    @Override
    public void removeElementFromEntityStore() {
        // The ownership object and the stereotypes are dropped from the store before the base
        // class removes the element itself.
        removeModelElement();
        super.removeElementFromEntityStore();
    }

    protected void removeModelElement() {
        // Removes the ownership object from the store, then asks a SimpleStereotype proxy for each
        // stereotype to remove itself from the store.
        UElementOwnership namespaceOwnership = model.getNamespaceOwnership();
        if (namespaceOwnership != null) {
            entityStore.remove(namespaceOwnership);
        }

        for (UStereotype st : (List<UStereotype>) model.getStereotypes()) {
            new SimpleStereotype(entityStore, st).removeElementFromEntityStore();
        }
    }

    /**
     * ConstraintをUpさせる。
     *
     * @param constraint
     */
    public void upConstraint(UConstraint constraint) {
        // Swaps the constraint with the one before it in the element's list. Example: [c1, c2, c3]
        // with c2 gives [c2, c1, c3]. The first entry, or a constraint not in the list, leaves the
        // list unchanged, though observers are notified even then.
        notifyObserverModels();
        List constraints = model.getConstraints();
        for (int i = 0; i < constraints.size(); i++) {
            Object o = constraints.get(i);
            if (o == constraint && i > 0) {
                EntityStore.prepareChange(model);
                constraints.set(i, constraints.get(i - 1));
                constraints.set(i - 1, o);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * ConstraintをDownさせる。
     *
     * @param constraint
     */
    public void downConstraint(UConstraint constraint) {
        // Mirror of upConstraint: swaps with the next entry, so [c1, c2, c3] with c2 gives [c1,
        // c3, c2]. The last entry stays put.
        notifyObserverModels();
        List constraints = model.getConstraints();
        for (int i = 0; i < constraints.size(); i++) {
            Object o = constraints.get(i);
            if (o == constraint && i < constraints.size() - 1) {
                EntityStore.prepareChange(model);
                constraints.set(i, constraints.get(i + 1));
                constraints.set(i + 1, o);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * Stereotypeを上げる。
     *
     * @param st
     */
    public void upStereotype(UStereotype st) {
        // Same adjacent swap as upConstraint, applied to the stereotype list; the first stereotype
        // cannot move up.
        notifyObserverModels();
        List sts = model.getStereotypes();
        for (int i = 0; i < sts.size(); i++) {
            Object o = sts.get(i);
            if (o == st && i > 0) {
                EntityStore.prepareChange(model);
                sts.set(i, sts.get(i - 1));
                sts.set(i - 1, o);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * Stereotypeを下げる。
     *
     * @param st
     */
    public void downStereotype(UStereotype st) {
        // Same adjacent swap as downConstraint, applied to the stereotype list; the last
        // stereotype cannot move down.
        notifyObserverModels();
        List sts = model.getStereotypes();
        for (int i = 0; i < sts.size(); i++) {
            Object o = sts.get(i);
            if (o == st && i < sts.size() - 1) {
                EntityStore.prepareChange(model);
                sts.set(i, sts.get(i + 1));
                sts.set(i + 1, o);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * 指定ステレオタイプを持つか否かの判定
     *
     * @param target
     *            判定対象
     * @param stereotypeStr
     *            判定対象ステレオタイプ名称文字列
     * @return true 含む
     */
    public static boolean containsSpecifiedStereotype(UModelElement target,
            String stereotypeStr) {
        // Compares names ignoring case, unlike getStereotype, which matches exactly.
        List<UStereotype> stlist = target.getStereotypes();
        for (UStereotype stereotype : stlist) {
            if (stereotypeStr.equalsIgnoreCase(stereotype.getNameString())) {
                return true;
            }
        }
        return false;
    }

    public void removeStereotype(UStereotype stereotype) {
        // Only the element's list is changed; the stereotype is neither registered for change nor
        // removed from the store here.
        model.removeStereotype(stereotype);
    }

    /**
     * 整合性検査
     */
    @Override
    public void validate() {
        // Runs each relation check in turn, reporting problems through nullErrorMsg,
        // entityStoreErrorMsg and inverseErrorMsg, and then runs the base class checks.
        validateName();
        validateDefinition();
        validateAnnotatedElementInv();
        validateConstraint();
        validateElementResidence();
        validateSupplierDependency();
        validateClientDependency();
        validateTaggedValue();
        validateStereotype();
        // Namespace ownership is checked here only for a UModel that is not the root; this method
        // does not check it for other elements.
        if (model instanceof UModel && !((UModel) model).isRoot()) {
            validateNamespaceOwnership();
        }
        validatePresentation();
        validateBehavior();
        validateRepresentInv();

        super.validate();
    }

    /**
     * RepresentInvの整合性チェック
     */
    private void validateRepresentInv() {
        // Each representing partition must be non-null, be in the store and point back at this
        // element through getRepresent.
        List<UPartition> representInvList = model.getRepresentInv();

        for (UPartition partition : representInvList) {
            if (partition == null) {
                nullErrorMsg(partition, "representInv");
            } else {
                if (!entityStore.contains(partition)) {
                    entityStoreErrorMsg(partition, "representInv");
                } else if (partition.getRepresent() != model) {
                    inverseErrorMsg(partition, "representInv");
                }
            }
        }
    }

    /**
     * AnnotatedElementInvの整合性チェック
     */
    private void validateAnnotatedElementInv() {
        // Each annotating comment must be non-null, be in the store and list this element among
        // its annotated elements.
        List<UComment> commentList = getAnnotatedElementInv();
        Iterator it = commentList.iterator();
        while (it.hasNext()) {
            UComment comment = (UComment) it.next();
            if (comment == null) {
                nullErrorMsg(comment, "comment");
            } else {
                if (!entityStore.contains(comment)) {
                    entityStoreErrorMsg(comment, "comment");
                } else if (!comment.getAnnotatedElement().contains(model)) {
                    inverseErrorMsg(comment, "comment");
                }
            }
        }
    }

    /**
     * Nameの整合性チェック
     */
    private void validateName() {
        // A null name object is reported as a null error.
        if (model.getName() == null) {
            nullErrorMsg(model, "name");
        }
    }

    /**
     * Definitionの整合性チェック
     */
    private void validateDefinition() {
        // A null definition object is reported as a null error.
        if (model.getDefinition() == null) {
            nullErrorMsg(model, "definition");
        }
    }

    /**
     * 制約の整合性チェック
     */
    private void validateConstraint() {
        // Each constraint must be in the store and list this element among its constrained
        // elements; both checks are reported independently.
        List<UConstraint> constraints = model.getConstraints();
        Iterator it = constraints.iterator();
        while (it.hasNext()) {
            UConstraint constraint = (UConstraint) it.next();
            if (!entityStore.contains(constraint)) {
                entityStoreErrorMsg(constraint, "constraint");
            }
            if (!constraint.getConstrainedElements().contains(model)) {
                inverseErrorMsg(constraint, "constraint");
            }
        }
    }

    /**
     * ElementResidenceの整合性チェック
     */
    private void validateElementResidence() {
        // Each residence must be in the store and name this element as its resident.
        List<UElementResidence> elementResidences = model
                .getElementResidences();
        Iterator it = elementResidences.iterator();
        while (it.hasNext()) {
            UElementResidence elementResidence = (UElementResidence) it
                    .next();
            if (!entityStore.contains(elementResidence)) {
                entityStoreErrorMsg(elementResidence, "elementResidence");
            }
            if (elementResidence.getResident() != model) {
                inverseErrorMsg(elementResidence, "elementResidence");
            }
        }
    }

    /**
     * SupplierDependencyの整合性チェック
     */
    private void validateSupplierDependency() {
        // Each supplier dependency must be in the store and list this element among its suppliers.
        List<UDependency> dependencies = model.getSupplierDependencys();
        Iterator it = dependencies.iterator();
        while (it.hasNext()) {
            UDependency dependency = (UDependency) it.next();
            if (!entityStore.contains(dependency)) {
                entityStoreErrorMsg(dependency, "supplierDependency");
            }
            if (!dependency.getSupplier().contains(model)) {
                inverseErrorMsg(dependency, "supplierDependency");
            }
        }
    }

    /**
     * ClientDependencyの整合性チェック
     */
    private void validateClientDependency() {
        // Each client dependency must be in the store and list this element among its clients.
        List<UDependency> dependencies = model.getClientDependencys();
        Iterator it = dependencies.iterator();
        while (it.hasNext()) {
            UDependency dependency = (UDependency) it.next();
            if (!entityStore.contains(dependency)) {
                entityStoreErrorMsg(dependency, "clientDependency");
            }
            if (!dependency.getClient().contains(model)) {
                inverseErrorMsg(dependency, "clientDependency");
            }
        }
    }

    /**
     * ModelElementに付加されるTaggedValue関連の検査を行う。<br>
     *
     * <ol>
     * <li>TaggedValueとしてEntityStoreに登録されている</li>
     * <li>TaggedValueからこのElementを参照できる</li>
     * </ol>
     */
    private void validateTaggedValue() {
        // Each tagged value must be in the store and have this element as its inverse owner.
        List<UTaggedValue> taggedValues = model.getTaggedValue();
        Iterator it = taggedValues.iterator();
        while (it.hasNext()) {
            UTaggedValue taggedValue = (UTaggedValue) it.next();
            if (!entityStore.contains(taggedValue)) {
                entityStoreErrorMsg(taggedValue, "taggedValue");
            }
            if (taggedValue.getInvTaggedValue() != model) {
                inverseErrorMsg(taggedValue, "taggedValue");
            }
        }
    }

    /**
     * ModelElementに付加されるStereotype関連の検査を行う。<br>
     *
     * <ol>
     * <li>Stereotypeは、EntityStoreに登録されている</li>
     * </ol>
     */
    private void validateStereotype() {
        // Only store membership is checked for stereotypes; their extended-element links are not
        // tested here.
        List<UStereotype> stereotypes = model.getStereotypes();
        Iterator stItr = stereotypes.iterator();
        while (stItr.hasNext()) {
            UStereotype stereotype = (UStereotype) stItr.next();
            if (!entityStore.contains(stereotype)) {
                this.entityStoreErrorMsg(stereotype, "stereotype");
            }
        }
    }

    /**
     * NamespaceOwnershipの整合性チェック<br>
     * 検査内容：<br>
     * <ol>
     * <li>NamespaceOwnershipとしてEntityStoreに登録されている</li>
     * <li>NamespaceOwnershipから参照されるOwnedElementが一致する</li>
     * </ol>
     */
    protected void validateNamespaceOwnership() {
        // A missing ownership is reported as a null error; otherwise the ownership must be in the
        // store and name this element as its owned element.
        UElementOwnership namespaceOwnership = model.getNamespaceOwnership();
        if (namespaceOwnership == null) {
            nullErrorMsg(model, "namespaceOwnership");
        } else {
            if (!entityStore.contains(namespaceOwnership)) {
                entityStoreErrorMsg(namespaceOwnership, "namespaceOwnership");
            }
            if (namespaceOwnership.getOwnedElement() != model) {
                inverseErrorMsg(namespaceOwnership, "namespaceOwnership");
            }
        }
    }

    /**
     * Presentationの整合性チェック<br>
     * 検査内容：<br>
     * <ol>
     * <li>PresentationがEntityStoreから参照できる（できない場合は警告ログを出力）</li>
     * <li>PresentationからこのElementを参照できる</li>
     * </ol>
     */
    private void validatePresentation() {
        // A presentation missing from the store only logs a warning rather than reporting an
        // error. A diagram accepts presentations that lie on it or present it, while other
        // elements require the presentation's model to be this element. Mismatches are reported
        // against element.
        List<IUPresentation> presentations = model.getPresentations();
        Iterator it = presentations.iterator();
        while (it.hasNext()) {
            IUPresentation presentation = (IUPresentation) it.next();
            if (!entityStore.contains(presentation)) {
                logger.warn("ERROR : {} doesn't contain in EntityStore.",
                            (Object) presentation);
            }
            if (model instanceof UDiagram) {
                if ((presentation.getDiagram() == model)
                        || (presentation.getModel() == model)) {
                    continue;
                }
            } else if (presentation.getModel() == model) {
                continue;
            }
            inverseErrorMsg(element, "element");
        }
    }

    /**
     * Behaviorの整合性チェック<br>
     * 検査内容：<br>
     * <ol>
     * <li>BehaviorがEntityStoreから参照できる</li>
     * <li>BehaviorからこのElementを参照できる</li>
     * </ol>
     */
    private void validateBehavior() {
        // Each behavior state machine must be in the store and have this element as its context.
        List<UStateMachine> behaviors = model.getBehavior();
        Iterator it = behaviors.iterator();
        while (it.hasNext()) {
            UStateMachine behavior = (UStateMachine) it.next();
            if (!entityStore.contains(behavior)) {
                entityStoreErrorMsg(behavior, "behavior");
            }
            if (behavior.getContext() != model) {
                inverseErrorMsg(behavior, "behavior");
            }
        }
    }

    /**
     * UModelElementに付属した図を取得<br>
     * 継承元とUStateMachineに付属した図も含まれる。
     *
     * @param isTreeView
     *            ツリーフラグ <br>
     *            true ： ツリー上のノードから図を取得する場合 <br>
     *            false ： それ以外の場合
     * @return 図のリスト
     */
    @Override
    public List getDiagrams(boolean isTreeView) {
        // 継承元で取得した図
        List diagrams = super.getDiagrams(isTreeView);
        // StateMachine配下の図を取得する
        List behaviors = model.getBehavior();
        // The diagrams of the element's state machines are appended to the list from the base
        // class; state machines without a diagram add nothing.
        Iterator iter = behaviors.iterator();
        while (iter.hasNext()) {
            UStateMachine behavior = (UStateMachine) iter.next();
            if (behavior.getDiagram() != null) {
                diagrams.add(behavior.getDiagram());
            }
        }

        return diagrams;
    }

    /**
     * AnnotatedElementInvをリセットする<br>
     * アンカーで結ばれたCommentと、所属する図に配置されたCommentから再構築する。
     *
     * @param element
     *            再構築対象要素
     */
    public static void resetAnnotatedElementInv(UModelElement element) {
        // Diagrams are skipped. For other elements, the comment set is rebuilt from comments
        // anchored to the element's presentations plus notes placed on the diagrams the element
        // belongs to. The element is removed from the annotated lists of those comments and of its
        // current comments, and each gathered comment is then linked to it on both sides. Nothing
        // here registers changes with EntityStore.
        if (element instanceof UDiagram) {
            return;
        }
        // 自身のPresentationにあるComment
        List comments = getAllCommentsWithAnchor(element);
        // 内包図に配置されているComment
        comments.addAll(getAllCommentsInDgm(element));

        clearAllAnnotatedElements(element, comments);

        for (Iterator it = comments.iterator(); it.hasNext();) {
            UComment cmt = (UComment) it.next();
            cmt.addAnnotatedElement(element);
            element.addAnnotatedElementInv(cmt);
        }
    }

    /**
     * 自Element固定のAnchorにある全てのCommentを取得 <br>
     * メンバー上でのAnchorベースで存在しているCommentもComment取得対象に加える
     *
     * @param element
     * @return Comment(固定Anchorのみ) <br>
     *
     */
    private static List getAllCommentsWithAnchor(UModelElement element) {
        // Collects comments whose note anchors hang off the element's presentations and annotate
        // this element. Attributes and operations that have an owner search the owning
        // classifier's presentations instead. The anchor's annotated element must still be the
        // member itself, and a comment element never collects itself.
        List retList = new ArrayList();
        List presentations = element.getPresentations();

        // メンバ要素に対しては所属Classifierのアンカを検索
        if (element instanceof UAttribute || element instanceof UOperation) {
            UClassifier ownerCls = ((UFeature) element).getOwner();
            if (ownerCls != null) {
                presentations = ownerCls.getPresentations();
            }
        }

        for (Iterator it = presentations.iterator(); it.hasNext();) {
            List clients = ((IUPresentation) it.next()).getClients();
            for (Iterator itClients = clients.iterator(); itClients.hasNext();) {
                Object obj = itClients.next();
                if (obj instanceof INoteAnchorPresentation) {
                    INoteAnchorPresentation anchor = (INoteAnchorPresentation) obj;
                    UComment wrkComment = (UComment) anchor.getNotePresentation()
                            .getModel();
                    if (wrkComment == element) {
                        continue;
                    }
                    UElement wrkElement = anchor.getAnnotatedElement();
                    if (wrkElement == element) {
                        retList.add(wrkComment);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * 自Element所属内包図の配置されている全てのCommentを取得
     *
     * @param element
     * @return Comment（内部Note） <br>
     *
     */
    private static List getAllCommentsInDgm(UModelElement element) {
        // Gathers the model of each note presentation on each diagram returned by the element's
        // proxy getDiagrams, so notes are included even without an anchor to this element.
        List retList = new ArrayList();

        SimpleUml simpleElm = SimpleUmlUtil.getSimpleUml(element);
        // 自Elementが所属する全図に対して
        for (Iterator it = simpleElm.getDiagrams().iterator(); it.hasNext();) {
            UDiagram dgm = (UDiagram) it.next();
            // 図内のNoteを取得する
            for (UPresentation pres : (List<UPresentation>) dgm
                    .getPresentations()) {
                if (pres instanceof INotePresentation) {
                    retList.add(pres.getModel());
                }
            }
        }
        return retList;
    }

    /**
     * 対象Elementの指定Annotatedエレメントを削除
     *
     * @param element
     *            再構築対象要素
     *
     * @param cmtList
     *            除去対象Commentリスト
     */
    private static void clearAllAnnotatedElements(UModelElement element,
            List cmtList) {
        // Removes the element from the annotated lists of both the gathered comments and the
        // current inverse comments, then empties the inverse list, so no one-sided link is left
        // before relinking.
        clearAnnotatedElements(element, cmtList);
        clearAnnotatedElements(element,
                element.getAnnotatedElementInv());
        // AnnotatedElementInvも削除する
        element.removeAllAnnotatedElementInv();
    }

    /**
     * AnnotatedElementsリストから自Elementを削除
     *
     * @param element
     *            自Element
     * @param cmtList
     *            Commentリスト
     */
    private static void clearAnnotatedElements(UModelElement element,
            List cmtList) {
        for (Iterator it = cmtList.iterator(); it.hasNext();) {
            UComment comment = (UComment) it.next();
            List elmList = comment.getAnnotatedElement();
            // List要素から削除
            while (true) {
                // List.remove drops one occurrence per call, so it is repeated until it returns
                // false, which also clears duplicates.
                if (!elmList.remove(element)) { // 自Elementを削除できる限り継続
                    break;
                }
            }

        }
    }

    /**
     * タブ画面に表示されないTaggedValueを除き、指定TaggedValueを1つ上位にあげる。
     *
     * @param taggedValue
     *            TaggedValue
     */
    public void upTaggedValue(UTaggedValue taggedValue) {
        // Moves the tagged value up past hidden entries by swapping it with the nearest earlier
        // entry the tab shows. Example: with [a, h, b] and h hidden, moving b swaps it with a to
        // give [b, h, a], leaving h in place. Nothing is swapped when no visible earlier entry
        // exists.
        notifyObserverModels();

        List taggedValues = model.getTaggedValue();
        for (int i = 0; i < taggedValues.size(); i++) {
            Object o = taggedValues.get(i);
            if (o == taggedValue) {
                int upIndex = getUpChangeTaggedValueIndex(i, taggedValues);
                if (0 > upIndex)
                    continue;
                EntityStore.prepareChange(model);
                Object obj = taggedValues.get(upIndex);
                taggedValues.set(i, obj);
                taggedValues.set(upIndex, o);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * Returns the index of the nearest earlier tagged value that isNotAllowShowOnTaggedValueTab
     * does not hide, or -1 at index 0 or when every earlier one is hidden.
     */
    private int getUpChangeTaggedValueIndex(int current, List taggedValues) {
        if (0 < current) {
            UTaggedValue uTaggedValue;
            for (int next = current - 1; next >= 0; next--) {
                uTaggedValue = (UTaggedValue) taggedValues.get(next);
                if (!SimpleTaggedValue.isNotAllowShowOnTaggedValueTab(uTaggedValue)) {
                    return next;
                }
            }
        }
        return -1;
    }

    /**
     * タブ画面に表示されないTaggedValueを除き、指定TaggedValueを1つ下位に下げる。
     *
     * @param taggedValue
     *            TaggedValue
     */
    public void downTaggedValue(UTaggedValue taggedValue) {
        // Mirror of upTaggedValue: swaps with the nearest later visible entry, so [a, h, b] moving
        // a gives [b, h, a].
        notifyObserverModels();

        List taggedValues = model.getTaggedValue();
        for (int i = 0; i < taggedValues.size(); i++) {
            Object currentTaggedValue = taggedValues.get(i);
            if (currentTaggedValue == taggedValue) {
                int downIndex = getDownChangeTaggedValueIndex(i, taggedValues);
                if (0 > downIndex)
                    continue;
                EntityStore.prepareChange(model);
                Object obj = taggedValues.get(downIndex);
                taggedValues.set(i, obj);
                taggedValues.set(downIndex, currentTaggedValue);
                model.setChanged();
                return;
            }
        }
    }

    /**
     * Returns the index of the nearest later visible tagged value, or -1 for the last entry or
     * when every later one is hidden.
     */
    private int getDownChangeTaggedValueIndex(int taggedValue, List taggedValues) {
        if (taggedValue < taggedValues.size() - 1) {
            UTaggedValue uTaggedValue;
            for (int next = taggedValue + 1; next < taggedValues.size(); next++) {
                uTaggedValue = (UTaggedValue) taggedValues.get(next);
                if (!SimpleTaggedValue.isNotAllowShowOnTaggedValueTab(uTaggedValue)) {
                    return next;
                }
            }
        }
        return -1;
    }

    /**
     * タブ画面に表示されないTaggedValueを除いたTaggedValueのリストを取得する。
     *
     * @return TagValueのリスト
     */
    public List getUserDefinedTaggedValues() {
        // Returns a new list of the tagged values the tab shows, in the element's order.
        List userDefinedList = new ArrayList();
        for (UTaggedValue taggedValue : (List<UTaggedValue>) model.getTaggedValue()) {
            if (!SimpleTaggedValue.isNotAllowShowOnTaggedValueTab(taggedValue)) {
                userDefinedList.add(taggedValue);
            }
        }
        return userDefinedList;
    }

    /**
     * 全てのConstraintを削除する
     */
    public void removeConstraints() {
        // Same as removeAllConstraints.
        removeAllConstraints();
    }

    @Override
    public Map getAllDependTo() {
        // Adds each client dependency that ERModelUtils.isHideDependency does not hide to the base
        // map, keyed by the dependency with its first supplier as the value.
        Map map = super.getAllDependTo();

        // ClientDependencyが対象になる。
        List clientDependencys = model.getClientDependencys();

        for (Iterator itr = clientDependencys.iterator(); itr.hasNext();) {

            UDependency ud = (UDependency) itr.next();
            if (!ERModelUtils.isHideDependency(ud)) {
                putValue(map, ud, ud.getSupplier().get(0));
            }
        }
        return map;
    }

    @Override
    public Map getAllDependedBy() {
        // Adds each visible supplier dependency with its first client, then adds each presentation
        // of the element that lies on a diagram.
        Map map = super.getAllDependedBy();

        // SupplierDependencyが対象になる。
        List supplierDependencys = model.getSupplierDependencys();

        for (Iterator itr = supplierDependencys.iterator(); itr.hasNext();) {

            UDependency ud = (UDependency) itr.next();
            if (!ERModelUtils.isHideDependency(ud)) {
                putValue(map, ud, ud.getClient().get(0));
            }
        }
        map.putAll(getAllPresentationsDependedBy());
        return map;
    }

    /**
     * 指定Elementを参照する（依存先となる）全ての図表プレゼンテーションを収集・取得します。
     *
     * @return LinkedHashMap(k, v) kキー：図表プレゼンテーション v値： 値を保持する対象
     */
    protected Map getAllPresentationsDependedBy() {
        // Maps each presentation that lies on a diagram to that diagram, in presentation order;
        // presentations without a diagram are skipped.
        LinkedHashMap map = new LinkedHashMap(); // 戻り値

        List list = model.getPresentations(); // 自身のプレゼンテーションの一覧
        Iterator itr = list.iterator();
        while (itr.hasNext()) {
            IUPresentation pres = (IUPresentation) itr.next();
            if (pres.getDiagram() != null) {
                putValue(map, pres, pres.getDiagram());
            }
        }
        return map;
    }

    /**
     * UPartitionからのrepresentInvの関連を削除
     */
    public void removeAllRepresentInv() {
        // Clears the represent link of each partition, registering each for change, and then
        // empties the element's own list; the walk finishes before the list is cleared.
        EntityStore.prepareChange(model);
        List representedPartitionList = model.getRepresentInv();
        Iterator it = representedPartitionList.iterator();
        while (it.hasNext()) {
            UPartition partition = (UPartition) it.next();
            EntityStore.prepareChange(partition);
            partition.setRepresent(null);
        }
        model.removeAllRepresentInv();
    }
}
