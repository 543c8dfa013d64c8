/*
 * Copies diagram presentations and their model elements into another diagram, then rewires the
 * relations between the copies. filterByDiagramType first narrows a selection by diagram kind.
 * copyDiagramPresentations copies the presentations, filters them again by the target kind, and
 * then either fills a matrix or table target directly or clones each model through
 * copyPresentation. copyPresentation records every clone in copyMap in both directions.
 * restorePresentations and its helpers then read that map as `pairs` to re-link owners, ends,
 * lanes and messages. The singleton's copyMap is shared by every call and is only emptied by
 * clearCopyMap, so each clone must be recorded before any restore step looks it up.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.CombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramBoundsChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivityParameterNodePresentaion;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.SequenceMessageIndexer;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlaneIndependent;
import JP.co.obnevio.caddies.jomt.jmodel.SwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationCleaner;
import JP.co.obnevio.caddies.jomt.jutil.SwimlaneUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.matrix.simpleMatrix.SimpleMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.table.simpleTable.SimpleUModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessageEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActivityGraph;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEndRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifierRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCollaborationDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleCompositeState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGate;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionFragment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionOperand;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMessage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePartition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ダイアグラムのコピー、切り取り、ペーストに関する共有機能を提供します。
 */
public class PresentationCloner {

    /**
     * Bidirectional correspondence between model elements: copyPresentation stores both
     * copy→source and source→copy, so a lookup with either member returns the other. The restore
     * methods receive this map as `pairs` and use it to find each element's counterpart.
     */
    private Map copyMap = new HashMap();

    /**
     * Created on the first getInstance call and reused afterwards, so every caller, including
     * copyPresentation itself, works on the same copyMap.
     */
    private static PresentationCloner instance;

    private static final Logger logger = LoggerFactory.getLogger(PresentationCloner.class);


    /**
     * シングルトンインスタンスを返します。
     */
    public static PresentationCloner getInstance() {
        // Lazy creation: the first call builds the instance and every later call returns it
        // unchanged.
        if (instance == null) {
            instance = new PresentationCloner();
        }
        return instance;
    }

    /**
     * ダイアグラムの種類に応じてプレゼンテーションをフィルタリングします。
     */
    public IUPresentation[] filterByDiagramType(UDiagram diagram,
                    IUPresentation[] presentations) {

        // Nested child presentations are dropped first. Later branches add nested items back
        // through the model only where they collect them, such as partition contents or composite
        // subvertexes.
        IUPresentation[] ps = PresentationUtil.removeChildPresentations(presentations);
        IUPresentation[] presResult = null;
        // Order matters here: an activity diagram that is also a state chart diagram is caught
        // inside this branch and goes to collectActivityPresentations. The later activity-diagram
        // test is reached only by activity diagrams outside the state chart hierarchy.
        if (diagram instanceof UStateChartDiagram) {
            if (diagram instanceof UActivityDiagram) {
                presResult = collectActivityPresentations(ps);
            } else {
                presResult = collectStateChartPresentations(ps);
            }
        } else {
            if (diagram instanceof UCollaborationDiagram) {
                presResult = excludeLinkPresentations(ps);
            } else {
                if (diagram instanceof USequenceDiagram) {
                    presResult = filterSequencePresentations(ps);
                } else {
                    if (diagram instanceof UActivityDiagram) {
                        presResult = removeHeaderCells(ps);
                    } else {
                        if (diagram instanceof UERDiagram) {
                            presResult = removeHeaderCells(ps);
                        } else {
                            if ("UseCase Diagram".equals(diagram.getDiagramType())) {
                                removeHeaderCells(ps);
                            }
                            // Any diagram not matched above ends here, use case diagrams included,
                            // and gets the sub-elements of its classifiers, instances and packages
                            // added.
                            presResult = filterCollaborationPresentations(ps);
                        }
                    }
                }
            }
        }
        return presResult;
    }

    /**
     * ダイアグラムプレゼンテーションを別のダイアグラムにコピーします。
     */
    public IUPresentation[] copyDiagramPresentations(EntityStore store,
                    UDiagram source, UDiagram clipboard, IUPresentation[] uPres,
                    CopyContext context) {
        // Presentations are copied by PresentationCleaner first, then pruned by the clipboard
        // diagram's kind (state chart or sequence rules) before anything is cloned, so rejected
        // items never reach copyPresentationsToDiagram.
        IUPresentation[] presentations = PresentationCleaner.copyPresentations(uPres, false);
        presentations = copyByDiagramType(clipboard, presentations, store);

        try {
            // An empty array is passed as the second presentation argument. clipboard is the
            // target and source is where the selection came from, which matters for the matrix and
            // table paths that read the source's header order.
            copyPresentationsToDiagram(presentations, new UPresentation[0],
                            clipboard, source, store, context);
        } catch (IllegalModelTypeException e) {
            // A model-type failure is logged and reported, but the copied array is still returned,
            // so callers may receive presentations whose relations were only partly restored.
            logger.error("error has occurred.", e);
            MessageView.reportBug(e);
        }
        return presentations;
    }


    private IUPresentation[] collectActivityPresentations(
                    IUPresentation[] presentations) {
        // pg_elems keeps only the models that were selected. elements starts with the same models
        // and grows as partition contents are added, so later membership tests also see those
        // contents.
        List pg_elems = new ArrayList();
        List elements = new ArrayList();
        // Starts from every selected presentation. Partition contents and connecting transitions
        // are appended after them, and duplicates are removed just before returning.
        ArrayList result = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            UModelElement umodel = presentations[i].getModel();
            if (umodel != null) {
                pg_elems.add(umodel);
                elements.add(umodel);
            }
        }
        // Example: a selected partition P holding states A and B adds A and B to elements and
        // their first presentations to result. The transition pass below then adds a transition
        // A→B, giving P, A, B and the transition.
        addPartitionContents(pg_elems, elements, result);
        // Only vertices trigger the transition pass. elements does not change inside this loop,
        // because addOutgoingTransitions adds only to the result list.
        for (int i = 0; i < elements.size(); i++) {
            UModelElement umodel = (UModelElement) elements.get(i);
            if (umodel == null || !(umodel instanceof UStateVertex)) {
                continue;
            }
            addOutgoingTransitions(elements, result, umodel);
        }

