/*
 * Maps model elements of UML, ER, data-flow and flowchart diagrams to short type-name strings, and
 * filters or reorders stereotypes using the visibility defaults of the Java, C# and C++ custom
 * properties. getType is the entry point for naming: it tests the element against a fixed sequence
 * of model interfaces and hands it to one private helper per family, and each helper returns a
 * name or the empty string when no name applies. The stereotype methods share one step,
 * getInValidateStereotypes, which turns a custom property's defaults into a list of stereotype
 * names whose visibility default is false. Stereotypes are then matched against those lists by
 * name text through isContains. The class keeps no state, so its methods can be called in any
 * order.
 */
package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DataFlowDiagramChecker;
import JP.co.obnevio.caddies.jomt.jmodel.IDecisionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDeepHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IForkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInitialStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJoinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJunctionPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMergePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessageCLPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IShallowHistoryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITableRowPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_PlusCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeC_SharpCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.JudeJavaCustomProperty;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaborationDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.USequenceDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStubState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USynchState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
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
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.judebiz.model.FlowChartChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityTagChecker;

/**
 * All methods are static and there are no fields; the public constructor only allows an instance
 * to be made.
 */
public class ProfileUtilities {

    public ProfileUtilities() {
    }

    /**
     * The tests run in order and the first interface the element implements decides the result, so
     * an element that is both a classifier and a package goes to getTypeOfClassifier. Only
     * classifiers, packages, relationships, diagrams, messages, state vertices and features are
     * handed to a helper; the other kinds are named inline. Anything that matches no test returns
     * the empty string, and so does null, because instanceof is false for null.
     */
    public static String getType(UModelElement modelelement) {
        if (modelelement instanceof UClassifier)
            return getTypeOfClassifier(modelelement);
        if (modelelement instanceof UPackage)
            return getTypeOfPackage(modelelement);
        if (modelelement instanceof URelationship)
            return getTypeOfRelationship(modelelement);
        if (modelelement instanceof UDiagram)
            return getTypeOfDiagram(modelelement);
        if (modelelement instanceof UMessage)
            return getTypeOfMessage(modelelement);
        if (modelelement instanceof UStateVertex)
            return getTypeOfStateVertex(modelelement);
        // ERModelUtils.isDataFlow splits transitions into "DataFlow" and "Transition"; it is
        // called only once the element is known to be a UTransition.
        if (modelelement instanceof UTransition)
            if (ERModelUtils.isDataFlow(modelelement))
                return "DataFlow";
            else
                return "Transition";
        if (modelelement instanceof UPartition)
            return "Partition";
        if (modelelement instanceof UComment)
            return "Comment";
        if (modelelement instanceof UFeature)
            return getTypeOfFeature(modelelement);
        if (modelelement instanceof UPort)
            return "Port";
        if(modelelement instanceof UCombinedFragment){
            return "CombinedFragment";
        }
        if(modelelement instanceof UInteractionUse){
            return "InteractionUse";
        }
        if(modelelement instanceof UComponentInstance){
            return "ComponentInstance";
        }
        if(modelelement instanceof UStateInvariant){
            return "StateInvariant";
        }
        if(modelelement instanceof UComponentInstance){
            return "ComponentInstance";
        }
        if(modelelement instanceof UNodeInstance){
            return "NodeInstance";
        }
        // The ULinkObject exclusion keeps link objects from being named "Link", so they go on to
        // the Parameter test and then to the empty-string fallback.
        if(modelelement instanceof ULink  && !(modelelement instanceof ULinkObject)){
            return "Link";
        }
        if (modelelement instanceof UParameter){
            return "Parameter";
        }
        return "";
    }

