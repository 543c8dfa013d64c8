/*
 * Converts internal model objects (elements, presentations, hyperlinks and multiplicity ranges)
 * into the public API types IElement, IPresentation, IHyperlink and IMultiplicityRange, choosing
 * one wrapper class per input from its runtime type, stereotypes, tagged-value checks or diagram
 * kind. getElement and getPresentation first look in one shared map keyed by the object's id
 * string. On a miss they build a wrapper through createModelElement or createPresentation and
 * store it only if it is non-null. Because the type tests run as first-match if/else chains, their
 * order decides which wrapper an object gets. clearCache empties the map, so later lookups build
 * new wrappers.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITimeConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicityRange;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUStereotype;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IHyperlink;
import com.fenralia.jude.api.inf.model.IMultiplicityRange;
import com.fenralia.jude.api.inf.presentation.IPresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single instance is created eagerly when the class loads, and the private constructor prevents
 * any other. Its cache field holds wrappers for elements and presentations in the same map, keyed
 * by the id strings from getId().
 */
public class ElementPresentationMapper {

    /**
     * キャッシュ。
     */
    private Map cache = new HashMap();

    /**
     * インスタンス。
     */
    private static ElementPresentationMapper instance =
            new ElementPresentationMapper();

    /**
     * コンストラクタ。
     */
    private ElementPresentationMapper() {
    }

    /**
     * インスタンスを取得する。
     *
     * @return インスタンス
     */
    public static ElementPresentationMapper getInstance() {
        // wrapPresentations and wrapElements reach the cache through this same shared instance.
        return instance;
    }

    /**
     * キャッシュを破棄する。
     */
    public void clearCache() {
        // After this call, a later lookup builds a new wrapper, so it is no longer the same object
        // (==) as one returned before the clear for the same id.
        cache.clear();
    }

    /**
     * ハイパーリンクを変換する。
     *
     * @param link 変換対象のハイパーリンク
     * @return 変換後のハイパーリンク。linkがnullの場合はnull
     */
    public IHyperlink wrapHyperlink(Hyperlink link) {
        // A missing link maps to null, so callers can pass optional hyperlinks straight through.
        if (link == null) {
            return null;
        }
        // Hyperlink wrappers are not cached, so each call returns a new ModelHyperlink even for
        // the same link.
        return new ModelHyperlink(link);
    }

    /**
     * ハイパーリンクの配列を変換する。
     *
     * @param hyperlinks 変換対象のハイパーリンクのリスト
     * @return ハイパーリンクの配列
     */
    public IHyperlink[] wrapHyperlinks(List hyperlinks) {
        // The array keeps the list's length and order. The list must not be null, each entry is
        // cast to Hyperlink, and a null entry leaves a null slot.
        IHyperlink[] ret = new IHyperlink[hyperlinks.size()];
        for (int i = 0; i < hyperlinks.size(); i++) {
            ret[i] = wrapHyperlink((Hyperlink) hyperlinks.get(i));
        }
        return ret;
    }

    /**
     * プレゼンテーションを取得する。
     *
     * @param p プレゼンテーション
     * @return 対応するプレゼンテーション
     */
    public IPresentation getPresentation(IUPresentation p) {
        if (p == null) {
            return null;
        }
        // The id is the cache key, so two calls for presentations with the same id return the same
        // wrapper.
        String id = p.getId();
        IPresentation pt =
                (IPresentation) cache.get(id);
        // On a hit, the stored wrapper is returned without checking that its type still matches
        // the presentation.
        if (pt != null) {
            return pt;
        }
        // A null result (an association-class anchor) is not stored, so the same input is tested
        // again on each call; this costs little because createPresentation rejects anchors with
        // its first test.
        pt = createPresentation(p);
        if (pt != null) {
            cache.put(id, pt);
        }
        return pt;
    }

    /**
     * プレゼンテーションのリストを変換する。
     *
     * @param presentations プレゼンテーションのリスト
     * @return プレゼンテーションのリスト
     */
    public List wrapPresentations(List presentations) {
        // Unlike wrapElements, entries that convert to null are dropped. For example, three
        // presentations of which one is an anchor give a list of two.
        List ret = new ArrayList();
        for (int i = 0; i < presentations.size(); i++) {
            IUPresentation p = (IUPresentation) presentations.get(i);
            IPresentation fp = getInstance().getPresentation(p);
            if (fp != null) {
                ret.add(fp);
            }
        }
        return ret;
    }

