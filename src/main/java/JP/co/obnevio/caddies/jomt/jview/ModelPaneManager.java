/*
 * Maps a UML or ER model element to the Class of the property panel that shows it, returning a
 * Class object rather than an instance, or null when no panel applies. getPaneClass first passes
 * the element through resolveTargetElement, so a stereotype or constraint with exactly one target
 * is judged by that target. It then walks a long instanceof chain in which subtypes are tested
 * inside their supertype's branch. A few branches also read the current diagram editor's selection
 * from AppState.uiState, so the same element can map to different panels depending on what is
 * selected. getConnectorPaneClass and getDiagramPaneClass are protected hooks that supply the
 * panel for connectors and for diagram types not matched by name.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.TerminationPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPseudostateKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.List;

import unnamed.ModelTabbedPane;
import unnamed.SubsystemTab;
import unnamed.UseCaseTab;
import unnamed.AssociationEndTabbedPanel;
import unnamed.UseCaseBaseTab;
import unnamed.AttributePropertiesTab;
import unnamed.ProjectViewTabs;
import unnamed.StateTabs;
import unnamed.StereotypeTabs;
import unnamed.ActivityTabs;
import unnamed.StatePropertyTabs;
import unnamed.DataFlowTabs;
import unnamed.TransitionTabs;
import unnamed.ClassifierPropertyPane;
import unnamed.DependencyPropertyPane;
import unnamed.StatePropertyPane;
import unnamed.ClassBaseTab;
import unnamed.ClassifierRolePropertyTabs;
import unnamed.InteractionDiagramPropertyTabs;
import unnamed.InteractionOperandPropertyView;
import unnamed.CommentPropertyView;
import unnamed.ComponentInstancePropertyView;
import unnamed.ComponentPropertyView;
import unnamed.AssociationEndPropertyView;
import unnamed.PackagePropertyView;
import unnamed.RelationshipPropertyView;
import unnamed.SubtypeRelationshipPropertyView;
import unnamed.ExtendPropertyView;
import unnamed.ClassifierPropertyPage;
import unnamed.FinalStatePropertyPage;
import unnamed.DiagramPropertyPage;
import unnamed.DiagramPropertyPageWithFrame;
import unnamed.EntityPropertyTabs;
import unnamed.AttributePropertyTabs;
import unnamed.ERDiagramPropertyTabs;
import unnamed.ERModelTabSet;
import unnamed.ParameterPropertyTabs;
import unnamed.OperationPropertyTabs;
import unnamed.MindMapPropertyTabs;
import unnamed.NodeInstanceTabbedPane;
import unnamed.StereotypedNodeTabbedPane;
import unnamed.ObjectFlowStateTabs;
import unnamed.ConstraintTabs;
import unnamed.IncludeTabs;
import unnamed.InteractionDiagramTabs;
import unnamed.InteractionUsePropertyTabs;
import unnamed.LinkModelPanel;
import unnamed.DiagramPanel;
import unnamed.MessageTabs;
import unnamed.ElementTabs;
import unnamed.ClassPropertyTabs;
import unnamed.DiagramPropertyTabs;
import unnamed.ElementPropertyTabs;
import unnamed.RequirementTableTabGroup;
import unnamed.MessageTabGroup;
import unnamed.SequenceDiagramTabGroup;
import unnamed.SimpleStatePropertyTabs;
import unnamed.StateChartDiagramPropertyTabs;
import unnamed.AttributeLinkTabs;
import unnamed.PackagePropertiesPanel;
import unnamed.PortPropertyDialog;
import unnamed.ProjectPropertyDialog;
import unnamed.ModelTabs;
import unnamed.AssociationEndPropertyPane;
import unnamed.ExtensionPropertyPane;
import unnamed.PropertyTabSet;
import unnamed.ModelElementPropertyTab;
import unnamed.ClassifierTabs;
import unnamed.MindMapTabs;
import unnamed.ActivityTransitionTabs;
import unnamed.ActivityDiagramTabs;
import unnamed.StateChartTabs;
import unnamed.ObjectTabs;
import unnamed.StubStatePropertyTabs;
import unnamed.StateTabPane;
import unnamed.StateMachineTabPane;
import unnamed.GeneralPropertyPane;
import unnamed.PartitionPropertyPane;
import unnamed.ModelPropertyTabs;
import unnamed.ModelPropertyPanel;

/**
 * モデルのプロパティパネルの分岐を行うクラス。
 *
 */