        return PresentationUtil.toPresentationArray(JomtUtilities.getUniqueContentList(result));
    }

    /**
     * パーティション内のすべての要素を結果のリストに追加します。
     */
    private void addPartitionContents(List pg_elems, List elements, List result2) {
        // Only partitions from the selection itself are expanded. Contents reached through a
        // partition are added to elements but not to pg_elems, so nested partitions among them are
        // not opened further.
        for (int i = 0; i < pg_elems.size(); i++) {
            UModelElement umodel = (UModelElement) pg_elems.get(i);
            if (umodel == null) {
                continue;
            }
            if (!(umodel instanceof UPartition)) {
                continue;
            }
            List contents = ((UPartition) umodel).getContents();
            for (int j = 0; j < contents.size(); j++) {
                UModelElement umodel2 = (UModelElement) contents.get(j);
                // A content element already selected or already added is skipped, which keeps each
                // model from contributing its presentation twice.
                if (elements.contains(umodel2)) {
                    continue;
                }
                elements.add(umodel2);
                List umodels = umodel2.getPresentations();
                // A content element without presentations still joins elements, so transitions to
                // it are accepted, but nothing is added to the result for it.
                if (umodels != null && umodels.size() > 0) {
                    result2.add(umodels.get(0));
                }
            }
        }
    }

    /**
     * 状態から出る遷移のうち、遷移先もコピー対象のものをリストに追加します。
     */
    private void addOutgoingTransitions(List elements, List result2,
                    UModelElement umodel) {
        // The source of each outgoing transition is this vertex, which is already collected, so
        // only the target needs checking.
        List outgoings = ((UStateVertex) umodel).getOutgoings();
        for (int j = 0; j < outgoings.size(); j++) {
            UTransition transition = (UTransition) outgoings.get(j);
            // Internal transitions, those with a non-null getInternalTransitionInv, are skipped.
            // Only transitions between two collected vertices that are not themselves selected are
            // added, and only through their first presentation.
            if (transition.getInternalTransitionInv() == null) {
                if (elements.contains(transition.getTarget())
                                && !elements.contains(transition)) {
                    result2.add(transition.getPresentations().get(0));
                }
            }
        }
    }

    /**
     * Same scheme as the activity case, but the selection is widened with the subvertexes of
     * selected composite states instead of partition contents, and the result is not deduplicated.
     */
    private IUPresentation[] collectStateChartPresentations(
                    IUPresentation[] presentations) {
        List pg_elems = new ArrayList();
        List elements = new ArrayList();
        ArrayList result = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            UModelElement umodel = presentations[i].getModel();
            if (umodel != null) {
                pg_elems.add(umodel);
                elements.add(umodel);
            }
        }
        // Subvertexes must be in elements before the transition pass, so transitions between
        // nested states are picked up as well.
        addCompositeSubvertexes(pg_elems, elements, result);
        for (int i = 0; i < elements.size(); i++) {
            UModelElement umodel = (UModelElement) elements.get(i);
            if (umodel == null || !(umodel instanceof UStateVertex)) {
                continue;
            }
            addOutgoingTransitions(elements, result, umodel);
        }
        return PresentationUtil.toPresentationArray(result);
    }

    /**
     * 複合状態のサブ状態をすべて追加します。
     */
    private void addCompositeSubvertexes(List pg_elems, List elements,
                    List result2) {
        for (int i = 0; i < pg_elems.size(); i++) {
            UModelElement umodel = (UModelElement) pg_elems.get(i);
            if (umodel == null || !(umodel instanceof UCompositeState)) {
                continue;
            }
            // A fresh list is handed to getAllSubSubvertexes to collect into. Every returned
            // vertex must have at least one presentation, because its first presentation is read
            // whenever the vertex is new.
            List subvertex = ((UCompositeState) umodel).getAllSubSubvertexes(new ArrayList());
            for (int j = 0; j < subvertex.size(); j++) {
                UStateVertex child = (UStateVertex) subvertex.get(j);
                if (!elements.contains(child)) {
                    elements.add(child);
                    result2.add(child.getPresentations().get(0));
                }
            }
        }
    }



    /**
     * コラボレーション図のプレゼンテーションから、端がコピーされないリンクとメッセージを除きます。
     */
    private IUPresentation[] excludeLinkPresentations(
                    IUPresentation[] presentations) {
        // removeAll removes every occurrence, so a link listed twice in the selection is dropped
        // entirely.
        List result = new ArrayList(Arrays.asList(presentations));
        final List danglingLinks = collectRemovableLinks(presentations);
        result.removeAll(danglingLinks);
        return PresentationUtil.toPresentationArray(result);
    }

    private List collectRemovableLinks(IUPresentation[] presentations) {
        // Collects presentations to drop: links with a missing end, plus message presentations
        // attached to a link that is missing or dropped.
        List danglingLinks = new ArrayList();
        danglingLinks.addAll(collectDanglingLinks(presentations));
        // Message presentations are checked against the original array, so a message whose link is
        // itself dangling is not caught by the !contains test. It is caught by checking the
        // links gathered by collectDanglingLinks.
        danglingLinks.addAll(collectMessageCLs(presentations));
        return danglingLinks;
    }

    /**
     * Example: link L joins instances X and Y, and message M sits on L. If X, L and M are selected
     * without Y, L is dangling, and M is dropped too because its link is in the dangling list.
     */
    private List collectMessageCLs(IUPresentation[] presentations) {
        List danglingLinks = new ArrayList();
        List presentationsList = new ArrayList();
        presentationsList.addAll(Arrays.asList(presentations));
        for (int i = 0; i < presentationsList.size(); i++) {
            IUPresentation link = (IUPresentation) presentationsList.get(i);
            if (link instanceof IMessageCLPresentation) {
                ILinkPresentation linkPres = ((IMessageCLPresentation) link)
                                .getLinkPresentation();
                // collectDanglingLinks is recomputed for every message presentation found. The
                // result does not change between iterations because the input array is fixed.
                if (!presentationsList.contains(linkPres)
                                || collectDanglingLinks(presentations).contains(linkPres)) {
                    danglingLinks.add(link);
                }
            }
        }
        return danglingLinks;
    }

    /**
     * 両端のいずれかがコピーされないリンクを集めます。
     */
    private List collectDanglingLinks(IUPresentation[] presentations) {
        // A link is dangling when its source or its target presentation is not in the selection.
        // Presentations that are not links are ignored.
        List danglingLinks = new ArrayList();
        List presentationsList = new ArrayList();
        presentationsList.addAll(Arrays.asList(presentations));
        for (int i = 0; i < presentationsList.size(); i++) {
            IUPresentation presentation = (IUPresentation) presentationsList.get(i);
            if (presentation instanceof ILinkPresentation) {
                ILinkPresentation link = (ILinkPresentation) presentation;
                IUPresentation source = link.getSourcePresentation();
                IUPresentation target = link.getTargetPresentation();
                if (!presentationsList.contains(source)
                                || !presentationsList.contains(target)) {
                    danglingLinks.add(presentation);
                }
            }
        }
        return danglingLinks;
    }

    /**
     * メッセージに接続されていないアクティベーションをコピーしない
     */
    private IUPresentation[] filterSequencePresentations(
                    IUPresentation[] presentations) {
        // Works on a copy of the selection. Every activation is removed first and is added back
        // only as an end of a kept message, so activations survive only when attached to something
        // that is copied.
        List result = new ArrayList(Arrays.asList(presentations));
        List notConnectedAps = new ArrayList();
        List messages = new ArrayList();
        // Holds the models of every selected presentation, not only messages. Message ends are
        // tested for membership against this list.
        List uMessages = collectMessageModels(presentations);
        // Every activation goes into the removal list, together with the messages and terminations
        // found in the next step.
        collectActivations(result, notConnectedAps);
        // Example: message M from activation A1 to A2, plus an unrelated activation A3, are
        // selected. A1, A2 and A3 are removed here. M is kept only if its non-null sender and
        // receiver are among the selected models, and A1 and A2 come back later as M's ends while
        // A3 does not.
        collectMessagesWithMissingEnds(result, notConnectedAps, uMessages);
        for (int i = 0; i < notConnectedAps.size(); i++) {
            result.remove(notConnectedAps.get(i));
        }
        // Recomputed from the full input array rather than from result, so an activator message
        // counts as present even when it was removed in the first pass.
        uMessages = collectMessageModels(presentations);
        notConnectedAps.clear();
        // Return messages whose activator message is not among the selected models are removed.
        collectReturnMessages(result, notConnectedAps, uMessages);
        for (int i = 0; i < notConnectedAps.size(); i++) {
            result.remove(notConnectedAps.get(i));
        }
        // Ends are gathered into a separate list so result does not grow while it is being
        // iterated. They are appended afterwards, and getUniqueContentList drops the duplicates
        // this creates.
        addMessageRelatedPresentations(result, messages);
        for (int i = 0; i < messages.size(); i++) {
            result.add(messages.get(i));
        }

        return PresentationUtil.toPresentationArray(JomtUtilities.getUniqueContentList(result));
    }

    private List collectMessageModels(IUPresentation[] presentations) {
        List uMessages = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            UModelElement umodel = presentations[i].getModel();
            if (umodel == null) {
                continue;
            }
            uMessages.add(umodel);
        }
        return uMessages;
    }

    private void collectActivations(List result, List notConnectedAps) {
        for (int i = 0; i < result.size(); i++) {
            IUPresentation presentation = (IUPresentation) result.get(i);
            if (!(presentation instanceof IActivationPresentation)) {
                continue;
            }
            notConnectedAps.add(presentation);
        }
    }

    /**
     * Every message presentation is assumed to have a UMessage model. Only return messages are
     * examined.
     */
    private void collectReturnMessages(List result, List notConnectedAps, List uMessages) {
        for (int i = 0; i < result.size(); i++) {
            IUPresentation presentation = (IUPresentation) result.get(i);
            if (!(presentation instanceof IMessagePresentation)) {
                continue;
            }
            UMessage msg = (UMessage) presentation.getModel();
            if (msg.isReturnMsg()) {
                UMessage activator = msg.getActivator();
                if (!uMessages.contains(activator)) {
                    notConnectedAps.add(presentation);
                }
            }
        }
    }

    /**
     * The second list receives messages or terminations whose sender or receiver is not among the
     * selected models. A null end counts as satisfied, so a message with both ends null is always
     * kept.
     */
    private void collectMessagesWithMissingEnds(List result, List message_ends,
                    List uMessages) {
        for (int i = 0; i < result.size(); i++) {
            IUPresentation presentation = (IUPresentation) result.get(i);
            if (!(presentation instanceof IMessagePresentation)
                            && !(presentation instanceof ITerminationPresentation)) {
                continue;
            }
            // Termination presentations also carry a UMessage model, which is why both kinds share
            // this check.
            UMessage msg = (UMessage) presentation.getModel();
            UMessageEnd sender = msg.getSender();
            UMessageEnd receiver = msg.getReceiver();
            if ((sender == null || uMessages.contains(sender))
                            && (receiver == null || uMessages.contains(receiver))) {
                continue;
            }
            message_ends.add(presentation);
        }
    }

    private void addMessageRelatedPresentations(List result, List messages) {
        for (int i = 0; i < result.size(); i++) {
            IUPresentation presentation = (IUPresentation) result.get(i);
            if (presentation instanceof IMessagePresentation) {
                addMessageEnds(result, messages, presentation);
            } else if (presentation instanceof ITerminationPresentation) {
                addDestroyIncomeMessage(result, messages, presentation);
            }
        }
    }

    /**
     * For a termination, its related activation's destroy message is added, together with that
     * message's source and target when neither list holds them yet. The message itself is added
     * without a check and deduplicated later.
     */
    private void addDestroyIncomeMessage(List result, List messages,
                    IUPresentation presentation) {
        IActivationPresentation ap = ((ITerminationPresentation) presentation)
                        .getRelatedAp();
        if (ap != null) {
            IMessagePresentation message = ap.getDestroyIncomeMessage();
            if (message != null) {
                messages.add(message);
                IUPresentation source = message.getSourcePresentation();
                if (!messages.contains(source) && !result.contains(source)) {
                    messages.add(source);
                }
                IUPresentation target = message.getTargetPresentation();
                if (!messages.contains(target) && !result.contains(target)) {
                    messages.add(target);
                }
            }
        }
    }

    /**
     * メッセージの両端を追加
     */
    private void addMessageEnds(List result, List datas, IUPresentation presentation) {
        // The target must be an activation presentation, because of the cast below. The source is
        // added even if already present, and the final getUniqueContentList call removes the
        // repeats.
        IMessagePresentation mp = (IMessagePresentation) presentation;
        IUPresentation source = mp.getSourcePresentation();
        datas.add(source);
        IActivationPresentation target = (IActivationPresentation) mp
                        .getTargetPresentation();
        datas.add(target);
        // For a destroy message, the termination presentation related to the target activation is
        // also added, unless it is already in the result.
        if (mp.isDestroyMsgPresentation() && !result.contains(target.getRelatedTp())) {
            datas.add(target.getRelatedTp());
        }
    }

    /**
     * 分類子、インスタンス、パッケージのサブ要素のプレゼンテーションを追加します。
     */
    private IUPresentation[] filterCollaborationPresentations(
                    IUPresentation[] presentations) {
        // Sub-element presentations are appended after the selected ones, so the selection order
        // is kept at the front of the array.
        ArrayList presentationList = new ArrayList(Arrays
                        .asList(presentations));
        List dependencyElements = collectSubElements(presentationList);
        addMissingPresentations(presentationList, dependencyElements);
        return PresentationUtil.toPresentationArray(presentationList);
    }

    /**
     * The returned list holds presentations (addMissingPresentations casts its items), gathered
     * from classifier, instance and package presentations. Other kinds contribute nothing, and the
     * gathered items are not expanded again.
     */
    private List collectSubElements(List presentationList) {
        List dependencyElements = new ArrayList();
        // サブ要素を追加
        for (Iterator i = presentationList.iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();
            if (presentation instanceof IClassifierPresentation) {
                IClassifierPresentation cPres = (IClassifierPresentation) presentation;
                // Classifier and instance presentations collect into a supplied list, while the
                // package variant takes none and returns its own.
                List tmp = cPres.getAllSubSubElements(new ArrayList());
                dependencyElements.addAll(tmp);
            } else {
                if (presentation instanceof IInstancePresentation) {
                    IInstancePresentation ipres = (IInstancePresentation) presentation;
                    List tmp = ipres.getAllSubSubElements(new ArrayList());
                    dependencyElements.addAll(tmp);
                } else if (presentation instanceof IPackagePresentation) {
                    List tmp = ((IPackagePresentation) presentation)
                                    .getAllSubSubElements();
                    dependencyElements.addAll(tmp);
                }
            }
        }
        return dependencyElements;
    }

    private void addMissingPresentations(List presentationList,
                    List dependencyElements) {
        for (Iterator i = dependencyElements.iterator(); i.hasNext();) {
            IUPresentation presentation = (IUPresentation) i.next();
            // The contains test keeps an item that is both selected and a sub-element from
            // appearing twice.
            if (!presentationList.contains(presentation)) {
                presentationList.add(presentation);
            }
        }
    }

    private void copyPresentationsToDiagram(IUPresentation[] presentations,
                    IUPresentation[] presentations2, UDiagram targetDiagram,
                    UDiagram source, EntityStore store, CopyContext context)
                    throws IllegalModelTypeException {
        // Matrix and table targets return early. They do not use copyMap and skip
        // restorePresentations, and in both cases the source diagram is cast to the same kind as
        // the target.
        if (targetDiagram instanceof UMatrixDiagram) {
            // マトリックスからマトリックスへのコピー
            UMatrixDiagram sourceMatrix = (UMatrixDiagram) source;
            UMatrixDiagram matrix = (UMatrixDiagram) targetDiagram;
            copyMatrixCells(store, sourceMatrix, matrix, presentations);
            return;
        } else if (targetDiagram instanceof UModelElementTable) {
            UModelElementTable source_table = (UModelElementTable) source;
            UModelElementTable dest_table = (UModelElementTable) targetDiagram;
            copyTableRows(store, source_table, dest_table, presentations, context);
            return;
        }
        List termPres = new ArrayList();
        // Every presentation except destroy-message terminations, matrix header cells and table
        // rows is cloned into the target here. Those terminations come back in termPres.
        collectTerminationPresentations(presentations, termPres, presentations2, targetDiagram, store, context);
        SimpleDiagram diagram = new SimpleDiagram(store, targetDiagram);
        // Terminations are handled only after every other model has been cloned, so the copyMap
        // lookup of their message finds the copy made in the pass above.
        for (int i = 0; i < termPres.size(); i++) {
            // 終了プレゼンテーションにコピー済みのメッセージを設定します。
            UPresentation pres = (UPresentation) termPres.get(i);
            if (pres instanceof ITerminationPresentation) {
                UMessage umessage = (UMessage) pres.getModel();
                UMessage copyMessage = (UMessage) copyMap.get(umessage);
                // The termination is pointed at the copied message before it is stored and added
                // to the diagram, so the diagram registers it under the copy.
                pres.setModel(copyMessage);
                store.addEntity(pres);
                diagram.addPresentation(pres, copyMessage);
            }
        }
        // Restoring runs last because every relation lookup goes through copyMap, which is
        // complete only after all clones exist.
        restorePresentations(targetDiagram, presentations, store, context);
    }

    private void copyTableRows(EntityStore store,
                    UModelElementTable source_table,
                    UModelElementTable dest_table,
                    IUPresentation[] presentations,
                    CopyContext context) throws IllegalModelTypeException {
        // Table rows take their new model from the context's copied-element map, not from copyMap.
        // Presentations that are not rows are skipped here.
        SimpleUModelElementTable table = new SimpleUModelElementTable(store,
                        dest_table);
        for (int i = 0; i < presentations.length; ++i) {
            if (!(presentations[i] instanceof ITableRowPresentation)) {
                continue;
            }
            UModelElement src_model = presentations[i].getModel();
            // A row whose model has no entry in the context map gets a null model from this
            // lookup.
            UModelElement new_model = (UModelElement) context.getCopiedElements().get(src_model);
            store.addEntity(presentations[i]);
            table.addPresentation(presentations[i], new_model);
        }
    }

    /**
     * マトリックスのヘッダーセルと値セルをコピー先のマトリックスに設定します。
     */
    private void copyMatrixCells(EntityStore store,
                    UMatrixDiagram source,
                    UMatrixDiagram clipboard,
                    IUPresentation[] presentations) throws IllegalModelTypeException {
        // The three lists come back in fixed slots: 0 holds the row headers in sorted order, 1 the
        // column headers in sorted order, and 2 the value cells laid out row by row with null
        // where a grid position has no cell.
        List[] headersAndValues = collectMatrixCellLists(store, source,
                        clipboard, presentations);
        IHeaderCellPresentation[] sortedRowHeaders = (IHeaderCellPresentation[]) headersAndValues[0]
                        .toArray(new IHeaderCellPresentation[headersAndValues[0]
                                        .size()]);
        IHeaderCellPresentation[] sortedColumnHeaders = (IHeaderCellPresentation[]) headersAndValues[1]
                        .toArray(new IHeaderCellPresentation[headersAndValues[1]
                                        .size()]);
        IValueCellPresentation[] cellsInHeaderOrder = (IValueCellPresentation[]) headersAndValues[2]
                        .toArray(new IValueCellPresentation[headersAndValues[2]
                                        .size()]);
        // The target matrix's SimpleUml wrapper must be a SimpleMatrixDiagram. It receives the
        // headers and cells together in one call.
        SimpleMatrixDiagram newMatrix = (SimpleMatrixDiagram) (Object) SimpleUmlUtil
                        .getSimpleUml(clipboard);
        newMatrix.setHeaderAndValuePresentation(sortedRowHeaders,
                        sortedColumnHeaders,
                        cellsInHeaderOrder);
    }

    /**
     * プレゼンテーションをターゲットダイアグラムへコピーし、破棄メッセージの終了プレゼンテーションを集めます。
     */
    private void collectTerminationPresentations(IUPresentation[] presentations,
                    List result, IUPresentation[] copiedModel, UDiagram targetDiagram, EntityStore store, CopyContext context)
                    throws IllegalModelTypeException {
        SimpleDiagram diagram = new SimpleDiagram(store, targetDiagram);
        // Destroy-message terminations are deferred to the caller. Header cells and table rows are
        // skipped because the matrix and table paths place them. Every other presentation,
        // non-destroy terminations included, is cloned and added here.
        for (int i = 0; i < presentations.length; i++) {
            final IUPresentation pres = presentations[i];
            final boolean isTermPres = (pres instanceof ITerminationPresentation);
            if (isTermPres) {
                UMessage umessage = (UMessage) pres.getModel();
                if (umessage.isDestroyMsg()) {
                    result.add(pres);
                    continue;
                }
            } else {
                // マトリックスのヘッダーセルとテーブル行はここではコピーしません。
                final boolean isHeaderCellPres = (pres instanceof IHeaderCellPresentation);
                final boolean isTableRow = (pres instanceof ITableRowPresentation);
                if (isHeaderCellPres || isTableRow) {
                    continue;
                }
            }
            // For most presentations this replaces the presentation's model with its clone, so the
            // getModel call in the next lines registers the copy in the diagram.
            copyPresentationModel(targetDiagram, pres, store, context);
            store.addEntity(pres);
            diagram.addPresentation(pres, pres.getModel());
        }
        // Swimlane parents are rewired only after the loop, because copySwimlanes looks up parent
        // partitions in copyMap, which must already hold every copied partition.
        if (targetDiagram instanceof UActivityDiagram) {
            UActivityDiagram activity = (UActivityDiagram) targetDiagram;
            copySwimlanes(presentations, activity, copyMap, store, false);
        }
    }

    private List[] collectMatrixCellLists(EntityStore store, UMatrixDiagram source, UMatrixDiagram clipboard, IUPresentation[] presentations) throws IllegalModelTypeException {
        // Uses raw List slots. The row header entries go in values, the column header entries in
        // rightValues, and the value cell entries in headerValues.
        List[] headersAndValues = new List[3];
        List rightValues = new ArrayList();
        List values = new ArrayList();
        List headerValues = new ArrayList();
        // The source diagram's presentation list is read with the same index i as the copied
        // array, which assumes the two are parallel: position i in both refers to the same cell.
        List presentationList = source.getPresentations();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IHeaderCellPresentation) {
                IHeaderCellPresentation oldHeader = (IHeaderCellPresentation) presentations[i];
                store.addEntity(oldHeader);
                UModelElement model = oldHeader.getModel();
                // Re-registers the model–presentation link in both directions, with the model
                // marked modified first, so the pasted header is reachable from its model.
                if (model != null) {
                    // モデルとプレゼンテーションの関係を再設定
                    EntityStore.markModified(model);
                    model.addPresentation(oldHeader);
                    oldHeader.setModel(model);
                }
                if (oldHeader.isColumnHeader()) {
                    // 列ヘッダーの場合
                    int removedIndexOfHeader = 0;
                    IHeaderCellPresentation previousHeader = (IHeaderCellPresentation) presentationList
                                    .get(i);
                    List oldTableHeaders = source.getColumnHeaders();
                    // This loops over oldTableHeaders. If a match is not found, the index stays
                    // 0.
                    for (int j = 0; j < oldTableHeaders.size(); j++) {
                        if (oldTableHeaders.get(j).equals(previousHeader)) {
                            removedIndexOfHeader = j;
                            break;
                        }
                    }
                    // Each column header is paired with its position in the source so that
                    // sortHeaderCells can restore the source's column order.
                    rightValues.add(new MatrixHeaderEntry(this, oldHeader, removedIndexOfHeader));
                } else {
                    // 行ヘッダーの場合
                    int removedIndexOfHeader = 0;
                    IHeaderCellPresentation previousHeader = (IHeaderCellPresentation) presentationList
                                    .get(i);
                    List oldTableHeaders = source.getRowHeaders();
                    for (int j = 0; j < oldTableHeaders.size(); j++) {
                        if (oldTableHeaders.get(j).equals(previousHeader)) {
                            removedIndexOfHeader = j;
                            break;
                        }
                    }
                    // Row headers are collected the same way but searched in the source's row
                    // header list.
                    values.add(new MatrixHeaderEntry(this, oldHeader, removedIndexOfHeader));
                }
            } else if (presentations[i] instanceof IValueCellPresentation) {
                IValueCellPresentation oldValCell = (IValueCellPresentation) presentations[i];
                store.addEntity(oldValCell);
                UModelElement model = oldValCell.getModel();
                if (model != null) {
                    EntityStore.markModified(model);
                    model.addPresentation(oldValCell);
                    oldValCell.setModel(model);
                }
                // The cell at the same index in the source diagram is used to look up its row and
                // column headers.
                IValueCellPresentation previousValCell = (IValueCellPresentation) presentationList.get(i);
                SimpleMatrixDiagram sMatDiagram = (SimpleMatrixDiagram) (Object) SimpleUmlUtil.getSimpleUml(source);
                IHeaderCellPresentation[] headers = sMatDiagram
                                .getHeaders(previousValCell);
                // indexOf returns -1 when a header is absent, and that value is then stored as the
                // cell's row or column.
                int rightIndexOfHeader = source.getRowHeaders().indexOf(headers[0]);
                int columnIndexOfHeader = source.getColumnHeaders().indexOf(headers[1]);
                headerValues.add(new MatrixValueEntry(this, oldValCell, rightIndexOfHeader, columnIndexOfHeader));
            }
        }
        // Slot 0 comes from the row header entries and slot 1 from the column header entries,
        // matching how copyMatrixCells reads them.
        headersAndValues[0] = sortAndExtractHeaders(values);
        headersAndValues[1] = sortAndExtractHeaders(rightValues);
        headersAndValues[2] = mergeMatrixValueCells(headersAndValues[0],
                        headersAndValues[1], headerValues);
        return headersAndValues;
    }

    /**
     * ヘッダーのリストをソートしてから、ヘッダーセルを取り出します。
     */
    private List sortAndExtractHeaders(List values) {
        sortHeaderCells(values);
        List cellsInHeaderOrder = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            MatrixHeaderEntry pair = (MatrixHeaderEntry) values.get(i);
            cellsInHeaderOrder.add(pair.getPresentation());
        }
        return cellsInHeaderOrder;
    }

    /**
     * Walks the grid row by row and consumes the sorted value entries in order. This works only if
     * the sort leaves them in row-then-column order. An entry whose row and column never match a
     * grid position is never consumed, and every later position then gets null.
     */
    private List mergeMatrixValueCells(List rowHeaders, List columnHeaders, List valueList) {
        sortValueCells(valueList);
        List cellsInHeaderOrder = new ArrayList();
        int currentValueIndex = 0;
        // 行と列の順に値セルを並べ、値のない位置には null を入れる
        for (int rowIndex = 0; rowIndex < rowHeaders.size(); rowIndex++) {
            for (int colIndex = 0; colIndex < columnHeaders.size(); colIndex++) {
                // Example: with 2 rows, 2 columns and cells at (0,1) and (1,0), the output is
                // [null, cell01, cell10, null]. Position (0,0) does not match the first entry, so
                // it gets null without advancing the cursor.
                if (currentValueIndex >= valueList.size()) {
                    cellsInHeaderOrder.add(null);
                } else {
                    MatrixValueEntry valT = (MatrixValueEntry) valueList
                                    .get(currentValueIndex);
                    if (valT.getRow() != rowIndex) {
                        cellsInHeaderOrder.add(null);
                    } else if (valT.getColumn() != colIndex) {
                        cellsInHeaderOrder.add(null);
                    } else {
                        cellsInHeaderOrder.add(valT.getPresentation());
                        currentValueIndex++;
                    }
                }
            }
        }
        return cellsInHeaderOrder;
    }

    /**
     * ヘッダーセルをソートします。
     */
    public static void sortHeaderCells(List headerCells) {
        // Sorts the list in place with HeaderCellComparator. The caller's list itself is
        // reordered.
        Collections.sort(headerCells, new HeaderCellComparator());
    }

    /**
     * 値セルの x と y をソートします。
     */
    public static void sortValueCells(List valueCells) {
        // Sorts the list in place with ValueCellComparator.
        Collections.sort(valueCells, new ValueCellComparator());
    }

    /**
     * 垂直・水平のスイムレーンごとに、パーティションの親子関係をターゲットのアクティビティ図に合わせます。
     */
    public void copySwimlanes(IUPresentation[] presentations,
                    UActivityDiagram targetDiagram,
                    Map pairMap,
                    EntityStore store,
                    boolean useClipboard) {
        // 水平プレゼンテーションと垂直プレゼンテーションに分けます。
        List verticalArray = new ArrayList();
        List horizontalArray = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ISwimlanePresentation) {
                ISwimlanePresentation swimlanePres = (ISwimlanePresentation) presentations[i];
                if (swimlanePres.isHorizontal()) {
                    horizontalArray.add(swimlanePres);
                } else {
                    verticalArray.add(swimlanePres);
                }
            }
        }
        // Sorting before processing means parents found or created for earlier lanes are already
        // in place when later lanes of the same orientation are handled.
        DiagramBoundsChecker.sortSwimlanesAscending(verticalArray);
        copySwimlaneHierarchy(
                        (IUPresentation[]) verticalArray.toArray(new IUPresentation[verticalArray
                                        .size()]),
                        targetDiagram,
                        pairMap,
                        store,
                        useClipboard);
        DiagramBoundsChecker.sortSwimlanesAscending(horizontalArray);
        copySwimlaneHierarchy(
                        (IUPresentation[]) horizontalArray.toArray(new IUPresentation[horizontalArray
                                        .size()]),
                        targetDiagram,
                        pairMap,
                        store,
                        useClipboard);
    }

    /**
     * For each swimlane, the partition it currently shows is re-parented in the target, and
     * subgroup links to partitions that were not copied are cut. pairMap supplies counterparts of
     * source partitions.
     */
    private void copySwimlaneHierarchy(IUPresentation[] presentations,
                    UActivityDiagram targetDiagram,
                    Map pairMap,
                    EntityStore store,
                    @SuppressWarnings("unused") boolean useClipboard) {
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof ISwimlanePresentation)) {
                continue;
            }
            ISwimlanePresentation swimlane = (ISwimlanePresentation) presentations[i];
            // The model read here is the one set while the presentations were cloned, which is why
            // its parent and subgroups are resolved through pairMap.
            UPartition oldPartition = (UPartition) swimlane.getModel();
            UPartition parentPartition = oldPartition.getSuperPartition();
            UPartition newParentPartition = null;
            // A partition without a super partition is a top-level lane and keeps no parent. Only
            // its subgroups are pruned below.
            if (parentPartition != null) {
                // The parent is top level in the source, so the first top-level partition of the
                // target in the same orientation is preferred. When there is none, the parent's
                // counterpart is used, and failing that a new swimlane is created.
                if (parentPartition.getSuperPartition() == null) {
                    // ターゲット図にある最上位パーティションを親にします。
                    newParentPartition = DiagramBoundsChecker.findFirstPartition(
                                    targetDiagram,
                                    swimlane.isHorizontal());
                    if (newParentPartition == null) {
                        newParentPartition = (UPartition) pairMap
                                        .get(parentPartition);
                        if (newParentPartition == null) {
                            // 親がなければ新しいスイムレーンを作成し、元の親の位置に合わせます。
                            newParentPartition = SwimlaneUtil.createSwimlane(
                                            AppState.projectContext.getProject(),
                                            store,
                                            targetDiagram,
                                            swimlane.isHorizontal());
                            ISwimlanePresentation newPartitionPresentation = (ISwimlanePresentation) newParentPartition
                                            .getPresentations().get(0);
                            newPartitionPresentation.setNameBlockHeight(swimlane
                                            .getMyNameBlockHeight());
                            ISwimlanePresentation parentSwimlane = (ISwimlanePresentation) parentPartition.getPresentations().get(0);
                            newPartitionPresentation.setLocation(parentSwimlane.getLocation());
                        }
                        // 所有権の更新
                        UActivityGraph activity = targetDiagram
                                        .getActivityGraph();
                        EntityStore.markModified(activity);
                        activity.addPartition(newParentPartition);
                        EntityStore.markModified(newParentPartition);
                        newParentPartition.setActivityGraph(activity);
                    }
                } else {
                    // For a deeper parent the copied counterpart comes first, then the target's
                    // first partition, and a new swimlane is created only if both are missing.
                    newParentPartition = (UPartition) pairMap
                                    .get(parentPartition);
                    if (newParentPartition == null) {
                        logger
                                        .debug("CloneHelper.doSpecialForPartitionParentChange() {} newSuperParition is null", oldPartition);
                        newParentPartition = DiagramBoundsChecker
                                        .findFirstPartition(
                                                        targetDiagram,
                                                        swimlane.isHorizontal());
                        if (newParentPartition == null) {
                            newParentPartition = SwimlaneUtil.createSwimlane(
                                            AppState.projectContext.getProject(),
                                            store,
                                            targetDiagram,
                                            swimlane.isHorizontal());
                            ISwimlanePresentation newPartitionPresentation = (ISwimlanePresentation) newParentPartition
                                            .getPresentations().get(0);
                            newPartitionPresentation.setNameBlockHeight(swimlane
                                            .getMyNameBlockHeight());
                            // 所有権の更新
                            UActivityGraph activity = targetDiagram
                                            .getActivityGraph();
                            EntityStore.markModified(activity);
                            activity.addPartition(newParentPartition);
                            EntityStore.markModified(newParentPartition);
                            newParentPartition.setActivityGraph(activity);
                        }
                    }
                }
                // Whichever way the parent was found, it is linked to the child in both
                // directions, with each side marked modified before the change.
                EntityStore.markModified(newParentPartition);
                newParentPartition.addSubGroup(oldPartition);
                EntityStore.markModified(oldPartition);
                oldPartition.setSuperPartition(newParentPartition);
            }
            // サブパーティションの所有権を更新します。
            List subpartitionList = oldPartition.getSubGroup();
            // The subgroups are copied into an array first, so removing entries inside the loop
            // does not disturb the iteration.
            UPartition[] subpartitions = (UPartition[]) subpartitionList
                            .toArray(new UPartition[subpartitionList.size()]);
            if (subpartitions.length > 0) {
                EntityStore.markModified(oldPartition);
                for (int j = 0; j < subpartitions.length; j++) {
                    UPartition subpartition = subpartitions[j];
                    // A subgroup with no counterpart in pairMap was not part of the copy, so its
                    // link is dropped, keeping the partition from pointing at lanes that are not
                    // present in the target.
                    UPartition copyPartition = (UPartition) pairMap
                                    .get(subpartition);
                    if (copyPartition == null) {
                        // コピーされていないサブパーティションとの関係を外します。
                        oldPartition.removeSubGroup(subpartition);
                    }
                }
            }
        }
    }

    /**
     * ノートアンカーとテキスト以外のプレゼンテーションのモデルをコピーします。
     */
    private void copyPresentationModel(UDiagram targetDiagram,
                    IUPresentation pres, EntityStore store,
                    CopyContext context) throws IllegalModelTypeException {
        // Note anchors and text presentations keep their current model. Anchor relations are
        // rebuilt later by restoreNoteAnchors.
        if (pres instanceof INoteAnchorPresentation) {
            // ノートアンカーの関係は後で設定します。
            return;
        } else if (pres instanceof ITextPresentation) {
            return;
        }
        copyPresentation(targetDiagram, pres, store, context);
    }

    /**
     * プレゼンテーションのモデル要素のリストを返します。
     * 
     * @param clipboardPresentations
     *            プレゼンテーション
     * @return モデルを持つプレゼンテーションのモデル要素のリスト
     */
    public List collectPresentationModels(IUPresentation[] clipboardPresentations) {
        // Keeps selection order, skips presentations with no model and keeps duplicates, so one
        // model can appear more than once.
        List uModelList = new ArrayList();
        for (int i = 0; i < clipboardPresentations.length; ++i) {
            UModelElement uModel = clipboardPresentations[i].getModel();
            if (uModel == null) {
                continue;
            }
            uModelList.add(uModel);
        }
        return uModelList;
    }

    /**
     * ダイアグラムの種類に応じてコピー プレゼンテーションをフィルタリングします。
     */
    protected IUPresentation[] copyByDiagramType(UDiagram clipboard, IUPresentation[] presentations, EntityStore store) {
        // Activity diagrams take the state chart branch when they are state chart diagrams.
        // Diagram kinds other than state chart and sequence are returned unchanged.
        if (clipboard instanceof UStateChartDiagram) {
            return filterStatePresentations(clipboard, presentations, store);
        } else if (clipboard instanceof USequenceDiagram) {
            return filterSequenceActivations(clipboard, presentations);
        } else {
            return presentations;
        }
    }

    /**
     * コピー対象のメッセージに接続されていないアクティベーションを削除します。
     */
    private IUPresentation[] filterSequenceActivations(UDiagram clipboard, IUPresentation[] presentations) {
        // An activation is kept only if at least one incoming or outgoing message of it is among
        // the selected models.
        List presResult = new ArrayList(Arrays.asList(presentations));
        List uModelList = collectPresentationModels(presentations);
        List needRemove = new ArrayList();
        isolateUnconnectedActivations(presResult, uModelList, needRemove);
        for (int i = 0; i < needRemove.size(); ++i) {
            presResult.remove(needRemove.get(i));
        }
        // The result array is typed UPresentation[], so every remaining element must be a
        // UPresentation or toArray fails.
        return (UPresentation[]) presResult.toArray(new UPresentation[0]);
    }

    private void isolateUnconnectedActivations(List presResult,
                    List uModelList,
                    List needRemove) {
        for (int i = 0; i < presResult.size(); ++i) {
            UPresentation pres = (UPresentation) presResult.get(i);
            if (!(pres instanceof IActivationPresentation)) {
                continue;
            }
            IActivationPresentation inPres = (IActivationPresentation) pres;
            // The connect flag is threaded through both helpers. A match on an incoming message
            // carries over, and the outgoing check returns the flag unchanged when it finds
            // nothing.
            boolean connect = false;
            connect = hasIncomeMessageIn(uModelList, inPres, connect);
            connect = hasOutMessageIn(uModelList, inPres, connect);
            if (!connect) {
                // A dropped activation is also isolated, so the change applies to the presentation
                // object and not only to the returned array.
                needRemove.add(pres);
                inPres.isolate();
            }
        }
    }

    private boolean hasOutMessageIn(List uModelList,
                    IActivationPresentation inPres, boolean connect) {
        List inPresOutMessage = inPres.getAllOutMessages();
        for (int j = 0; j < inPresOutMessage.size(); ++j) {
            IMessagePresentation outPres = (IMessagePresentation) inPresOutMessage.get(j);
            UMessage uMessage = (UMessage) outPres.getModel();
            if (uModelList.contains(uMessage)) {
                connect = true;
                break;
            }
        }
        return connect;
    }

    private boolean hasIncomeMessageIn(List uModelList,
                    IActivationPresentation inPres, boolean connect) {
        List inPresIncomeMessage = inPres.getAllIncomeMessages();
        for (int j = 0; j < inPresIncomeMessage.size(); ++j) {
            IMessagePresentation inPresM = (IMessagePresentation) inPresIncomeMessage.get(j);
            UMessage uMessage = (UMessage) inPresM.getModel();
            if (uModelList.contains(uMessage)) {
                connect = true;
                break;
            }
        }
        return connect;
    }

    /**
     * コピーできない状態と、両端がコピーに含まれない遷移を除きます。
     * 
     * @return 残ったプレゼンテーションの配列
     */
    protected UPresentation[] filterStatePresentations(UDiagram diagram, IUPresentation[] presentations, EntityStore store) {
        // Pseudostates and states that may not be copied are listed first, and transitions are
        // then pruned against the reduced model list.
        ArrayList needToRemove = new ArrayList();
        List presResult = new ArrayList(Arrays.asList(presentations));
        List uModelList = collectPresentationModels(presentations);
        if (diagram instanceof UStateChartDiagram) {
            collectStateChartPseudostates(diagram, presentations, needToRemove, uModelList, store);
        }
        // Example: if a history pseudostate H is rejected and a selected transition runs from H to
        // state S, H leaves uModelList first and the transition is then dropped because its source
        // is gone.
        removeDanglingTransitions(presentations, needToRemove, presResult, uModelList);
        UPresentation[] newPresentations = new UPresentation[presResult.size()];
        for (int i = 0; i < presResult.size(); i++) {
            newPresentations[i] = (UPresentation) presResult.get(i);
        }
        return newPresentations;
    }

    private void removeDanglingTransitions(IUPresentation[] presentations, List needToRemove, List presResult, List uModelList) {
        // Rejected presentations leave both the result and the model list, so transitions to them
        // fail the endpoint test below.
        for (int i = 0; i < needToRemove.size(); i++) {
            UPresentation uPres = (UPresentation) needToRemove.get(i);
            presResult.remove(uPres);
            uModelList.remove(uPres.getModel());
        }
        // Iterates the input array, not the pruned list. Transitions already removed simply fail
        // the remove call again.
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation pres = presentations[i];
            if (pres.getModel() instanceof UTransition) {
                UTransition transition = (UTransition) pres.getModel();
                UStateVertex source = transition.getSource();
                UStateVertex target = transition.getTarget();
                // A transition survives only when both its source and its target are still among
                // the models. A dropped transition is also isolated.
                if (!uModelList.contains(source) || !uModelList.contains(target)) {
                    presResult.remove(pres);
                    pres.isolate();
                }
            }
        }
    }

    private void collectStateChartPseudostates(UDiagram diagram, IUPresentation[] presentations, List needToRemove, List uModelList, EntityStore store) {
        boolean isShowW12P3Dialog = false;
        boolean isShowW12P6Dialog = false;
        boolean showWarningForSubmachineState = false;
        boolean showWarningForSubactivityState = false;
        // The top state of the clipboard diagram's state machine is wrapped so that its history
        // and initial state can be queried below.
        UCompositeState top = (UCompositeState) ((UStateChartDiagram) diagram)
                        .getStateMachine().getTop();
        SimpleCompositeState clipboard_smodel = new SimpleCompositeState(store, top);
        // Holds the containers that already contributed one history pseudostate during this pass.
        HashSet set = new HashSet();
        for (int k = 0; k < presentations.length; k++) {
            if (presentations[k].getModel() instanceof UPseudostate) {
                UPseudostate pseudostate = (UPseudostate) presentations[k].getModel();
                UPseudostateKind kind = pseudostate.getKind();
                // A pseudostate whose container is also selected travels with its container and is
                // exempt from every check below.
                if (uModelList.contains(pseudostate.getContainer())) {
                    continue;
                }
                // Example: shallow-history pseudostates H1 and H2 share container C, which is not
                // selected. H1 records C in the set, and H2 is then marked for removal with the
                // history warning.
                if (kind.equals(UPseudostateKind.DEEP_HISTORY)
                                || kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
                    if (set.contains(pseudostate.getContainer())) {
                        if (!needToRemove.contains(presentations[k])) {
                            needToRemove.add(presentations[k]);
                        }
                        isShowW12P3Dialog = true;
                    } else {
                        set.add(pseudostate.getContainer());
                    }
                }
                // A history pseudostate is also rejected when the clipboard top state already has
                // history and the pseudostate is not that top's initial state.
                if ((kind.equals(UPseudostateKind.DEEP_HISTORY)
                                || kind.equals(UPseudostateKind.SHALLOW_HISTORY))
                                && clipboard_smodel.hasHistory(top)
                                && isNotInitialState(clipboard_smodel, pseudostate)) {
                    if (!needToRemove.contains(presentations[k])) {
                        needToRemove.add(presentations[k]);
                    }
                    isShowW12P3Dialog = true;
                }
            } else if (presentations[k].getModel() instanceof UStubState) {
                // A stub state is rejected when its container is not selected, or when the
                // container's submachine is drawn on this same diagram.
                if (!isStubStateOrphan(uModelList, (UStubState) presentations[k].getModel(), diagram)) {
                    needToRemove.add(presentations[k]);
                    isShowW12P6Dialog = true;
                }
            } else if (presentations[k].getModel() instanceof USubmachineState) {
                USubmachineState smState = (USubmachineState) presentations[k].getModel();
                List smStatePresList = smState.getPresentations();
                IUPresentation smStatePres = null;
                if (smStatePresList.size() > 0) {
                    smStatePres = (IUPresentation) smStatePresList.get(0);
                }
                UStateMachine submachine = smState.getSubmachine();
                // A submachine state whose submachine is drawn on this same diagram is rejected.
                // The warning chosen depends on whether its first presentation is a subactivity
                // state presentation.
                if (submachine != null && submachine.getDiagram() == diagram) {
                    needToRemove.add(presentations[k]);
                    if (smStatePres instanceof ISubactivityStatePresentation) {
                        showWarningForSubactivityState = true;
                    } else {
                        showWarningForSubmachineState = true;
                    }
                }
            }
        }
        // At most one warning dialog is shown. Only a false result replaces the removal list with
        // the whole selection, which empties the paste.
        if (!checkCopyRestriction(
                        false,
                        false,
                        isShowW12P3Dialog,
                        isShowW12P6Dialog,
                        showWarningForSubmachineState,
                        showWarningForSubactivityState,
                        false)) {
            List copiedList = Arrays.asList(presentations);
            needToRemove.clear();
            needToRemove.addAll(copiedList);
        }
    }

    private boolean isStubStateOrphan(List uModelList,
                    UStubState stub, UDiagram diagram) {
        // The stub's container is cast to USubmachineState. Despite the name, true here means the
        // stub may be kept: its container is selected and its submachine is not drawn on this
        // diagram.
        USubmachineState container = (USubmachineState) stub.getContainer();
        if (!uModelList.contains(container)) {
            return false;
        }
        UStateMachine submachine = container.getSubmachine();
        if (submachine != null && submachine.getDiagram() == diagram) {
            return false;
        }
        return true;
    }

    /**
     * コピーの制限に関する警告を表示します。
     * 
     * @return さらに処理を続けるかどうかを表す戻り値
     */
    public boolean checkCopyRestriction(boolean isShowW12P1Dialog, boolean isShowW12P2Dialog, boolean historyStateCopy, boolean stubStateCopy, boolean showWarningForSubmachineState, boolean showWarningForSubactivityState, boolean partitionCopy) {
        // Checks run in a fixed order and only the first true flag shows a dialog. For example,
        // history and stub flags both true show only the history message. Only the partition flag
        // makes the result false.
        if (partitionCopy) {
            MessageView.showErrorDialog(
                            "uml",
                            "partition_copy_forbidden.message");
            return false;
        }
        if (isShowW12P1Dialog) {
            MessageView.showErrorDialog(
                            "uml",
                            "initialstate_copy_forbidden.message");
            return true;
        }
        if (isShowW12P2Dialog) {
            MessageView.showErrorDialog(
                            "uml",
                            "initialstate_copy_forbidden_option.message");
            return true;
        }
        if (historyStateCopy) {
            MessageView.showErrorDialog(
                            "uml",
                            "historystate_copy_forbidden.message");
            return true;
        }
        if (showWarningForSubmachineState) {
            MessageView.showErrorDialog(
                            "uml",
                            "submachinestate_forbid_to_self.message");
            return true;
        }
        if (showWarningForSubactivityState) {
            MessageView.showErrorDialog(
                            "uml",
                            "subactivity_state_forbid_to_self.message");
            return true;
        }
        if (stubStateCopy) {
            MessageView.showErrorDialog(
                            "uml",
                            "stubstate_copy_forbidden.message");
            return true;
        }
        return true;
    }

    /**
     * 複合状態の初期状態でないかどうかを判定します。
     */
    public boolean isNotInitialState(SimpleCompositeState diagramSourceClipboard, UStateVertex stateVertex) {
        // Compares by identity with the composite state's initial state.
        boolean isNotInitState = true;
        if (diagramSourceClipboard.getInitialState() == stateVertex) {
            isNotInitState = false;
        }
        return isNotInitState;
    }

    public UModelElement prepareCopiedElement(UDiagram diagram, final UModelElement modelElementCopy) {
        // The project document's store is used here, not the store passed to the copy methods.
        JomtEntityStore jes = AppState.projectContext.getProject().doc;
        UModelElement parent = null;
        // The owner chosen depends on the diagram kind and, for some kinds, on the element type.
        // Elements that match no rule get a null parent.
        if (diagram instanceof UStateChartDiagram) {
            parent = resolveStateChartOwner(diagram, modelElementCopy, parent);
        } else if (diagram instanceof UInteractionDiagram) {
            parent = resolveInteractionOwner(diagram, modelElementCopy, parent);
        } else if (modelElementCopy instanceof UInstance) {
            // インスタンスはダイアグラムの名前空間に置きます。
            parent = diagram.getNamespace();
        } else if (modelElementCopy instanceof UDependency) {
            parent = modelElementCopy.getNamespace();
        }
        // Points SimpleUmlUtil at the project store before the reference check, so the validation
        // works against the project document.
        SimpleUmlUtil.setEntityStore(jes);
        SimpleUmlUtil.validReferenceModel(modelElementCopy, parent);
        // The copy starts with no presentations. The caller then sets it as the model of the
        // presentation being pasted. The same object is returned, so copyMap entries made before
        // this call stay valid.
        modelElementCopy.removeAllPresentations();
        return modelElementCopy;
    }

    private UModelElement resolveInteractionOwner(UDiagram diagram, final UModelElement modelElementCopy, UModelElement parent) {
        if (modelElementCopy instanceof UClassifierRole
                        || modelElementCopy instanceof UAssociationRole) {
            // Classifier roles and association roles belong to the diagram's collaboration.
            // Messages belong to its first interaction, so the collaboration must have at least
            // one interaction.
            parent = ((UInteractionDiagram) diagram).getCollaboration();
        } else if (modelElementCopy instanceof UMessage) {
            parent = (UModelElement) ((UInteractionDiagram) diagram)
                            .getCollaboration().getInteractions().get(0);
        }
        return parent;
    }

    private UModelElement resolveStateChartOwner(UDiagram diagram, final UModelElement modelElementCopy, UModelElement parent) {
        // Only transitions get an explicit owner: the activity graph on activity diagrams, the
        // state machine on other state chart diagrams.
        if (diagram instanceof UActivityDiagram) {
            if (modelElementCopy instanceof UTransition) {
                parent = ((UActivityDiagram) diagram).getActivityGraph();
            }
        } else {
            if (modelElementCopy instanceof UTransition) {
                parent = ((UStateChartDiagram) diagram).getStateMachine();
            }
        }
        return parent;
    }

    /**
     * プレゼンテーションのモデルを複製して、元の要素とコピーの対応を保持します。
     */
    @SneakyThrows
    public void copyPresentation(UDiagram targetDiagram,
                    IUPresentation presentation, EntityStore store,
                    CopyContext context) throws IllegalModelTypeException {
        // Presentations without a model are left untouched and nothing is recorded in copyMap for
        // them.
        if (presentation.getModel() == null) {
            return;
        }
        // モデルを複製するかどうか
        boolean doClone = SimpleUmlUtil.doCopyModel(
                        targetDiagram,
                        presentation);
        // A unique attribute whose owning classifier is not among the copied elements is replaced
        // by a fresh attribute in that same classifier. The new attribute gets a name made
        // distinct from the classifier's existing features.
        if (isUniqueAttributeModel(presentation.getModel())) {
            UModelElement uniqueAttr = presentation.getModel();
            UNamespace ns = uniqueAttr.getNamespace();
            if (!context.getCopiedElements().containsKey(ns)) {
                // コピー元のクラスに一意な名前の属性を作成してコンテキストに設定
                List attrList = ((UClassifier) ns).getStructuralFeatures();
                String name = makeUniqueName(attrList, uniqueAttr
                                .getNameString());
                // The context records source→copy in its copied elements and copy→source in the
                // unique-attribute map. restorePresentations inverts the second map for note
                // anchors.
                UAttribute copy = CopyContext.createAttributeCopy(name, (UClassifier) ns, (UAttribute) uniqueAttr);
                context.getCopiedElements().put(uniqueAttr, copy);
                // プレゼンテーションモデルの設定
                presentation.setModel(copy);
                // コピーされたエンティティと元エンティティのマップを保持します。
                context.getUniqueAttributeMap().put(copy, uniqueAttr);
            }
        }
        // When cloning is requested, the clone is made from the presentation's current model,
        // which is the new attribute if the branch above replaced it.
        if (doClone) {
            UModelElement orig = presentation.getModel();
            UModelElement copy = null;
            // Dependencies are copied together with suitable ends by copyDependency. Every other
            // model is copied through clone().
            if (orig instanceof UDependency) {
                // 依存関係は client と supplier も含めてコピー
                copy = copyDependency((UDependency) orig);
            } else {
                copy = (UModelElement) presentation.getModel().clone();
            }
            // Both directions are stored so later lookups work from either side of the pair.
            copyMap.put(copy, presentation.getModel());
            copyMap.put(presentation.getModel(), copy);
            copy = prepareCopiedElement(targetDiagram, copy);
            presentation.setModel(copy);
            // The copy is added to the store only when it is not already present.
            if (!store.containsEntity(copy)) {
                store.addEntity(copy);
            }
            if (orig instanceof UCompositeState) {
                UCompositeState compositeState = (UCompositeState) orig;
                UCompositeState copyCompositeState = (UCompositeState) copy;
                // For an orthogonal composite state, each direct subvertex is taken to be a
                // composite state (a region). Each one is cloned, prepared, recorded both ways,
                // stored and attached to the copied composite.
                if (compositeState.isOrthogonal()) {
                    List subVertexes = compositeState.getSubvertexes(false);
                    for (Iterator iter = subVertexes.iterator(); iter
                                    .hasNext();) {
                        UCompositeState subState = (UCompositeState) iter.next();
                        UCompositeState copySubState = (UCompositeState) subState.clone();
                        // getInstance returns this same object, so the regions are recorded in the
                        // same copyMap.
                        copySubState = (UCompositeState) getInstance().prepareCopiedElement(targetDiagram, copySubState);
                        copyMap.put(subState, copySubState);
                        copyMap.put(copySubState, subState);
                        store.addEntity(copySubState);
                        SimpleCompositeState simpleCopyCompositeState = (SimpleCompositeState) SimpleUmlUtil
                                        .getSimpleUml(copyCompositeState);
                        simpleCopyCompositeState
                                        .addSubvertex(copySubState);
                    }
                }
            }
        }
    }

    /**
     * 与えられたリストの要素名と重ならない名前を作ります。
     * 
     * @param nameList
     *            名前を比べるモデル要素のリスト
     * @param name
     *            元の名前
     * @return 一意な名前
     */
    private String makeUniqueName(List nameList, String name) {
        // A suffix is always appended, even when the plain name is free. Example: with existing
        // names "x" and "x_0", the loop tries "x_0", then returns "x_1".
        Set set = new HashSet();
        for (Iterator iter = nameList.iterator(); iter.hasNext();) {
            UModelElement element = (UModelElement) iter.next();
            set.add(element.getNameString());
        }
        int i = 0;
        // The loop ends because the set of existing names is finite and the counter keeps rising.
        while (true) {
            String uniqueName = name + "_" + i;
            if (!set.contains(uniqueName)) {
                return uniqueName;
            } else {
                i++;
            }
        }
    }

    /**
     * Unique attributes count as neither attribute nor operation here, so note anchors treat them
     * like ordinary elements.
     */
    private boolean isAttributeOrOperation(Object target) {
        if (target instanceof UAttribute) {
            return !isUniqueAttributeModel((UAttribute) target);
        } else {
            return target instanceof UOperation;
        }
    }

    /**
     * Returns false for non-attributes. Otherwise it reads a class name from a property, loads and
     * instantiates that class on every call, and calls its isUniqueAttribute method reflectively.
     */
    private boolean isUniqueAttributeModel(Object target) {
        if (!(target instanceof UAttribute)) {
            return false;
        }
        try {
            String className = MessageBundles.getJudeProps().getProperty("jude"
                            + "." + "target_model_util");
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod("isUniqueAttribute",
                            new Class[] { UAttribute.class });
            Object object = clazz.newInstance();
            Boolean ret = (Boolean) method.invoke(object, new Object[] { target });
            return ret.booleanValue();
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * 依存関係要素をコピーします。
     * 
     * @param dependency
     *            依存関係要素
     * @return コピーした依存関係要素
     */
    @SneakyThrows
    public static UModelElement copyDependency(UDependency dependency) {
        JomtEntityStore jes = AppState.projectContext.getProject().doc;
        // Only the first client and first supplier are used.
        UModelElement client = (UModelElement) dependency.getClient().get(0);
        UModelElement supplier = (UModelElement) dependency.getSupplier()
                        .get(0);
        UModelElement clientCopy = null;
        UModelElement supplierCopy = null;
        // Plain classifiers are shared as they are, while every other end, and every classifier
        // role, is cloned. Example: a dependency between two instances clones both instances,
        // while one between two classes reuses the same classes.
        if (!(client instanceof UClassifier)
                        || (client instanceof UClassifierRole)) {
            clientCopy = (UModelElement) client.clone();
        } else {
            clientCopy = client;
        }
        if (!(supplier instanceof UClassifier)
                        || (supplier instanceof UClassifierRole)) {
            supplierCopy = (UModelElement) supplier.clone();
        } else {
            supplierCopy = supplier;
        }
        UDependency copy = null;
        // A usage becomes either a use dependency or a realization, depending on ClassifierUtil.
        // Any other dependency becomes a plain dependency.
        if (dependency instanceof UUsage) {
            SimpleUsage usage = new SimpleUsage(jes);
            if (ClassifierUtil.isUseDependency(dependency)) {
                copy = usage.createUsage(clientCopy, supplierCopy);
            } else {
                copy = usage
                                .createRealization(clientCopy, supplierCopy);
            }
        } else {
            SimpleDependency dep = new SimpleDependency(jes);
            copy = dep.createDependency(clientCopy, supplierCopy);
        }
        // Only the name is carried over explicitly. The copy is built fresh through the Simple
        // wrappers rather than cloned.
        copy.setNameString(dependency.getNameString());
        // 依存関係とそのコピーの関係を登録します。
        CopyContext.registerDependencyCopy(copy, dependency);
        return copy;
    }

    /**
     * コピーしたプレゼンテーションのモデル間の関係をターゲットダイアグラムで復元します。
     * 
     * @param targetDiagram
     *            ターゲットダイアグラム
     * @param clipboardPresentations
     *            コピーのプレゼンテーション
     * @param store
     *            エンティティストア
     * @param context
     *            コピーのコンテキスト
     */
    public void restorePresentations(UDiagram targetDiagram,
                    IUPresentation[] clipboardPresentations, EntityStore store,
                    CopyContext context) {
        // Diagram-specific relations are restored first. Dependencies, note anchors, tagged values
        // and note annotations then run for every diagram kind.
        if (targetDiagram instanceof UStateChartDiagram) {
            if (targetDiagram instanceof UActivityDiagram) {
                restoreFramePresentations(targetDiagram, clipboardPresentations, copyMap, store);
            } else {
                restoreFramePresentationStates(targetDiagram, clipboardPresentations, copyMap, store);
            }
        } else if (targetDiagram instanceof UCollaborationDiagram) {
            restoreCollaborationElements(targetDiagram, clipboardPresentations, copyMap, store);
        } else if (targetDiagram instanceof USequenceDiagram) {
            restoreInteractionPresentations(targetDiagram, clipboardPresentations, copyMap, store, false);
        } else {
            restoreInstances(targetDiagram, clipboardPresentations, copyMap, store);
        }
        // 依存関係の client と supplier を復元します。
        restoreDependencies(clipboardPresentations, copyMap, store);
        // 一意属性のコピーから元の要素への逆引きマップを作ります。
        Map newEntityAtAsxModelMap = new HashMap();
        // The unique-attribute map holds copy→source, and this loop inverts it into source→copy so
        // note anchors can find the copy from the element they point at.
        for (Object o : context.getUniqueAttributeMap().keySet()) {
            if (o instanceof UModelElement) {
                newEntityAtAsxModelMap.put(context.getUniqueAttributeMap().get(o), o);
            }
        }
        restoreNoteAnchors(targetDiagram, clipboardPresentations, copyMap, store, newEntityAtAsxModelMap);
        // Tagged values are fixed after every model has been replaced by its copy, so the
        // back-pointers land on the pasted elements.
        fixTaggedValueOwners(clipboardPresentations);
        for (int i = 0; i < clipboardPresentations.length; i++) {
            // Every pasted note also annotates the target diagram's parent element.
            if (!(clipboardPresentations[i] instanceof INotePresentation)) {
                continue;
            }
            UComment comment = (UComment) clipboardPresentations[i].getModel();
            SimpleComment aComment = (SimpleComment) SimpleUmlUtil
                            .getSimpleUml(comment);
            SimpleDiagram sdiag = (SimpleDiagram) SimpleUmlUtil
                            .getSimpleUml(targetDiagram);
            UModelElement parent = sdiag.getParent();
            aComment.addAnnotatedElement(parent);
        }
        // Message numbering is recomputed only after all message relations have been restored.
        if (targetDiagram instanceof UCollaborationDiagram) {
            UCollaborationDiagram diagram = (UCollaborationDiagram) targetDiagram;
            SimpleCollaborationDiagram simple = new SimpleCollaborationDiagram(store, diagram);
            simple.setAllMessageIndex();
        } else if (targetDiagram instanceof USequenceDiagram) {
            USequenceDiagram diagram = (USequenceDiagram) targetDiagram;
            SequenceMessageIndexer.updateMessageIndexes(diagram);
        }
    }

    /**
     * コピー後のタグ付き値が所有者を正しく参照するようにします。
     */
    protected static void fixTaggedValueOwners(IUPresentation[] presentations) {
        // Points each tagged value back at its owner when it refers elsewhere. For links, the
        // tagged values of every link end are fixed as well.
        for (int i = 0; i < presentations.length; i++) {
            UModelElement m = presentations[i].getModel();
            if (m == null) {
                continue;
            }
            if (m instanceof ULink) {
                List connections = ((ULink) m).getConnections();
                for (Iterator iter = connections.iterator(); iter.hasNext();) {
                    ULinkEnd linkEnd = (ULinkEnd) iter.next();
                    fixTaggedValues(linkEnd);
                }
            }
            fixTaggedValues(m);
        }
    }

    private static void fixTaggedValues(UModelElement m) {
        List taggedValues = m.getTaggedValue();
        for (Iterator j = taggedValues.iterator(); j.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) j.next();
            if (taggedValue.getInvTaggedValue() != m) {
                taggedValue.setInvTaggedValue(m);
            }
        }
    }

    private void restoreAssociationEndRoles(
                    @SuppressWarnings("unused") UInteractionDiagram diagram,
                    UModelElement cp_ato_model, Map pairs, EntityStore store) {
        // Each end role's type is replaced by its counterpart classifier role when one exists.
        // Ends whose type has no counterpart keep their current type.
        UAssociationRole associationRole = (UAssociationRole) cp_ato_model;
        List role = associationRole.getConnections();
        for (int i = 0; i < role.size(); i++) {
            UAssociationEndRole associationEndRole = (UAssociationEndRole) role
                            .get(i);
            SimpleAssociationEndRole sroles = new SimpleAssociationEndRole(store, associationEndRole);
            UClassifierRole type = (UClassifierRole) associationEndRole.getType();
            UClassifierRole newtoAuth = (UClassifierRole) pairs.get(type);
            if (newtoAuth != null) {
                sroles.setType(newtoAuth);
            }
        }
    }

    /**
     * インスタンスとリンクの所有関係を復元します。
     */
    public void restoreInstances(UDiagram targetDiagram,
                    IUPresentation[] clipboardPresentations, Map pairs,
                    EntityStore store) {
        // Instances get their node and owner relations restored, and links their owner and ends.
        // Other models are ignored.
        List uModelList = collectPresentationModels(clipboardPresentations);
        for (int i = 0; i < uModelList.size(); i++) {
            Object restoreEntity = uModelList.get(i);
            if (restoreEntity instanceof UInstance) {
                if (restoreEntity instanceof UComponentInstance) {
                    restoreComponentInstance((UComponentInstance) restoreEntity, pairs);
                }
                restoreInstanceOwner((UInstance) restoreEntity, pairs);
            } else if (restoreEntity instanceof ULink) {
                restoreLink((ULink) restoreEntity, pairs, store);
            }
        }
    }

    /**
     * コンポーネント インスタンスとノード インスタンスの関係を復元します。
     */
    private void restoreComponentInstance(UComponentInstance componentInstance, Map pairs) {
        // The node instance is replaced by its counterpart, or set to null when there is none. The
        // component is added as a resident and its own counterpart is removed from the residents,
        // so the node lists only the pasted one of the pair.
        UNodeInstance nodeInstance = componentInstance.getNodeInstance();
        if (nodeInstance != null) {
            nodeInstance = (UNodeInstance) pairs.get(nodeInstance);
            EntityStore.markModified(componentInstance);
            componentInstance.setNodeInstance(nodeInstance);
            UComponentInstance cp_instance = (UComponentInstance) pairs.get(componentInstance);
            if (nodeInstance != null) {
                EntityStore.markModified(nodeInstance);
                nodeInstance.addResident(componentInstance);
                if (cp_instance != null) {
                    nodeInstance.removeResident(cp_instance);
                }

            }
        }
    }

    /**
     * リンクの所有者とリンクエンドを復元します。
     */
    private void restoreLink(ULink restoreEntity, Map pairs, EntityStore store) {
        // The owner is restored before the ends, and both rely on instance counterparts in pairs.
        restoreLinkOwner(restoreEntity, pairs);
        restoreLinkEnds(restoreEntity, pairs, store);
    }

    private void restoreLinkEnds(ULink restoreEntity, Map pairs, EntityStore store) {
        List connections = restoreEntity.getConnections();
        for (int j = 0; j < connections.size(); j++) {
            ULinkEnd linkEnd = (ULinkEnd) connections.get(j);
            // Each end is attached to its instance's counterpart. Ends whose instance has no
            // counterpart are left as they are.
            UInstance oldInstanceInLinkEnd = linkEnd.getInstance();
            UInstance newInstanceInLinkEnd = (UInstance) pairs.get(oldInstanceInLinkEnd);
            if (newInstanceInLinkEnd != null) {
                SimpleInstance simpleInstance = new SimpleInstance(store, newInstanceInLinkEnd);
                simpleInstance.addLinkEnd(linkEnd);
            }
        }
    }

    /** リンクの所有者を復元します。 */
    private void restoreLinkOwner(ULink restoreEntity, Map pairs) {
        UInstance oldInstanceOfLink = restoreEntity.getOwner();
        if (oldInstanceOfLink != null) {
            // The owner is replaced even when the lookup gives null, which leaves the link without
            // an owner. The owned-link list is updated only when a counterpart exists.
            UInstance newInstanceOfLink = (UInstance) pairs.get(oldInstanceOfLink);
            EntityStore.markModified(restoreEntity);
            restoreEntity.setOwner(newInstanceOfLink);
            if (newInstanceOfLink != null) {
                EntityStore.markModified(newInstanceOfLink);
                newInstanceOfLink.addOwnedLink(restoreEntity);
            }
        }
    }

    /**
     * インスタンスの所有者を復元します。
     */
    private void restoreInstanceOwner(UInstance restoreEntity, Map pairs) {
        UInstance owner = restoreEntity.getOwner();
        if (owner != null) {
            // Same rule as for links: the owner becomes the counterpart or null, and the reverse
            // ownership is added only for a non-null counterpart.
            UInstance cp_owner = (UInstance) pairs.get(owner);
            EntityStore.markModified(restoreEntity);
            restoreEntity.setOwner(cp_owner);
            if (cp_owner != null) {
                EntityStore.markModified(cp_owner);
                cp_owner.addOwnedInstance(restoreEntity);
            }
        }
    }

    public void restoreDependencies(IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        for (int i = 0; i < clipboardPresentations.length; i++) {
            if (SimpleUmlUtil.isDependencyBetweenInstance(clipboardPresentations[i])) {
                // The dependency must have a counterpart in pairs. Its first supplier and client
                // are read from that counterpart and then mapped to their own counterparts.
                UDependency aDependency = (UDependency) clipboardPresentations[i].getModel();
                UDependency cp_dependency = (UDependency) pairs.get(aDependency);
                UModelElement supplierClipboard = (UModelElement) cp_dependency.getSupplier().get(0);
                UModelElement clientClipboard = (UModelElement) cp_dependency.getClient().get(0);
                UModelElement newMember = (UModelElement) pairs.get(supplierClipboard);
                UModelElement newOwner = (UModelElement) pairs.get(clientClipboard);
                SimpleDependency simpleDependency = new SimpleDependency(store, aDependency);
                // When an end has a counterpart, it is set unless it already lists this
                // dependency. Otherwise the counterpart's end is kept only if it lists the
                // dependency while the dependency does not list it.
                if (newMember != null) {
                    if (!newMember.getSupplierDependencys().contains(aDependency)) {
                        simpleDependency.setSupplier(newMember);
                    }
                } else {
                    if (supplierClipboard.getSupplierDependencys().contains(aDependency)
                                    && !aDependency.getSupplier().contains(supplierClipboard)) {
                        simpleDependency.setSupplier(supplierClipboard);
                    }
                }
                if (newOwner != null) {
                    if (!newOwner.getClientDependencys().contains(aDependency)) {
                        simpleDependency.setClient(newOwner);
                    }
                } else {
                    if (clientClipboard.getClientDependencys().contains(aDependency)
                                    && !aDependency.getClient().contains(clientClipboard)) {
                        simpleDependency.setClient(clientClipboard);
                    }
                }
            }
        }
    }

    /**
     * ノートアンカーの注釈要素とノートの注釈関係を復元します。
     */
    public void restoreNoteAnchors(UDiagram td,
                    IUPresentation[] clipboardPresentations,
                    Map pairs, EntityStore store, Map pairs2) {
        // Membership is tested against the whole pasted selection. Anchors with an end outside it
        // are skipped.
        List cp = new ArrayList(Arrays.asList(clipboardPresentations));
        for (int i = 0; i < clipboardPresentations.length; i++) {
            if (!(clipboardPresentations[i] instanceof INoteAnchorPresentation)) {
                continue;
            }
            INoteAnchorPresentation nap = (INoteAnchorPresentation) clipboardPresentations[i];
            IUPresentation beforeAuthItem = nap.getSourcePresentation();
            IUPresentation afterAuthItem = nap.getTargetPresentation();
            // 両端がコピーに含まれている場合のみ処理します。
            if (!cp.contains(beforeAuthItem)
                            || !cp.contains(afterAuthItem)) {
                continue;
            }
            // For targets that are not attributes or operations, the anchor is pointed at the
            // target's model, or at its unique-attribute copy when the inverted map has one.
            if (!isAttributeOrOperation(nap.getAnnotatedElement())) {
                if (pairs2.containsKey(afterAuthItem.getModel())) {
                    nap.setAnnotatedElement((UModelElement) pairs2
                                    .get(afterAuthItem.getModel()));
                } else {
                    nap.setAnnotatedElement(afterAuthItem
                                    .getModel());
                }
            }
            // Both directions are tried because either end of the anchor may be the note. The
            // helper returns at once when the first argument is not a note.
            restoreNoteAnchors(beforeAuthItem, afterAuthItem, pairs,
                            store, pairs2);
            restoreNoteAnchors(afterAuthItem, beforeAuthItem, pairs,
                            store, pairs2);
        }
    }

    private void restoreNoteAnchors(IUPresentation beforeAuthItem,
                    IUPresentation afterAuthItem, Map pairs,
                    EntityStore store,
                    Map pairs2) {
        if (!(beforeAuthItem instanceof INotePresentation)) {
            return;
        }
        // The comment's counterpart supplies the list of annotated elements to rebuild. Its first
        // presentation's diagram gives the parent element to skip once. Annotations are added to
        // this comment, not to the counterpart.
        UComment beforeauth_comment = (UComment) beforeAuthItem.getModel();
        UComment afterAuthComment = (UComment) pairs.get(beforeauth_comment);
        if (afterAuthComment == null) {
            return;
        }
        List attachedElements = afterAuthComment.getAnnotatedElement();
        IUPresentation presentationAtDiagramBeforeAuth = (IUPresentation) afterAuthComment.getPresentations().get(0);
        SimpleDiagram clipboard = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(presentationAtDiagramBeforeAuth.getDiagram());
        UModelElement parentDiagram = clipboard.getParent();
        // ダイアグラムの親要素への注釈は最初の一回だけ読み飛ばします。
        boolean bParentDiagram = false;
        for (int j = 0; j < attachedElements.size(); j++) {
            UModelElement modelBeforePaste = (UModelElement) attachedElements.get(j);
            UModelElement modelAfterPaste = (UModelElement) pairs.get(modelBeforePaste);
            // When an annotated element has no counterpart, the source→copy map for unique
            // attributes is tried instead.
            if (modelAfterPaste == null) {
                if (pairs2.containsKey(modelBeforePaste)) {
                    modelAfterPaste = (UModelElement) pairs2.get(modelBeforePaste);
                }
            }
            SimpleComment sc = new SimpleComment(store, beforeauth_comment);
            if (parentDiagram == modelBeforePaste && !bParentDiagram) {
                bParentDiagram = true;
            } else if (isAttributeOrOperation(modelBeforePaste)) {
                // 属性・操作は、相手側のモデルかその所有者のときだけ注釈します。
                if (afterAuthItem.getModel() == modelBeforePaste
                                || afterAuthItem.getModel() == ((UFeature) modelBeforePaste).getOwner()) {
                    sc.addAnnotatedElement(modelBeforePaste);
                }
            } else {
                // Other elements are mapped to their counterpart. Without one, the element is kept
                // only when it is the model of the anchor's other end.
                if (modelAfterPaste != null) {
                    sc.addAnnotatedElement(modelAfterPaste);
                } else if (afterAuthItem.getModel() == modelBeforePaste) {
                    sc.addAnnotatedElement(modelBeforePaste);
                }
            }
        }
    }

    /**
     * シーケンス図のプレゼンテーションのモデル間の関係を復元します。
     */
    public void restoreInteractionPresentations(UDiagram targetDiagram,
                    IUPresentation[] clipboardPresentations,
                    Map pairs, EntityStore store,
                    boolean removing) {
        // removing is passed on as the flag that enables pruning of stale activation messages.
        // restorePresentations passes false, which skips that pruning.
        List cp = new ArrayList(Arrays.asList(clipboardPresentations));
        List uModleList = collectPresentationModels(clipboardPresentations);
        UInteractionDiagram diagram = (UInteractionDiagram) targetDiagram;
        for (int i = 0; i < cp.size(); i++) {
            UPresentation pres = (UPresentation) cp.get(i);
            if (pres instanceof IActivationPresentation) {
                restoreActivationPresentation(uModleList, pres, pairs, removing);
            } else if (pres instanceof IMessagePresentation) {
                restoreMessagePresentation(pres, pairs, store);
            } else if (pres instanceof IClassifierRolePresentation) {
                UModelElement role = pres.getModel();
                restoreClassifierRole(diagram, role, store);
            } else if (pres.getModel() instanceof UInteractionFragment) {
                // Every interaction fragment gets its covered lifelines and enclosing interaction
                // and operand restored. Combined fragments and interaction uses then get their
                // extra relations.
                restoreInteractionFragment(diagram, pairs, (UInteractionFragment) pres.getModel());
                if (pres instanceof ICombinedFragmentPresentation) {
                    restoreCombinedFragment(diagram, pairs, pres);
                } else if (pres instanceof IInteractionUsePresentation) {
                    restoreInteractionUse(diagram, pairs, (UInteractionUse) pres.getModel());
                }
            } else if (pres instanceof IDurationConstraintPresentation
                            || pres instanceof ITimeConstraintPresentation) {
                UConstraint constraint = (UConstraint) pres.getModel();
                EntityStore.markModified(constraint);
                // The constrained elements are rebuilt from the constraint presentation's servers,
                // in server order.
                constraint.removeAllConstrainedElements();
                for (int j = 0; j < pres.getServerNum(); j++) {
                    UModelElement element = pres.getServer(j).getModel();
                    constraint.addConstrainedElement(element);
                    // プレゼンテーションがストアにない時間・期間制約を取り除きます。
                    Object[] objs = element.getConstraints().toArray();
                    for (int ix = 0; ix < objs.length; ix++) {
                        if (objs[ix] instanceof UDurationConstraint
                                        || objs[ix] instanceof UTimeConstraint) {
                            UConstraint other = (UConstraint) objs[ix];
                            // Other duration or time constraints on the element are removed when
                            // they have no presentation, or when their first presentation is not
                            // in the store. Ownership goes first from the store, then from the
                            // element, then from its namespace.
                            if (other.getPresentations().isEmpty()
                                            || !store.containsEntity((IUPresentation) other.getPresentations().get(0))) {
                                store.removeEntity(other.getNamespaceOwnership());
                                element.removeConstraint(other);
                                other.getNamespace()
                                                .removeOwnedElementOwnership(other.getNamespaceOwnership());
                            }
                        }
                    }
                    // The constraint is added to the element only once, even when the element
                    // appears as several servers.
                    if (!element.getConstraints().contains(constraint)) {
                        EntityStore.markModified(element);
                        element.addConstraint(constraint);
                    }
                }
                UCollaboration collaboration = diagram.getCollaboration();
                // The constraint is moved into the target collaboration unless it is already there
                // and listed among its owned elements.
                if (constraint.getNamespace() != collaboration || !collaboration.getAllOwnedElements().contains(constraint)) {
                    SimpleModelElement mElem = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(constraint);
                    mElem.setNamespace(collaboration, constraint);
                }
            }
        }
        // Runs after every model relation is restored: roles without a create activation are
        // aligned, branch links are rebuilt, and predecessor and successor are derived from
        // positions.
        alignClassifierRoles(cp);
        restoreBranchMessages(cp, pairs);
        restoreActivations(cp, store);
    }

    /** 複合フラグメントのオペランドとメッセージを復元します。 */
    private void restoreCombinedFragment(UInteractionDiagram diagram, Map pairs, UPresentation pres) {
        UCombinedFragment combinedFragment = (UCombinedFragment) pres.getModel();
        // Operands are matched by position between the fragment and its counterpart, so the
        // counterpart must have at least as many operands.
        UCombinedFragment cp_combinedFragment = (UCombinedFragment) pairs.get(combinedFragment);
        for (int i = 0; i < combinedFragment.getOperands().size(); i++) {
            UInteractionOperand operand = (UInteractionOperand) combinedFragment.getOperands().get(i);
            ((CombinedFragmentPresentation) pres).addOperandIndex(operand);
            UInteractionOperand cp_operand = (UInteractionOperand) cp_combinedFragment.getOperands().get(i);
            List msgs = cp_operand.getMessages();
            for (int j = 0; j < msgs.size(); j++) {
                UMessage m = (UMessage) msgs.get(j);
                UMessage nm = (UMessage) pairs.get(m);
                // Each message of the counterpart operand that has its own counterpart is added to
                // the fragment's operand at the same position.
                SimpleInteractionOperand simpleOperand = (SimpleInteractionOperand) SimpleUmlUtil.getSimpleUml(operand);
                if (nm != null) {
                    simpleOperand.addMessage(nm);
                }
            }
        }
    }

    /** インタラクション使用の参照先と実ゲートを復元します。 */
    private void restoreInteractionUse(UInteractionDiagram diagram,
                    Map pairs, UInteractionUse use) {
        UInteractionUse cp_use = (UInteractionUse) pairs.get(use);
        UInteraction cp_refersTo = cp_use.getRefersTo();
        SimpleInteractionUse simpleUse = (SimpleInteractionUse) SimpleUmlUtil.getSimpleUml(use);
        // If the counterpart's target is the use's own enclosing interaction, the reference is
        // cleared instead of set.
        if (cp_refersTo == use.getEnclosingInteraction()) {
            // 自身を含むインタラクションは参照しない
            simpleUse.setRefersto(null);
        } else {
            simpleUse.setRefersto(cp_refersTo);
        }
        // Every actual gate of the counterpart is mapped through pairs and added. A gate without a
        // counterpart adds whatever the lookup returned.
        for (Object o : cp_use.getAllActualGates()) {
            UGate gate = (UGate) pairs.get(o);
            simpleUse.addActualGate(gate);
        }
    }

    // インタラクションフラグメントのカバーするライフラインと所属を復元
    private void restoreInteractionFragment(UInteractionDiagram diagram,
                    Map pairs, UInteractionFragment fragment) {
        UInteractionFragment cp_fragment = (UInteractionFragment) pairs.get(fragment);
        // Covered lifelines are mapped one by one. A lifeline without a counterpart contributes a
        // null entry.
        List covered = cp_fragment.getCovereds();
        List list = new ArrayList();
        for (Object info : covered) {
            list.add(pairs.get(info));
        }
        SimpleInteractionFragment simpleFragment = (SimpleInteractionFragment) SimpleUmlUtil.getSimpleUml(fragment);
        simpleFragment.setNewCovered(list);
        // The enclosing interaction is always the first interaction of the target collaboration.
        simpleFragment.setEnclosingInteraction((UInteraction) diagram.getCollaboration().getInteractions().get(0));
        UInteractionOperand cp_eo = cp_fragment.getEnclosingOperand();
        if (cp_eo != null) {
            UInteractionOperand art_eo = findCopiedOperand(cp_eo, pairs);
            simpleFragment.setEnclosingOperand(art_eo);
        }
    }

    /**
     * 指定したオペランドに対応するコピー先のオペランドを返します。
     * 
     * @param before
     *            元のオペランド
     * @param pairs
     *            <元のエンティティ/コピーされたエンティティ>
     * @return 同じ位置にあるコピー先のオペランド
     */
    private UInteractionOperand findCopiedOperand(UInteractionOperand before, Map pairs) {
        // The operand's index in its fragment selects the operand at the same index in the copied
        // fragment. Example: the second operand (index 1) maps to the copy's operand 1. The
        // operand must belong to its enclosing fragment.
        UCombinedFragment cf = before.getEnclosingFragment();
        UCombinedFragment copyFragment = (UCombinedFragment) pairs.get(cf);
        // フラグメント内のオペランドの順序が同じであることが前提
        int index = cf.getOperands().indexOf(before);
        return (UInteractionOperand) copyFragment.getOperands().get(index);
    }

    private void restoreActivations(List cp, EntityStore store) {
        for (int i = 0; i < cp.size(); i++) {
            UPresentation pres = (UPresentation) cp.get(i);
            if (!(pres instanceof IMessagePresentation)) {
                continue;
            }
            IMessagePresentation mpres = (IMessagePresentation) pres;
            UMessage msg = (UMessage) mpres.getModel();
            // Only messages with an activator get a predecessor and successor. The others are left
            // as they are.
            if (msg == null || msg.getActivator() == null) {
                continue;
            }
            restorePredecessorSuccessor(msg, mpres, store);
        }
    }

    private void restoreBranchMessages(List cp, Map pairs) {
        List branchParents = new ArrayList();
        // Each distinct branch parent is collected once, so its branches are re-linked only once.
        collectBranchParents(cp, branchParents);
        // 分岐メッセージの親子関係を、コピー先で一列につなぎ直します。
        for (int i = 0; i < branchParents.size(); i++) {
            restoreBranchMessage(branchParents, i, pairs);
        }
    }

    /**
     * 分岐メッセージの親子関係をコピー先で復元します。
     * 
     * @param branchParents
     *            分岐の親メッセージのプレゼンテーション
     * @param i
     *            処理する親の位置
     * @param pairs
     *            元の要素とコピーの対応
     */
    private void restoreBranchMessage(List branchParents, int i, Map pairs) {
        // Example: parent P has branches B1 and B2. If P has a counterpart P', both branch copies
        // are attached to P'. If it has none, B1's copy becomes the parent and B2's copy is
        // attached to it.
        IMessagePresentation parentMessagePresentation = (IMessagePresentation) branchParents.get(i);
        List branches = parentMessagePresentation.getAllBrachMessage();
        UMessage parentMessage = (UMessage) parentMessagePresentation.getModel();
        UMessage cp_parent = (UMessage) pairs.get(parentMessage);
        IMessagePresentation mpa = null;
        // The parent's counterpart must have at least one presentation, because its first one is
        // read.
        if (cp_parent != null) {
            mpa = (IMessagePresentation) cp_parent.getPresentations().get(0);
        }
        for (int i1 = 0; i1 < branches.size(); i1++) {
            UMessage aBranch = (UMessage) ((IMessagePresentation) branches.get(i1)).getModel();
            UMessage cp_branch = (UMessage) pairs.get(aBranch);
            if (cp_branch != null) {
                IMessagePresentation cp_mpa = (IMessagePresentation) cp_branch.getPresentations().get(0);
                // 枝の接続を復元する
                cp_mpa.removeAllBrachParentMessage();
                if (mpa == null) {
                    mpa = cp_mpa;
                    continue;
                }
                cp_mpa.addBrachParentMessage(mpa);
                mpa.addBrachMessage(cp_mpa);
            }
        }
    }

    private void collectBranchParents(List cp, List branchParents) {
        for (int j = 0; j < cp.size(); j++) {
            UPresentation pres = (UPresentation) cp.get(j);
            if (!(pres instanceof IMessagePresentation)) {
                continue;
            }
            IMessagePresentation mpaAtClipboard = (IMessagePresentation) pres;
            if (!mpaAtClipboard.isBranchMessage()) {
                continue;
            }
            // Only branch messages that have a parent contribute, and only their first parent is
            // used.
            if (!(mpaAtClipboard.getAllBrachParentMessage().size() > 0)) {
                continue;
            }
            IMessagePresentation parentMessagePresentation = (IMessagePresentation) mpaAtClipboard.getAllBrachParentMessage().get(0);
            if (branchParents.contains(parentMessagePresentation)) {
                continue;
            }
            branchParents.add(parentMessagePresentation);
        }
    }

    private void alignClassifierRoles(List cp) {
        for (int i = 0; i < cp.size(); i++) {
            UPresentation pres = (UPresentation) cp.get(i);
            if (!(pres instanceof IClassifierRolePresentation)) {
                continue;
            }
            IClassifierRolePresentation crp = (IClassifierRolePresentation) pres;
            // Roles that start with a create activation keep their vertical position. The others
            // are moved to the top.
            if (crp.getCreateActivation() != null) {
                continue;
            }
            crp.alignToTop();
        }
    }

    private void restoreMessagePresentation(UPresentation pres, Map pairs, EntityStore store) {
        UMessage msg = ((IMessagePresentation) pres).getMessage();
        SimpleMessage sMsg = new SimpleMessage(store, msg);
        // The message's counterpart supplies the sender, receiver and activator. Each is mapped
        // once more through pairs, so a null lookup clears that relation.
        UMessage cp_msg = (UMessage) pairs.get(msg);
        UMessageEnd oldSource = cp_msg.getSender();
        UMessageEnd oldTarget = cp_msg.getReceiver();
        UMessageEnd newSource = (UMessageEnd) pairs.get(oldSource);
        UMessageEnd newTarget = (UMessageEnd) pairs.get(oldTarget);
        sMsg.setSender(newSource);
        sMsg.setReceiver(newTarget);
        UMessage activator = cp_msg.getActivator();
        if (activator != null) {
            activator = (UMessage) pairs.get(activator);
            sMsg.setActivator(activator);
        }
    }

    private void restoreActivationPresentation(List uModleList, UPresentation pres, Map pairs, boolean needCheckMessage) {
        IActivationPresentation activationPres = (IActivationPresentation) pres;
        // A gate model found in pairs that belongs to an interaction is moved into the first
        // interaction of the activation's own diagram.
        if (activationPres.getModel() instanceof UGate) {
            // ゲートをコピー先のインタラクションに設定します。
            UGate cp_gate = (UGate) activationPres.getModel();
            UGate gate = (UGate) pairs.get(cp_gate);
            if (gate != null && gate.getInteraction() != null) {
                UInteractionDiagram diag = (UInteractionDiagram) activationPres.getDiagram();
                UInteraction interaction = (UInteraction) diag.getCollaboration().getInteractions().get(0);
                SimpleGate simpleGate = (SimpleGate) SimpleUmlUtil.getSimpleUml(cp_gate);
                simpleGate.setInteraction(interaction);
            }
        }
        // The activator is replaced by its counterpart, or by null when there is none.
        UMessage activator = activationPres.getActivator();
        if (activator != null) {
            activationPres.setActivator((UMessage) pairs.get(activator));
        }
        removeStaleOutMessages(uModleList, activationPres, pairs, needCheckMessage);
        removeStaleIncomeMessages(uModleList, activationPres, pairs, needCheckMessage);
    }

    private void removeStaleIncomeMessages(List uModleList, IActivationPresentation activationPres, Map pairs, boolean needCheckMessage) {
        // コピーのない受信メッセージを外します。
        if (needCheckMessage) {
            // Works on a copy of the list because messages are removed from the activation inside
            // the loop.
            List toRemoveList = new ArrayList(activationPres.getAllIncomeMessages());
            for (int i = 0; i < toRemoveList.size(); i++) {
                IMessagePresentation msgPres = (IMessagePresentation) toRemoveList.get(i);
                UMessage oldMessage = (UMessage) msgPres.getModel();
                UMessage newMessage = (UMessage) pairs.get(oldMessage);
                if (newMessage == null) {
                    activationPres.removeIncomeMessage(msgPres);
                }
            }
        }
    }

    private void removeStaleOutMessages(List uModleList, IActivationPresentation activationPres, Map pairs, boolean needCheckMessage) {
        // コピーのない送信メッセージを外します。
        if (needCheckMessage) {
            // Outgoing messages without a counterpart are detached in the same way, again from a
            // copy of the list.
            List toRemoveList = new ArrayList(activationPres.getAllOutMessages());
            for (int i = 0; i < toRemoveList.size(); i++) {
                IMessagePresentation msgPres = (IMessagePresentation) toRemoveList.get(i);
                UMessage oldMessage = (UMessage) msgPres.getModel();
                UMessage newMessage = (UMessage) pairs.get(oldMessage);
                if (newMessage == null) {
                    activationPres.removeOutMessage(msgPres);
                }
            }
        }
    }

    /**
     * メッセージの先行要素と後続要素を、送信元アクティベーション上の位置から設定します。
     * 
     * @param msg
     *            メッセージ
     * @param mpa
     *            メッセージ プレゼンテーション
     * @param store
     *            エンティティストア
     */
    protected void restorePredecessorSuccessor(UMessage msg,
                    IMessagePresentation mpa,
                    EntityStore store) {
        // The message's first point gives its y position. The messages that the source activation
        // reports above and below that y become its predecessor and successor, or null when none
        // is found.
        double y = mpa.getAllPoints()[0].y;
        // The source presentation must be an activation presentation.
        IActivationPresentation start = (IActivationPresentation) mpa.getSourcePresentation();
        IMessagePresentation upper = start.getTopOutMessage(y);
        IMessagePresentation lower = start.getBottomOutMessage(y);
        SimpleMessage sMsg = new SimpleMessage(store, msg);
        UMessage up = null;
        UMessage down = null;
        if (upper != null) {
            up = (UMessage) upper.getModel();
        }
        if (lower != null) {
            down = (UMessage) lower.getModel();
        }
        sMsg.setPredecessorAndSuccessor(up, down);
    }

    /**
     * コラボレーション図の関連ロールとメッセージの関係を復元します。
     * 
     * @param targetDiagram
     *            ターゲット インタラクション図
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    public void restoreCollaborationElements(UDiagram targetDiagram, IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        List uModlesList = collectPresentationModels(clipboardPresentations);
        UInteractionDiagram diagram = (UInteractionDiagram) targetDiagram;
        // Association roles get their end types remapped and messages their connection, ends,
        // activator and successor. Classifier roles need no change here.
        for (int i = 0; i < uModlesList.size(); i++) {
            UModelElement element = (UModelElement) uModlesList.get(i);
            if (element instanceof UAssociationRole) {
                restoreAssociationEndRoles(diagram, element, pairs, store);
            } else if (element instanceof UClassifierRole) {
                // 分類子ロールは何もしません
            } else if (element instanceof UMessage) {
                restoreMessageElement(element, pairs, store);
            }
        }
    }

    /**
     * メッセージ要素を復元します。
     */
    private void restoreMessageElement(UModelElement element, Map pairs, EntityStore store) {
        UMessage cp_msg = (UMessage) element;
        SimpleMessage sMsg = new SimpleMessage(store, cp_msg);
        // The order matters: the connection and ends come first, and the successor is set only for
        // messages that have an activator.
        restoreCommunicationConnection(cp_msg, sMsg, pairs);
        UMessage copyMSg = restoreMessageEnds(cp_msg, sMsg, pairs);
        restoreActivator(sMsg, copyMSg, pairs);
        if (cp_msg.getActivator() != null) {
            restoreSuccessor(sMsg, copyMSg, pairs);
        }
    }

    private void restoreSuccessor(SimpleMessage sMsg, UMessage copyMSg, Map pairs) {
        // Follows the first-successor chain of the counterpart until an element with a counterpart
        // is found. Example: if successors run S1→S2 and only S2 was copied, the successor becomes
        // S2's counterpart. When the chain ends without a match, nothing is set.
        List messages = copyMSg.getSuccessors();
        UMessage clipboardSuccessor;
        if (messages.size() > 0) {
            clipboardSuccessor = (UMessage) messages.get(0);
            boolean preIsNotSet = false;
            while (!preIsNotSet) {
                UMessage artPredecessor = (UMessage) pairs.get(clipboardSuccessor);
                if (artPredecessor != null) {
                    preIsNotSet = true;
                    sMsg.setSuccessor(artPredecessor);
                } else {
                    if (clipboardSuccessor.getSuccessors().size() > 0) {
                        clipboardSuccessor = (UMessage) clipboardSuccessor.getSuccessors().get(0);
                    } else {
                        preIsNotSet = true;
                    }
                }
            }
        }
    }

    private void restoreActivator(SimpleMessage sMsg, UMessage copyMSg, Map pairs) {
        UMessage activator;
        activator = copyMSg.getActivator();
        if (activator != null) {
            // The activator becomes its counterpart, or null when there is none.
            activator = (UMessage) pairs.get(activator);
            sMsg.setActivator(activator);
        }
    }

    private UMessage restoreMessageEnds(UMessage cp_msg, SimpleMessage sMsg, Map pairs) {
        UMessage copyMSg;
        // Sender and receiver come from the counterpart's ends mapped through pairs. A null lookup
        // clears that end.
        copyMSg = (UMessage) pairs.get(cp_msg);
        sMsg.setSender((UMessageEnd) pairs.get(copyMSg.getSender()));
        sMsg.setReceiver((UMessageEnd) pairs.get(copyMSg.getReceiver()));
        return copyMSg;
    }

    private void restoreCommunicationConnection(UMessage cp_msg, SimpleMessage sMsg, Map pairs) {
        // When the connection has a counterpart, both the message and its line presentation are
        // switched to it. The message's first presentation must be a message-on-link presentation.
        UAssociationRole connection = (UAssociationRole) pairs.get(cp_msg.getCommunicationConnection());
        if (connection != null) {
            sMsg.setCommunicationConnection(connection);
            IMessageCLPresentation messageCLPresentation = (IMessageCLPresentation) cp_msg.getPresentations().get(0);
            ILinkPresentation linkPresentation = (ILinkPresentation) connection
                            .getPresentations().get(0);
            messageCLPresentation.setLinkPresentation(linkPresentation);
        }
    }

    private void restoreClassifierRole(UInteractionDiagram diagram, UModelElement element, EntityStore store) {
        UClassifierRole role;
        role = (UClassifierRole) element;
        SimpleClassifierRole sRole = new SimpleClassifierRole(store, role);
        // The role is placed in the target diagram's collaboration.
        sRole.setNamespace(diagram.getCollaboration(), role);
    }

    /**
     * アクティビティパラメータノードをフレームに付け直し、アクティビティ図の関係を復元します。
     * 
     * @param targetDiagram
     *            ターゲット図
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    public void restoreFramePresentations(UDiagram targetDiagram, IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        IFramePresentation framePres;
        // Each activity parameter node ends with the target frame as its first server and is
        // listed among the frame's clients, then is moved onto the frame's edge.
        framePres = SimpleDiagram.getFramePresentation(targetDiagram);
        for (IUPresentation presentation : clipboardPresentations) {
            if (!(presentation instanceof IActivityParameterNodePresentaion)) {
                continue;
            }
            IActivityParameterNodePresentaion parameterPresentation = (IActivityParameterNodePresentaion) presentation;
            // A node with no server gets the frame. A node whose first server is something else
            // has it replaced. A node already on the frame is left as it is.
            if (parameterPresentation.getServerNum() == 0) {
                EntityStore.markModified(parameterPresentation);
                parameterPresentation.addServer(framePres);
            } else if (parameterPresentation.getServer(0) != framePres) {
                EntityStore.markModified(parameterPresentation);
                parameterPresentation.removeServer(parameterPresentation.getServer(0));
                parameterPresentation.addServer(framePres);
            }
            if (!framePres.getClients().contains(parameterPresentation)) {
                EntityStore.markModified(framePres);
                framePres.addClient(parameterPresentation);
            }
            // フレームの枠上に位置を合わせます
            alignToFrame(framePres, parameterPresentation);
        }
        // The parameter nodes are placed before the rest of the activity graph is restored.
        restoreActivityGraph(targetDiagram, clipboardPresentations, pairs, store);
    }

    /**
     * プレゼンテーションをフレームの枠上へ移動します。
     * 
     * @param framePres
     *            フレーム表現
     * @param parentPresentation
     *            移動するプレゼンテーション
     */
    private void alignToFrame(IFramePresentation framePres, IRectPresentation parentPresentation) {
        // The center is moved to the anchor point and converted back to a top-left location.
        // Example: a 20×10 node whose anchor is (100, 50) is placed at (90, 45).
        double parentCenterX = parentPresentation.getCenterX();
        double parentCenterY = parentPresentation.getCenterY();
        Pnt2d point = new Pnt2d(parentCenterX, parentCenterY);
        point = computeAnchorPoint(parentPresentation, point);
        double x = point.getX() - parentPresentation.getWidth() / 2;
        double y = point.getY() - parentPresentation.getHeight() / 2;
        Pnt2d loc = new Pnt2d(x, y);
        // 場所を更新します。
        parentPresentation.setLocation(loc);
    }

    /**
     * 親の枠上に置くための中心点を計算します。
     * 
     * @param parentPresentation
     *            位置を計算するプレゼンテーション
     * @param point
     *            現在の中心点
     * @return 枠上の中心点
     */
    private Pnt2d computeAnchorPoint(IRectPresentation parentPresentation, Pnt2d point) {
        Rectangle2d rect = parentPresentation.getRect();
        // The presentation's first server is taken as the parent rectangle, so a server must
        // already be set.
        Rectangle2d parentBound = ((IRectPresentation) parentPresentation.getServer(0)).getBoundsRect();
        Pnt2d result = new Pnt2d(point);
        // Ports are clamped to the nearest edge. Parameter nodes and entry and exit points use
        // their "frame_element.position" style to pick a side. Any other kind keeps its current
        // center.
        if (parentPresentation instanceof IPortPresentation) {
            result = clampPointToRect(point, result, rect, parentBound);
        } else if (parentPresentation instanceof IActivityParameterNodePresentaion
                        || parentPresentation instanceof IEntryPointPresentation
                        || parentPresentation instanceof IExitPointPresentation) {
            result = positionOnSide(point, result, rect, parentBound, ((IStateVertexPresentation) parentPresentation).getStyleMapFromKey(
                            "frame_element.position"));
        }
        return result;
    }

    /**
     * アクティビティ図のスイムレーン、状態、遷移の関係を復元します。
     * 
     * @param targetDiagram
     *            ターゲット図
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    public void restoreActivityGraph(UDiagram targetDiagram, IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        List list = new ArrayList();
        List verticalPartitions = new ArrayList();
        List horizontalPartitions = new ArrayList();
        List swimlanePresentations = new ArrayList();
        List verticalSwimlanePresentations = new ArrayList();
        List horizontalSwimlanePresentations = new ArrayList();
        List vertexPresentations = new ArrayList();
        List vertexList = new ArrayList();
        boolean hasValidVerticalLanes = false;
        boolean hasValidHorizontalLanes = false;
        // list receives every model, while the swimlane and vertex presentations are sorted into
        // their own lists.
        doCollectPresentations(clipboardPresentations, list, swimlanePresentations, vertexPresentations);
        for (int i = 0; i < swimlanePresentations.size(); i++) {
            Object swimLanepresentation = swimlanePresentations.get(i);
            if (!(swimLanepresentation instanceof ISwimlanePresentation)) {
                continue;
            }
            ISwimlanePresentation sp = (ISwimlanePresentation) swimLanepresentation;
            if (sp.isHorizontal()) {
                horizontalSwimlanePresentations.add(sp);
            } else {
                verticalSwimlanePresentations.add(sp);
            }
        }
        if (verticalSwimlanePresentations.size() > 0) {
            hasValidVerticalLanes = true;
        }
        if (horizontalSwimlanePresentations.size() > 0) {
            hasValidHorizontalLanes = true;
        }
        // When both orientations are present, the combined lane list is sorted twice, with the
        // horizontal ordering applied last, and restoreSwimlanes takes its first lane from this
        // combined list.
        if (verticalSwimlanePresentations.size() > 0) {
            hasValidVerticalLanes = true;
            DiagramBoundsChecker.sortSwimlanesAscending(swimlanePresentations);
            DiagramBoundsChecker.sortSwimlanesByDirection(swimlanePresentations, false);
        }
        if (horizontalSwimlanePresentations.size() > 0) {
            hasValidHorizontalLanes = true;
            DiagramBoundsChecker.sortSwimlanesAscending(swimlanePresentations);
            DiagramBoundsChecker.sortSwimlanesByDirection(swimlanePresentations, true);
        }
        for (int i = 0; i < verticalSwimlanePresentations.size(); i++) {
            IUPresentation swimLaneP = (IUPresentation) verticalSwimlanePresentations.get(i);
            verticalPartitions.add(swimLaneP.getModel());
        }
        for (int i = 0; i < horizontalSwimlanePresentations.size(); i++) {
            IUPresentation swimLaneP = (IUPresentation) horizontalSwimlanePresentations.get(i);
            horizontalPartitions.add(swimLaneP.getModel());
        }
        // vertexList holds the models of the pasted state and object-flow presentations, and
        // restorePartitionContents assigns only these.
        for (int i = 0; i < vertexPresentations.size(); i++) {
            IUPresentation vertexPresentation = (IUPresentation) vertexPresentations.get(i);
            UModelElement photography = vertexPresentation.getModel();
            if (photography != null) {
                vertexList.add(photography);
            }
        }
        UActivityDiagram diagram = (UActivityDiagram) targetDiagram;
        UActivityGraph activityGraph = diagram.getActivityGraph();
        SimpleActivityGraph simpleActivityGraph = new SimpleActivityGraph(store, activityGraph);
        // Every pasted state vertex is added to the target's top state before any partition work.
        addSubvertexesToTop(targetDiagram, list, store);
        // Read before restoreSwimlanes runs. An empty result later sends unassigned vertices into
        // the first pasted partition.
        List partitions = DiagramBoundsChecker.getRootPartitions((UActivityDiagram) targetDiagram);
        // コピー対象にパーティションが含まれているかどうか
        if (containsPartition(list)) {
            if (hasValidVerticalLanes) {
                // Existing lanes of this orientation, without the pasted ones, are used to find a
                // lane to attach after.
                List existingVerticalSwimlanes = DiagramBoundsChecker.collectSortedSwimlanePresentations((UActivityDiagram) targetDiagram, false);
                for (int i = 0; i < clipboardPresentations.length; i++) {
                    existingVerticalSwimlanes.remove(clipboardPresentations[i]);
                }
                ISwimlanePresentation parentOnCanvasP = null;
                // Searches from the last lane backwards for one whose partition is a direct child
                // of a top-level partition, so the pasted lanes follow the last such lane.
                for (int idex = existingVerticalSwimlanes.size() - 1; idex > -1; idex--) {
                    ISwimlanePresentation sp = (ISwimlanePresentation) existingVerticalSwimlanes.get(idex);
                    UPartition op = (UPartition) sp.getModel();
                    UPartition swimlanePartition = op.getSuperPartition();
                    if (swimlanePartition != null && swimlanePartition.getSuperPartition() == null) {
                        parentOnCanvasP = sp;
                        break;
                    }
                }
                restoreSwimlanes(pairs, store, clipboardPresentations, verticalPartitions, swimlanePresentations, vertexList, activityGraph, parentOnCanvasP, false);
                if (existingVerticalSwimlanes.size() > 0) {
                    ISwimlanePresentation sp = (ISwimlanePresentation) existingVerticalSwimlanes.get(0);
                    // Shifts the first existing lane so its left edge sits at x = 0, and moves the
                    // pasted free-standing shapes by the same amount. Example: minX 35 gives a
                    // move of -35.
                    Vec2d vec = new Vec2d(-sp.getMinX(), 0);
                    sp.move(vec);
                    doMoveSwimlaneContents(clipboardPresentations, vec);
                }
                if (partitions.size() == 0) {
                    // Only when the target had no root partitions: top-level vertices not yet in a
                    // lane go into the first pasted vertical partition.
                    addVerticesToPartitions(verticalPartitions, simpleActivityGraph, store);
                }
            }
            if (hasValidHorizontalLanes) {
                List existingHorizontalSwimlanes = DiagramBoundsChecker.collectSortedSwimlanePresentations((UActivityDiagram) targetDiagram, true);
                for (int i = 0; i < clipboardPresentations.length; i++) {
                    existingHorizontalSwimlanes.remove(clipboardPresentations[i]);
                }
                ISwimlanePresentation parentOnCanvasP = null;
                for (int idex = existingHorizontalSwimlanes.size() - 1; idex > -1; idex--) {
                    ISwimlanePresentation sp = (ISwimlanePresentation) existingHorizontalSwimlanes.get(idex);
                    UPartition op = (UPartition) sp.getModel();
                    UPartition swimlanePartition = op.getSuperPartition();
                    if (swimlanePartition != null && swimlanePartition.getSuperPartition() == null) {
                        parentOnCanvasP = sp;
                        break;
                    }
                }
                restoreSwimlanes(pairs, store, clipboardPresentations, horizontalPartitions, swimlanePresentations, vertexList, activityGraph, parentOnCanvasP, true);
                if (existingHorizontalSwimlanes.size() > 0) {
                    ISwimlanePresentation sp = (ISwimlanePresentation) existingHorizontalSwimlanes.get(0);
                    // The horizontal counterpart of the shift above, aligning the first existing
                    // lane's top edge to y = 0.
                    Vec2d vec = new Vec2d(0, -sp.getMinY());
                    sp.move(vec);
                    doMoveSwimlaneContents(clipboardPresentations, vec);
                }
                if (partitions.size() == 0) {
                    addVerticesToPartitions(horizontalPartitions, simpleActivityGraph, store);
                }
            }
        } else {
            // When no partitions were pasted but the target has lanes, each pasted vertex joins
            // the lanes at its location.
            if (partitions.size() > 0) {
                assignVerticesToLanes(targetDiagram, list, store);
            }
        }
        // Transitions are re-linked after all vertices and lanes are in place.
        restoreTransitions(clipboardPresentations, pairs, store);
    }

    /**
     * スイムレーンに属さない矩形プレゼンテーションを指定量だけ移動します。
     * 
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param vec
     *            移動量
     */
    private void doMoveSwimlaneContents(IUPresentation[] clipboardPresentations, Vec2d vec) {
        for (int i = 0; i < clipboardPresentations.length; i++) {
            if (!(clipboardPresentations[i] instanceof IRectPresentation)) {
                continue;
            }
            // State vertices and swimlanes are skipped unless they are marked
            // swimlane-independent. Every other rectangle, and every independent vertex or lane,
            // moves by the vector.
            if ((clipboardPresentations[i] instanceof IStateVertexPresentation || clipboardPresentations[i] instanceof ISwimlanePresentation)
                            && !((clipboardPresentations[i] instanceof SwimlaneIndependent) && ((SwimlaneIndependent) clipboardPresentations[i])
                                            .isSwimlaneIndependent())) {
                continue;
            }
            IRectPresentation rectPresentation = (IRectPresentation) clipboardPresentations[i];
            rectPresentation.move(vec);
        }
    }

    private void addVerticesToPartitions(List partitions, SimpleActivityGraph simpleActivityGraph, EntityStore store) {
        // Vertices go into the first partition of the list. The list must not be empty.
        UPartition partition = (UPartition) partitions.get(0);
        UCompositeState compositeState = (UCompositeState) simpleActivityGraph.getTop();
        Iterator subVertexIter = compositeState.getSubvertexes().iterator();
        while (subVertexIter.hasNext()) {
            List partitionContents = new ArrayList();
            UStateVertex uStateVertex = (UStateVertex) subVertexIter.next();
            Iterator partitionIter = partitions.iterator();
            while (partitionIter.hasNext()) {
                UPartition p = (UPartition) partitionIter.next();
                // A vertex already listed in any of the given partitions is left alone.
                for (Object content : p.getContents()) {
                    if (uStateVertex == content) {
                        partitionContents.add(uStateVertex);
                    }
                }
            }
            if (partitionContents.contains(uStateVertex)) {
                continue;
            }
            // The vertex's first presentation must be a rectangle presentation.
            // Swimlane-independent ones are not assigned.
            IRectPresentation stencilP = (IRectPresentation) uStateVertex.getPresentations().get(0);
            if ((stencilP instanceof SwimlaneIndependent) && ((SwimlaneIndependent) stencilP).isSwimlaneIndependent()) {
                continue;
            }
            ISwimlanePresentation swimlaneP = (ISwimlanePresentation) partition.getPresentations().get(0);
            SimplePartition simplePartition = new SimplePartition(store, partition);
            simplePartition.addContent(uStateVertex);
            // A vertex left of the lane is moved right onto its left edge. Example: vertex minX 10
            // and lane minX 40 give a move of 30.
            if (stencilP.getMinX() < swimlaneP.getMinX()) {
                Vec2d vec = new Vec2d(swimlaneP.getMinX() - stencilP.getMinX(), 0);
                stencilP.move(vec);
            }
        }
    }

    /**
     * 状態要素をアクティビティグラフのトップ状態に追加します。
     * 
     * @param diagram
     *            アクティビティ ダイアグラム
     * @param list
     *            モデル要素
     * @param store
     *            エンティティストア
     */
    private void addSubvertexesToTop(UDiagram diagram, List list, EntityStore store) {
        UActivityGraph activityGraph = ((UActivityDiagram) diagram).getActivityGraph();
        UCompositeState top = (UCompositeState) activityGraph.getTop();
        SimpleCompositeState simpleCompositeState = new SimpleCompositeState(store, top);
        for (int index = 0; index < list.size(); index++) {
            UModelElement aModel = (UModelElement) list.get(index);
            // Only state vertices are added. Other models in the list are ignored.
            if (aModel instanceof UStateVertex) {
                UStateVertex uStateVertex = (UStateVertex) aModel;
                simpleCompositeState.addSubvertex(uStateVertex);
            }
        }
    }

    /**
     * 状態要素を、その位置にあるターゲット図のスイムレーンに割り当てます。
     * 
     * @param targetDiagram
     *            ターゲット図
     * @param clipboardModels
     *            コピーしたモデル要素
     * @param store
     *            エンティティストア
     */
    private void assignVerticesToLanes(UDiagram targetDiagram, List clipboardModels, EntityStore store) {
        for (int i = 0; i < clipboardModels.size(); i++) {
            UModelElement m = (UModelElement) clipboardModels.get(i);
            // Each model must have at least one presentation, because its first one is read before
            // the type checks.
            UPresentation pres = (UPresentation) m.getPresentations().get(0);
            if ((pres instanceof SwimlaneIndependent) && ((SwimlaneIndependent) pres).isSwimlaneIndependent()) {
                continue;
            }
            if (!(m instanceof UStateVertex)) {
                continue;
            }
            IJomtPresentation lPres = (IJomtPresentation) pres;
            ISwimlanePresentation swimlanP = null;
            // The vertex's top-left location is looked up once among vertical lanes and once among
            // horizontal ones, so it can join one partition of each orientation.
            swimlanP = DiagramBoundsChecker.findSwimlaneAt((UActivityDiagram) targetDiagram, new Pnt2d(lPres
                            .getLocation().x,
                            lPres.getLocation().y), false);
            if (swimlanP != null) {
                UPartition partition = (UPartition) swimlanP.getModel();
                SimplePartition simplePartition = new SimplePartition(store, partition);
                simplePartition.addContent(m);
            }
            swimlanP = DiagramBoundsChecker.findSwimlaneAt((UActivityDiagram) targetDiagram, new Pnt2d(lPres
                            .getLocation().x,
                            lPres.getLocation().y), true);
            if (swimlanP != null) {
                UPartition partition = (UPartition) swimlanP.getModel();
                SimplePartition simplePartition = new SimplePartition(store, partition);
                simplePartition.addContent(m);
            }
        }
    }

    private void restoreSwimlanes(Map pairs, EntityStore store, IUPresentation[] clipboardPresentations, List verticalPartitions, List swimlanePresentations, List vertexList, UActivityGraph activityGraph,
                    ISwimlanePresentation parentOnCanvasP, boolean horizontal) {
        // The parameter holds the partitions of whichever orientation is being restored, despite
        // its name. Each is attached to the target activity graph first.
        for (int i = 0; i < verticalPartitions.size(); i++) {
            UPartition partition = (UPartition) verticalPartitions.get(i);
            EntityStore.markModified(partition);
            partition.setActivityGraph(activityGraph);
        }
        // Lane contents are restored before the lane links, so each partition already holds its
        // vertices when lanes move.
        restorePartitionContents(verticalPartitions, vertexList, pairs, store);
        Map swimlanePairs = null;
        if (horizontal) {
            // Lanes are grouped by nesting level, and the neighbour links between them are rebuilt
            // from their counterparts.
            swimlanePairs = DiagramBoundsChecker.groupByLevel(clipboardPresentations, true);
            restoreSwimlanesTopology(swimlanePairs, pairs, true);
        } else {
            swimlanePairs = DiagramBoundsChecker.groupByLevel(clipboardPresentations, false);
            restoreSwimlanesTopology(swimlanePairs, pairs, false);
        }
        if (parentOnCanvasP != null) {
            // The pasted lanes are attached after the found lane: the first pasted lane is linked
            // both ways and moved so it touches the lane's far edge.
            ISwimlanePresentation firstSwimlane = (ISwimlanePresentation) swimlanePresentations.get(0);
            Vec2d vec = null;
            parentOnCanvasP.setNextLane(firstSwimlane);
            firstSwimlane.setPreviousLane(parentOnCanvasP);
            if (horizontal) {
                vec = new Vec2d(0, parentOnCanvasP.getMaxY() - firstSwimlane.getMinY());
            } else {
                // Example: parent lane maxX 300 and first pasted lane minX 120 give a move of 180,
                // placing the new lane right against the parent.
                vec = new Vec2d(parentOnCanvasP.getMaxX() - firstSwimlane.getMinX(), 0);
            }
            firstSwimlane.move(vec);
            doMoveSwimlaneContents(clipboardPresentations, vec);
            DiagramBoundsChecker.alignSiblingSwimlanes((UActivityDiagram) parentOnCanvasP.getDiagram(),
                            parentOnCanvasP);
        }
        // Name-block levels and content offsets are adjusted after placement.
        adjustSwimlaneLevels(pairs, verticalPartitions, swimlanePresentations, activityGraph, horizontal);
    }

    private void adjustSwimlaneLevels(Map pairs, List verticalPartitions, List swimlanePresentations, UActivityGraph activityGraph, boolean horizontal) {
        UActivityDiagram targetDiagram = (UActivityDiagram) activityGraph.getDiagram();
        // The deepest level before the update is kept for comparison. A value of -1 means no level
        // was found, and then no shift happens.
        int previousVerticalMaxLevel = DiagramBoundsChecker.getDeepestLevel(targetDiagram, horizontal);
        // 最大レベルを更新します
        updateMaxLevel(swimlanePresentations, horizontal, targetDiagram);
        List vertices = DiagramBoundsChecker.collectAllPartitions(targetDiagram);
        // Only partitions that were not just pasted are shifted for the level change.
        vertices.removeAll(verticalPartitions);
        int newMaxVerticalSublevel = DiagramBoundsChecker.getDeepestLevel(targetDiagram, horizontal);
        if (previousVerticalMaxLevel != -1 && previousVerticalMaxLevel < newMaxVerticalSublevel) {
            // Example: if the deepest level grows from 1 to 2 and a lane's own name block height
            // is 20, that lane's contents move by 20.
            adjustNameBlockHeights(vertices, newMaxVerticalSublevel - previousVerticalMaxLevel);
        }
        for (int i = 0; i < verticalPartitions.size(); i++) {
            UPartition partition = (UPartition) verticalPartitions.get(i);
            // Each pasted partition's contents are then shifted by the name-block difference to
            // its counterpart.
            UPartition copyedOldPartition = (UPartition) pairs.get(partition);
            adjustContentOffset(copyedOldPartition, partition);
        }
    }

    private void updateMaxLevel(List swimlanePresentations, boolean horizontal, UActivityDiagram targetDiagram) {
        int maxLevel;
        // The deepest level of the chosen orientation is stored on the diagram, and every lane in
        // the given list gets its name block height reset.
        if (horizontal) {
            maxLevel = DiagramBoundsChecker.getDeepestLevel(
                            targetDiagram,
                            horizontal);
            targetDiagram.setHorizontalMaxLevel(maxLevel);
        } else {
            maxLevel = DiagramBoundsChecker.getDeepestLevel(
                            targetDiagram,
                            horizontal);
            targetDiagram.setVerticalMaxLevel(maxLevel);
        }
        for (int i = 0; i < swimlanePresentations.size(); i++) {
            ISwimlanePresentation sp = (ISwimlanePresentation) swimlanePresentations.get(i);
            sp.resetNameBlockHeight();
        }
    }

    private void adjustNameBlockHeights(List vertices, int maxSublevelOffset) {
        for (int i = 0; i < vertices.size(); i++) {
            UPartition partition = (UPartition) vertices.get(i);
            SwimlanePresentation swimlaneP = (SwimlanePresentation) partition.getPresentations().get(0);
            // The offset is the level difference times each lane's own name block height.
            // Horizontal lanes shift along x and vertical lanes along y.
            double maxSublevelCompensation = maxSublevelOffset * swimlaneP.getMyNameBlockHeight();
            if (maxSublevelCompensation != 0) {
                Vec2d offset = new Vec2d();
                if (swimlaneP.isHorizontal()) {
                    offset.set(maxSublevelCompensation, 0);
                    swimlaneP.moveContents(offset);
                } else {
                    offset.set(0, maxSublevelCompensation);
                    swimlaneP.moveContents(offset);
                }
            }
        }
    }

    private void restoreSwimlanesTopology(Map swimlanePairs, Map pairs, boolean horizontal) {
        for (Object object : swimlanePairs.keySet()) {
            Integer key = (Integer) object;
            List levelList = (List) swimlanePairs.get(key);
            DiagramBoundsChecker.sortSwimlanesAscending(levelList);
            // Lanes at level 1 are chained in their sorted order with insertNextLane before
            // neighbour links are copied.
            if (key.intValue() == 1) {
                for (int i = 0; i < levelList.size() - 1; i++) {
                    SwimlanePresentation sp1 = (SwimlanePresentation) levelList.get(i);
                    SwimlanePresentation sp2 = (SwimlanePresentation) levelList.get(i + 1);
                    sp1.insertNextLane(sp2);
                }
            }
            for (int i = 0; i < levelList.size(); i++) {
                ISwimlanePresentation nextLane;
                ISwimlanePresentation prevLane;
                ISwimlanePresentation sp1 = (ISwimlanePresentation) levelList.get(i);
                UPartition clipboardPartition = (UPartition) sp1.getModel();
                // Every lane's partition must have a counterpart with a presentation. That
                // counterpart's previous and next lanes give the neighbours to link.
                UPartition cp_partition = (UPartition) pairs.get(clipboardPartition);
                ISwimlanePresentation artPartition = (ISwimlanePresentation) cp_partition.getPresentations().get(0);
                prevLane = artPartition.getPreviousLane();
                nextLane = artPartition.getNextLane();
                // A neighbour is linked both ways only when it has its own counterpart. Lanes next
                // to partitions that were not copied keep their current links.
                if (prevLane != null) {
                    cp_partition = (UPartition) pairs.get(prevLane.getModel());
                    if (cp_partition != null) {
                        ISwimlanePresentation cp_prev = (ISwimlanePresentation) cp_partition.getPresentations().get(0);
                        sp1.setPreviousLane(cp_prev);
                        cp_prev.setNextLane(sp1);
                    }
                }
                if (nextLane != null) {
                    cp_partition = (UPartition) pairs.get(nextLane.getModel());
                    if (cp_partition != null) {
                        ISwimlanePresentation cp_next = (ISwimlanePresentation) cp_partition.getPresentations().get(0);
                        sp1.setNextLane(cp_next);
                        cp_next.setPreviousLane(sp1);
                    }
                }
            }
        }
    }

    private void restorePartitionContents(List partitions, List contentNodes, Map pairs, EntityStore store) {
        List contentUnloaced = new ArrayList();
        // Starts with every vertex unassigned and removes each one as a partition takes it.
        contentUnloaced.addAll(contentNodes);
        for (int i = 0; i < partitions.size(); i++) {
            UPartition partition = (UPartition) partitions.get(i);
            UPartition cp_partition = (UPartition) pairs.get(partition);
            List cp_contents = cp_partition.getContents();
            for (Iterator j1 = cp_contents.iterator(); j1.hasNext();) {
                UModelElement cp_content = (UModelElement) j1.next();
                // The counterpart partition's contents are mapped back, and only those among the
                // pasted vertices are added to the pasted partition.
                UModelElement content_copyed = (UModelElement) pairs.get(cp_content);
                if (!contentNodes.contains(content_copyed)) {
                    continue;
                }
                SimplePartition simplePartition = new SimplePartition(store, partition);
                simplePartition.addContent(content_copyed);
                contentUnloaced.remove(content_copyed);
            }
        }
        // 元のパーティションで割り当てられなかった要素は、最初のパーティションに入れます。
        if (contentUnloaced.size() > 0) {
            // Leftover vertices go into the first partition of the list. Example: vertices A and B
            // with only A listed by a counterpart send B to the first partition.
            addContentsToPartition(partitions, contentUnloaced, store);
        }
    }

    /**
     * 名前ブロックの高さの差だけスイムレーンの内容を移動します。
     * 
     * @param cp_partition
     *            比較元のパーティション
     * @param partition
     *            内容を移動するパーティション
     */
    private void adjustContentOffset(UPartition cp_partition, UPartition partition) {
        SwimlanePresentation cp_SwimlaneP = (SwimlanePresentation) cp_partition.getPresentations().get(0);
        SwimlanePresentation swimlaneP = (SwimlanePresentation) partition.getPresentations().get(0);
        // Example: a pasted name block of 30 against a counterpart's 20 moves the contents by 10,
        // along x for horizontal lanes and along y for vertical ones.
        double offset = swimlaneP.getNameBlockHeight() - cp_SwimlaneP.getNameBlockHeight();
        if (offset != 0) {
            Vec2d vec = new Vec2d();
            if (swimlaneP.isHorizontal()) {
                vec.set(offset, 0);
                swimlaneP.moveContents(vec);
            } else {
                vec.set(0, offset);
                swimlaneP.moveContents(vec);
            }
        }
    }

    /**
     * 要素を最初のパーティションに追加し、スイムレーンの左端より左にあれば右へ移動します。
     * 
     * @param uObjects
     *            パーティションに追加するモデル要素
     * @param store
     *            エンティティストア
     */
    private void addContentsToPartition(List partitions, List uObjects, EntityStore store) {
        UPartition partition = (UPartition) partitions.get(0);
        SimplePartition simplePartition = new SimplePartition(store, partition);
        for (int index = 0; index < uObjects.size(); index++) {
            UModelElement uModel = (UModelElement) uObjects.get(index);
            UPresentation pres = (UPresentation) uModel.getPresentations().get(0);
            SwimlanePresentation swimlaneP = (SwimlanePresentation) partition.getPresentations().get(0);
            // Only swimlane-independent presentations on activity diagrams are skipped. Everything
            // else is added, and rectangles left of the lane are moved onto its left edge.
            if (!(pres.getDiagram() instanceof UActivityDiagram) || !(pres instanceof SwimlaneIndependent)
                            || !((SwimlaneIndependent) pres).isSwimlaneIndependent()) {
                simplePartition.addContent(uModel);
                if (pres instanceof IRectPresentation) {
                    IRectPresentation rectPresentation = (IRectPresentation) pres;
                    if (rectPresentation.getMinX() < swimlaneP.getMinX()) {
                        rectPresentation.move(new Vec2d(swimlaneP.getMinX() - rectPresentation.getMinX(), 0));
                    }
                }
            }
        }
    }

    /**
     * プレゼンテーションを種類別に分類します。
     * 
     * @param presentations
     *            プレゼンテーション
     * @param uModlesList
     *            モデル要素を入れるリスト
     * @param swimlanePresentations
     *            スイムレーンのプレゼンテーションを入れるリスト
     * @param vertexPresentations
     *            状態のプレゼンテーションを入れるリスト
     */
    private void doCollectPresentations(IUPresentation[] presentations, List uModlesList, List swimlanePresentations, List vertexPresentations) {
        // Every presentation's model goes into the model list, lanes and vertices included.
        // Object-flow states count as vertices.
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof ISwimlanePresentation) {
                swimlanePresentations.add(presentations[i]);
            } else if (presentations[i] instanceof IStateVertexPresentation) {
                vertexPresentations.add(presentations[i]);
            } else if (presentations[i] instanceof IObjectFlowStatePresentation) {
                vertexPresentations.add(presentations[i]);
            }
            UModelElement model = presentations[i].getModel();
            if (model != null) {
                uModlesList.add(model);
            }
        }
    }

    /**
     * リストにパーティションが含まれているかどうかを判定します。
     * 
     * @param uModleList
     *            モデル要素のリスト
     * @return パーティションを含む場合 true
     */
    private boolean containsPartition(List uModleList) {
        // True as soon as any element is a partition.
        for (Object element : uModleList) {
            if (element instanceof UPartition) {
                return true;
            }
        }
        return false;
    }

    /**
     * 入場点・退場点をフレームに付け直し、状態と遷移の関係を復元します。
     * 
     * @param targetDiagram
     *            ターゲット図
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    public void restoreFramePresentationStates(UDiagram targetDiagram, IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        IFramePresentation framePres;
        framePres = SimpleDiagram.getFramePresentation(targetDiagram);
        for (IUPresentation presentation : clipboardPresentations) {
            // Only entry and exit points are handled, and only those with no server or with a
            // frame as their first server. Points attached to a state are left where they are.
            if (!(presentation instanceof IEntryPointPresentation) && !(presentation instanceof IExitPointPresentation)) {
                continue;
            }
            IPseudoStatePresentation parameterPresentation = (IPseudoStatePresentation) presentation;
            IUPresentation parent = getFirstServer(parameterPresentation);
            if (parent != null && !(parent instanceof IFramePresentation)) {
                continue;
            }
            if (parameterPresentation.getServerNum() == 0) {
                EntityStore.markModified(parameterPresentation);
                parameterPresentation.addServer(framePres);
            } else if (parameterPresentation.getServer(0) != framePres) {
                EntityStore.markModified(parameterPresentation);
                parameterPresentation.removeServer(parameterPresentation.getServer(0));
                parameterPresentation.addServer(framePres);
            }
            if (!framePres.getClients().contains(parameterPresentation)) {
                EntityStore.markModified(framePres);
                framePres.addClient(parameterPresentation);
            }
            // フレームの枠上に位置を合わせます
            alignToFrame(framePres, parameterPresentation);
        }
        // Containment is restored before transitions.
        restoreSubvertexContainment(targetDiagram, clipboardPresentations, pairs, store);
        restoreTransitions(clipboardPresentations, pairs, store);
    }

    /**
     * 遷移の遷移元と遷移先を復元します。
     * 
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    private void restoreTransitions(IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        for (int i = 0; i < clipboardPresentations.length; i++) {
            if (!(clipboardPresentations[i].getModel() instanceof UTransition)) {
                continue;
            }
            UTransition transition = (UTransition) clipboardPresentations[i].getModel();
            // The transition must have a counterpart. That counterpart's source and target are
            // mapped once more, so an endpoint without a counterpart becomes null.
            UTransition cp_transition = (UTransition) pairs.get(transition);
            UStateVertex clipboardSource = cp_transition.getSource();
            UStateVertex clipboardTarget = cp_transition.getTarget();
            UStateVertex actualSource = (UStateVertex) pairs.get(clipboardSource);
            UStateVertex actualTarget = (UStateVertex) pairs.get(clipboardTarget);
            SimpleTransition simpleTransition = new SimpleTransition(store, transition);
            simpleTransition.setSource(actualSource);
            simpleTransition.setTarget(actualTarget);
        }
    }

    /**
     * 状態を、コピー元の親に対応する複合状態か、トップ状態に追加します。
     * 
     * @param targetDiagram
     *            ターゲット図
     * @param clipboardPresentations
     *            コピーしたプレゼンテーション
     * @param pairs
     *            元の要素とコピーの対応
     * @param store
     *            エンティティストア
     */
    private void restoreSubvertexContainment(UDiagram targetDiagram, IUPresentation[] clipboardPresentations, Map pairs, EntityStore store) {
        // Each pasted vertex goes into the counterpart of its counterpart's container when one
        // exists, and otherwise into the top state of the target's state machine.
        List uModelList = collectPresentationModels(clipboardPresentations);
        UCompositeState top = (UCompositeState) ((UStateChartDiagram) targetDiagram)
                        .getStateMachine().getTop();
        SimpleCompositeState clipboard_smodel = new SimpleCompositeState(store, top);
        for (int i = 0; i < uModelList.size(); i++) {
            UModelElement uModelElement = (UModelElement) uModelList.get(i);
            if (!(uModelElement instanceof UStateVertex)) {
                continue;
            }
            UStateVertex vertex = (UStateVertex) uModelElement;
            UStateVertex cp_vertex = (UStateVertex) pairs.get(vertex);
            // The mapped container must be a composite state, because of the cast.
            UCompositeState parent = (UCompositeState) pairs.get(cp_vertex.getContainer());
            if (parent != null) {
                SimpleCompositeState scs = new SimpleCompositeState(store, parent);
                scs.addSubvertex(vertex);
            } else {
                clipboard_smodel.addSubvertex(vertex);
            }
        }
    }

    private IUPresentation getFirstServer(IPseudoStatePresentation parameterPresentation) {
        // Returns null when the presentation has no server, which restoreFramePresentationStates
        // treats as "attach to frame".
        int serverNum = parameterPresentation.getServerNum();
        if (serverNum > 0) {
            return parameterPresentation.getServer(0);
        }
        return null;
    }

    /**
     * マトリックスのヘッダーセルを除きます。
     * 
     * @param presentations
     *            プレゼンテーション
     * @return ヘッダーセルを除いたプレゼンテーション
     */
    private IUPresentation[] removeHeaderCells(IUPresentation[] presentations) {
        // removeAll drops every header cell, row and column alike.
        List result = new ArrayList(Arrays.asList(presentations));
        List headerCells = collectHeaderCells(presentations);
        result.removeAll(headerCells);
        return PresentationUtil.toPresentationArray(result);
    }

    /**
     * ヘッダーセルのプレゼンテーションを集めます。行と列は区別しません。
     * 
     * @param presentations
     *            プレゼンテーション
     * @return ヘッダーセルのリスト
     */
    private List collectHeaderCells(IUPresentation[] presentations) {
        List headerCells = new ArrayList();
        for (int i = 0, length = presentations.length; i < length; ++i) {
            IUPresentation pres = presentations[i];
            if (pres instanceof IHeaderCellPresentation) {
                headerCells.add(pres);
            }
        }
        return headerCells;
    }

    /**
     * 指定した要素に対応するコピーを返します。
     * 
     * @param key
     *            元の要素またはコピー
     * @return 対応する要素
     */
    public Object getCopiedObject(Object key) {
        // Because copyMap stores both directions, either member of a pair returns the other, and
        // null comes back for unknown keys.
        return copyMap.get(key);
    }

    /**
     * コピーの対応をクリアします。
     */
    public void clearCopyMap() {
        // Entries from earlier copies stay until this is called, and later lookups can still
        // return them.
        copyMap.clear();
    }

    /**
     * 点を親の矩形の最も近い辺の上に移します。
     * 
     * @param point
     *            元の点
     * @param result
     *            結果を入れる点
     * @param rect
     *            プレゼンテーションの矩形
     * @param parentBound
     *            親の矩形
     * @return 辺の上の点
     */
    private Pnt2d clampPointToRect(Pnt2d point, Pnt2d result, Rectangle2d rect, Rectangle2d parentBound) {
        // Left and top distances use the point itself, while right and bottom add the shape's
        // width or height. Ties choose the maximum edge.
        double leftDiff = Math.abs(point.x - parentBound.getMinX());
        double rightDiff = Math.abs(point.x + rect.getWidth()
                        - (parentBound.getMaxX()));
        double topDiff = Math.abs(point.y - parentBound.getMinY());
        double bottomDiff = Math.abs(point.y + rect.getHeight()
                        - (parentBound.getMaxY()));
        double compensateX = leftDiff < rightDiff ? parentBound.getMinX() : parentBound.getMaxX();
        double compensateY = topDiff < bottomDiff ? parentBound.getMinY() : parentBound.getMaxY();
        // A point inside the parent snaps to the nearer axis. Example: parent (0,0)-(100,100),
        // shape 10×10, point (20,50) gives left 20, right 70, top 50, bottom 40, so x snaps to 0
        // and the result is (0,50).
        if (parentBound.contains(point)) {
            if (Math.min(leftDiff, rightDiff) < Math.min(topDiff, bottomDiff)) {
                result.set(compensateX, result.y);
            } else {
                result.set(result.x, compensateY);
            }
        } else {
            // A point outside the parent is clamped on each axis where it falls outside the range,
            // so a corner point can move on both axes.
            if (point.x < parentBound.getMinX()
                            || point.x > parentBound.getMaxX()) {
                result.set(compensateX, result.y);
            }
            if (point.y < parentBound.getMinY()
                            || point.y > parentBound.getMaxY()) {
                result.set(result.x, compensateY);
            }
        }
        return result;
    }

    private Pnt2d positionOnSide(Pnt2d point, Pnt2d result, Rectangle2d rect, Rectangle2d parentBound, String side) {
        // A named side pins one coordinate to that edge and keeps the other. Example: "east" with
        // point (20,50) and maxX 100 gives (100,50). Any other value falls back to clamping.
        double atLeft = parentBound.getMinX();
        double atTop = parentBound.getMinY();
        double atRight = parentBound.getMaxX();
        double atBottom = parentBound.getMaxY();
        if ("west".equals(side)) {
            result.set(atLeft, point.y);
        } else if ("east".equals(side)) {
            result.set(atRight, point.y);
        } else if ("north".equals(side)) {
            result.set(point.x, atTop);
        } else if ("south".equals(side)) {
            result.set(point.x, atBottom);
        } else {
            result = clampPointToRect(point, result, rect, parentBound);
        }
        return result;
    }
}
