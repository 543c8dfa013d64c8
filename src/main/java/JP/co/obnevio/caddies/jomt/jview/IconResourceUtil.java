/*
 * Maps a model element to the Swing Icon shown for it, choosing an IconFactory icon by the
 * element's runtime type and then by stereotype, checker predicates or diagram type string.
 * getIcon is one long if-else chain. Within each type branch the more specific subtypes and
 * predicates are tested first and the first match returns, so the order of the tests decides the
 * result. hasBusinessStereotype is its only helper and turns actor, control and entity classifiers
 * into their business variants. The class holds no state, and any element or case the chain does
 * not recognise yields null.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.FlowChartChecker;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.RiskControlMatrix;

import unnamed.ActivityTagChecker;

import java.util.List;

import javax.swing.Icon;

/**
 * 各アイコンを取得するためのユーティリティクラスです。<br>
 */
public class IconResourceUtil {

	/**
	 * Returns the icon for uElement, or null when no branch matches. A null uElement fails every
	 * instanceof test and also returns null. The chain first tests packages, classifiers,
	 * attributes, ports, association ends, operations, diagrams and relationships, then links,
	 * objects, comments, states and the remaining kinds. Callers must handle a null result.
	 */
	public Icon getIcon(UElement uElement, boolean isFull) {
		if (uElement instanceof UPackage) {
			// A model is checked before subsystems and plain packages, and its SimpleModel wrapper
			// decides between the ER model, ER domain model and plain model icons.
			if (uElement instanceof UModel) {
				SimpleModel simpleUml = (SimpleModel) SimpleUmlUtil.getSimpleUml(uElement);
				if (simpleUml.isERModel()) {
					return IconFactory.erModelIcon();
				} else if (simpleUml.isERDomainModel()) {
					return IconFactory.erDomainModelIcon();
				}
				return IconFactory.modelIcon();
			} else if (uElement instanceof USubsystem) {
				return IconFactory.subsystemIcon();
			} else {
				return IconFactory.packageIcon();
			}
		} else if (uElement instanceof UClassifier) {
			// These predicates run in order and the first true one wins. For example, a classifier
			// that is both an activity class and a domain gets the activity class icon, because
			// the domain check is never reached.
			if (ActivityTagChecker.isActivityClass((UClassifier) uElement)) {
				return IconFactory.activityClassIcon();
			} else if (ActivityTagChecker.isSubProcess((UClassifier) uElement)) {
				return IconFactory.subProcessClassIcon();
			} else if (ERModelUtils.isDomain((UClassifier) uElement)) {
				return IconFactory.erDomainIcon();
			} else if (ERModelUtils.isExternalEntity((UClassifier) uElement)) {
				return IconFactory.externalEntityIcon();
			} else if (ERModelUtils.isDataStore((UClassifier) uElement)) {
				return IconFactory.datastoreIcon();
			} else if (ERModelUtils.isRequirement((UClassifier) uElement)) {
				return IconFactory.requirementIcon();
			} else if (ERModelUtils.isTestCase((UClassifier) uElement)) {
				return IconFactory.testCaseIcon();
			} else if (uElement instanceof UParameterableElement
					&& ((UParameterableElement) uElement).getOwningParameter() != null) {
				// A classifier that is owned by a template parameter shows as a parameter rather
				// than by its own kind.
				return IconFactory.parameterIcon();
			} else {
				// The primary stereotype is read once here. The use case test and the fallback
				// stereotype tests below both reuse it.
				UStereotype stereotype = ((UModelElement) uElement).getStereotype();
				if (uElement instanceof UUseCase) {
					// A use case with no stereotype, or whose stereotype name is anything other
					// than "business", gets the plain use case icon.
					if (stereotype == null || !"business".equals(stereotype.getNameString())) {
						return IconFactory.useCaseIcon();
					} else {
						return IconFactory.businessUseCaseIcon();
					}
				} else if (uElement instanceof UClassifierRole) {
					return IconFactory.classifierRoleIcon();
				} else if (uElement instanceof UNode) {
					return IconFactory.nodeIcon();
				} else if (uElement instanceof UComponent) {
					return IconFactory.componentIcon();
				} else if (uElement instanceof UArtifact) {
					return IconFactory.artifactIcon();
				} else if (uElement instanceof UAssociationClass) {
					return IconFactory.associationClassIcon();
				} else if (uElement instanceof EREntity) {
					return IconFactory.erEntityIcon();
				} else {
					// Classifiers that match none of the concrete types above are told apart by
					// the text of their primary stereotype. A classifier with no stereotype, or
					// with an unrecognised one, gets the class icon.
					if (stereotype != null) {
						if (stereotype.toString().equals("interface")) {
							return IconFactory.interfaceIcon();
						} else if (stereotype.toString().equals("actor")) {
							// Actor, control and entity also scan the full stereotype list. For
							// example, a classifier whose primary stereotype reads "actor" and
							// whose list also holds one named "business" gets the business actor
							// icon instead of the actor icon.
							if (hasBusinessStereotype(((UModelElement) uElement).getStereotypes())) {
								return IconFactory.businessActorIcon();
							}
							return IconFactory.actorIcon();
						} else if (stereotype.toString().equals("control")) {
							if (hasBusinessStereotype(((UModelElement) uElement).getStereotypes())) {
								return IconFactory.businessWorkerIcon();
							}
							return IconFactory.controlIcon();
						} else if (stereotype.toString().equals("entity")) {
							if (hasBusinessStereotype(((UModelElement) uElement).getStereotypes())) {
								return IconFactory.businessEntityIcon();
							}
							return IconFactory.entityIcon();
						} else if (stereotype.toString().equals("boundary")) {
							return IconFactory.boundaryIcon();
						} else {
							return IconFactory.classIcon();
						}
					}
					return IconFactory.classIcon();
				}
			}
		} else if (uElement instanceof UAttribute) {
			// An ER attribute shows a separate icon when it is a primary key. Any other attribute
			// gets the generic attribute icon.
			if (uElement instanceof ERAttribute) {
				if (((ERAttribute) uElement).isPrimaryKey()) {
					return IconFactory.erPkAttributeIcon();
				} else {
					return IconFactory.erAttributeIcon();
				}
			} else {
				return IconFactory.attributeIcon();
			}
		} else if (uElement instanceof UPort) {
			return IconFactory.portIcon();
		} else if (uElement instanceof UAssociationEnd) {
			// Association ends that are not ER relationship ends return here as parts. Only ER
			// ends go on to inspect their relationship.
			if (!(uElement instanceof ERRelationshipEnd)) {
				return IconFactory.partIcon();
			}
			// The cast assumes an ER relationship end always belongs to an ERRelationship. If that
			// relationship is neither identifying, non-identifying nor many-to-many, no icon is
			// returned here and control falls to the final return null.
			ERRelationship rel = (ERRelationship) ((ERRelationshipEnd) uElement).getAssociation();
			if (rel.isIdentifying()) {
				return IconFactory.erRelationIdentifyIcon();
			} else if (rel.isNonIdentifying()) {
				return IconFactory.erRelationNonIdentifyIcon();
			} else if (rel.isMultiToMulti()) {
				return IconFactory.erRelationManyIcon();
			}
		} else if (uElement instanceof UOperation) {
			// Operations tagged as asynchronous or synchronous ports get port icons. All other
			// operations get the method icon.
			if (ActivityTagChecker.isAsyncPort((UOperation) uElement)) {
				return IconFactory.aPortIcon();
			} else if (ActivityTagChecker.isSyncPort((UOperation) uElement)) {
				return IconFactory.sPortIcon();
			} else {
				return IconFactory.methodIcon();
			}
		} else if (uElement instanceof UDiagram) {
			String diagramType = ((UDiagram) uElement).getDiagramType();
			// A diagram with no type gets no icon, and so does a type string not listed below,
			// because it falls through to the final return null.
			if (diagramType == null) {
				return null;
			} else if (diagramType.equals("UseCase Diagram")) {
				return IconFactory.useCaseDiagramIcon();
			} else if (diagramType.equals("Class Diagram")) {
				if (ActivityTagChecker.isActivityClassDiagram((UDiagram) uElement)) {
					return IconFactory.activityClassDiagramIcon();
				}
				return IconFactory.classDiagramIcon();
			} else if (diagramType.equals("Component Diagram")) {
				return IconFactory.componentDiagramIcon();
			} else if (diagramType.equals("Deployment Diagram")) {
				return IconFactory.deploymentDiagramIcon();
			} else if (diagramType.equals("StateChart Diagram")) {
				return IconFactory.statechartDiagramIcon();
			} else if (diagramType.equals("Activity Diagram")) {
				// The activity diagram subkinds are tried in order: flow chart, then data flow
				// diagram, then process diagram. The plain activity diagram icon is used only when
				// none of them applies.
				if (FlowChartChecker.isFlowChart((UDiagram) uElement)) {
					return IconFactory.flowChartDiagramIcon();
				} else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) uElement)) {
					return IconFactory.dataFlowDiagramIcon();
				} else if (ActivityTagChecker.isProcessDiagram((UDiagram) uElement)) {
					return IconFactory.processDiagramIcon();
				}
				return IconFactory.activityDiagramIcon();
			} else if (diagramType.equals("Sequence Diagram")) {
				return IconFactory.sequenceDiagramIcon();
			} else if (diagramType.equals("Collaboration Diagram")) {
				return IconFactory.collaborationDiagramIcon();
			} else if (diagramType.equals("CompositeStructure Diagram")) {
				return IconFactory.compositeStructureDiagramIcon();
			} else if (diagramType.equals("ER Diagram")) {
				return IconFactory.erDiagramIcon();
			} else if (diagramType.equals("MindMap")) {
				// A mind map that is a traceability map gets its own icon. Every other mind map
				// gets the mind map icon.
				if (ERModelUtils.isTraceabilityMap((UDiagram) uElement)) {
					return IconFactory.traceabilityMapIcon();
				}
				return IconFactory.mindmapDiagramIcon();
			} else if (diagramType.equals("Matrix")) {
				return IconFactory.crudDiagramIcon();
			} else if (diagramType.equals("Requirement Table")) {
				return IconFactory.requirementTableIcon();
			} else if (diagramType.equals("Requirement Diagram")) {
				return IconFactory.requirementDiagramIcon();
			}
		} else if (uElement instanceof URelationship) {
			// The ER subtype relationship is tested ahead of the generic relationship kinds, so it
			// takes precedence if an element also matches a later test.
			if (uElement instanceof ERSubtypeRelationship) {
				return IconFactory.erSubtypeRelationshipIcon();
			} else if (uElement instanceof UGeneralization) {
				return IconFactory.generalizationIcon();
			} else if (uElement instanceof UAssociation) {
				if (uElement instanceof UConnector) {
					return IconFactory.connectorIcon();
				} else {
					return IconFactory.associationIcon();
				}
			} else if (uElement instanceof UDependency) {
				// The realize and use tests apply only to UUsage dependencies. The other
				// dependency kinds are tried in the order shown, and a dependency matching none of
				// them gets the plain dependency icon.
				if (uElement instanceof UUsage
						&& ClassifierUtil.isRealizeDependency((UUsage) uElement)) {
					return IconFactory.realizationIcon();
				} else if (uElement instanceof UUsage
						&& ClassifierUtil.isUseDependency((UUsage) uElement)) {
					return IconFactory.usageIcon();
				} else if (ClassifierUtil.isDeriveReqtDependency((UDependency) uElement)) {
					return IconFactory.deriveDependencyIcon();
				} else if (ClassifierUtil.isCopyDependency((UDependency) uElement)) {
					return IconFactory.copyDependencyIcon();
				} else if (ClassifierUtil.isSatisfyDependency((UDependency) uElement)) {
					return IconFactory.satisfyDependencyIcon();
				} else if (ClassifierUtil.isVerifyDependency((UDependency) uElement)) {
					return IconFactory.verifyDependencyIcon();
				} else if (ClassifierUtil.isRefineDependency((UDependency) uElement)) {
					return IconFactory.refineDependencyIcon();
				} else if (ClassifierUtil.isTraceDependency((UDependency) uElement)) {
					return IconFactory.traceDependencyIcon();
				} else {
					return IconFactory.dependencyIcon();
				}
			} else if (uElement instanceof UExtend) {
				return IconFactory.extendIcon();
			} else if (uElement instanceof UInclude) {
				return IconFactory.includeIcon();
			}
		} else if (uElement instanceof ULink) {
			return IconFactory.linkIcon();
		} else if (uElement instanceof ULinkEnd) {
			return IconFactory.defaultAssociationEndIcon();
		} else if (uElement instanceof UObject) {
			return IconFactory.objectIcon();
		} else if (uElement instanceof UComment) {
			return IconFactory.commentIcon();
		} else if (uElement instanceof UState) {
			// Nested subtype tests for composite states: a subactivity state gets the call
			// behavior action icon, another submachine state gets the submachine icon, and a plain
			// composite state gets the state icon.
			if (uElement instanceof UCompositeState) {
				if (uElement instanceof USubmachineState) {
					if (uElement instanceof USubactivityState) {
						return IconFactory.callBehaviorActionIcon();
					} else {
						return IconFactory.subMachineStateIcon();
					}
				} else {
					return IconFactory.stateIcon();
				}
			} else if (uElement instanceof UFinalState) {
				return IconFactory.finalStateIcon();
			} else if (uElement instanceof UObjectFlowState) {
				UObjectFlowState objectFlowState = (UObjectFlowState) uElement;
				// An object flow state is tested as external entity, then data store, then input
				// pin, then output pin. Only if all four tests fail does it get the object flow
				// state icon.
				if (ERModelUtils
						.isExternalEntityObjectFlowState(objectFlowState)) {
					return IconFactory.externalEntityIcon();
				} else if (ERModelUtils.isDataStoreObjectFlowState(objectFlowState)) {
					return IconFactory.datastoreIcon();
				} else if (ERModelUtils.isInputPin(objectFlowState)) {
					return IconFactory.inputPinIcon();
				} else if (ERModelUtils.isOutputPin(objectFlowState)) {
					return IconFactory.outputPinIcon();
				}
				return IconFactory.objectFlowStateIcon();
			} else if (uElement instanceof UActionState) {
				UStereotype stereo = ((UActionState) uElement).getStereotype();
				// A missing stereotype becomes an empty string so the comparisons below stay
				// null-free. An action state whose stereotype matches none of them falls through
				// to the state icon after this block; for example, "process" gives the process
				// icon, while "foo" gives the state icon.
				String stereotype = (stereo == null) ? "" : stereo.getNameString();
				if ("signal receipt".equals(stereotype)) {
					return IconFactory.signalReceiptIcon();
				} else if ("signal sending".equals(stereotype)) {
					return IconFactory.signalSendingIcon();
				} else if ("process".equals(stereotype)) {
					return IconFactory.processIcon();
				} else if ("internal_connector".equals(stereotype)) {
					return IconFactory.connectorDotIcon();
				} else if ("flow_final_node".equals(stereotype)) {
					return IconFactory.flowFinalNodeIcon();
				} else if ("accept_time_event".equals(stereotype)) {
					return IconFactory.acceptTimeEventIcon();
				}
			} else if (uElement instanceof USubactivityState) {
				// A subactivity state reaching this test gets the process box icon only when it is
				// a process box. Otherwise it also falls through to the state icon.
				if( ERModelUtils.isProcessBox((USubactivityState) uElement)){
					return IconFactory.processBoxIcon();
				}
			}
			return IconFactory.stateIcon();
		} else if (uElement instanceof UTransition) {
			return IconFactory.transitionIcon();
		} else if (uElement instanceof UPseudostate) {
			UPseudostateKind kind = ((UPseudostate) uElement).getKind();
			// The kind is compared without a null check, so it must be set. A kind outside the
			// seven listed here yields no icon and falls to the final return null.
			if (kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
				return IconFactory.shallowHistoryIcon();
			} else if (kind.equals(UPseudostateKind.DEEP_HISTORY)) {
				return IconFactory.deepHistoryIcon();
			} else if (kind.equals(UPseudostateKind.FORK)) {
				return IconFactory.forkIcon();
			} else if (kind.equals(UPseudostateKind.JOIN)) {
				return IconFactory.joinIcon();
			} else if (kind.equals(UPseudostateKind.JUNCTION)) {
				return IconFactory.mergeIcon();
			} else if (kind.equals(UPseudostateKind.CHOICE)) {
				return IconFactory.decisionIcon();
			} else if (kind.equals(UPseudostateKind.INITIAL)) {
				return IconFactory.initialStateIcon();
			}
		} else if (uElement instanceof UPartition) {
			return IconFactory.swimlaneIcon();
		} else if (uElement instanceof UMessage) {
			UMessage message = (UMessage) uElement;
			// Create, destroy and return messages are tested before the action. From the
			// asynchronous test onward, getAction must be non-null. An action type of 4 gets the
			// termination icon, and anything else gets the plain message icon.
			if (message.isCreateMsg()) {
				return IconFactory.createMessageIcon();
			} else if (message.isDestroyMsg()) {
				return IconFactory.destroyMessageIcon();
			} else if (message.isReturnMsg()) {
				return IconFactory.returnMessageIcon();
			} else if (message.getAction().isAsynchronous()) {
				return IconFactory.asynchronousMessageIcon();
			} else if (message.getAction().getActionType() == 4) {
				return IconFactory.terminationIcon();
			} else {
				return IconFactory.messageIcon();
			}
		} else if (uElement instanceof UStubState) {
			return IconFactory.stubStateIcon();
		} else if (uElement instanceof UNodeInstance) {
			return IconFactory.nodeInstanceIcon();
		} else if (uElement instanceof UComponentInstance) {
			return IconFactory.componentInstanceIcon();
		} else if (uElement instanceof UExtensionPoint) {
			return IconFactory.extensionPointIcon();
		} else if (uElement instanceof UParameter) {
			return IconFactory.parameterIcon();
		} else if (uElement instanceof UAssociationEnd) {
			return IconFactory.associationEndIcon();
		} else if (uElement instanceof Organization) {
			// Organization elements reuse the package icon, and Business and RiskControlMatrix
			// elements reuse the class icon.
			return IconFactory.packageIcon();
		} else if (uElement instanceof Business) {
			return IconFactory.classIcon();
		} else if (uElement instanceof RiskControlMatrix) {
			return IconFactory.classIcon();
		}
		return null;
	}

	/**
	 * Returns true as soon as any entry is named "business", scanning the list in order. An empty
	 * list returns false, and so does an entry with a null name. Every entry must be a
	 * UStereotype, otherwise the cast fails.
	 */
	private boolean hasBusinessStereotype(List stereotypes) {
		for (int i = 0; i < stereotypes.size(); i++) {
			if ("business".equals(((UStereotype) stereotypes.get(i)).getNameString())) {
				return true;
			}	
		}

		return false;
	}

}