    /**
     * Only plain attributes, ER attributes, ports and operations get a name here: "Attribute",
     * "ERAttribute", "Port" and "Method". Association ends of every kind, properties that
     * ActivityTagChecker recognises, ports and user methods that ActivityTagChecker recognises,
     * and any feature that is neither structural nor behavioral all return the empty string.
     */
    private static String getTypeOfFeature(UModelElement uModelElement) {
        if (uModelElement instanceof UStructuralFeature) {
            if (uModelElement instanceof UPort) {
                return "Port";
            }
            // Association ends are handled before the property and ER-attribute tests, so an end
            // never reaches them. Every branch inside returns the empty string, whatever the
            // subtype.
            if (uModelElement instanceof UAssociationEnd) {
                if (uModelElement instanceof UConnectorEnd) {
                    return "";
                }
                if (uModelElement instanceof UAssociationEndRole) {
                    return "";
                }
                if (uModelElement instanceof ERRelationshipEnd) {
                    return "";
                } else {
                    return "";
                }
            }
            if (ActivityTagChecker.isProperty(uModelElement)) {
                return "";
            }
            if (uModelElement instanceof ERAttribute) {
                return "ERAttribute";
            } else {
                return "Attribute";
            }
        }
        if (uModelElement instanceof UBehavioralFeature) {
            if (ActivityTagChecker.isAnyPort(uModelElement)) {
                return "";
            }
            // This cast requires that every behavioral feature reaching this point, other than the
            // ports caught above, is a UOperation; any other kind would throw ClassCastException.
            if (ActivityTagChecker.isUserMethod((UOperation)uModelElement)) {
                return "";
            }
            return "Method";
        }
        return "";
    }

    /**
     * Pseudostates are told apart by the class of their first presentation, not by the model
     * object. Each listed presentation kind returns the empty string, and so does a pseudostate
     * whose first presentation matches none of them. States are tested from the outside in, but
     * the tests are nested, so the most specific one decides: a subactivity state is also a
     * submachine state and a composite state, and it gets "ProcessBox" or "CallBehaviorAction"
     * before "SubmachineState" or "State" can be returned.
     */
    private static String getTypeOfStateVertex(UModelElement uModelElement) {
        if (uModelElement instanceof UPseudostate) {
            // Requires the pseudostate to have at least one presentation; get(0) on an empty list
            // throws.
            UPresentation pseudo = (UPresentation) ((UPseudostate) uModelElement)
                    .getPresentations().get(0);
            if (pseudo instanceof IDecisionPresentation) {
                return "";
            }
            if (pseudo instanceof IDeepHistoryPresentation) {
                return "";
            }
            if (pseudo instanceof IForkPresentation) {
                return "";
            }
            if (pseudo instanceof IInitialStatePresentation) {
                return "";
            }
            if (pseudo instanceof IJoinPresentation) {
                return "";
            }
            if (pseudo instanceof IJunctionPointPresentation) {
                return "";
            }
            if (pseudo instanceof IMergePresentation) {
                return "";
            }
            if (pseudo instanceof IShallowHistoryPresentation) {
                return "";
            }
        } else if (uModelElement instanceof UState) {
            if (uModelElement instanceof UCompositeState) {
                if (uModelElement instanceof USubmachineState) {
                    if(uModelElement instanceof USubactivityState) {
                        // DataFlowDiagramChecker decides between the two names: a subactivity
                        // state it reports as a process box is "ProcessBox", and every other
                        // subactivity state is "CallBehaviorAction".
                        if (DataFlowDiagramChecker.isProcessBox(uModelElement)) {
                            return "ProcessBox";
                        }else{
                            return "CallBehaviorAction";
                        }
                    }
                    return "SubmachineState";
                }
                return "State";
            } else if (uModelElement instanceof UFinalState) {
                if (ERModelUtils.isAnchor(uModelElement)) {
                    return "";
                }
                return "";
            } else if (uModelElement instanceof USimpleState) {
                // A flowchart element is "FlowElement". Every other action state ends as "Action",
                // whether it matches one of the stereotype or node-kind tests below or falls
                // through to the last return.
                if (uModelElement instanceof UActionState) {
                    if (FlowChartChecker.isFlowChart(uModelElement)) {
                        return "FlowElement";
                    }
                    // Each stereotype test checks for null first, so an action state with no
                    // stereotype skips them and goes on to the ClassifierUtil tests. The name
                    // comparisons are exact and case-sensitive.
                    UStereotype stereotype = ((UActionState)uModelElement).getStereotype();
                    if(stereotype != null && stereotype.getNameString().equals("signal sending")){
                        return "Action";
                    }
                    if(stereotype != null && stereotype.getNameString().equals("signal receipt")){
                        return "Action";
                    }
                    if(stereotype != null && stereotype.getNameString().equals("process")){
                        return "Action";
                    }
                    if(ClassifierUtil.isFlowFinalNodeState(uModelElement)){
                        return "Action";
                    }
                    if(ClassifierUtil.isInternalConnectorState(uModelElement)){
                        return "Action";
                    }
                    return "Action";
                } else if (uModelElement instanceof UObjectFlowState) {
                    if (ERModelUtils.isExternalEntityObjectFlowState(uModelElement)) {
                        return "";
                    }
                    if (ERModelUtils.isDataStoreObjectFlowState(uModelElement)) {
                        return "";
                    }
                    return "ObjectNode";
                }
                return "";
            }
            return "";
        } else if (uModelElement instanceof UStubState) {
            return "StubState";
        } else if (uModelElement instanceof USynchState) {
            return "";
        }
        return "";
    }