    /**
     * プレゼンテーションを作成する。
     *
     * @param p 変換対象のプレゼンテーション
     * @return 変換後のプレゼンテーション。関連クラスのアンカーの場合はnull
     */
    private IPresentation createPresentation(IUPresentation p) {

        // Association-class anchors have no API presentation, and this null is how callers filter
        // them out.
        if (p instanceof IAssociationClassAnchorPresentation) {
            return null;
        }

        IPresentation fp = null;
        // Rectangles are tested first, so a presentation that is also composite or a time
        // constraint still takes this branch; line and path presentations share the link adapter.
        if (p instanceof IRectPresentation) {
            fp = new NodePresentationAdapter(p);
        } else if (p instanceof ILinePresentation ||
                   p instanceof IPathPresentation) {
            fp = new LinkPresentationAdapter(p);
        } else if (p instanceof IValueCellPresentation) {
            fp = new ValueCellWrapper((IValueCellPresentation) p);
        } else if (p instanceof IHeaderCellPresentation) {
            fp = new HeaderCell((IHeaderCellPresentation) p);
        } else if (p instanceof ICompositeJomtPresentation ||
                   p instanceof ITimeConstraintPresentation) {
            // Composite and time-constraint presentations are also drawn as nodes, but they only
            // reach here if they are not rectangles.
            fp = new NodePresentationAdapter(p);
        } else {
            // This fallback means that every input other than an anchor gets a non-null wrapper.
            fp = new PresentationWrapper(p);
        }
        return fp;
    }

    /**
     * 要素を変換する。
     *
     * @param e 要素
     * @return 対応する要素
     */
    public IElement getElement(UElement e) {
        if (e == null) {
            return null;
        }
        // Elements share the same id-keyed map as presentations.
        String id = e.getId();
        IElement fe = (IElement) cache.get(id);
        if (fe != null) {
            return fe;
        }
        // Tagged values are tested before model elements, so a tagged value takes its own adapter
        // even if it is also a UModelElement.
        if (e instanceof UTaggedValue) {
            fe = new TaggedValueAdapter((UTaggedValue) e);
        } else if (e instanceof UModelElement) {
            fe = createModelElement((UModelElement) e);
        }
        // An element of neither kind, or one that createModelElement cannot map (for example an
        // unlisted diagram type), returns null and is not cached.
        if (fe != null) {
            cache.put(id, fe);
        }
        return fe;
    }

    /**
     * 要素のリストを変換する。
     *
     * @param elements 要素のリスト
     * @return 変換後の要素のリスト
     */
    protected List wrapElements(List elements) {
        // Null conversions are kept, so the result has the same size and order as the input and
        // may hold null entries.
        List ret = new ArrayList();

        for (int i = 0; i < elements.size(); i++) {
            UElement e = (UElement) elements.get(i);
            ret.add(getInstance().getElement(e));
        }

        return ret;
    }

