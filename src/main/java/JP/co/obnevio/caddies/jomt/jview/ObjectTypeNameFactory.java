/*
 * Maps a model element, a wrapper holding one, or a diagram presentation to a display type name.
 * It does so by walking instanceof chains from broad categories to specific subtypes and ending
 * every branch in getTitle, which turns a message key into text. Model elements are further told
 * apart by stereotype names, by predicates in ClassifierUtil, ERModelUtils, ActivityTagChecker,
 * FlowChartChecker and DataFlowDiagramChecker, and, for pseudostates, by their first presentation.
 * Connectors, ports, and attributes, diagrams or classifiers that no built-in branch matches are
 * named by a class read from configuration and called through reflection. No state is kept between
 * calls except the shared logger.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierInStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICompositeStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IContainmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFinalStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IOutputPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPolyLinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPseudoStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStubStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubmachineStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITerminationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IValueCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationShapeChecks;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import com.fenralia.judebiz.model.FlowChartChecker;
import unnamed.ActivityTagChecker;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * オブジェクトの種類ごとにタイプ名(文字列)を生成するクラス。<br>
 * ObjectTypeNameFactory は モデル要素に関しては、
 * Stereotype、Tagged Value、意味合いなどを考慮した上で タイプを判定する。
 *
 *
 */
public class ObjectTypeNameFactory {
    
    /**
     * Shared by every reflective lookup below: a failed lookup logs its exception here instead of
     * throwing, so the caller gets a fallback name or null instead of an exception.
     */
    private static final Logger logger = LoggerFactory.getLogger(ObjectTypeNameFactory.class);
    
    
    /**
     * Accepts any object. A ModelElementUserObject is first unwrapped to its element, a UElement
     * is named as a model element, an IUPresentation as a diagram shape, and anything else,
     * including null, yields the empty string. When isEnglish is true the result is the raw
     * message key, for example "uml.class.label", not translated text.
     */
    public static String getTypeOfElement(Object element, boolean isEnglish) {
        // The wrapper test must come before the UElement test so the wrapped element decides the
        // name. If getElement returns something that is not a UElement, getTypeNameOfModel returns
        // the empty string.
        if (element instanceof ModelElementUserObject) {
            return getTypeNameOfModel( ((ModelElementUserObject) element).getElement(),
                                       isEnglish );
        }
        else if (element instanceof UElement) {
            return getTypeNameOfModel(element, isEnglish);
        }
        else if (element instanceof IUPresentation) {
            // Presentations use the keys ending in "_presentation", so one concept yields
            // different keys for the model element and its shape. For example, a decision
            // pseudostate gives "uml.decision.label", while its decision presentation gives
            // "uml.decision_presentation.label".
            return getTypeNameOfPresentation(element, isEnglish);
        }
        else {
            return "";
        }
    }
    
    
    /**
     * モデル要素のタイプを文字列として取得する。
     *
     * @param object 判定対象のオブジェクト
     * @return タイプ（文字列型）
     */
    private static String getTypeNameOfModel(Object object, boolean isEnglish) {
        // The kinds listed before the UModelElement branch are tested first, so an object matching
        // one of them never reaches getTypeNameOfModelElement. Any other UElement that matches
        // nothing gets the generic element label, and a non-element gets the empty string.
        if (object instanceof UElement) {
            if (object instanceof UArgument) {
                return getTitle("uml.argument.label", isEnglish);
            } else if (object instanceof UElementOwnership) {
                // An ownership is named after the element it owns, not as itself. The recursion
                // takes one step unless the owned element is again an ownership, and an owned
                // object that is not a UElement yields the empty string.
                return getTypeNameOfModel( ((UElementOwnership) object).getOwnedElement(), isEnglish);
            } else if (object instanceof UElementReference) {
                return getTitle("uml.element_reference.label", isEnglish);
            } else if (object instanceof UElementResidence) {
                return getTitle("uml.element_residence.label", isEnglish);
            } else if (object instanceof UTaggedValue) {
                return getTitle("uml.tagged_value.label", isEnglish);
            } else if (object instanceof UModelElement) {
                return getTypeNameOfModelElement((UModelElement) object,
                        isEnglish);
            } else {
                return getTitle("uml.element.label", isEnglish);
            }
        } else {
            return "";
        }
    }
    
    /**
     * Tests one category per branch and returns at the first match, so an element implementing
     * several of the tested types gets the label of the earliest one. Subtypes that need their own
     * label are refined inside their parent's branch. An element that matches no branch yields the
     * empty string rather than a generic label.
     */
    private static String getTypeNameOfModelElement(UModelElement element,
            boolean isEnglish) {
        if (element instanceof UAction) {
            return getTitle("uml.action.label", isEnglish);
        } else if (element instanceof UAttributeLink) {
            return getTitle("uml.attribute_link.label", isEnglish);
        } else if (element instanceof UComment) {
            return getTitle("uml.comment.label", isEnglish);
        } else if (element instanceof UConstraint) {
            // An interaction constraint that is also a UConstraint is caught by the surrounding
            // constraint branch, so the more specific label has to be chosen here before the
            // general constraint label is returned.
            if(element instanceof UInteractionConstraint){
                return getTitle("uml.interaction_constraint.label", isEnglish);
            }
            return getTitle("uml.constraint.label", isEnglish);
        } else if (element instanceof UDiagram) {
            // Diagrams are named by their own helper, which mixes class tests with comparisons of
            // the diagram type string.
            return getTypeNameOfDiagram((UDiagram) element, isEnglish);
        } else if (element instanceof UEvent) {
            return getTitle("uml.event.label", isEnglish);
        } else if (element instanceof UExtensionPoint) {
            return getTitle("uml.extension_point.label", isEnglish);
        } else if (element instanceof UFeature) {
            // Features are split into structural and behavioral ones, with some kinds resolved
            // through the configured factory class.
            return getTypeNameOfFeature((UFeature) element, isEnglish);
        } else if (element instanceof UGuard) {
            return getTitle("uml.guard.label", isEnglish);
        } else if (element instanceof UInstance) {
            return getTypeNameOfInstance((UInstance) element, isEnglish);
        } else if (element instanceof UInteraction) {
            return getTitle("uml.interaction.label", isEnglish);
        } else if (element instanceof ULinkEnd) {
            return getTitle("uml.link_end.label", isEnglish);
        } else if (element instanceof ULink) {
            return getTitle("uml.link.label", isEnglish);
        } else if (element instanceof UMessage) {
            return getTitle("uml.message.label", isEnglish);
        } else if (element instanceof UNamespace) {
            return getTypeNameOfNamespace((UNamespace) element, isEnglish);
        } else if (element instanceof UParameter) {
            return getTitle("uml.parameter.label", isEnglish);
        } else if (element instanceof UPartition) {
            // Flowchart membership of a partition is judged from the diagram of its activity
            // graph. The partition therefore needs an activity graph, and that graph a diagram,
            // for this test to run.
            if(FlowChartChecker.isFlowChart(((UPartition) element).getActivityGraph().getDiagram())){
                return getTitle("uml.partition.flowchart.label", isEnglish);
            }else{
                return getTitle("uml.partition.label", isEnglish);
            }
        } else if (element instanceof URelationship) {
            return getTypeNameOfRelationship((URelationship) element, isEnglish);
        } else if (element instanceof UStateMachine) {
            // An activity graph that is also a state machine would otherwise stop at the state
            // machine label, so the subtype is tested first inside this branch.
            if (element instanceof UActivityGraph) {
                return getTitle("uml.activity_graph.label", isEnglish);
            } else {
                return getTitle("uml.state_machine.label", isEnglish);
            }
        } else if (element instanceof UStateVertex) {
            // State vertices go to a helper that handles pseudostates, states, stub states and
            // synch states.
            return getTypeNameOfStateVertex((UStateVertex) element, isEnglish);
        } else if (element instanceof UStimulus) {
            return getTitle("uml.stimulus.label", isEnglish);
        } else if (element instanceof UTransition) {
            // A transition that ERModelUtils reports as a data flow is named as a DFD data flow.
            // Every other transition keeps the UML transition label.
            if(ERModelUtils.isDataFlow(element)){
                return getTitle("dfd.dataflow.label", isEnglish);
            }else{
                return getTitle("uml.transition.label", isEnglish);
            }
        } else if (element instanceof UGeneralizableElement) {
            // A stereotype reaching this branch gets its own label. Any other generalizable
            // element that matched none of the earlier branches, such as the namespace branch,
            // gets the generic label.
            if(element instanceof UStereotype){
                return getTitle("uml.stereotype.label", isEnglish);
            }
            return getTitle("uml.generalizable_element.label", isEnglish);
        }else if(element instanceof UCombinedFragment){
            return getTitle("uml.combined_fragment.label", isEnglish);
        }else if(element instanceof UStateInvariant){
            return getTitle("uml.state_invariant.label", isEnglish);
        }else if(element instanceof UInteractionUse){
            return getTitle("uml.interaction_use.label", isEnglish);
        }else if(element instanceof ERIndex){
            return getTitle("er.er_index.label", isEnglish);
        } else {
            return "";
        }
    }
    