    /**
     * The message flags are checked in a fixed order, so a message that reports more than one of
     * them takes the first name. Create comes before destroy, found and lost messages return the
     * empty string, and return messages follow them. A message with none of these flags is named
     * from its presentations.
     */
    private static String getTypeOfMessage(UModelElement uModelElement){
        if(((UMessage)uModelElement).isCreateMsg()){
            return "CreateMessage";
        }
        if(((UMessage)uModelElement).isDestroyMsg()){
            return "DestroyMessage";
        }
        if(((UMessage)uModelElement).isFoundMessage()){
            return "";
        }
        if(((UMessage)uModelElement).isLostMessage()){
            return "";
        }
        if(((UMessage)uModelElement).isReturnMsg()){
            return "ReturnMessage";
        }
        // The result falls back to "MessageCL" when the presentation list is null or empty, or
        // when its first entry is an IMessageCLPresentation. For example, a single presentation of
        // any other kind gives "Message", and no presentations at all gives "MessageCL".
        List list = ((UMessage)uModelElement).getPresentations();
        if(list != null && list.size() != 0){
            if(!(list.get(0) instanceof IMessageCLPresentation)){
                return "Message";
            }
        }
        return "MessageCL";
    }

    /**
     * Interaction and statechart diagrams are told apart by their Java type. All other diagrams
     * are told apart by the exact text of getDiagramType(), so a type string with any other
     * spelling falls through to the empty string. Within activity diagrams the tests run in a
     * fixed order: process diagrams are checked first and return empty, then flowcharts, then
     * data-flow diagrams. A diagram that is both a flowchart and a data-flow diagram is therefore
     * named "Flowchart".
     */
    private static String getTypeOfDiagram(UModelElement uModelElement){
        if (uModelElement instanceof UInteractionDiagram) {
            if(uModelElement instanceof UCollaborationDiagram){
                return "CommunicationDiagram";
            }
            if(uModelElement instanceof USequenceDiagram){
                return "SequenceDiagram";
            }
            return "";
        }else if (uModelElement instanceof UStateChartDiagram) {
            if (uModelElement instanceof UActivityDiagram) {
                if (ActivityTagChecker.isProcessDiagram(uModelElement)) {
                    return "";
                } else if (FlowChartChecker.isFlowChart((UDiagram)uModelElement)) {
                    return "Flowchart";
                } else if (DataFlowDiagramChecker.isDfdDiagram((UDiagram)uModelElement)) {
                    return "DataFlowDiagram";
                }
                return "ActivityDiagram";
            } else {
                return "StatemachineDiagram";
            }
        } else {
            // Each comparison is exact and case-sensitive. "Matrix" diagrams are named "CRUD". A
            // mind map that ERModelUtils reports as a traceability map becomes "TraceabilityMap",
            // and any other mind map becomes "MindMapDiagram".
            if(((UDiagram)uModelElement).getDiagramType().equals("CompositeStructure Diagram")){
                return "CompositeStructureDiagram";
            }else if(((UDiagram)uModelElement).getDiagramType().equals("UseCase Diagram")){
                return "UseCaseDiagram";
            } else if(((UDiagram)uModelElement).getDiagramType().equals("Class Diagram")){
                // A class diagram that ActivityTagChecker marks as an activity class diagram gets
                // no name; every other class diagram is "ClassDiagram".
                if(ActivityTagChecker.isActivityClassDiagram(uModelElement)){
                    return "";
                }
                return "ClassDiagram";
            } else if(((UDiagram)uModelElement).getDiagramType().equals("Component Diagram")){
                return "ComponentDiagram";
            } else if(((UDiagram)uModelElement).getDiagramType().equals("Deployment Diagram")){
                return "DeploymentDiagram";
            } else if(((UDiagram)uModelElement).getDiagramType().equals("MindMap")){
                if(ERModelUtils.isTraceabilityMap((UDiagram) uModelElement)){
                    return "TraceabilityMap";
                }
                return "MindMapDiagram";
            }else if(((UDiagram)uModelElement).getDiagramType().equals("ER Diagram")){
                return "ERDiagram";
            }else if(((UDiagram)uModelElement).getDiagramType().equals("Matrix")){
                return "CRUD";
            }
        }
        return "";
    }