public class ModelPaneManager {

    /**
     * Returns the panel class for the element, or null when no branch matches. The order of the
     * outer branches matters: an element that is both a UClassifier and a UAssociation is decided
     * by the classifier branch, because that branch comes first and returns for every classifier.
     */
    public Class getPaneClass(UModelElement model) {
       
        // Resolving first lets a stereotype or constraint that points at one element pick that
        // element's panel. A null argument comes back as null, fails every instanceof test below
        // and ends at the final return null.
        UModelElement uModel = resolveTargetElement(model);
        // パッケージノード
        if (uModel instanceof UPackage) {
            // Inside the package branch the subsystem test comes first, so a subsystem never
            // reaches the UModel or generic package cases.
            if (uModel instanceof USubsystem) {
                return GeneralPropertyPane.class;
            }
            if (uModel instanceof UModel) {
                // The SimpleModel view supplies the two ER flags tested below; the cast assumes
                // SimpleUmlUtil returns a SimpleModel for a UModel.
                SimpleModel simpleModel = (SimpleModel) SimpleUmlUtil.getSimpleUml(uModel);
                // This is an identity comparison, so only the exact object returned as the current
                // project model gets the project dialog; any other UModel goes on to the ER test.
                if (uModel == ModelQueries.getCurrentProjectModel()) {
                    return ProjectPropertyDialog.class;
                }
                if (simpleModel.isERModel() || simpleModel.isERDomainModel()) {
                    // An ER model or ER domain model gets PackagePropertyView; any other UModel,
                    // like any plain package, falls out to PackagePropertiesPanel.
                    return PackagePropertyView.class;
                }
            }
            return PackagePropertiesPanel.class;
        }
        // クラス（エンティティ）ノード
        else if (uModel instanceof UClassifier) {
            // The order inside the classifier branch decides the result: use case, classifier
            // role, component, artifact, node and classifier-in-state are tested first, then the
            // ER external-entity and data-store checks. A classifier that passes several tests
            // gets the panel of the first one.
            if (uModel instanceof UUseCase) {
                return ModelPropertyPanel.class;
            } else if (uModel instanceof UClassifierRole) {
                return ClassifierRolePropertyTabs.class;
            } else if (uModel instanceof UComponent) {
                return ComponentPropertyView.class;
            } else if (uModel instanceof UArtifact) {
                return ModelTabbedPane.class;
            } else if (uModel instanceof UNode) {
                return StereotypedNodeTabbedPane.class;
            } else if (uModel instanceof UClassifierInState) {
                return ObjectFlowStateTabs.class;
            } else if (ERModelUtils.isExternalEntity((UClassifier) uModel)) {
                // External entity is checked before data store, so a classifier reported as both
                // gets ClassifierPropertyPage.
                return ClassifierPropertyPage.class;
            } else if (ERModelUtils.isDataStore((UClassifier) uModel)) {
                return ClassifierPropertyPane.class;
            } else if (uModel instanceof UAssociationClass) {
                // reference starts true so the result is SubsystemTab when no diagram editor is
                // open. Once a view exists it is reset to false and set back to true only when a
                // selected presentation is one of this element's AssociationClassPresentation
                // objects.
                boolean reference = true;
                // Becomes true when the selection includes this association class's path, or its
                // name, stereotype or constraint labels.
                boolean isAssociationSelected = false;
                // The editor can be null when no diagram is active, and then the selection is not
                // consulted.
                DiagramView view = AppState.uiState.getCurrentDiagramEditor();
                UPresentation[] selectedPresentations = null;
                if (view != null) {
                    reference = false;
                    // A null selection array skips the scan entirely, leaving both flags false.
                    selectedPresentations = view.getSelectedPresentations();
                    if (selectedPresentations != null) {
                        // Each presentation of this element is compared against every selected
                        // presentation; presentations that are neither class boxes nor association
                        // paths are ignored.
                        List list = uModel.getPresentations();
                        for (int i = 0; i < list.size(); i++) {
                            IJomtPresentation presentation = (IJomtPresentation) list.get(i);
                            if (presentation instanceof AssociationClassPresentation) {
                                for (int j = 0; j < selectedPresentations.length; j++) {
                                    if (presentation.equals(selectedPresentations[j])) {
                                        reference = true;
                                        break;
                                    }
                                }
                            } else if (presentation instanceof AssociationPathPresentation) {
                                // A path counts as selected when the path itself, its name label,
                                // any of its stereotype labels or, when the constraint list is
                                // present, any constraint label is among the selection.
                                IPathPresentation pathPresentation = (IPathPresentation) presentation;
                                for (int j = 0; j < selectedPresentations.length; j++) {
                                    if (pathPresentation.equals(selectedPresentations[j])
                                            || pathPresentation.getNamePresentation().equals(selectedPresentations[j])
                                            || pathPresentation.getStereotypePresentations().contains(selectedPresentations[j])
                                            || (pathPresentation.getConstraintPresentations() != null
                                                    && pathPresentation.getConstraintPresentations().contains(selectedPresentations[j]))) {
                                        isAssociationSelected = true;
                                        // This break leaves only the inner selection loop. The
                                        // outer loop keeps going and can still find a selected
                                        // class box later.
                                        break;
                                    }
                                }
                            }
                            // The scan stops early only once a class box is found selected; a path
                            // hit alone does not stop it.
                            if (reference) {
                                break;
                            }
                        }
                    }
                }
                // Example: with an editor open and only the association line selected, reference
                // stays false and isAssociationSelected is true, giving UseCaseTab. With the class
                // box selected, with both selected, or with nothing of this element selected, the
                // result is SubsystemTab.
                if (reference) {
                    return SubsystemTab.class;
                } else if (isAssociationSelected) {
                    return UseCaseTab.class;
                } else {
                    return SubsystemTab.class;
                }
            } else if (uModel instanceof EREntity) {
                // ER entities are tested after the association-class case, so any earlier match in
                // the chain takes precedence over the ER panel.
                return ERModelTabSet.class;
            } else if (uModel instanceof UParameterableElement) {
                // A parameterable element with an owning parameter gets ModelElementPropertyTab.
                // Without one it does not return here and falls through to the domain, requirement
                // and test-case checks below.
                UParameterableElement parameter = (UParameterableElement) uModel;
                if (parameter.getOwningParameter() != null) {
                    return ModelElementPropertyTab.class;
                }
            }
            // Every classifier not returned above reaches these checks, in the order domain,
            // requirement, test case, with ClassBaseTab as the default for any other classifier.
            if (ERModelUtils.isDomain((UClassifier) uModel)) {
                return EntityPropertyTabs.class;
            }
            if (ERModelUtils.isRequirement((UClassifier) uModel)) {
                return ElementPropertyTabs.class;
            } else if(ERModelUtils.isTestCase((UClassifier) uModel)) {
                return ClassifierTabs.class;
            } else {
                return ClassBaseTab.class;
            }
        }
        // インスタンスノード
        else if (uModel instanceof UObject) {
            // Instance and comment elements each map to one fixed panel; a UObject shares
            // AttributeLinkTabs with a UAttributeLink further down.
            return AttributeLinkTabs.class;
        } else if (uModel instanceof UNodeInstance) {
            return NodeInstanceTabbedPane.class;
        } else if (uModel instanceof UComponentInstance) {
            return ComponentInstancePropertyView.class;
        } else if (uModel instanceof ULink) {
            return LinkModelPanel.class;
        } else if (uModel instanceof UComment) {
            return CommentPropertyView.class;
        }
        // インスタンスノード（多重度）
        else if (uModel instanceof ULinkEnd) {
            // A link end shows the same panel as a whole link.
            return LinkModelPanel.class;
        }
        // 属性ノード
        else if (uModel instanceof UAttribute) {
            // ERAttribute is tested first. For a plain attribute, a null owner selects
            // ExtensionPropertyPane and an owned one selects AttributePropertiesTab.
            if (uModel instanceof ERAttribute) {
                return AttributePropertyTabs.class;
            } else if (((UAttribute) uModel).getOwner() == null) {
                return ExtensionPropertyPane.class;
            } else {
                return AttributePropertiesTab.class;
            }
        } else if (uModel instanceof UPort) {
            // Ports are tested only after attributes, so a port that is also a UAttribute is
            // handled by the attribute branch instead.
            return PortPropertyDialog.class;
        }
        // インスタンス属性ノード
        else if (uModel instanceof UAttributeLink) {
            return AttributeLinkTabs.class;
        }
        // 操作ノード
        else if (uModel instanceof UOperation) {
            // Operations always map to OperationPropertyTabs whatever their owner.
            return OperationPropertyTabs.class;
        }
        // 関連ノード（集約を含む）
        else if (uModel instanceof UAssociation) {
            // Connectors are handed to the getConnectorPaneClass hook so a subclass can choose
            // their panel. Association roles, ER relationships and other associations are handled
            // next.
            if (uModel instanceof UConnector) {
                return getConnectorPaneClass(uModel);
            } else if (uModel instanceof UAssociationRole) {
                return AssociationEndTabbedPanel.class;
            }else if (uModel instanceof ERRelationship) {
                // The many-to-many flag chooses between the two relationship panels; the
                // association-end branch below applies the same rule to ER relationship ends.
                if (((ERRelationship) uModel).isMultiToMulti()) {
                    return AssociationEndPropertyView.class;
                } else {
                    return RelationshipPropertyView.class;
                }
            } else {
                // Any other association, including an aggregation, gets UseCaseBaseTab.
                return UseCaseBaseTab.class;
            }
        }
        // 端点ノード
        else if (uModel instanceof UAssociationEnd) {
            // Qualified ends are tested before connector and ER ends, so an end with qualifiers
            // takes this path whatever its subtype.
            if (!((UAssociationEnd) uModel).getQualifiers().isEmpty()) {
                DiagramView view = AppState.uiState.getCurrentDiagramEditor();
                if (view != null) {
                    // Only a single selected presentation that is an association presentation
                    // switches to the association's panel UseCaseBaseTab. An empty selection,
                    // several selected items, a non-association selection or no open editor all
                    // give AssociationEndPropertyPane.
                    UPresentation[] selected = view.getSelectedPresentations();
                    // 選択者が１つの場合
                    if (selected.length == 1) {
                        // 関連のプロパティパネルに切替え
                        if (selected[0] instanceof IAssociationPresentation) {
                            return UseCaseBaseTab.class;
                        } else {
                            return AssociationEndPropertyPane.class;
                        }
                    } else {
                        return AssociationEndPropertyPane.class;
                    }
                } else {
                    return AssociationEndPropertyPane.class;
                }
            } else if (uModel instanceof UConnectorEnd) {
                // Connector ends share the connector hook, so a subclass override affects both
                // connectors and their ends.
                return getConnectorPaneClass(uModel);
            } else if (uModel instanceof ERRelationshipEnd) {
				// The owning association is cast to ERRelationship, so an ER relationship end is
				// expected to belong to an ER relationship.
				UAssociation assoc = ((ERRelationshipEnd) uModel).getAssociation();
                if (((ERRelationship) assoc).isMultiToMulti()) {
                    return AssociationEndPropertyView.class;
                } else {
                    return RelationshipPropertyView.class;
                }
            } else {
                // Unqualified plain ends show the same UseCaseBaseTab as plain associations.
                return UseCaseBaseTab.class;
            }
        }
        // 依存関係ノード
        else if (uModel instanceof UDependency) {
           // Dependencies recognised as requirement relations get ClassPropertyTabs; every other
           // dependency gets DependencyPropertyPane.
           if (ClassifierUtil.isRequirementRelation((UDependency) uModel)) {
                return ClassPropertyTabs.class;
            } else {
                return DependencyPropertyPane.class;
            }
        }
        // テンプレートバインディングノード
        else if (uModel instanceof UTemplateBinding) {
                // Template bindings always map to PropertyTabSet.
                return PropertyTabSet.class;
        }
        // 一般化関係ノード
        else if (uModel instanceof UGeneralization) {
            // ER subtype relationships are the only generalizations given a separate panel.
            if (uModel instanceof ERSubtypeRelationship) {
                return SubtypeRelationshipPropertyView.class;
            } else {
                return ConstraintTabs.class;
            }
        }
        // 図
        else if (uModel instanceof UDiagram) {
            // Activity diagrams are tested inside the state chart branch, with the flowchart check
            // before the DFD check. A diagram passing both gets DiagramPropertyPage.
            if (uModel instanceof UStateChartDiagram) {
                if (uModel instanceof UActivityDiagram) {
                    if(FlowChartChecker.isFlowChartDiagram((UDiagram) uModel)){
                        return DiagramPropertyPage.class;
                    }
                    if (DataFlowDiagramChecker.isDfdDiagram((UDiagram) uModel)) {
                        return DataFlowTabs.class;
                    }
                    return ActivityTabs.class;
                } else {
                    return StateChartDiagramPropertyTabs.class;
                }
            } else if (uModel instanceof UInteractionDiagram) {
                // Sequence and collaboration diagrams each get their own panel; any other
                // interaction diagram gets InteractionDiagramTabs.
                if( uModel instanceof USequenceDiagram ) {
                    return SequenceDiagramTabGroup.class;
                } else if( uModel instanceof UCollaborationDiagram ) {
                    return InteractionDiagramPropertyTabs.class;
                } else {
                    return InteractionDiagramTabs.class;
                }
            } else if(uModel instanceof UMindMapDiagram) {
                // A traceability mind map gets MindMapTabs; every other mind map gets
                // MindMapPropertyTabs.
                if(ERModelUtils.isTraceabilityMap((UMindMapDiagram) uModel)){
                    return MindMapTabs.class;
                }
                return MindMapPropertyTabs.class;
            }
            else if ("ER Diagram".equals(((UDiagram) uModel).getDiagramType())) {
                // The remaining diagrams are matched on their diagramType string, with equals
                // called on the literal. A null type therefore matches none of them and is passed
                // on to getDiagramPaneClass.
                return ERDiagramPropertyTabs.class;
            }
            else if ("Matrix".equals(((UDiagram) uModel).getDiagramType())) {
                return DiagramPanel.class;
            }
            else if ("Class Diagram".equals(((UDiagram) uModel).getDiagramType())) {
                return ProjectViewTabs.class;
            }
            else if ("Requirement Table".equals(((UDiagram) uModel).getDiagramType())) {
                return RequirementTableTabGroup.class;
            }
            else if ("Requirement Diagram".equals(((UDiagram) uModel).getDiagramType())) {
                return DiagramPropertyTabs.class;
            }
            else if ("UseCase Diagram".equals(((UDiagram) uModel).getDiagramType())) {
                return ModelPropertyTabs.class;
            }
        	// Any diagram type not matched above, including null, goes to the overridable hook.
        	return getDiagramPaneClass(((UDiagram) uModel).getDiagramType());
        }
        else if (uModel instanceof UExtend) {
            // Extend and include relationships each map to one fixed panel.
            return ExtendPropertyView.class;
        }
        else if (uModel instanceof UInclude) {
            return IncludeTabs.class;
        }
        // ステートマシントランジション
        else if (uModel instanceof UTransition) {
            // A transition with a non-null getInternalTransitionInv gets StatePropertyTabs.
            // Otherwise only the first presentation is inspected: if its diagram is an activity
            // diagram, the flowchart and data-flow checks choose the panel. A transition with no
            // presentations, or whose first one is on another diagram, gets StateChartTabs.
            if (((UTransition) uModel).getInternalTransitionInv() != null) {
                return StatePropertyTabs.class;
            } else if (!uModel.getPresentations().isEmpty()&&      
                    ((ITransitionPresentation) uModel.getPresentations().get(0)).getDiagram() instanceof UActivityDiagram) {
                // The flowchart check comes before the data-flow check, so a transition passing
                // both gets ActivityTransitionTabs.
                if (FlowChartChecker.isFlowChart(uModel)) {
                    return ActivityTransitionTabs.class;
                } else if (ERModelUtils.isDataFlow((UTransition) uModel)){
                    return TransitionTabs.class;
                } else {
                    return ActivityDiagramTabs.class;
                }
            } else {
                return StateChartTabs.class;
            }
        // ステートマシン状態
        } else if (uModel instanceof USimpleState) {
            // Action states split on flowchart. Other simple states get SimpleStatePropertyTabs.
            if (uModel instanceof UActionState) {
				if (FlowChartChecker.isFlowChart(uModel)) {
                    return StateTabs.class;
                } else {
                    return StereotypeTabs.class;
                }
            } else if (uModel instanceof UObjectFlowState) {
                // Object flow states reuse the external-entity and data-store panels of the
                // matching classifiers, tested in that order, and otherwise get
                // ObjectFlowStateTabs.
                if (ERModelUtils.isExternalEntityObjectFlowState((UObjectFlowState) uModel)) {
                    return ClassifierPropertyPage.class;
                } else if (ERModelUtils.isDataStoreObjectFlowState((UObjectFlowState) uModel)) {
                    return ClassifierPropertyPane.class;
                } else {
                return ObjectFlowStateTabs.class;
                }
            } else {
                // Any other simple state gets SimpleStatePropertyTabs.
                return SimpleStatePropertyTabs.class;
            }
        // ステートマシン状態（複合状態を含む）
        } else if (uModel instanceof UCompositeState) {
            // Subactivity and submachine states are tested inside the composite branch, most
            // specific first. A subactivity state that is a DFD process box gets
            // StatePropertyPane, and a plain composite state gets StatePropertyTabs.
            if (uModel instanceof USubmachineState) {
                if (uModel instanceof USubactivityState) {
					if (DataFlowDiagramChecker.isProcessBox((USubactivityState) uModel)) {
                        return StatePropertyPane.class;
                    } else {
                        return StateTabPane.class;
                    }
                } else {
                    return StateMachineTabPane.class;
                }
            } else {
                return StatePropertyTabs.class;
            }
        }
        // ステートマシン状態（擬似状態）
        else if (uModel instanceof UPseudostate) {
            // Each of the nine listed kinds returns ModelTabs. A kind not listed leaves this chain
            // and reaches the final return null.
            UPseudostateKind kind = ((UPseudostate) uModel).getKind();
			if (kind.equals(UPseudostateKind.SHALLOW_HISTORY)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.DEEP_HISTORY)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.FORK)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.JOIN)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.JUNCTION)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.CHOICE)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.INITIAL)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.ENTRY_POINT)) {
                return ModelTabs.class;
            }
			if (kind.equals(UPseudostateKind.EXIT_POINT)) {
                return ModelTabs.class;
            }
        // ステートマシン状態（最終状態）
        } else if (uModel instanceof UFinalState) {
            // Final states are tested after pseudostates and composite states and map to one fixed
            // page.
            return FinalStatePropertyPage.class;
        // ステートマシン
        } else if (uModel instanceof UStateMachine) {
            // A state machine gets a panel only when an editor is open and its first selected
            // model wraps this very machine. Otherwise, including an empty selection, it falls
            // through to return null. The cast assumes selected models are ModelElementUserObject
            // wrappers.
            DiagramView view = AppState.uiState.getCurrentDiagramEditor();
            if (view != null) {
                Object[] selected = view.getSelectedModels();
                if (selected.length > 0) {
                    if (((JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject) selected[0]).getElement() == uModel ) {
                        return StateMachineTabPane.class;
                    }
                }
            }
        // パーティション(UPartition)
        } else if (uModel instanceof UPartition) {
            // Partitions and stub states each map to one fixed panel.
            return PartitionPropertyPane.class;
        }
        else if (uModel instanceof UStubState) {
            return StubStatePropertyTabs.class;
        }
        // メッセージ
        else if (uModel instanceof UMessage) {
        	UMessage message = (UMessage) uModel;
        	// Only the first presentation decides the panel. A message with no presentations
        	// returns null.
        	if (!message.getPresentations().isEmpty()){
	        	// A termination mark shows no panel. A message on a sequence diagram splits on
	        	// isReturnMsg, and a message on any other diagram gets MessageTabs.
	        	if( message.getPresentations().get(0) instanceof TerminationPresentation ) {
	        		return null;
				} else if (((UPresentation) message.getPresentations()
						.get(0)).getDiagram() instanceof USequenceDiagram) {
	        		if( message.isReturnMsg() ) {
	        			return MessageTabGroup.class;
	        		} else {
	        			return ElementTabs.class;
	        		}
	        	} else {
	    			return MessageTabs.class;
	        	}
        	} else {
        		return null;
        	}
        }
        
        // パラメータ
        else if (uModel instanceof UParameter) {
            return ParameterPropertyTabs.class;
        }
        // アクション
        else if (uModel instanceof UAction) {
            UAction action = (UAction) uModel;
				// An action gets StatePropertyTabs only when getEntryInv is not a UActionState and
				// both getEffectInv and getMessage are null. If any of those three conditions
				// fails, the result is null.
				if (!(action.getEntryInv() instanceof UActionState)
						&& action.getEffectInv() == null
						&& action.getMessage() == null) {
                return StatePropertyTabs.class;
            } else {
                return null;
            }
        } else if (uModel instanceof UInteractionFragment){
            // Combined fragments, interaction uses and state invariants each get a panel; any
            // other fragment kind falls through to null.
            if(uModel instanceof UCombinedFragment){
                return InteractionOperandPropertyView.class;
            } else if(uModel instanceof UInteractionUse ){
                return InteractionUsePropertyTabs.class;
            } else if(uModel instanceof UStateInvariant){
                return ObjectTabs.class;
            }
        }
        // Reached by null input, by any element type not handled above, by pseudostates of
        // unlisted kinds, by unmatched state machines and by other interaction fragments.
        return null;
    }
    
    /**
     * Hook for connectors and connector ends. This class ignores the argument and returns
     * UseCaseBaseTab, the same panel used for plain associations.
     */
    protected Class getConnectorPaneClass(UModelElement connector) {
        return UseCaseBaseTab.class;
    }
    
    /**
     * 図のタイプに応じたパネルを返します。
     * サブクラスでオーバライド可能です。
     * @param diagramType 返す図のタイプ
     * @return 指定された図に対応したパネルクラス
     */
    protected Class getDiagramPaneClass(String diagramType) {
        // The type string is ignored here, so every unmatched diagram type gets
        // DiagramPropertyPageWithFrame unless a subclass overrides this hook.
        return DiagramPropertyPageWithFrame.class;
    }
    /**
     * ステレオタイプまたは制約の場合、
     * 対象となる要素がひとつだけであればその要素を返します。
     * 制約の対象が相互作用オペランドの場合は、それを囲むフラグメントを返します。
     *
     * @param element 対象の要素
     * @return プロパティパネルの判定に用いるモデル要素
     */
    protected static UModelElement resolveTargetElement( UModelElement element ) {
        // Unless exactly one element is referenced, the input is returned unchanged; a
        // non-stereotype, non-constraint element always comes back as itself.
        UModelElement target = element ;
        if( element instanceof UStereotype ) {
            UStereotype stereotype = (UStereotype )element ;
            List extendedElements = stereotype.getExtendedElements() ;
            // With zero or several extended elements, the target stays the stereotype itself.
            if( extendedElements.size() == 1 ) {
                target = (UModelElement )extendedElements.get(0) ;
            }
        } else if( element instanceof UConstraint ) {
            UConstraint constraint = (UConstraint )element ;
            List interactions = constraint.getConstrainedElements() ;
            // As with stereotypes, zero or several constrained elements leave the constraint
            // itself as the target.
            if( interactions.size() == 1 ) {
                target = (UModelElement )interactions.get(0) ;
                if( target instanceof UInteractionOperand ) {
                    // When the one constrained element is an interaction operand, its enclosing
                    // fragment is used instead, and getPaneClass then checks it among the
                    // interaction fragment kinds.
                    target = ((UInteractionOperand)target).getEnclosingFragment() ;
                }
            }
        }
        return target ;
    }
}