    /**
     * For a pseudostate, the kind is read from the interface type of its first presentation rather
     * than from the model element. States, stub states and synch states are decided by their model
     * type, and any other vertex gets the generic vertex label.
     */
    private static String getTypeNameOfStateVertex(UStateVertex vertex,
            boolean isEnglish) {
        if (vertex instanceof UPseudostate) {
            // 擬似状態の種類は最初のプレゼンテーションで判定する
            UPresentation p = (UPresentation) ((UPseudostate) vertex)
                    .getPresentations().get(0);
            // The pseudostate is expected to have at least one presentation. Each presentation
            // interface maps to the model-level key without the "_presentation" suffix, and a
            // first presentation matching none of them gives the generic pseudostate label.
            if (p instanceof IDecisionPresentation) {
                return getTitle("uml.decision.label", isEnglish);
            } else if (p instanceof IDeepHistoryPresentation) {
                return getTitle("uml.deep_history.label", isEnglish);
            } else if (p instanceof IForkPresentation) {
                return getTitle("uml.fork.label", isEnglish);
            } else if (p instanceof IInitialStatePresentation) {
                return getTitle("uml.initial_state.label", isEnglish);
            } else if (p instanceof IJoinPresentation) {
                return getTitle("uml.join.label", isEnglish);
            } else if (p instanceof IJunctionPointPresentation) {
                return getTitle("uml.junction_point.label", isEnglish);
            } else if (p instanceof IMergePresentation) {
                return getTitle("uml.merge.label", isEnglish);
            } else if (p instanceof IShallowHistoryPresentation) {
                return getTitle("uml.shallow_history.label", isEnglish);
            } else {
                return getTitle("uml.pseudo_state.label", isEnglish);
            }
        } else if (vertex instanceof UState) {
            // States are refined by a separate helper because composite, final and simple states
            // each have further subtypes and checks.
            return getTypeNameOfState((UState) vertex, isEnglish);
        } else if (vertex instanceof UStubState) {
            return getTitle("uml.stub_state.label", isEnglish);
        } else if (vertex instanceof USynchState) {
            return getTitle("uml.synch_state.label", isEnglish);
        } else {
            return getTitle("uml.state_vertex.label", isEnglish);
        }
    }
    
    /**
     * Walks the state hierarchy from composite to final to simple states. Within each level the
     * more specific subtype is tested first so that its parent's label does not hide it, and
     * helper predicates then split by DFD, flowchart or stereotype meaning.
     */
    private static String getTypeNameOfState(UState state, boolean isEnglish) {
        if (state instanceof UCompositeState) {
            if (state instanceof USubmachineState) {
                // Subactivity states are tested inside the submachine branch. Among them, a DFD
                // process box is recognized before the subactivity label, and a submachine state
                // that is not a subactivity falls through to the submachine label.
                if(state instanceof USubactivityState){
                    if(DataFlowDiagramChecker.isProcessBox((UElement)state)){
                        return getTitle("dfd.processBox.label", isEnglish);
                    }else{
                        return getTitle("uml.sub.Activity.state.label", isEnglish);
                    }
                }
                return getTitle("uml.submachine_state.label", isEnglish);
            } else {
                return getTitle("uml.composite_state.label", isEnglish);
            }
        } else if (state instanceof UFinalState) {
            // A final state that ERModelUtils marks as an anchor is named as a DFD anchor instead
            // of a final state.
            if(ERModelUtils.isAnchor(state)){
                return getTitle("dfd.anchor.label", isEnglish);
            }else{
                return getTitle("uml.final_state.label", isEnglish);
            }
        } else if (state instanceof USimpleState) {
            if (state instanceof UActionState) {
                // Flowchart membership is tested on the state itself and takes priority over every
                // stereotype and ClassifierUtil test below. So an action state inside a flowchart
                // always gets the flowchart action label.
                if (FlowChartChecker.isFlowChart(state)) {
                    return getTitle("flow.action_state.label", isEnglish);
                } else {
                    // 送信信号アクションのタイプを返す
                    UActionState actionState = (UActionState) state;
                    // The stereotype may be null. Each comparison below checks for null first and
                    // then requires the whole stereotype name to match exactly, so an action state
                    // without a stereotype goes straight to the ClassifierUtil tests.
                    UStereotype stereotype = actionState.getStereotype();
                    if (stereotype != null && stereotype.getNameString().equals("signal sending")) {
                        return getTitle("uml.signal_sending.label", isEnglish);
                    }
                    // 受信信号アクションのタイプを返す
                    else if (stereotype != null && stereotype.getNameString().equals("signal receipt")) {
                        return getTitle("uml.signal_receipt.label", isEnglish);
                    }
                    // プロセスアクションのタイプを返す
                    else if (stereotype != null && stereotype.getNameString().equals("process")) {
                        return getTitle("uml.process.label", isEnglish);
                    }
                    // アクティビティ終了ノードのタイプを返す
                    else if( ClassifierUtil.isFlowFinalNodeState(state)){
                        return getTitle("uml.flow_final_node.label", isEnglish);
                    // 内部接続のタイプを返す
                    }else if( ClassifierUtil.isInternalConnectorState(state)){
                        return getTitle("uml.internal_connector.label", isEnglish);
                    }
                    // 時間発生イベントのアクションタイプを返す
                    else if ( ClassifierUtil.isAcceptTimeEventState(state)) {
                        return getTitle("uml.accept_time_event.label", isEnglish);
                    }
                    else {
                        // Reached only by an action state outside flowcharts with no recognized
                        // stereotype that passes none of the three ClassifierUtil tests.
                        return getTitle("uml.action_state.label", isEnglish);
                    }
                }
            } else if (state instanceof UActivityParameterNode) {
                return getTitle("uml.activity_parameter_node.label", isEnglish);
            } else if (state instanceof UObjectFlowState) {
                // The DFD tests come before the pin tests. So an object flow state that counts
                // both as an external entity and as an input pin is named an external entity, and
                // a data store is never named a pin.
                if(ERModelUtils.isExternalEntityObjectFlowState(state)){
                    return getTitle("dfd.externalEntity.label", isEnglish);
                }else if(ERModelUtils.isDataStoreObjectFlowState(state)){
                    return getTitle("dfd.datastore.label", isEnglish);
                }else if(ERModelUtils.isInputPin((UObjectFlowState)state)){
                    return getTitle("uml.input_pin.label", isEnglish);
                }else if(ERModelUtils.isOutputPin((UObjectFlowState)state)){
                    return getTitle("uml.output_pin.label", isEnglish);
                }else{
                    return getTitle("uml.object_flow_state.label", isEnglish);
                }
            } else {
                // A simple state that is neither an action state, an activity parameter node nor
                // an object flow state gets the plain simple state label.
                return getTitle("uml.simple_state.label", isEnglish);
            }
        } else {
            // Reached by states that are neither composite, final nor simple.
            return getTitle("uml.state.label", isEnglish);
        }
    }
    