    /**
     * Connectors, association roles and ER relationships are all associations, so they are tested
     * inside the association branch before the plain "Association" fallback. Usages return the
     * empty string whether or not they are realize dependencies, and other dependencies are
     * "Dependency". ER subtype relationships are generalizations, so they are checked first in
     * that branch and become "Subtype". Template bindings, and any relationship that matches none
     * of these, return the empty string.
     */
    private static String getTypeOfRelationship(UModelElement uModelElement){
        if (uModelElement instanceof UAssociation) {
            if (uModelElement instanceof UConnector) {
                return "Connector";
            }
            if (uModelElement instanceof UAssociationRole) {
                // An association role is a link only when its first presentation is an
                // ILinkPresentation. The role must have at least one presentation, or get(0)
                // throws.
                if(((UAssociationRole)uModelElement).getPresentations().get(0) instanceof ILinkPresentation){
                    return "Link";
                }else{
                    return "";
                }
            }
            if (uModelElement instanceof ERRelationship) {

                 // The relationship kind is read from the element's SimpleUml wrapper. The cast
                 // goes through Object so it compiles whatever type getSimpleUml declares. Only
                 // the exact text "Many-to-Many" gives "ManyToManyRelationship"; every other kind
                 // string gives "ERRelationship".
                 if(((SimpleERRelationship)(Object)SimpleUmlUtil.getSimpleUml(uModelElement)).getType().equals("Many-to-Many")){
                     return "ManyToManyRelationship";
                 }
                 return "ERRelationship";
            }
            return "Association";
        } else if (uModelElement instanceof UDependency) {
            if (uModelElement instanceof UUsage) {
                if(ClassifierUtil.isRealizeDependency(uModelElement)){
                    return "";
                }
                return "";
            }
            return "Dependency";
        } else if (uModelElement instanceof UExtend) {
            return "Extend";
        } else if (uModelElement instanceof UGeneralization) {
            if(uModelElement instanceof ERSubtypeRelationship){
                return "Subtype";
            }
            return "Generalization";
        } else if (uModelElement instanceof UInclude) {
            return "Include";
        } else if (uModelElement instanceof UTemplateBinding) {
            return "";
        }
        return "";
    }