    /**
     * モデル要素にマッチするクラスを返す。
     *
     * @param e 変換対象のモデル要素
     * @return 変換後のモデル要素
     */
    public IElement createModelElement(UModelElement e) {
        // This public method skips the cache, so calling it directly builds a new wrapper on every
        // call. Branches are tested top to bottom and the first match wins, so more specific types
        // must come before their general forms.
        IElement fe = null;
        // Plain packages go to createPackage only when they are not ER models or ER subpackages;
        // those are caught by the later branch that calls createDiagramPackage.
        if (e instanceof UPackage &&
            !isERModel((UPackage) e) &&
            !isERSubPackage((UPackage) e)) {
            fe = createPackage(e);
        } else if (e instanceof UInstance) {
            fe = new InstanceSpecificationAdapter(
                    (UInstance) e);
        } else if (e instanceof UClassifierRole) {
            fe = new LifelineAdapter(
                    (UClassifierRole) e);
        } else if (e instanceof UClassifier) {
            fe = createClassifier(e);
        } else if (e instanceof ULinkEnd) {
            fe = new LinkEndAdapter(
                    (ULinkEnd) e);
        } else if (e instanceof ULink) {
            fe = new LinkAdapter(
                    (ULink) e);
        } else if (e instanceof UAssociation) {
            fe = createAssociation(e);
        } else if (e instanceof UGeneralization) {
            fe = createGeneralization(e);
        } else if (e instanceof UDependency) {
            // Usages and other dependencies are split inside createUsageOrDependency.
            fe = createUsageOrDependency(e);
        } else if (e instanceof UExtend) {
            fe = new ExtendAdapter(
                    (UExtend) e);
        } else if (e instanceof UInclude) {
            fe = new Include(
                    (UInclude) e);
        } else if (e instanceof UPort) {
            fe = new PortAdapter(
                    (UPort) e);
        } else if (e instanceof UAttribute) {
            fe = createAttribute(e);
        } else if (e instanceof UClassifierTemplateParameter) {
            fe = new ClassifierTemplateParameterAdapter(
                    (UClassifierTemplateParameter) e);
        } else if (e instanceof UTemplateBinding) {
            fe = new TemplateBindingImpl(
                    (UTemplateBinding) e);
        } else if (e instanceof UAssociationEnd) {
            fe = createAssociationEnd(e);
        } else if (e instanceof UOperation) {
            fe = new OperationImpl(
                    (UOperation) e);
        } else if (e instanceof UParameter) {
            fe = new ParameterAdapter(
                    (UParameter) e);
        } else if (e instanceof UComment) {
            fe = new CommentAdapter(
                    (UComment) e);
        } else if (e instanceof UConstraint) {
            // Duration constraints are tested before time constraints, and any other constraint
            // gets the timed-element wrapper.
            if (e instanceof UDurationConstraint) {
                fe = new DurationConstraint(
                        (UDurationConstraint) e);
            } else if (e instanceof UTimeConstraint) {
                fe = new TimeConstraintImpl(
                        (UTimeConstraint) e);
            } else {
                fe = new TimedElementWrapper(
                        (UConstraint) e);
            }
        } else if (e instanceof UExtensionPoint) {
            fe = new ExtensionPointAdapter(
                    (UExtensionPoint) e);
        } else if (e instanceof UActivityGraph) {
            fe = new Activity(
                    (UActivityGraph) e);
        } else if (e instanceof UPartition) {
            fe = new PartitionAdapter(
                    (UPartition) e);
        } else if (e instanceof UActionState ||
                   e instanceof USubactivityState) {
            // Action and subactivity states are not filtered by diagram kind. A data-flow process
            // box becomes a process adapter, an element with the flow-final stereotype becomes a
            // control node, and anything else becomes a call-behavior action.
            if (DataFlowDiagramChecker.
                isProcessBox((UElement) e)) {
                fe = new ProcessAdapter(
                        (USubactivityState) e);

            } else if (hasFlowFinalStereotype(e)) {
                fe = new ControlNodeAdapter(
                        (UActionState) e);
            } else {
                fe = new CallBehaviorAction(
                        (UStateVertex) e);
            }
        } else if (e instanceof UFinalState &&
                   isInActivityDiagram(e)) {
            // Anchor final states get their own wrapper; the others are control nodes.
            if (ERModelUtils.isAnchor(e)) {
                fe = new FinalStateAnchor(
                        (UFinalState) e);
            } else {
                fe = new ControlNodeAdapter(
                        (UFinalState) e);
            }
        } else if (e instanceof UPseudostate &&
                   isInActivityDiagram(e)) {
            fe = new ControlNodeAdapter(
                    (UPseudostate) e);
        } else if (e instanceof UObjectFlowState) {

            // The object-flow-state checks run in a fixed order (external entity, data store,
            // input pin, output pin, activity parameter node), and the first match wins; otherwise
            // the state becomes a generic object node.
            UObjectFlowState ofs = (UObjectFlowState) e;
            if (ERModelUtils.isExternalEntityObjectFlowState(e)) {
                fe = new ExternalEntityAdapter(ofs);
            } else if (ERModelUtils.isDataStoreObjectFlowState(e)) {
                fe = new DataStore(ofs);
            } else if (ERModelUtils.isInputPin(ofs)) {
                fe = new InputPin(ofs);
            } else if (ERModelUtils.isOutputPin(ofs)) {
                fe = new OutputPinImpl(ofs);
            } else if (e instanceof UActivityParameterNode) {
                fe = new ActivityParameterNode(
                        (UActivityParameterNode) ofs);
            } else {
                fe = new ObjectNodeImpl(ofs);
            }
        } else if (e instanceof UTransition &&
                   isInActivityDiagram(e)) {
            // Activity-diagram transitions marked as data flows get the data-flow wrapper; the
            // others become ordinary flows.
            if (ERModelUtils.isDataFlow(e)) {
                fe = new DataFlow(
                        (UTransition) e);
            } else {
                fe = new FlowAdapter(
                        (UTransition) e);
            }
        } else if (e instanceof UActivityDiagram) {
            // Activity diagrams that DataFlowDiagramChecker recognises as DFDs are wrapped as
            // data-flow diagrams instead.
            if (DataFlowDiagramChecker.isDfdDiagram(
                    (UDiagram) e)) {
                fe = new DataFlowDiagram(
                        (UDiagram) e);
            } else {
                fe = new ActivityDiagram(
                        (UActivityDiagram) e);
            }
        } else if (e instanceof UStateMachine) {
            fe = new StateMachineAdapter(
                    (UStateMachine) e);
        } else if (e instanceof UTransition &&
                   isInStateChartDiagram(e)) {
            fe = new TransitionImpl(
                    (UTransition) e);
        } else if ((e instanceof UCompositeState ||
                   e instanceof USubmachineState) &&
                   isInStateChartDiagram(e)) {
            // Composite and submachine states in a statechart both get the VertexState wrapper.
            fe = new VertexState((UCompositeState) e);
        } else if (e instanceof UFinalState &&
                   isInStateChartDiagram(e)) {
            fe = new FinalStateAdapter((UFinalState) e);
        } else if (e instanceof UPseudostate &&
                   isInStateChartDiagram(e)) {
            fe = new StateVertexPseudostate(
                    (UPseudostate) e);
        } else if (e instanceof UStubState &&
                   isInStateChartDiagram(e)) {
            fe = new StateVertexPseudostate(
                    (UStubState) e);
        } else if (e instanceof UMindMapDiagram &&
                   !ERModelUtils.isTraceabilityMap(
                           (UMindMapDiagram) e)) {
            // Mind-map diagrams are split on the traceability-map check; each of these two
            // branches handles one result of that check.
            fe = new MindMapDiagramAdapter(
                    (UMindMapDiagram) e);
        } else if (e instanceof UMindMapDiagram &&
                   ERModelUtils.isTraceabilityMap(
                           (UMindMapDiagram) e)) {
            fe = new TraceabilityMapImpl(
                    (UMindMapDiagram) e);
        } else if (e instanceof UInteraction) {
            fe = new Interaction((UInteraction) e);
        } else if (e instanceof UMessage) {
            // A message whose action has type code 4 gets the termination wrapper, and any other
            // code gets the general message wrapper. getAction() must be non-null here.
            if (((UMessage) e).getAction().
                getActionType() == 4) {
                fe = new TerminationImpl(
                        (UMessage) e);
            } else {
                fe = new MessageWrapper(
                        (UMessage) e);
            }
        } else if (e instanceof UCombinedFragment) {
            fe = new CombinedFragmentAdapter(
                    (UCombinedFragment) e);
        } else if (e instanceof UStateInvariant) {
            fe = new StateInvariantImpl(
                    (UStateInvariant) e);
        } else if (e instanceof UInteractionUse) {
            fe = new InteractionUseAdapter(
                    (UInteractionUse) e);
        } else if (e instanceof UInteractionOperand) {
            fe = new InteractionOperand(
                    (UInteractionOperand) e);
        } else if (e instanceof UGate) {
            fe = new Gate(
                    (UGate) e);
        } else if (e instanceof USequenceDiagram) {
            fe = new SequenceDiagramImpl(
                   (USequenceDiagram) e);
        } else if (e instanceof UPackage &&
                   (isERModel((UPackage) e) ||
                    isERSubPackage((UPackage) e))) {
            // This branch catches the ER packages excluded at the top. createDiagramPackage may
            // still return null, for example for an ER subpackage that is not a schema.
            fe = createDiagramPackage(e);
        } else if (e instanceof UDiagram) {
            // The diagram type string must match exactly, including case. An unlisted type leaves
            // fe null, so getElement returns null and caches nothing. Activity, sequence and
            // mind-map diagrams never reach this branch because their own branches come earlier.
            String subtype = ((UDiagram) e).getDiagramType();
            if ("Class Diagram".equals(subtype)) {
                fe = new ClassDiagram(
                        (UDiagram) e);
            } else if ("UseCase Diagram".equals(subtype)) {
                fe = new UseCaseDiagramAdapter(
                        (UDiagram) e);
            } else if ("StateChart Diagram".equals(subtype)) {
                fe = new
                     StateMachineDiagramAdapter(
                             (UStateChartDiagram) e);
            } else if ("ER Diagram".equals(subtype)) {
                fe = new ERDiagramAdapter(
                        (UERDiagram) e);
            } else if ("Matrix".equals(subtype)) {
                fe = new MatrixDiagramAdapter(
                        (UDiagram) e);
            } else if ("CompositeStructure Diagram".equals(
                    subtype)) {
                fe = new CompositeStructureDiagramAdapter(
                        (UDiagram) e);
            } else if ("SystemStructure Diagram".equals(
                    subtype)) {
                // System-structure diagrams share the composite-structure adapter.
                fe = new CompositeStructureDiagramAdapter(
                        (UDiagram) e);
            } else if ("Collaboration Diagram".equals(
                    subtype)) {
                fe = new CommunicationDiagramAdapter((
                        UCollaborationDiagram) e);
            } else if ("Component Diagram".equals(subtype)) {
                fe = new ComponentDiagramAdapter(
                        (UDiagram) e);
            } else if ("Deployment Diagram".equals(subtype)) {
                fe = new DeploymentDiagram(
                        (UDiagram) e);
            } else if ("Requirement Diagram".equals(subtype)) {
                fe = new RequirementDiagramImpl(
                        (UDiagram) e);
            } else if ("Requirement Table".equals(subtype)) {
                // A requirement table is cast to UModelElementTable rather than UDiagram.
                fe = new RequirementTableImpl(
                        (UModelElementTable) e);
            } else if ("BlockDefinition Diagram".equals(subtype)) {
                fe = new BlockDefinitionDiagram(
                        (UDiagram) e);
            } else if ("InternalBlock Diagram".equals(subtype)) {
                fe = new InternalBlockDiagramAdapter(
                        (UDiagram) e);
            } else if ("Parametric Diagram".equals(subtype)) {
                fe = new ParametricDiagramAdapter(
                        (UDiagram) e);
            }
        } else if (e instanceof ERIndex) {
            // ER indexes, objects and attribute links are the last types tried; anything else
            // leaves fe null.
            fe = new ERIndexImpl((ERIndex) e);
        } else if (e instanceof UObject) {
            fe = new InstanceSpecificationAdapter((UObject) e);
        } else if (e instanceof ULink) {
            fe = new LinkAdapter((ULink) e);
        } else if (e instanceof UAttributeLink) {
            fe = new SlotImpl((UAttributeLink) e);
        }
        return fe;
    }