    /**
     * Classifies relationships first by model type and then, for dependencies, by ClassifierUtil
     * predicates. Connectors are not named here; they are passed to the configurable factory
     * lookup, whose result may come from the configured class.
     */
    private static String getTypeNameOfRelationship(URelationship r, boolean isEnglish) {
        if (r instanceof UAssociation) {
            if (r instanceof UConnector) {
                // The connector test comes before the association role and ER relationship tests,
                // so every connector goes through the factory lookup, which falls back to the
                // connector label when that lookup fails.
                return getTypeNameOfExtentionConnectorByFactoryMethod(r, isEnglish);
            } else if (r instanceof UAssociationRole) {
                return getTitle("uml.association_role.label", isEnglish);
            } else if (r instanceof UAssociationRole) {
                return getTitle("uml.association_role.label", isEnglish);
            } else if (r instanceof ERRelationship) {
                return getTitle("er.er_relationship.label", isEnglish);
            } else {
                return getTitle("uml.association.label", isEnglish);
            }
        } else if (r instanceof UDependency) {
            // Usages are split into realization and plain usage by ClassifierUtil, and both
            // branches return, so a UUsage never reaches the SysML tests below.
            if (r instanceof UUsage) {
                if(ClassifierUtil.isRealizeDependency(r)){
                    return getTitle("uml.realization.label", isEnglish);
                } else {
                    return getTitle("uml.usage.label", isEnglish);
                }
            } else if( ClassifierUtil.isDeriveReqtDependency(r)){
                return getTitle("sysml.derive_reqt.label", isEnglish);
            } else if( ClassifierUtil.isCopyDependency(r)){
                return getTitle("sysml.copy.label", isEnglish);
            } else if( ClassifierUtil.isSatisfyDependency(r)){
                return getTitle("sysml.satisfy.label", isEnglish);
            } else if( ClassifierUtil.isVerifyDependency(r)){
                return getTitle("sysml.verify.label", isEnglish);
            } else if( ClassifierUtil.isRefineDependency(r)){
                return getTitle("sysml.refine.label", isEnglish);
            } else if( ClassifierUtil.isTraceDependency(r)){
                return getTitle("sysml.trace.label", isEnglish);
            } else {
                return getTitle("uml.dependency.label", isEnglish);
            }
        } else if (r instanceof UExtend) {
            return getTitle("uml.extend.label", isEnglish);
        } else if (r instanceof UGeneralization) {
            // A generalization that is an ER subtype relationship gets the ER subtype label; any
            // other generalization gets the UML label.
            if (r instanceof ERSubtypeRelationship) {
                return getTitle("er.er_subtype.label", isEnglish);
            } else {
                return getTitle("uml.generalization.label", isEnglish);
            }
        } else if (r instanceof UInclude) {
            return getTitle("uml.include.label", isEnglish);
        } else if (r instanceof UTemplateBinding) {
            return getTitle("uml.template_binding.label", isEnglish);
        } else {
            // Relationships of any other kind get the generic relation label.
            return getTitle("uml.relation.label", isEnglish);
        }
    }
    
    /**
     * 設定で指定されたファクトリクラスからコネクタのタイプ名を取得する。
     */
    public static String getTypeNameOfExtentionConnectorByFactoryMethod(
    		Object object, boolean isEnglish) {
    	
	    // Stays null unless the reflective call fails and the object is a UConnector, because a
	    // successful call returns directly from inside the try.
	    String typeName = null;
	    
	    try {
	    	// The class name comes from the "jude.object_type_name_factory" entry of the jude
	    	// properties. The class is loaded by name on every call, and nothing is cached between
	    	// calls.
	    	Class<?> factory = Class.forName(
	    			MessageBundles.getJudeProps().getProperty("jude.object_type_name_factory"));
	    	// getMethod finds only a public method whose parameter types are exactly UConnector
	    	// and boolean. A method declared with a supertype or with Boolean does not match and
	    	// leads to NoSuchMethodException, which is logged below.
	    	Method method = factory.getMethod("getTypeNameOfExtentionConnector", new Class[]{ UConnector.class, boolean.class} );
	    	if(null != method){
	    		// A new instance is created on every call, so the configured class needs an
	    		// accessible no-argument constructor; if the target method is static,
	    		// Method.invoke ignores that instance. The boolean is boxed into the argument
	    		// array and unboxed by invoke, and a non-UConnector argument makes invoke throw
	    		// IllegalArgumentException.
	    		return (String) method.invoke(factory.newInstance(), new Object[]{object, isEnglish});
            }
		} catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
		} catch (SecurityException e) {
            logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
		} catch (InstantiationException e) {
            logger.error("error has occurred.", e);
		}
	    