    /**
     * The three SimpleModel checks give the empty string for ER models, ER data-type models and ER
     * domain models, and any other model is "Model". Subsystems are "Subsystem", and any other
     * package reaching this method is "Package".
     */
    private static String getTypeOfPackage(UModelElement uModelElement){
        if (uModelElement instanceof UModel) {
            if(SimpleModel.isERModel((UModel)uModelElement)){
                return "";
            }
            if(SimpleModel.isERDataTypeModel((UModel)uModelElement)){
                return "";
            }
            if(SimpleModel.isERDomainModel((UModel)uModelElement)){
                return "";
            }
            return "Model";
        }else if(uModelElement instanceof USubsystem){
            return "Subsystem";
        }
        return "Package";
    }

    /**
     * Classifier kinds overlap, so order matters. Use cases, subsystems, actors, artifacts,
     * classes, classifier roles, components, data types, interfaces, nodes and signals are
     * resolved by type first. A UClass that is not an association class returns the empty string
     * here. Because of that, the ER tests and the stereotype-based names at the end apply only to
     * classifiers that implement none of the listed interfaces.
     */
    private static String getTypeOfClassifier(UModelElement uModelElement) {
        if (uModelElement instanceof UUseCase) {
            return "UseCase";
        }
        if (uModelElement instanceof USubsystem) {
            return "Subsystem";
        }
        if (uModelElement instanceof UActor) {
            return "";
        }
        if (uModelElement instanceof UArtifact) {
            return "Artifact";
        }
        if (uModelElement instanceof UClass) {
            if (uModelElement instanceof UAssociationClass) {
                return "AssociationClass";
            } else {
                return "";
            }
        }
        if (uModelElement instanceof UClassifierInState) {
            return "";
        }
        // A classifier role is named from the diagram its first usable presentation sits on. For
        // example, a role whose first such presentation is on a "Sequence Diagram" gives
        // "LifeLine", one on a "Class Diagram" gives "Object", and a role with no usable
        // presentation gets "" and returns the empty string.
        if (uModelElement instanceof UClassifierRole) {
            String diagramType = getDiagramTypeFromModel(uModelElement);
            if (diagramType.equals("Class Diagram")) {
                return "Object";
            }else if (diagramType.equals("Sequence Diagram")) {
                return "LifeLine";
            }else if (diagramType.equals("Collaboration Diagram")) {
                return "LifeLine";
            }
            return "";
        }
        if (uModelElement instanceof UComponent) {
            return "Component";
        }
        if (uModelElement instanceof UDataType) {
            return "";
        }
        if (uModelElement instanceof UInterface) {
            return "";
        }
        if (uModelElement instanceof UNode) {
            return "Node";
        }
        if (uModelElement instanceof USignal) {
            return "";
        }
        if(uModelElement instanceof EREntity){
            return "EREntity";
        }
        // These casts hold because getType sends only UClassifier instances to this method.
        // EREntity is tested before the domain, external-entity and data-store checks.
        if(ERModelUtils.isDomain((UClassifier)uModelElement)){
            return "Domain";
        }
        if(ERModelUtils.isExternalEntity((UClassifier)uModelElement)){
            return "ExternalEntity";
        }
        if(ERModelUtils.isDataStore((UClassifier)uModelElement)){
            return "DataStore";
        }
        // Each comparison puts the constant first, so a null stereotype string fails them all and
        // the classifier ends as "Class". A classifier with several stereotypes is matched on
        // whatever single string getStereotypeString returns.
        String st_string = uModelElement.getStereotypeString();
        if("actor".equals(st_string)) return "Actor";
        if("interface".equals(st_string)) return "Interface";
        if("entity".equals(st_string)) return "Entity";
        if("boundary".equals(st_string)) return "Boundary";
        if("control".equals(st_string)) return "Control";
        return "Class";
    }