    /**
     * フローファイナルステート用のスタレオタイプを持っているかチェックする。
     * @param e モデル要素
     * @return true フローファイナルステート用のスタレオタイプを持っている。<br>
     * false フローファイナルステート用のスタレオタイプを持っていない。
     */
    private boolean hasFlowFinalStereotype(UModelElement e) {
        // Only JUStereotype entries are compared, by exact name, and the first match returns true.
        // An empty stereotype list gives false.
        for (Object stereotype : e.getStereotypes()) {
            if (stereotype instanceof JUStereotype) {
                JUStereotype jStereotype = (JUStereotype) stereotype;
                if ("flow_final_node".
                        equals(jStereotype.getNameString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * モデル要素がアクティビティー図の要素かどうかをチェック。
     *
     * @param e モデル要素
     * @return アクティビティー図の要素の場合はtrue、
     * そうでない場合はfalse。
     */
    private boolean isInActivityDiagram(UModelElement e) {

        // An element with no presentations cannot be placed in any diagram, so it counts as not
        // belonging to an activity diagram.
        List list = e.getPresentations();

        if (list == null || list.isEmpty()) {
            return false;
        }

        // Presentations marked shouldBeTail are skipped, and the first other one alone decides the
        // result. For example, [tail, presentation on an activity diagram] gives true, while
        // [presentation on a class diagram, presentation on an activity diagram] gives false.
        for (int i = 0; i < list.size(); i++) {
            UPresentation p = (UPresentation) list.get(i);
            if (!p.shouldBeTail()) {
                return p.getDiagram() instanceof UActivityDiagram;
            }
        }

        // Reached only when every presentation is a tail.
        return false;

    }

    /**
     * モデル要素がステート図の要素かどうかをチェック。
     *
     * @param e モデル要素
     * @return ステート図の要素の場合はtrue、そうでない場合はfalse。
     */
    private boolean isInStateChartDiagram(UModelElement e) {

        // Unlike the activity check, this method accepts a null element, which the recursion below
        // can pass in.
        List list = e == null ? null : e.getPresentations();

        if (e == null || list == null || list.isEmpty()) {
            // A transition without presentations is judged by the element returned by
            // getInternalTransitionInv(). If that is null, the recursive call returns false
            // through the null path; if it is another bare transition, the check keeps following
            // the chain.
            if (e instanceof UTransition) {
                return this.isInStateChartDiagram(
                        ((UTransition) e).getInternalTransitionInv());
            } else {
                return false;
            }
        }

        // As in isInActivityDiagram, the first non-tail presentation decides, and a list made only
        // of tails gives false.
        for (int i = 0; i < list.size(); i++) {
            UPresentation p = (UPresentation) list.get(i);
            if (!p.shouldBeTail()) {
                return p.getDiagram() instanceof UStateChartDiagram;
            }
        }

        return false;
    }

    /**
     * 依存または利用関係を作成する。
     *
     * @param e 依存または利用関係
     * @return 依存または利用関係
     */
    private IElement createUsageOrDependency(UModelElement e) {
        IElement fe = null;

        // A usage whose stereotype is named "use" becomes a usage; a usage with no stereotype or
        // any other stereotype becomes a realization.
        if (e instanceof UUsage) {
            UStereotype stereotype = e.getStereotype();
            if (stereotype != null &&
                stereotype.getNameString().equals("use")) {
                fe = new UsageImpl((UUsage) e);
            } else {
                fe = new RealizationImpl((UUsage) e);
            }
        } else {
            // Every other dependency gets the general Dependency wrapper.
            fe = new Dependency(
                    (UDependency) e);
        }

        return fe;
    }

    /**
     * 関連を作成する。
     *
     * @param e 変換対象の関連
     * @return 変換後の関連
     */
    private IElement createAssociation(UElement e) {
        IElement fe = null;
        // Association classes, ER relationships, connectors and association roles are tested
        // before the plain association fallback, whose cast relies on the caller passing only
        // UAssociation instances.
        if (e instanceof UAssociationClass) {
            fe = new AssociationClass(
                    (UAssociationClass) e);
        } else if (e instanceof ERRelationship) {
            fe = new ERRelationshipImpl(
                    (ERRelationship) e);
        } else if (e instanceof UConnector) {
            // For connectors, the item-flow check runs before the binding-connector check, and a
            // connector matching neither becomes a plain connector.
            if (SysMLUtil.isItemFlow((UConnector) e)) {
                fe = new ItemFlowAdapter(
                        (UConnector) e);
            } else if (SysMLUtil.isBindingConnector((UConnector) e)) {
                fe = new BindingConnector(
                        (UConnector) e);
            } else {
                fe = new ConnectorAdapter(
                        (UConnector) e);
            }
        } else if (e instanceof UAssociationRole) {
            fe = new LifelineLinkAdapter(
                            (UAssociationRole) e);
        } else {
            fe = new Association(
                    (UAssociation) e);
        }

        return fe;
    }

    /**
     * 分類子を作成する。
     *
     * @param e 変換元の分類子
     * @return 変換後の分類子
     */
    private IElement createClassifier(UElement e) {
        IElement fe = null;
        // An association class that arrives here as a classifier gets the same adapter as in
        // createAssociation.
        if (e instanceof UAssociationClass) {
            fe = new AssociationClass(
                    (UAssociationClass) e);
        } else if (e instanceof UUseCase) {
            fe = new UseCase(
                    (UUseCase) e);
        } else if (e instanceof UComponent) {
            fe = new ComponentAdapter(
                    (UComponent) e);
        } else if (e instanceof UNode) {
            fe = new NodeElement((UNode) e);
        } else if (e instanceof UArtifact) {
            fe = new Artifact(
                    (UArtifact) e);
        } else if (e instanceof EREntity) {
            fe = new EREntityImpl(
                    (EREntity) e);
        } else if (isDomain(e)) {
            fe = new ERDomainAdapter(
                    (UClassifier) e);
        } else if (isERDataType(e)) {
            fe = new ERDatatypeAdapter((UClassifier) e);
        } else if (isExternalEntity(e)) {
            // createObjectFlowState can return null, in which case getElement caches nothing for
            // this classifier.
            fe = createObjectFlowState(e);
        } else if (isDataStore(e)) {
            fe = createObjectFlowState(e);
        } else if (ERModelUtils.isRequirement((UClassifier) e)) {
            fe = new RequirementImpl((UClassifier) e);
        } else if (ERModelUtils.isTestCase((UClassifier) e)) {
            fe = new TestCaseImpl((UClassifier) e);
        } else if (SysMLUtil.isBlock((UClassifier) e)) {
            fe = new Block(
                    (UClassifier) e);
        } else if (SysMLUtil.isConstraintBlock((UClassifier) e)) {
            fe = new ConstraintBlockAdapter(
                    (UClassifier) e);
        } else if (SysMLUtil.isInterfaceBlock((UClassifier) e)) {
            fe = new InterfaceBlockAdapter(
                    (UClassifier) e);
        } else if (SysMLUtil.isValueType((UClassifier) e)) {
            fe = new ValueType(
                    (UClassifier) e);
        } else if (SysMLUtil.isUnit((UClassifier) e)) {
            fe = new UnitImpl(
                    (UClassifier) e);
        } else if (SysMLUtil.isQuantityKind((UClassifier) e)) {
            fe = new QuantityKindImpl(
                    (UClassifier) e);
        } else {
            fe = new ClassElement(
                    (UClassifier) e);
        }

        return fe;
    }

    /**
     * 外部エンティティまたはデータストアを作成する。<br>
     *
     * @param e 変換対象の要素
     * @return 外部エンティティまたはデータストア
     */
    private IElement createObjectFlowState(UElement e) {
        // The wrapper depends on how the classifier is used. If something is typed by it, only the
        // first such entry is examined; otherwise the classifier itself is wrapped.
        if (e instanceof UClassifier) {
            List typeInv = ((UClassifier) e).getTypeInv();
            if (typeInv.size() > 0) {
                Object obj = typeInv.get(0);
                // When the first typed entry is a classifier-in-state, the first element typed by
                // that entry is taken. For example, classifier C → classifier-in-state S → object
                // flow state O gives ExternalEntityAdapter(O) when C is an external entity. S must
                // type at least one element.
                if (obj instanceof UClassifierInState) {
                    obj = ((UClassifierInState) obj).
                          getTypeInv().get(0);
                    if (obj instanceof UObjectFlowState) {
                        if (isExternalEntity(e)) {
                            return new ExternalEntityAdapter(
                                    (UObjectFlowState) obj);
                        } else if (isDataStore(e)) {
                            return new DataStore(
                                    (UObjectFlowState) obj);
                        }
                    }
                }
            } else {
                // With nothing typed by it, the classifier is wrapped directly as an external
                // entity or data store.
                if (isExternalEntity(e)) {
                    return new ExternalEntityAdapter(
                            (UClassifier) e);
                } else if (isDataStore(e)) {
                    return new DataStore(
                            (UClassifier) e);
                }
            }
        }
        // Reached when the first typed entry is not a classifier-in-state, when its first typed
        // element is not an object flow state, or when the input is not a classifier.
        return null;
    }

    /**
     * 属性を作成する。
     *
     * @param e 変換え対象の属性
     * @return 変換後の属性
     */
    private IElement createAttribute(UElement e) {
        IElement fe = null;
        // ER attributes are tested first; the SysML property kinds follow in a fixed order (flow,
        // constraint parameter, value, part, reference), and the first match wins.
        if (e instanceof ERAttribute) {
            fe = new ERAttributeImpl(
                    (ERAttribute) e);
        } else if (SysMLUtil.isFlowProperty(
                (UAttribute) e)) {
            fe = new FlowProperty(
                    (UAttribute) e);
        } else if (SysMLUtil.isConstraintParameter(
                (UAttribute) e)) {
            fe = new ConstraintParameterAdapter((UAttribute) e);
        } else if (SysMLUtil.isValueProperty(
                (UAttribute) e)) {
            fe = new ValueProperty(
                    (UAttribute) e);
        } else if (SysMLUtil.isPartProperty(
                (UAttribute) e)) {
            fe = new PartPropertyAdapter(
                    (UAttribute) e);
        } else if (SysMLUtil.isReferenceProperty(
                (UAttribute) e)) {
            fe = new ReferencePropertyAdapter(
                    (UAttribute) e);
        } else {
            fe = new AttributeElement(
                    (UAttribute) e);
        }
        return fe;
    }

    /**
     * 汎化を作成する。
     *
     * @param e 変換対象の汎化
     * @return 変換後の汎化
     */
    private IElement createGeneralization(UElement e) {
        IElement fe = null;
        // ER subtype relationships are tested before the general generalization wrapper.
        if (e instanceof ERSubtypeRelationship) {
            fe = new ERSubtypeRelationshipAdapter(
                    (ERSubtypeRelationship) e);
        } else {
            fe = new Generalization(
                    (UGeneralization) e);
        }

        return fe;
    }

    /**
     * パッケージを作成する。
     *
     * @param e 変換対象のパッケージ
     * @return 変換後のパッケージ
     */
    private IElement createPackage(UElement e) {
        IElement fe = null;
        // Models are tested before subsystems; every other package gets the plain package wrapper.
        if (e instanceof UModel) {
            fe = new ModelBase((UModel) e);
        } else if (e instanceof USubsystem) {
            fe = new SubsystemAdapter(
                    (USubsystem) e);
        } else {
            fe = new PackageImpl(
                    (UPackage) e);
        }

        return fe;
    }

    /**
     * ERモデルまたはスキーマを作成する。
     *
     * @param e 変換対象のパッケージ
     * @return 変換後のパッケージ。どちらでもない場合はnull
     */
    private IElement createDiagramPackage(UElement e) {
        IElement fe = null;
        // The UModel cast is safe because isERModel returns false for any package that is not a
        // UModel.
        if (isERModel((UPackage) e)) {
            fe = new ERModelImpl((UModel) e);
        } else if (isSchema((UPackage) e)) {
            fe = new ERSchemaAdapter(
                    (UPackage) e);
        }

        // A package that is neither an ER model nor a schema yields null, and getElement then
        // caches nothing for it.
        return fe;
    }

    /**
     * 多重度レンジを変換する。
     * @param ranges 多重度レンジ
     * @return 多重度レンジの配列
     */
    protected IMultiplicityRange[] wrapMultiplicityRanges(List ranges) {
        // Range wrappers are not cached; each call creates new ones in the same order as the list.
        IMultiplicityRange[] ranges2 =
                new IMultiplicityRange[ranges.size()];
        for (int i = 0; i < ranges.size(); i++) {
            UMultiplicityRange r = (UMultiplicityRange) ranges.get(i);
            ranges2[i] = new MultiplicityRangeImpl(r);
        }
        return ranges2;
    }

    /**
     * ER図用のタグ付き値がついているかを判定します。<br>
     *
     * @param p 判定対象。
     * @return true ER図用のタグ付き値がついている。<br>
     * false ER図用のタグ付き値がついていない。
     */
    private boolean isERModel(UPackage p) {
        // Only UModel packages can be ER models, and this test also guards the cast below.
        if (!(p instanceof UModel)) {
            return false;
        }
        return ERModelUtils.isERModel((UModel) p);
    }

    /**
     * シェーマ用のタグ付き値がついているかを判定します。<br>
     *
     * @param p 判定対象。
     * @return true シェーマ用のタグ付き値がついている。<br>
     * false シェーマ用のタグ付き値がついていない。
     */
    private boolean isSchema(UPackage p) {
        // Delegates to ERModelUtils with the package unchanged.
        return ERModelUtils.isSchema(p);
    }

    /**
     * ERサブパッケージ用のタグ付き値がついているかを判定します。<br>
     *
     * @param p 判定対象。
     * @return true ERサブパッケージ用のタグ付き値がついている。<br>
     * false ERサブパッケージ用のタグ付き値がついていない。
     */
    private boolean isERSubPackage(UPackage p) {
        // Used together with isERModel to keep ER packages away from the plain package branch.
        return ERModelUtils.isERSubPackage(p);
    }

    /**
     * ER図用のタグ付き値がついているかを判定します。<br>
     *
     * @param e 判定対象。
     * @return true ER図用のタグ付き値がついている。<br>
     * false ER図用のタグ付き値がついていない。
     */
    private boolean isERDataType(UElement e) {
        // Non-classifiers are never ER datatypes, and this test also guards the cast.
        if (e instanceof UClassifier) {
            return ERModelUtils.isERDataType((UClassifier) e);
        }
        return false;
    }

    /**
     * ドメイン用のタグ付き値がついているかを判定します。<br>
     *
     * @param e 判定対象。
     * @return true ドメイン用のタグ付き値がついている。<br>
     * false ドメイン用のタグ付き値がついていない。
     */
    private boolean isDomain(UElement e) {
        // Non-classifiers are never domains.
        if (e instanceof UClassifier) {
            return ERModelUtils.isDomain((UClassifier) e);
        }
        return false;
    }

    /**
     * データストア用のタグ付き値がついているかを判定します。<br>
     *
     * @param e 判定対象。
     * @return true データストア用のタグ付き値がついている。<br>
     * false データストア用のタグ付き値がついていない。
     */
    private boolean isDataStore(UElement e) {
        // Non-classifiers are never data stores, which also lets createObjectFlowState call this
        // safely.
        if (e instanceof UClassifier) {
            return ERModelUtils.isDataStore((UClassifier) e);
        }
        return false;
    }

    /**
     * 外部エンティティ用のタグ付き値がついているかを判定します。<br>
     *
     * @param e 判定対象。
     * @return true 外部エンティティ用のタグ付き値がついている。<br>
     * false 外部エンティティ用のタグ付き値がついていない。
     */
    private boolean isExternalEntity(UElement e) {
        // Non-classifiers are never external entities.
        if (e instanceof UClassifier) {
            return ERModelUtils.isExternalEntity((UClassifier) e);
        }
        return false;
    }

    /**
     * 関連の端点を作成する。
     *
     * @param e 変換対象の関連の端点
     * @return 変換後の関連の端点
     */
    private IElement createAssociationEnd(UElement e) {
        IElement fe = null;

        // Association ends that are SysML constraint properties get their own adapter; any other
        // end uses AttributeElement, the same wrapper used for plain attributes.
        if (SysMLUtil.isConstraintProperty(
                (UAssociationEnd) e)) {
            fe = new ConstraintPropertyAdapter(
                    (UAssociationEnd) e);
        } else {
            fe = new AttributeElement(
                    (UAssociationEnd) e);
        }

        return fe;
    }
}