		// Fallback after a failed lookup: a UConnector gets the built-in connector label, and any
		// other object leaves the result null. For example, if the configured class lacks the
		// method, a UConnector yields getTitle("uml.connector.label", isEnglish).
		if (object instanceof UConnector){
		    typeName = getTypeNameOfExtentionConnector((UConnector) object, isEnglish);
		}
		return typeName;
	}
    

    /**
     * Built-in connector name with the same method name and parameter types the reflective lookup
     * searches for. It ignores the connector and always returns the generic connector label.
     */
    public static String getTypeNameOfExtentionConnector(UConnector c, boolean isEnglish) {
    	return getTitle("uml.connector.label", isEnglish);
    }
    

    /**
     * Every instance kind gets the same label; the argument is not inspected.
     */
    private static String getTypeNameOfInstance(UInstance instance,
            boolean isEnglish) {
        return getTitle("uml.instance.label", isEnglish);
    }
    
    /**
     * Structural features are tested in this order: port, then association ends and their
     * subtypes, then ActivityTagChecker properties and ER attributes, and finally the configurable
     * attribute name. Behavioral features become a port, a user method or an operation.
     */
    private static String getTypeNameOfFeature(UFeature feature, boolean isEnglish) {
        if (feature instanceof UStructuralFeature) {
            if(feature instanceof UPort){
                // Ports always go through the port factory lookup. That lookup has no local
                // fallback, so the result is null if the lookup fails.
                return getTypeNameOfExtentionPortByFactoryMethod(feature, isEnglish);
            }else if(feature instanceof UAssociationEnd){
                // Within association ends, connector ends, association end roles and ER
                // relationship ends each get their own key. Any other end asks the separately
                // configured default-title utility, which can return null.
                if(feature instanceof UConnectorEnd){
                    return getTitle("uml.connector_end.label", isEnglish);
                }else if(feature instanceof UAssociationEndRole){
                    return getTitle("uml.association_end_role.label", isEnglish);
                }else if(feature instanceof ERRelationshipEnd){
                    return getTitle("er.er_relationship_end.label", isEnglish);
                }
                return getAssociationEndDefaultTitle(feature, isEnglish);
            }else if(ActivityTagChecker.isProperty(feature)){
                return getTitle("uml.property.label", isEnglish);
            }else if(feature instanceof ERAttribute){
                return getTitle("er.er_attribute.label", isEnglish);
            }
            
            // Any remaining structural feature is named by the configurable attribute lookup,
            // which falls back to the built-in attribute label when the lookup fails.
            return getTypeNameOfExtentionAttributeByFactoryMethod(feature, isEnglish);
        }else if(feature instanceof UBehavioralFeature){
            // The port test on behavioral features comes first. After it, the cast to UOperation
            // requires any behavioral feature that reaches this point to be an operation.
            if(ActivityTagChecker.isAnyPort(feature)){
                return getTitle("uml.port.label", isEnglish);
            }
            if(ActivityTagChecker.isUserMethod((UOperation)feature)){
                return getTitle("uml.user_method.label", isEnglish);
            }
            return getTitle("uml.operation.label", isEnglish);
        } else {
            // Features that are neither structural nor behavioral get the generic feature label.
            return getTitle("uml.feature.label", isEnglish);
        }
    }
    
    
    /**
     * 設定で指定されたファクトリクラスから属性のタイプ名を取得する。
     */
    public static String getTypeNameOfExtentionAttributeByFactoryMethod(
    		Object object, boolean isEnglish) {
    	
	    // Follows the same reflective pattern as the connector lookup, but the method sought is
	    // getTypeNameOfExtentionAttribute with parameter types UFeature and boolean.
	    String typeName = null;
	    
	    try {
	    	Class<?> factory = Class.forName(
	    			MessageBundles.getJudeProps().getProperty("jude.object_type_name_factory"));
	    	Method method = factory.getMethod("getTypeNameOfExtentionAttribute", new Class[]{UFeature.class, boolean.class});
	    	if(null != method){
	    		// An argument that is not a UFeature makes invoke throw IllegalArgumentException.
	    		// That exception is logged below, and because the object is then not a UFeature,
	    		// the result stays null.
	    		return (String) method.invoke(factory.newInstance(), new Object[]{object, isEnglish});
            }
		} catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
		} catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
		} catch (SecurityException e) {
            logger.error("error has occurred.", e);
		} catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
		} catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
		} catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
		} catch (InstantiationException e) {
            logger.error("error has occurred.", e);
		}
	    
		// Fallback after a failed lookup: a UFeature gets the built-in attribute label through the
		// public default below.
		if (object instanceof UFeature){
		    typeName = getTypeNameOfExtentionAttribute((UFeature) object, isEnglish);
		}
		return typeName;
	}
    
    /**
     * Default attribute name with the signature the attribute lookup searches for. The feature
     * argument is not used.
     */
    public static String getTypeNameOfExtentionAttribute(UFeature feature, boolean isEnglish) {
    	return getTitle("uml.attribute.label", isEnglish);
    }
    

    /**
     * 設定で指定されたファクトリクラスからポートのタイプ名を取得する。
     */
    public static String getTypeNameOfExtentionPortByFactoryMethod(Object object, boolean isEnglish) {
        
        // Unlike the connector and attribute lookups, this one stores the result instead of
        // returning from inside the try and has no local fallback. Any caught failure therefore
        // yields null.
        String typeName = null;
        
        try {
            Class<?> factory = Class.forName(
                    MessageBundles.getJudeProps().getProperty("jude.object_type_name_factory"));
            // The configured class must have a public method with parameter types exactly UPort
            // and boolean.
            Method method = factory.getMethod("getTypeNameOfExtentionPort", new Class[]{UPort.class, boolean.class});
            if(null != method){
                typeName = (String) method.invoke(factory.newInstance(), new Object[]{object, isEnglish});
            }
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        
        return typeName;
    }
    
    /**
     * Default port name with the signature the port lookup searches for. The port argument is not
     * used, and the lookup above does not call this method itself.
     */
    public static String getTypeNameOfExtentionPort(UPort p, boolean isEnglish) {
        return getTitle("uml.port.label", isEnglish);
    }
    

    /**
     * Loads the class named by a separate property,
     * "jude.get_associationend_default_typename_util", and calls its public
     * getAssociationEndDefaultTitle(UFeature, boolean) on a new instance. It has no fallback, so
     * any caught failure returns null, and a non-String result fails the cast on return.
     */
    private static String getAssociationEndDefaultTitle(UFeature f, boolean isEnglish){
        Object typeName = null;
        Class<?> factory;
        try {
            factory = Class.forName(
                    MessageBundles.getJudeProps().getProperty("jude.get_associationend_default_typename_util"));
            Method method = factory.getMethod(
                    "getAssociationEndDefaultTitle", new Class[]{UFeature.class, boolean.class} );
            // The result is kept as an Object until the cast on return.
            typeName = method.invoke(factory.newInstance(), new Object[]{f, isEnglish});
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        }
        return (String) typeName;
    }
    
    /**
     * Interaction and statechart diagrams are told apart by class. All other diagrams are told
     * apart by the exact, case-sensitive string from getDiagramType, and a type string matching
     * none of them goes to the configurable diagram lookup.
     */
    private static String getTypeNameOfDiagram(UDiagram diagram, boolean isEnglish) {
        if (diagram instanceof UInteractionDiagram) {
            if (diagram instanceof UCollaborationDiagram) {
                return getTitle("uml.collaboration_diagram.label", isEnglish);
            } else if (diagram instanceof USequenceDiagram) {
                return getTitle("uml.sequence_diagram.label", isEnglish);
            } else {
                return getTitle("uml.interaction_diagram.label", isEnglish);
            }
        } else if (diagram instanceof UStateChartDiagram) {
            if (diagram instanceof UActivityDiagram) {
                // Activity diagrams are refined in a fixed order: process diagram, then flowchart,
                // then data flow diagram. A diagram that passes more than one test takes the first
                // label.
                if (ActivityTagChecker.isProcessDiagram(diagram)){
                    return getTitle("uml.process_diagram.label", isEnglish);
                } else if (FlowChartChecker.isFlowChart(diagram)) {
                    return getTitle("flowchart.label", isEnglish);
                }else if (DataFlowDiagramChecker.isDfdDiagram(diagram)){
                    return getTitle("data_flow_diagram.label", isEnglish);
                }else{
                    return getTitle("uml.activity_diagram.label", isEnglish);
                }
            }else{
                return getTitle("uml.statechart_diagram.label", isEnglish);
            }
        } else if (diagram.getDiagramType().equals("CompositeStructure Diagram")) {
            return getTitle("uml.compositestructure_diagram.label", isEnglish);
        } else if (diagram.getDiagramType().equals("UseCase Diagram")) {
            return getTitle("uml.usecase_diagram.label", isEnglish);
        } else if (diagram.getDiagramType().equals("Class Diagram")) {
                    // A class diagram that ActivityTagChecker flags as an activity class diagram
                    // gets its own label; other class diagrams keep the plain one.
                    if (ActivityTagChecker.isActivityClassDiagram(diagram)) {
                        return getTitle("uml.activity_class_diagram.label", isEnglish);
                    }
                    else {
                        return getTitle("uml.class_diagram.label", isEnglish);
                    }
        } else if (diagram.getDiagramType().equals("Component Diagram")) {
            return getTitle("uml.component_diagram.label", isEnglish);
        } else if (diagram.getDiagramType().equals("Deployment Diagram")) {
            return getTitle("uml.deployment_diagram.label", isEnglish);
        }else if (diagram.getDiagramType().equals("MindMap")) {
            // A mind map that ERModelUtils recognizes as a traceability map is named as a
            // traceability view instead of a mind map.
            if (ERModelUtils.isTraceabilityMap(diagram)) {
                return getTitle("jude.requirement.traceability_view.label", isEnglish);
            } else {
                return getTitle("uml.mindmap_diagram.label", isEnglish);
            }
        }else if (diagram.getDiagramType().equals("ER Diagram")) {
            return getTitle("uml.er_diagram.label", isEnglish);
        }else if (diagram.getDiagramType().equals("Matrix")) {
            return getTitle("uml.crud_diagram.label", isEnglish);
        }else if (diagram.getDiagramType().equals("Requirement Table")) {
            return getTitle("uml.requirement_table.label", isEnglish);
        }else if (diagram.getDiagramType().equals("Requirement Diagram")) {
            return getTitle("uml.requirement_diagram.label", isEnglish);
        }else{
            // Diagram types not listed here are named by the configured class, and the result is
            // null if that lookup fails.
            return getTypeNameOfExtentionDiagramByFactoryMethod(diagram, isEnglish);
        }
    }
    
    /**
     * 設定で指定されたファクトリクラスから図のタイプ名を取得する。
     */
    public static String getTypeNameOfExtentionDiagramByFactoryMethod(Object object, boolean isEnglish) {
        
        // Returns null when the reflective call fails. There is no built-in fallback here, and the
        // public default getTypeNameOfExtentionDiagram is not called by this method.
        String typeName = null;
        
        try {
            Class<?> factory = Class.forName(
                    MessageBundles.getJudeProps().getProperty("jude.object_type_name_factory"));
            // The configured class must have a public method with parameter types exactly UDiagram
            // and boolean.
            Method method = factory.getMethod("getTypeNameOfExtentionDiagram", new Class[]{UDiagram.class, boolean.class});
            if(null != method){
                typeName = (String) method.invoke(factory.newInstance(), new Object[]{object, isEnglish});
            }
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        
        return typeName;
    }
    
    /**
     * Default diagram name with the signature the diagram lookup searches for. The diagram
     * argument is not used.
     */
    public static String getTypeNameOfExtentionDiagram(UDiagram d, boolean isEnglish) {
        return getTitle("uml.diagram.label", isEnglish);
    }
    
    
    /**
     * Collaborations and packages are tested before classifiers. Any other namespace gets the
     * generic namespace label.
     */
    private static String getTypeNameOfNamespace(UNamespace namespace,
            boolean isEnglish) {
        if (namespace instanceof UCollaboration) {
            return getTitle("uml.collaboration.label", isEnglish);
        } else if (namespace instanceof UPackage) {
            return getTypeNameOfPackage((UPackage) namespace, isEnglish);
        } else if (namespace instanceof UClassifier) {
            return getTypeNameOfClassifier((UClassifier) namespace, isEnglish);
        } else {
            return getTitle("uml.namespace.label", isEnglish);
        }
    }
    
    /**
     * Stereotype predicates come first, so for example a use case carrying <<interface>> is still
     * named an interface. Model type tests follow, then ActivityTagChecker and ERModelUtils
     * predicates, and anything left asks the configured classifier lookup, which may return null.
     */
    private static String getTypeNameOfClassifier(UClassifier classifier,
            boolean isEnglish) {
        // The order ensures the business variants never hide the plain ones. For a classifier with
        // <<actor>> and <<business>>, isActor is false because of the business stereotype, and
        // isBusinessActor then matches. A classifier with both <<actor>> and <<entity>> is named
        // an actor because that test runs first.
        if (isInterface(classifier)) {
            return getTitle("uml.interface.label", isEnglish);
        } else if (isActor(classifier)) {
            return getTitle("uml.actor.label", isEnglish);
        } else if (isBusinessActor(classifier)) {
            return getTitle("uml.business_actor.label", isEnglish);
        } else if (isBoundary(classifier)) {
            return getTitle("uml.boundary.label", isEnglish);
        } else if (isEntity(classifier)) {
            return getTitle("uml.entity.label", isEnglish);
        } else if (isBusinessEntity(classifier)) {
            return getTitle("uml.business_entity.label", isEnglish);
        } else if (isControl(classifier)) {
            return getTitle("uml.control.label", isEnglish);
        } else if (isBusinessWorker(classifier)) {
            return getTitle("uml.business_worker.label", isEnglish);
        } else if (classifier instanceof UUseCase) {
            // Business usecase
            String stName = ( (UUseCase)classifier).getStereotypeString();
            // The whole stereotype string must equal "business". A null or longer string makes
            // equals return false, and the plain use case label is used.
            if("business".equals(stName)){
                return getTitle("uml.business_usecase.label", isEnglish);
            }else {
                return getTitle("uml.usecase.label", isEnglish);
            }
        } else if (classifier instanceof UClassifierRole) {
            return getTitle("uml.classifier_role.label", isEnglish);
        } else if (classifier instanceof UArtifact) {
            return getTitle("uml.artifact.label", isEnglish);
        } else if (classifier instanceof UClassifierInState) {
            return getTitle("uml.classifier_in_state.label", isEnglish);
        } else if (classifier instanceof UComponent) {
            return getTitle("uml.component.label", isEnglish);
        } else if (classifier instanceof UNode) {
            return getTitle("uml.node.label", isEnglish);
        } else if (classifier instanceof UAssociationClass) {
            return getTitle("uml.association_class.label", isEnglish);
        } else if (classifier instanceof UDataType) {
            return getTitle("uml.data_type.label", isEnglish);
        } else if (classifier instanceof USignal) {
            return getTitle("uml.signal.label", isEnglish);
        } else if (ActivityTagChecker.isActivityClass(classifier)) {
            return getTitle("uml.activity_class.label", isEnglish);
        } else if (ActivityTagChecker.isSubProcess(classifier)) {
            return getTitle("uml.sub_process_class.label", isEnglish);
        } else if (ERModelUtils.isDomain(classifier)) {
            return getTitle("uml.er_domain.label", isEnglish);
        } else if (ERModelUtils.isERDataType(classifier)) {
            return getTitle("uml.er_datatype.label", isEnglish);
        } else if (classifier instanceof EREntity) {
            return getTitle("er.er_entity.label", isEnglish);
        }else if (ERModelUtils.isExternalEntity(classifier)) {
            return getTitle("dfd.externalEntity.label", isEnglish);
        }else if (ERModelUtils.isDataStore(classifier)) {
            return getTitle("dfd.datastore.label", isEnglish);
        }else if(ERModelUtils.isRequirement(classifier)){
            return getTitle("require.requirement.label", isEnglish);
        }else if(ERModelUtils.isTestCase(classifier)){
            return getTitle("require.testcase.label", isEnglish);
        } else {
        	// Classifiers matched by no built-in test, such as plain classes, are named by the
        	// configured class, and the result is null if that lookup fails.
        	return getTypeNameOfExtentionClassifierByFactoryMethod(classifier, isEnglish);
        }
    }
    
    /**
     * 設定で指定されたファクトリクラスからクラシファイアのタイプ名を取得する。
     */
    public static String getTypeNameOfExtentionClassifierByFactoryMethod(Object object, boolean isEnglish) {
        // Returns null on any caught failure, with no built-in fallback. The default
        // getTypeNameOfExtentionClassifier below is not called from here.
        String typeName = null;
        try {
            Class<?> factory = Class.forName(
                    MessageBundles.getJudeProps().getProperty("jude.object_type_name_factory"));
            // The configured class must have a public method with parameter types exactly
            // UClassifier and boolean.
            Method method = factory.getMethod("getTypeNameOfExtentionClassifier", new Class[]{UClassifier.class, boolean.class});
            if(null != method){
                typeName = (String) method.invoke(factory.newInstance(), new Object[]{object, isEnglish});
            }
        } catch (IllegalArgumentException e) {
            logger.error("error has occurred.", e);
        } catch (ClassNotFoundException e) {
            logger.error("error has occurred.", e);
        } catch (SecurityException e) {
            logger.error("error has occurred.", e);
        } catch (NoSuchMethodException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        }
        return typeName;
    }
    
    /**
     * Default classifier name with the signature the classifier lookup searches for. The argument
     * is not used.
     */
    public static String getTypeNameOfExtentionClassifier(UClassifier c, boolean isEnglish) {
        return getTitle("uml.class.label", isEnglish);
    }
    

    /**
     * ER model kinds are tested before the root test, so an ER model at the top level is still
     * named an ER model, not a project.
     */
    private static String getTypeNameOfPackage(UPackage namespace,
            boolean isEnglish) {
        if (namespace instanceof UModel) {
            if (SimpleModel.isERModel((UModel) namespace)) {
                return getTitle("uml.ermodel.label", isEnglish);
            } else if (SimpleModel.isERDataTypeModel((UModel) namespace)) {
                return getTitle("uml.er_datatype_model.label", isEnglish);
            } else if (SimpleModel.isERDomainModel((UModel) namespace)) {
                return getTitle("uml.er_domain_model.label", isEnglish);
            } else if (namespace.getNamespace() == null) {
                return getTitle("uml.project.label", isEnglish);
            } else {
                return getTitle("uml.model.label", isEnglish);
            }
        } else if (namespace instanceof USubsystem) {
            return getTitle("uml.subsystem.label", isEnglish);
        } else {
            return getTitle("uml.package.label", isEnglish);
        }
    }
    
    /**
     * 渡されたUClassがインターフェース型ステレオタイプを持っているか否かを判定する
     * @param c インターフェースかどうかの判断対象Classifier
     * @return ステレオタイプとして<<interface>>を持つと true
     */
    private static boolean isInterface(UClassifier c) {
        // Unlike the actor, entity and control tests, this test ignores the business stereotype.
        return SimpleModelElement.containsSpecifiedStereotype(c, "interface");
    }
    
    /**
     * 渡されたUClassifierがActorステレオタイプを持っているか否かを判定する
     * @param c Actorかどうかの判断対象Classifier
     * @return ステレオタイプとして<<actor>>を持つ、
     *         かつBusinessステレオタイプを持たない場合、true
     */
    private static boolean isActor(UClassifier c) {
        // Paired with isBusinessActor: every <<actor>> classifier passes exactly one of the two,
        // depending on whether it also has <<business>>.
        return SimpleModelElement.containsSpecifiedStereotype(c, "actor")
                && !SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * 渡されたUClassifierがBusiness Actorステレオタイプを持っているか否かを判定する
     * @param c Business Actorかどうかの判断対象Classifier
     * @return ステレオタイプとして<<actor>>と<<business>>を持つ場合、true
     */
    private static boolean isBusinessActor(UClassifier c) {
        return SimpleModelElement.containsSpecifiedStereotype(c, "actor")
                && SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * 渡されたUClassifierがboundaryステレオタイプを持っているか否かを判定する
     * @param c Boundaryかどうかの判断対象Classifier
     * @return ステレオタイプとして<<boundary>>を持つ場合、true
     */
    private static boolean isBoundary(UClassifier c) {
        // Boundary has no business variant, so a classifier with both <<boundary>> and
        // <<business>> still counts as a boundary.
        return SimpleModelElement.containsSpecifiedStereotype(c, "boundary");
    }
    
    /**
     * 渡されたUClassifierがEntityステレオタイプを持っているか否かを判定する Businessステレオタイプを持つ場合、false
     * @param c Entityかどうかの判断対象Classifier
     * @return ステレオタイプとして<<Entity>>を持つ場合、true
     */
    private static boolean isEntity(UClassifier c) {
        // Paired with isBusinessEntity: every <<entity>> classifier passes exactly one of the two,
        // depending on <<business>>.
        return SimpleModelElement.containsSpecifiedStereotype(c, "entity")
                && !SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * 渡されたUClassifierがBusiness Entityステレオタイプを持っているか否かを判定する
     * @param c Business Entityかどうかの判断対象Classifier
     * @return ステレオタイプとして<<Entity>>と<<Business>>を持つ場合、true
     */
    private static boolean isBusinessEntity(UClassifier c) {
        return SimpleModelElement.containsSpecifiedStereotype(c, "entity")
                && SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * 渡された UClassがControlステレオタイプを持っているか否かを判定する
     * @param c Controlの判断対象となるClass
     * @return ステレオタイプとして<<control>>を持つ、かつ、Businessステレオタイプを持たない場合、true
     */
    private static boolean isControl(UClassifier c) {
        // Paired with isBusinessWorker: a <<control>> classifier without <<business>> is a
        // control, and with <<business>> it is a business worker.
        return SimpleModelElement.containsSpecifiedStereotype(c, "control")
                && !SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * 渡された UClassがBusiness Workerステレオタイプを持っているか否かを判定する
     * @param c Business Workerの判断対象となるUClassifier
     * @return ステレオタイプとして<<control>>を持つ、かつ、Businessステレオタイプも持つ場合、true
     */
    private static boolean isBusinessWorker(UClassifier c) {
        return SimpleModelElement.containsSpecifiedStereotype(c, "control")
                && SimpleModelElement.containsSpecifiedStereotype(c, "business");
    }
    
    /**
     * プレゼンテーション要素のタイプを文字列として取得する。
     *
     * @param p 判定対象のオブジェクト
     * @return タイプ（文字列型）
     */
    private static String getTypeNameOfPresentation(Object p,
            boolean isEnglish) {
        // Only IJomtPresentation objects are refined further. Any other IUPresentation gets the
        // generic presentation label, and an object that is not a presentation yields the empty
        // string.
        if (p instanceof IUPresentation) {
            if (p instanceof IJomtPresentation) {
                // Table value cells, header cells and rows are matched before the composite, line,
                // path and rectangle families.
                if (p instanceof IValueCellPresentation) {
                    return getTitle("uml.crud_value_cell_presentation.label",
                            isEnglish);
                } else if (p instanceof IHeaderCellPresentation) {
                    return getTitle("uml.crud_header_cell_presentation.label",
                            isEnglish);
                } else if(p instanceof ITableRowPresentation){
                    return getTitle("table.row.label", isEnglish);
                } else if (p instanceof ICompositeJomtPresentation) {
                    // Composite presentations are split into generalization groups, containment
                    // groups and a generic composite label.
                    if (p instanceof IGeneralizationGroupPresentation) {
                        return getTitle(
                                "uml.generalization_group_presentation.label",
                                isEnglish);
                    } else if (p instanceof IContainmentGroupPresentation) {
                        return getTitle("uml.nest_group_presentation.label",
                                isEnglish);
                    } else {
                        return getTitle("uml.composite_presentation.label",
                                isEnglish);
                    }
                } else if (p instanceof ILinePresentation) {
                    if (p instanceof IPolyLinePresentation) {
                        // Poly lines are split by shape style. Exactly "highlighter" gives the
                        // highlighter label, and any other style, including null, gives the
                        // free-hand label.
                        return ("highlighter".equals(PresentationShapeChecks.getShapeStyle(
                                (ILinePresentation) p))) ? getTitle(
                                "uml.highlighter_presentation.label", isEnglish)
                                : getTitle(
                                        "uml.free_hand_presentation.label",
                                        isEnglish);
                    } else {
                        return getTitle("uml.line_presentation.label",
                                isEnglish);
                    }
                } else if (p instanceof IPathPresentation) {
                    // Path shapes, meaning connecting lines tied to relationships, have their own
                    // helper.
                    return getTypeNameOfPathPresentation((IPathPresentation) p,
                            isEnglish);
                } else if (p instanceof IRectPresentation) {
                    // Rectangle-based shapes go to a helper that further dispatches label shapes.
                    return getTypeNameOfRectPresentation((IRectPresentation) p,
                            isEnglish);
                } else {
                    // A JOMT presentation that fits no family above gets the generic JOMT label.
                    return getTitle("uml.jomt_presentation.label", isEnglish);
                }
            } else {
                return getTitle("uml.presentation.label", isEnglish);
            }
        } else {
            return "";
        }
    }
    
    /**
     * Mind-map topics, activations, labels and terminations are matched by type. Any other
     * rectangle is named by its rect type, where exactly "oval" gives the oval label and anything
     * else the plain rectangle label.
     */
    private static String getTypeNameOfRectPresentation(IRectPresentation p,
            boolean isEnglish) {
        if (p instanceof IMMTopicPresentation) {
            return getTitle("uml.mmtopic_presentation.label", isEnglish);
        } else if (p instanceof IActivationPresentation) {
            return getTitle("uml.activation_presentation.label", isEnglish);
        } else if (p instanceof ILabelPresentation) {
            return getTypeNameOfLabelPresentation((ILabelPresentation) p,
                    isEnglish);
        } else if (p instanceof ITerminationPresentation) {
            return getTitle("uml.termination_presentation.label", isEnglish);
        } else {
            if("oval".equals(PresentationShapeChecks.getRectType(p))){
                return getTitle("uml.oval_presentation.label", isEnglish);
            }else{
                return getTitle("uml.rect_presentation.label", isEnglish);
            }
        }
    }
    
    /**
     * Dispatches label shapes and hands classifier, instance, package and state vertex shapes to
     * their own helpers. Tests run in order and the first match wins, with the generic label
     * presentation as default.
     */
    private static String getTypeNameOfLabelPresentation(
            ILabelPresentation p, boolean isEnglish) {
       
        if (p instanceof IClassifierPresentation) {
            return getTypeNameOfClassifierPresentation((IClassifierPresentation) p,
                    isEnglish);
        } else if (p instanceof IImagePresentation) {
            return getTitle("uml.image_presentation.label", isEnglish);
        } else if (p instanceof IInstancePresentation) {
            return getTypeNameOfInstancePresentation((IInstancePresentation) p,
                    isEnglish);
        } else if (p instanceof IMessageCLPresentation) {
            return getTitle("uml.message_collaboration_presentation.label",
                    isEnglish);
        } else if (p instanceof INotePresentation) {
            return getTitle("uml.note_presentation.label", isEnglish);
        } else if (p instanceof IObjectPresentation) {
            return getTitle("uml.object_presentation.label", isEnglish);
        } else if (p instanceof IPackagePresentation) {
            return getTypeNameOfPackagePresentation((IPackagePresentation) p,
                    isEnglish);
        } else if (p instanceof IQualifierBoxPresentation) {
            return getTitle("uml.qualifier_box_presentation.label", isEnglish);
        } else if (p instanceof IStateVertexPresentation) {
            return getTypeNameOfStateVertexPresentation(
                    (IStateVertexPresentation) p, isEnglish);
        } else if (p instanceof ISwimlanePresentation) {
            return getTitle("uml.swimlane_presentation.label", isEnglish);
        } else if (p instanceof ITextPresentation) {
            return getTitle("uml.text_presentation.label", isEnglish);
        }else if (p instanceof IFramePresentation) {
            return getTitle("uml.frame_presentation.label", isEnglish);
        }else if (p instanceof IPartPresentation) {
            return getTitle("uml.part_presentation.label", isEnglish);
        }else if (p instanceof IPortPresentation) {
            return getTitle("uml.port_presentation.label", isEnglish);
        } else {
            return getTitle("uml.label_presentation.label", isEnglish);
        }
    }
    
    /**
     * State vertex shapes are split into pseudostate, state and stub state shapes, with a generic
     * default.
     */
    private static String getTypeNameOfStateVertexPresentation(
            IStateVertexPresentation p, boolean isEnglish) {
        if (p instanceof IPseudoStatePresentation) {
            return getTypeNameOfPseudoStatePresentation(
                    (IPseudoStatePresentation) p, isEnglish);
        } else if (p instanceof IStatePresentation) {
            return getTypeNameOfStatePresentation((IStatePresentation) p,
                    isEnglish);
        } else if (p instanceof IStubStatePresentation) {
            return getTitle("uml.stub_state_presentation.label", isEnglish);
        } else {
            return getTitle("uml.state_vertex_presentation.label", isEnglish);
        }
    }
    
    /**
     * Follows the model-side state hierarchy but decides only by presentation type. None of the
     * flowchart, stereotype or DFD tests used for model states apply to these shapes.
     */
    private static String getTypeNameOfStatePresentation(IStatePresentation p,
            boolean isEnglish) {
        if (p instanceof ICompositeStatePresentation) {
            if (p instanceof ISubmachineStatePresentation) {
                return getTitle("uml.submachine_state_presentation.label",
                        isEnglish);
            } else {
                return getTitle("uml.composite_state_presentation.label",
                        isEnglish);
            }
        } else if (p instanceof IFinalStatePresentation) {
            return getTitle("uml.final_state_presentation.label", isEnglish);
        } else if (p instanceof ISimpleStatePresentation) {
            if (p instanceof IActionStatePresentation) {
                return getTitle("uml.action_state_presentation.label",
                        isEnglish);
            } else if (p instanceof IObjectFlowStatePresentation) {
                // Input and output pins are tested inside the object flow branch. An object flow
                // shape that is neither gets the object flow label.
                if (p instanceof IInputPinPresentation) {
                    return getTitle("uml.input_pin_presentation.label", isEnglish);
                }else if (p instanceof IOutputPinPresentation) {
                    return getTitle("uml.output_pin_presentation.label", isEnglish);
                }
                return getTitle("uml.object_flow_state_presentation.label",
                        isEnglish);
            } else {
                return getTitle("uml.simple_state_presentation.label",
                        isEnglish);
            }
        } else {
            return getTitle("uml.state_presentation.label", isEnglish);
        }
    }
    
    /**
     * Uses the same order of interface tests as the model-side pseudostate naming, but returns the
     * "_presentation" keys.
     */
    private static String getTypeNameOfPseudoStatePresentation(
            IPseudoStatePresentation p, boolean isEnglish) {
        if (p instanceof IDecisionPresentation) {
            return getTitle("uml.decision_presentation.label", isEnglish);
        } else if (p instanceof IDeepHistoryPresentation) {
            return getTitle("uml.deep_history_presentation.label", isEnglish);
        } else if (p instanceof IForkPresentation) {
            return getTitle("uml.fork_presentation.label", isEnglish);
        } else if (p instanceof IInitialStatePresentation) {
            return getTitle("uml.initial_state_presentation.label", isEnglish);
        } else if (p instanceof IJoinPresentation) {
            return getTitle("uml.join_presentation.label", isEnglish);
        } else if (p instanceof IJunctionPointPresentation) {
            return getTitle("uml.junction_point_presentation.label", isEnglish);
        } else if (p instanceof IMergePresentation) {
            return getTitle("uml.merge_presentation.label", isEnglish);
        } else if (p instanceof IShallowHistoryPresentation) {
            return getTitle("uml.shallow_history_presentation.label", isEnglish);
        } else {
            return getTitle("uml.pseudo_state_presentation.label", isEnglish);
        }
    }
    
    /**
     * Model and subsystem shapes are tested before the generic package shape.
     */
    private static String getTypeNameOfPackagePresentation(
            IPackagePresentation p, boolean isEnglish) {
        if (p instanceof IModelPresentation) {
            return getTitle("uml.model_presentation.label", isEnglish);
        } else if (p instanceof ISubsystemPresentation) {
            return getTitle("uml.subsystem_presentation.label", isEnglish);
        } else {
            return getTitle("uml.package_presentation.label", isEnglish);
        }
    }
    
    /**
     * Path shapes are classified mostly by interface type. Dependency shapes also consult
     * ClassifierUtil on their model element.
     */
    private static String getTypeNameOfPathPresentation(IPathPresentation p,
            boolean isEnglish) {
        if (p instanceof IAssociationPresentation) {
            if (p instanceof IConnectorPresentation) {
                return getTitle("uml.connector_presentation.label", isEnglish);
            } else if (p instanceof IERRelationshipPresentation) {
                return getTitle("er.er_relationship_presentation.label",
                        isEnglish);
            } else {
                return getTitle("uml.association_presentation.label", isEnglish);
            }
        } else if (p instanceof IDependencyPresentation) {
            // The realization and usage labels need both a usage presentation and the matching
            // ClassifierUtil test on its model. A usage shape failing both tests still goes
            // through the SysML tests on its model, in the same order as the model-side dependency
            // naming.
            if(p instanceof IUsagePresentation && ClassifierUtil.isRealizeDependency(p.getModel())){
                return getTitle("uml.realization_presentation.label", isEnglish);
            }else if(p instanceof IUsagePresentation && ClassifierUtil.isUseDependency(p.getModel())){
                return getTitle("uml.usage_presentation.label", isEnglish);
            }else if(ClassifierUtil.isDeriveReqtDependency(p.getModel())){
                return getTitle("sysml.derive_reqt_presentation.label", isEnglish);
            } else if( ClassifierUtil.isCopyDependency(p.getModel())){
                return getTitle("sysml.copy_presentation.label", isEnglish);
            } else if( ClassifierUtil.isSatisfyDependency(p.getModel())){
                return getTitle("sysml.satisfy_presentation.label", isEnglish);
            } else if( ClassifierUtil.isVerifyDependency(p.getModel())){
                return getTitle("sysml.verify_presentation.label", isEnglish);
            } else if( ClassifierUtil.isRefineDependency(p.getModel())){
                return getTitle("sysml.refine_presentation.label", isEnglish);
            } else if( ClassifierUtil.isTraceDependency(p.getModel())){
                return getTitle("sysml.trace_presentation.label", isEnglish);
            }else{
                return getTitle("uml.dependency_presentation.label", isEnglish);
            }
        } else if (p instanceof IExtendPresentation) {
            return getTitle("uml.extend_presentation.label", isEnglish);
        } else if (p instanceof IGeneralizationPresentation) {
            // An ER subtype shape is tested inside the generalization branch so that it does not
            // get the plain generalization label.
            if (p instanceof IERSubtypeRelationshipPresentation) {
                return getTitle("er.er_subtype_presentation.label", isEnglish);
            } else {
                return getTitle("uml.generalization_presentation.label",
                        isEnglish);
            }
        } else if (p instanceof IIncludePresentation) {
            return getTitle("uml.include_presentation.label", isEnglish);
        } else if (p instanceof ILinkPresentation) {
            // Link, message, note anchor, object link, transition and containment shapes each map
            // to one label. Any other path gets the generic path label.
            return getTitle("uml.link_presentation.label", isEnglish);
        } else if (p instanceof IMessagePresentation) {
            return getTitle("uml.message_presentation.label", isEnglish);
        } else if (p instanceof INoteAnchorPresentation) {
            return getTitle("uml.note_anchor_presentation.label", isEnglish);
        } else if (p instanceof IObjectLinkPresentation) {
            return getTitle("uml.object_link_presentation.label", isEnglish);
        } else if (p instanceof ITransitionPresentation) {
            return getTitle("uml.transition_presentation.label", isEnglish);
        }else if (p instanceof IContainmentPresentation) {
            return getTitle("uml.nest_presentation.label", isEnglish);
        } else {
            return getTitle("uml.path_presentation.label", isEnglish);
        }
    }
    
    /**
     * Specific presentation types are named directly. Any other classifier shape is named from its
     * model, using the same stereotype predicates and order as the model-side classifier naming,
     * then the ActivityTagChecker tests.
     */
    private static String getTypeNameOfClassifierPresentation(
            IClassifierPresentation p, boolean isEnglish) {
        if (p instanceof IArtifactPresentation) {
            return getTitle("uml.artifact_presentation.label", isEnglish);
        } else if (p instanceof IAssociationClassPresentation) {
            return getTitle("uml.association_class_presentation.label",
                    isEnglish);
        } else if (p instanceof IClassifierInStatePresentation) {
            return getTitle("uml.classifier_in_state_presentation.label",
                    isEnglish);
        } else if (p instanceof IComponentPresentation) {
            return getTitle("uml.component_presentation.label", isEnglish);
        } else if (p instanceof INodePresentation) {
            return getTitle("uml.node_presentation.label", isEnglish);
        } else if (p instanceof IUseCasePresentation) {
            // Business usecase
            UModelElement model = p.getModel();
            // A null model, or a stereotype string that is not exactly "business", gives the plain
            // use case label.
            if(null != model && "business".equals(
            		model.getStereotypeString())){
                return getTitle("uml.business_usecase_presentation.label", isEnglish);
            }else{
                  return getTitle("uml.usecase_presentation.label", isEnglish);                   
            }
        }else if (p instanceof IEREntityPresentation) {
            return getTitle("er.entity_presentation.label", isEnglish);
        }else if (p instanceof TestCasePresentation) {
            return getTitle("require.testcase_presentation.label", isEnglish);
        }else if (p instanceof RequirementPresentation) {
            return getTitle("require.requirement_presentation.label", isEnglish);
        } else {
            // The cast requires the model of every classifier shape reaching this branch to be a
            // UClassifier.
            if (isInterface((UClassifier) p.getModel())) {
                return getTitle("uml.interface_presentation.label", isEnglish);
            } else if (isActor((UClassifier) p.getModel())) {
                return getTitle("uml.actor_presentation.label", isEnglish);
            } else if (isBusinessActor((UClassifier) p.getModel())) {
                return getTitle("uml.business_actor_presentation.label", isEnglish);
            } else if (isBoundary((UClassifier) p.getModel())) {
                return getTitle("uml.boundary_presentation.label", isEnglish);
            } else if (isEntity((UClassifier) p.getModel())) {
                return getTitle("uml.entity_presentation.label", isEnglish);
            } else if (isBusinessEntity((UClassifier) p.getModel())) {
                return getTitle("uml.business_entity_presentation.label", isEnglish);
            } else if (isControl((UClassifier) p.getModel())) {
                return getTitle("uml.control_presentation.label", isEnglish);
            } else if (isBusinessWorker((UClassifier) p.getModel())) {
                return getTitle("uml.business_worker_presentation.label", isEnglish);
            }else {
                // Unlike the stereotype predicates above, these ActivityTagChecker tests receive
                // the model without a cast.
                if (ActivityTagChecker.isActivityClass(p.getModel())) {
                    return getTitle("uml.activity_classifier_presentation.label", isEnglish);
                } else if (ActivityTagChecker.isSubProcess(p.getModel())) {
                    return getTitle("uml.sub_process_classifier_presentation.label", isEnglish);
                } else {
                    return getTitle("uml.classifier_presentation.label",
                            isEnglish);
                }
            }
        }
    }
    
    private static String getTypeNameOfInstancePresentation(
            IInstancePresentation p, boolean isEnglish) {
        // Component and node instance shapes and object class shapes are tested before the generic
        // instance shape.
        if (p instanceof IComponentInstancePresentation) {
            return getTitle("uml.component_instance_presentation.label",
                    isEnglish);
        } else if (p instanceof INodeInstancePresentation) {
            return getTitle("uml.node_instance_presentation.label", isEnglish);
        } else if (p instanceof IObjectClassPresentation) {
            return getTitle("uml.object_class_presentation.label", isEnglish);
        } else {
            return getTitle("uml.instance_presentation.label", isEnglish);
        }
    }

    /**
     * タイトルを取得します。
     */
    protected static String getTitle(String key, boolean isEnglish) {
        // With isEnglish set, the key itself is the result. Otherwise the project view properties
        // are consulted, and a missing entry also falls back to the key. For example,
        // getTitle("uml.port.label", false) returns the stored text if that entry exists, and
        // "uml.port.label" if it does not.
        if (isEnglish) {
            return key;
        } else {
            String value = MessageBundles.getProjectViewProps().getProperty(key);
            if (value == null){
                value = key; 
            }
            return value;
        }
    }
}