    /**
     * Walks the presentations in order and returns the diagram type of the first one that is
     * neither a header cell nor a table row. For example, a list of a header cell followed by a
     * class-diagram presentation gives "Class Diagram". An empty list, or one holding only skipped
     * kinds, gives the empty string. The list itself must not be null, since size() is called on
     * it.
     */
    public static String getDiagramTypeFromModel(
            UModelElement uModelElement) {

        List list = uModelElement.getPresentations();
        for (int i = 0; i < list.size(); i++) {
            UPresentation pre = (UPresentation) list.get(i);
            if (pre instanceof IHeaderCellPresentation) {
                continue;
            }
            if (pre instanceof ITableRowPresentation) {
                continue;
            }
            return getDiagramType(pre);
        }
        return "";
    }

    /**
     * Returns the diagram's own type text, or the empty string when getDiagram() returns null.
     */
    public static String getDiagramType(IUPresentation pre) {
        UDiagram diagram = pre.getDiagram();
        if (diagram != null) {
            return diagram.getDiagramType();
        } else {
            return "";
        }
    }

    /**
     * Removals are applied to the list from CollectionUtil.copyList(all), and that list is the one
     * returned. A stereotype is dropped when its name appears in any of the three lists built from
     * the Java, C# and C++ custom properties.
     */
    public static List getStereotypes(UModelElement element,List all) {
        List stereotypes = CollectionUtil.copyList(all);

        List javaStereotypes = getInValidateStereotypes(JudeJavaCustomProperty.getInstance());
        List CStereotypes = getInValidateStereotypes(JudeC_SharpCustomProperty.getInstance());
        List CPlusStereotypes = getInValidateStereotypes(JudeC_PlusCustomProperty.getInstance());

        // The loop runs over an array snapshot, so remove() can change the list without disturbing
        // the loop. Each snapshot entry triggers its own remove(), so every duplicate of a
        // matching stereotype is removed.
        Object[] allArray = stereotypes.toArray();
        for (int j = 0; j < allArray.length; j++) {
            UStereotype stereotype = (UStereotype) allArray[j];
            if(isContains(javaStereotypes,stereotype) || isContains(CStereotypes,stereotype) || isContains(CPlusStereotypes,stereotype)){
                stereotypes.remove(stereotype);
            }
        }
        return stereotypes;
    }

    /**
     * Builds a list of stereotype names, not stereotype objects, from a custom property's
     * defaults. A stereotype key is included only when its visibility default is false, and each
     * name is kept once.
     */
    private static List getInValidateStereotypes(JudeCustomProperty prop) {
        List inValidateStereotypes = new ArrayList();
        String[] stereotypes = prop.getStereotypes();
        for (int i=0;i<stereotypes.length;i++) {
            // The keys are built as "stereotype." + key + ".visibility" and "stereotype." + key +
            // ".name". For example, a key k whose visibility default is false and whose name
            // default is "n" adds "n" to the list. If a later key shares the name "n", it is not
            // added a second time.
            if (!prop.getDefaultBoolean("stereotype."+stereotypes[i]+".visibility")) {
                String name = prop.getDefaultString("stereotype."+stereotypes[i]+".name");
                if (!inValidateStereotypes.contains(name)) {
                    inValidateStereotypes.add(name);
                }
            }
        }
        return inValidateStereotypes;

    }

    /**
     * Moves every stereotype whose name is in one of the three lists to the end of the list
     * returned by element.getStereotypes(), keeping the relative order within each group. For
     * example, [A, h, B], where only h matches, becomes [A, B, h]. The list is changed in place
     * and nothing is returned.
     */
    public static void changeStereotypesOrder(UModelElement element){
        List javaStereotypes = new ArrayList();
        List allStereotypes =  element.getStereotypes();

        List validateJavaStereotypes = getInValidateStereotypes(JudeJavaCustomProperty.getInstance());
        List validateCStereotypes = getInValidateStereotypes(JudeC_SharpCustomProperty.getInstance());
        List validateCPlusStereotypes = getInValidateStereotypes(JudeC_PlusCustomProperty.getInstance());

        Object[] allArray = allStereotypes.toArray();
        for(int i = 0 ; i < allArray.length ; i++){
            UStereotype stereotype = (UStereotype)allArray[i];
            // Stereotypes already collected are skipped, so a duplicated stereotype is appended
            // once. removeAll then drops every copy of it, so the duplicates collapse to a single
            // entry at the end.
            if(javaStereotypes.contains(stereotype)){
                continue;
            }
            if(isContains(validateJavaStereotypes,stereotype) || isContains(validateCStereotypes,stereotype) || isContains(validateCPlusStereotypes,stereotype)){
                javaStereotypes.add(stereotype);
            }
        }
        allStereotypes.removeAll(javaStereotypes);
        allStereotypes.addAll(javaStereotypes);
    }

    /**
     * The lists hold name strings, so a stereotype matches by the text of getNameString(), not by
     * object identity.
     */
    private static boolean isContains(List arrayList,UStereotype stereotype){
        return arrayList.contains(stereotype.getNameString());
    }

    /**
     * Reorders the stereotypes of the first element this stereotype extends. getExtendedElements()
     * must hold at least one element, or get(0) throws.
     */
    public static void changeStereotypesOrder(UStereotype stereotype){
        changeStereotypesOrder((UModelElement)stereotype.getExtendedElements().get(0));
    }

    /**
     * Returns true for stereotypes named "realize" or "use" without consulting any custom
     * property. Otherwise it returns true only when the name is in one of the three lists.
     */
    public static boolean isInValidateStereotype(UStereotype stereotype){
        if(isInValidateStereotype(stereotype,"realize") || isInValidateStereotype(stereotype,"use")){
            return true;
        }
        List javaStereotypes = getInValidateStereotypes(JudeJavaCustomProperty.getInstance());
        List CStereotypes = getInValidateStereotypes(JudeC_SharpCustomProperty.getInstance());
        List CPlusStereotypes = getInValidateStereotypes(JudeC_PlusCustomProperty.getInstance());

        if(isContains(javaStereotypes,stereotype) || isContains(CStereotypes,stereotype) || isContains(CPlusStereotypes,stereotype)){
            return true;
        }
        return false;
    }

    /**
     * An exact, case-sensitive comparison of the given text with the stereotype's name.
     */
    public static boolean isInValidateStereotype(UStereotype stereotype, String stereoStr){
        return stereoStr.equals(stereotype.getNameString());
    }

    /**
     * Checks a raw name string directly against the three lists, which are rebuilt from the
     * property defaults on each call.
     */
    public static boolean isInValidateStereotype(String str,UModelElement modelElement){//Java,CSharp,C++ のProfile
        List javaStereotypes = getInValidateStereotypes(JudeJavaCustomProperty.getInstance());
        List CStereotypes = getInValidateStereotypes(JudeC_SharpCustomProperty.getInstance());
        List CPlusStereotypes = getInValidateStereotypes(JudeC_PlusCustomProperty.getInstance());

        if(javaStereotypes.contains(str) || CStereotypes.contains(str) || CPlusStereotypes.contains(str)){
            return true;
        }
        return false;
    }

    /**
     * Returns true at the first string that matches, so an empty list returns false. Each entry
     * must be a String or the cast throws, and each check rebuilds the three lists.
     */
    public static boolean isInValidateStereotype(List stereoStrings,UModelElement element){
        Iterator i = stereoStrings.iterator();
        while(i.hasNext()){
            String stereoStr = (String)i.next();
            if(isInValidateStereotype(stereoStr,element)){
                return true;
            }
        }
        return false;
    }
}
