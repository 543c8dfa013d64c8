/*
 * Chooses, for each element of a UML or ER model, the XMI writer object that will serialize it, or
 * null when the element is to be left out of the output. createPresentation first splits by broad
 * kind. createModelElementPresentation then walks a long chain of instanceof tests and hands whole
 * families to protected helpers for ER items, interactions, namespaces, relationships, features,
 * state vertices and classifiers. Most choices also depend on the global mode
 * XmiUtil.isXmiVersion1(): in version 1 many behavioral and diagram elements get no writer, while
 * the other form gives them dedicated writers. Dependencies and usages are validated by calling
 * createPresentation on their endpoints, so the decision for one element can depend on the
 * decision for another.
 */
package unnamed;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiElementFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.xmi.XmiWriterBase;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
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
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkObject;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UReception;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UStimulus;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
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
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UMethod;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UEnumeration;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UElementReference;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;

import java.util.List;

/**
 * Each create helper is protected and takes the element under test, so a subclass can override one
 * family of choices without touching the dispatch order. In every chain the first matching test
 * decides the writer, which makes the order of the tests part of the behaviour.
 */
public class PresentationFactory extends XmiElementFactory {
    /**
     * Order of the instanceof tests matters: a tagged value is also a model element, so it is
     * tested before UModelElement; any other model element goes down that branch. Returns null
     * for anything not listed.
     */
    public XmiWriterBase createPresentation(UElement uelement) {
        // Stays null throughout, so it is what comes back when the element is none of the six
        // kinds tested below.
        XmiWriterBase primaryView = null;
        if (uelement instanceof UTaggedValue)
            return createTaggedValuePresentation(uelement);
        if (uelement instanceof UModelElement)
            return createModelElementPresentation(uelement);
        // Reached only for elements that matched neither test above; each of the following kinds
        // goes to its own one-line helper.
        if (uelement instanceof UElementResidence)
            return createResidencePresentation((UElementResidence) uelement);
        // createArgumentPresentation returns null, so an argument is never written unless a
        // subclass overrides that helper.
        if (uelement instanceof UArgument)
            return createArgumentPresentation(uelement);
        if (uelement instanceof UElementReference)
            return createReferencePresentation(uelement);
        if (uelement instanceof UElementOwnership)
            return createOwnershipPresentation(uelement);
        else
            return primaryView;
    }

    protected XmiWriterBase createResidencePresentation(UElementResidence uelementresidence) {
        return new ElementResidenceXmiWriter(uelementresidence);
    }

    protected XmiWriterBase createModelElementPresentation(UElement uelement) {
        // The ER and interaction helpers run before every generic test, so in the non-version-1
        // form an element they recognise gets their specialised writer even if it would also match
        // a later branch. Both return null in version 1, letting the element fall through to the
        // chain below.
        XmiWriterBase erWriter = createERPresentation(uelement);
        if (erWriter != null)
            return erWriter;
        XmiWriterBase interactionWriter = createInteractionPresentation(uelement);
        if (interactionWriter != null)
            return interactionWriter;
        // From here on the first matching test wins; an element that matches none of them reaches
        // the generic ElementHandler at the end.
        if (uelement instanceof UAssociationEnd)
            return createAssociationEndPresentation((UAssociationEnd) uelement);
        if (uelement instanceof UStereotype)
            return new StereotypeXmlAdapter((UStereotype) uelement);
        if (uelement instanceof UFeature)
            return createFeaturePresentation(uelement);
        if (uelement instanceof UParameter)
            return new ParameterElement((UParameter) uelement);
        if (uelement instanceof UNamespace)
            return createNamespacePresentation(uelement);
        if (uelement instanceof URelationship)
            return createRelationshipPresentation(uelement);
        if (uelement instanceof UStateMachine)
            return createStateMachinePresentation(uelement);
        if (uelement instanceof ULink)
            if (uelement instanceof ULinkObject)
                return null;
            else
                return null;
        // createInstancePresentation returns null, so instances produce no writer here, just as
        // attribute links, link ends and stimuli do.
        if (uelement instanceof UInstance)
            return createInstancePresentation(uelement);
        if (uelement instanceof UAttributeLink)
            return null;
        if (uelement instanceof UExtensionPoint)
            return new ExtensionPointHandler((UExtensionPoint) uelement);
        if (uelement instanceof ULinkEnd)
            return null;
        if (uelement instanceof UStateVertex)
            return createStateVertexPresentation(uelement);
        if (uelement instanceof UEvent)
            return createEventPresentation(uelement);
        // Guards, transitions and partitions follow the same mode rule: no writer in version 1, a
        // dedicated writer otherwise.
        if (uelement instanceof UGuard)
            return XmiUtil.isXmiVersion1() ? null : new GuardXmi((UGuard) uelement);
        // the program's own form writes a statechart's transitions where they are referred to
        if (uelement instanceof UTransition)
            return XmiUtil.isXmiVersion1() ? null : new TransitionWriter((UTransition) uelement);
        if (uelement instanceof UPartition)
            return XmiUtil.isXmiVersion1() ? null : new PartitionHandler((UPartition) uelement);
        // In the non-version-1 form interactions and messages were already given writers by
        // createInteractionPresentation, so these null returns only take effect in version 1,
        // where that helper returned null.
        if (uelement instanceof UInteraction)
            return null;
        if (uelement instanceof UMessage)
            return null;
        // Action handling is delegated to a protected helper, so a subclass can change it; the
        // helper applies the same version-1 rule as guards.
        if (uelement instanceof UAction)
            return createActionPresentation(uelement);
        if (uelement instanceof UStimulus)
            return null;
        // Comments are written only when AppState.roseXmiOnlyModel is false; while that flag is
        // set, every comment yields null.
        if (uelement instanceof UComment) {
            boolean flag = !AppState.roseXmiOnlyModel;
            if (flag == false)
                return null;
            else
                return new CommentXmiWriter((UComment) uelement);
        }
        if (uelement instanceof UConstraint)
            return new ConstraintBase((UConstraint) uelement);
        // Namespaces never reach this line because they were sent to createNamespacePresentation
        // earlier, so only the remaining generalizable elements get AttributeRuleRegistry.
        if (uelement instanceof UGeneralizableElement)
            return new AttributeRuleRegistry((UGeneralizableElement) uelement);
        if (uelement instanceof UTemplateableElement)
            return new TemplateableElementWriter((UTemplateableElement) uelement);
        if (uelement instanceof UTemplateSignature)
            return new TemplateSignatureWriter((UTemplateSignature) uelement);
        if (uelement instanceof UClassifierTemplateParameter)
            return new ClassifierTemplateParameterWriter((UClassifierTemplateParameter) uelement);
        if (uelement instanceof UTemplateParameter)
            return new TemplateParameterElement((UTemplateParameter) uelement);
        if (uelement instanceof UTemplateParameterSubstition)
            return new TemplateParameterSubstitionElement((UTemplateParameterSubstition) uelement);
        if (uelement instanceof UParameterableElement)
            return new DependencyWriter((UParameterableElement) uelement);
        else
            return new ElementHandler((UModelElement) uelement);
    }

    /**
     * In the program's own form, ER entities, attributes, relationships, their ends and indexes
     * get the ER writers, whose elements XMIJudeDiagramReader reads back as such; the Rose form
     * writes them as plain UML. Null for anything else.
     */
    protected XmiWriterBase createERPresentation(UElement uelement) {
        if (XmiUtil.isXmiVersion1())
            return null;
        // Each ER kind maps to exactly one writer; if an element matched more than one of these
        // types, the earliest test would decide.
        if (uelement instanceof EREntity)
            return new EREntityXmlHandler((EREntity) uelement);
        if (uelement instanceof ERAttribute)
            return new ERAttributeXmlHandler((ERAttribute) uelement);
        if (uelement instanceof ERRelationship)
            return new ERRelationshipXmlHandler((ERRelationship) uelement);
        if (uelement instanceof ERRelationshipEnd)
            return new ERRelationshipEndSerializer((ERRelationshipEnd) uelement);
        if (uelement instanceof ERIndex)
            return new ERIndexXmlHandler((ERIndex) uelement);
        return null;
    }

    /**
     * In the program's own form, a sequence or communication diagram's collaboration, its lifelines,
     * links and their ends, its interaction, messages and fragments get their writers; the Rose form
     * leaves them out. Null for anything else.
     */
    protected XmiWriterBase createInteractionPresentation(UElement uelement) {
        if (XmiUtil.isXmiVersion1())
            return null;
        if (uelement instanceof UCollaboration)
            return new CollaborationHandler((UCollaboration) uelement);
        if (uelement instanceof UClassifierRole)
            return new ClassifierRoleHandler((UClassifierRole) uelement);
        if (uelement instanceof UAssociationRole)
            return new AssociationRoleHandler((UAssociationRole) uelement);
        if (uelement instanceof UAssociationEndRole)
            return new AssociationEndRoleHandler((UAssociationEndRole) uelement);
        if (uelement instanceof UInteraction)
            return new InteractionXmiElement((UInteraction) uelement);
        if (uelement instanceof UMessage)
            return new MessageXmlHandler((UMessage) uelement);
        if (uelement instanceof UCombinedFragment)
            return new CombinedFragmentHandler((UCombinedFragment) uelement);
        if (uelement instanceof UInteractionOperand)
            return new InteractionOperandXmiElement((UInteractionOperand) uelement);
        if (uelement instanceof UInteractionUse)
            return new InteractionUseXmiElement((UInteractionUse) uelement);
        if (uelement instanceof UStateInvariant)
            return new StateInvariantXmlHandler((UStateInvariant) uelement);
        if (uelement instanceof UInteractionConstraint)
            return new InteractionConstraintXmiElement((UInteractionConstraint) uelement);
        return null;
    }

    /**
     * Precondition: the element must be a UElementOwnership. createPresentation guarantees this, a
     * direct caller must too, or the cast throws ClassCastException.
     */
    protected XmiWriterBase createOwnershipPresentation(UElement uelement) {
        return new ElementOwnershipXmi((UElementOwnership) uelement);
    }

    protected XmiWriterBase createReferencePresentation(UElement uelement) {
        return new ElementImportWriter((UElementReference) uelement);
    }

    protected XmiWriterBase createArgumentPresentation(UElement uelement) {
        return null;
    }

    protected XmiWriterBase createTaggedValuePresentation(UElement uelement) {
        return new TaggedValueXmlAdapter((UTaggedValue) uelement);
    }

    /** The program's own form writes the actions of states and transitions; the Rose form does not. */
    protected XmiWriterBase createActionPresentation(UElement uelement) {
        return XmiUtil.isXmiVersion1() ? null : new ActionXmlHandler((UAction) uelement);
    }

    protected XmiWriterBase createAssociationEndPresentation(UAssociationEnd uassociationend) {
        // Only two-ended associations are written. A ternary association with three connections,
        // or one whose connection list is null, yields null for each of its ends. This mirrors the
        // rule createRelationshipPresentation applies to the association itself, so ends and their
        // association are kept or dropped together.
        UAssociation uassociation = uassociationend.getAssociation();
        List list = uassociation.getConnections();
        if (list == null || list.size() != 2)
            return null;
        UAssociationEnd uassociationend1 = (UAssociationEnd) list.get(0);
        UAssociationEnd uassociationend2 = (UAssociationEnd) list.get(1);
        // An end is also dropped when either end of its association has a USubsystem type, even if
        // this end's own type is an ordinary class; createRelationshipPresentation drops such
        // associations the same way.
        if (uassociationend1.getType() instanceof USubsystem ||
                uassociationend2.getType() instanceof USubsystem)
            return null;
        // Association end roles (collaboration ends) are not written in the Rose form even when
        // the association passes the checks (the plain form chose their writer above).
        if (uassociationend instanceof UAssociationEndRole)
            return null;
        // The Rose format has its own end writer; the program's own format writes the participant.
        else if (XmiUtil.isXmiVersion1())
            return new AssociationEndXmiWriter(uassociationend);
        else
            return new AssociationEndWriter(uassociationend);
    }

    /** The program's own form writes a transition's trigger; the Rose form does not. */
    protected XmiWriterBase createEventPresentation(UElement uelement) {
        return XmiUtil.isXmiVersion1() ? null : new EventXmi((UEvent) uelement);
    }

    /** The program's own form writes the states of a statechart or an activity; the Rose form does not. */
    protected XmiWriterBase createStateVertexPresentation(UElement uelement) {
        // The first match wins: pseudostates, final states and the activity kinds are tested
        // before composite states, then simple states, and only then plain UState. A vertex
        // matching none of them gets null.
        if (XmiUtil.isXmiVersion1())
            return null;
        if (uelement instanceof UPseudostate)
            return new PseudostateXmi((UPseudostate) uelement);
        if (uelement instanceof UFinalState)
            return new FinalStateXmi((UFinalState) uelement);
        if (uelement instanceof UActionState)
            return new ActionStateHandler((UActionState) uelement);
        if (uelement instanceof UActivityParameterNode)
            return new ActivityParameterNodeHandler((UActivityParameterNode) uelement);
        if (uelement instanceof UObjectFlowState)
            return new ObjectFlowStateHandler((UObjectFlowState) uelement);
        if (uelement instanceof USubactivityState)
            return new SubactivityStateHandler((USubactivityState) uelement);
        if (uelement instanceof UCompositeState)
            return new CompositeStateXmi((UCompositeState) uelement);
        if (uelement instanceof USimpleState)
            return new SimpleStateXmi((USimpleState) uelement);
        if (uelement instanceof UState)
            return new StateXmi((UState) uelement);
        return null;
    }

    /**
     * Returns null, so any UInstance reaching createModelElementPresentation is left out unless a
     * subclass overrides this.
     */
    protected XmiWriterBase createInstancePresentation(UElement uelement) {
        return null;
    }

    /**
     * Classifiers and packages are delegated further. Collaborations are skipped in the Rose form,
     * and any other namespace gets the generalizable-element writer.
     */
    protected XmiWriterBase createNamespacePresentation(UElement uelement) {
        // Classifiers are tested before packages, so an element that is both goes to
        // createClassifierPresentation, whose USubsystem branch still yields a PackageWriter.
        if (uelement instanceof UClassifier)
            return createClassifierPresentation(uelement);
        if (uelement instanceof UPackage)
            return createPackagePresentation(uelement);
        // Reached through createModelElementPresentation, a collaboration only gets here in
        // version 1, because otherwise createInteractionPresentation already gave it
        // CollaborationHandler.
        if (uelement instanceof UCollaboration)
            return null;
        else
            return new GeneralizableElementWriter((UNamespace) uelement);
    }

    /**
     * A subsystem is written as a plain package. In the Rose form so is a nested model, and only
     * the top-level one gets ModelWriter; the program's own form writes every model as a model, so
     * that the nested ones (the ER model, its data types and domains) read back as models.
     */
    protected XmiWriterBase createPackagePresentation(UElement uelement) {
        if (uelement instanceof USubsystem)
            return new PackageWriter((UPackage) uelement);
        if (uelement instanceof UModel) {
            UModel umodel = (UModel) uelement;
            UNamespace unamespace = umodel.getNamespace();
            if (unamespace != null && XmiUtil.isXmiVersion1()) {
                umodel.getAllOwnedElements();
                return new PackageWriter((UPackage) uelement);
            } else {
                return new ModelPackageWriter((UModel) uelement);
            }
        } else {
            return new PackageWriter((UPackage) uelement);
        }
    }

    /** The program's own form writes a statechart's state machine and an activity's graph; the Rose form does not. */
    protected XmiWriterBase createStateMachinePresentation(UElement uelement) {
        if (XmiUtil.isXmiVersion1())
            return null;
        // Activity graphs are tested first so they get their own handler. Any other element
        // reaching here gets StateMachineWriter, whose cast assumes the caller passes a
        // UStateMachine, as createModelElementPresentation does.
        if (uelement instanceof UActivityGraph)
            return new ActivityGraphHandler((UActivityGraph) uelement);
        return new StateMachineWriter((UStateMachine) uelement);
    }

    /**
     * Associations apply the same two-end and no-subsystem rule as
     * createAssociationEndPresentation. Association roles are then skipped (Rose form), and
     * association classes get their own serializer.
     */
    protected XmiWriterBase createRelationshipPresentation(UElement uelement) {
        // Example: an association whose connections are an Order end and a Customer end passes on
        // to the role and class checks. One with three connections, or with a subsystem at either
        // end, returns null before those checks run.
        if (uelement instanceof UAssociation) {
            UAssociation uassociation = (UAssociation) uelement;
            List list = uassociation.getConnections();
            if (list == null || list.size() != 2)
                return null;
            UAssociationEnd uassociationend = (UAssociationEnd) list.get(0);
            UAssociationEnd uassociationend1 = (UAssociationEnd) list.get(1);
            if (uassociationend.getType() instanceof USubsystem ||
                    uassociationend1.getType() instanceof USubsystem)
                return null;
            // Called through createModelElementPresentation in the non-version-1 form, an
            // association role has already received its writer from createInteractionPresentation,
            // so this null only takes effect in version 1.
            if (uelement instanceof UAssociationRole)
                return null;
            if (uelement instanceof UAssociationClass)
                return new AssociationClassSerializer((UAssociationClass) uelement);
            else
                return new AssociationSerializer((UAssociation) uelement);
        }
        // Usages are tested first inside the dependency branch and every path there returns, so a
        // usage is never judged by isValidDependency or written by DependencyXmiWriter.
        if (uelement instanceof UDependency) {
            if (uelement instanceof UUsage) {
                // A usage whose endpoints pass isValidUsage is written as a realize-stereotype
                // element in version 1 and as a usage otherwise; an invalid one is left out
                // entirely.
                if (isValidUsage((UUsage) uelement))
                    return XmiUtil.isXmiVersion1() ? new RealizeStereotypeXmiWriter((UUsage) uelement)
                            : new UsageWriter((UUsage) uelement);
                else
                    return null;
            }
            // A dependency is written only if isValidDependency accepts its first client and
            // supplier; otherwise null drops it.
            if (isValidDependency((UDependency) uelement))
                return new DependencyXmiWriter((UDependency) uelement);
            else
                return null;
        }
        if (uelement instanceof UGeneralization) {
            // Tested inside the generalization branch, an ER subtype relationship gets its
            // serializer in both forms, unlike the ER items that createERPresentation skips in
            // version 1.
            if (uelement instanceof ERSubtypeRelationship)
                return new ERSubtypeRelationshipSerializer((ERSubtypeRelationship) uelement);
            else
                return new GeneralizationXmi((UGeneralization) uelement);
        }
        if (uelement instanceof UExtend)
            return new ExtendWriter((UExtend) uelement);
        if (uelement instanceof UInclude)
            return new IncludeHandler((UInclude) uelement);
        // Any other relationship gets the generic RelationshipElement, so null comes back only
        // from the association and dependency checks above.
        if (uelement instanceof UTemplateBinding)
            return new TemplateBindingElement((UTemplateBinding) uelement);
        else
            return new RelationshipElement((URelationship) uelement);
    }

    private boolean isValidUsage(UUsage uusage) {
        // Only the first client and first supplier are checked; further entries are ignored. Both
        // must themselves get a non-null writer from createPresentation, so a usage whose end
        // would not be written is dropped with it.
        List list = uusage.getClient();
        List list1 = uusage.getSupplier();
        // An empty client or supplier list makes the usage invalid before any element is read, so
        // the get(0) calls below never run on an empty list.
        if (list.size() < 1 || list1.size() < 1)
            return false;
        UModelElement umodelelement = (UModelElement) list.get(0);
        UModelElement umodelelement1 = (UModelElement) list1.get(0);
        return createPresentation(umodelelement) != null && createPresentation(umodelelement1) != null
                && isUsageEndpointsValid(umodelelement, umodelelement1);
    }

    private boolean isUsageEndpointsValid(UModelElement umodelelement, UModelElement umodelelement1) {
        // Rejects the pair if either side is a component, a node or a use case, whatever the other
        // side is. For example, class to class passes and class to node fails.
        if (umodelelement instanceof UComponent || umodelelement1 instanceof UComponent)
            return false;
        if (umodelelement1 instanceof UNode || umodelelement instanceof UNode)
            return false;
        if (umodelelement1 instanceof UUseCase || umodelelement instanceof UUseCase)
            return false;
        else
            return true;
    }

    private boolean isValidDependency(UDependency udependency) {
        // Same shape as isValidUsage: first client and supplier only, each must have a writer,
        // then the stricter pairing rules of isDependencyEndpointsValid decide.
        List list = udependency.getClient();
        List list1 = udependency.getSupplier();
        if (list.size() < 1 || list1.size() < 1)
            return false;
        UModelElement umodelelement = (UModelElement) list.get(0);
        UModelElement umodelelement1 = (UModelElement) list1.get(0);
        return createPresentation(umodelelement) != null && createPresentation(umodelelement1) != null
                && isDependencyEndpointsValid(umodelelement, umodelelement1);
    }

    private boolean isDependencyEndpointsValid(UModelElement umodelelement, UModelElement umodelelement1) {
        // Packages may only depend on packages: package to package returns true at once, package
        // to class returns false, and the classifier rules below are never consulted when a
        // package is involved.
        if (umodelelement instanceof UPackage || umodelelement1 instanceof UPackage) {
            if (umodelelement instanceof UPackage && umodelelement1 instanceof UPackage)
                return true;
            else
                return false;
        }
        // Outside packages both ends must be classifiers, so a dependency with an operation or
        // attribute at either end is dropped.
        if (!(umodelelement instanceof UClassifier) || !(umodelelement1 instanceof UClassifier))
            return false;
        // Use cases, components and nodes pair only with their own kind. Component to component
        // and use case to use case pass, component to class and node to use case fail, and two
        // ordinary classifiers such as classes pass.
        if (umodelelement instanceof UUseCase && !(umodelelement1 instanceof UUseCase) ||
                umodelelement1 instanceof UUseCase && !(umodelelement instanceof UUseCase) ||
                umodelelement instanceof UComponent && !(umodelelement1 instanceof UComponent) ||
                umodelelement1 instanceof UComponent && !(umodelelement instanceof UComponent) ||
                umodelelement instanceof UNode && !(umodelelement1 instanceof UNode) ||
                umodelelement1 instanceof UNode && !(umodelelement instanceof UNode))
            return false;
        else
            return true;
    }

    protected XmiWriterBase createFeaturePresentation(UElement uelement) {
        if (uelement instanceof UBehavioralFeature) {
            if (uelement instanceof UOperation)
                return new OperationHandler((UOperation) uelement);
            // Receptions are the only behavioral features this method leaves out.
            if (uelement instanceof UReception)
                return null;
            if (uelement instanceof UMethod)
                return new MethodXmi((UMethod) uelement);
            else
                return new BehavioralFeatureWriter((UBehavioralFeature) uelement);
        }
        if (uelement instanceof UStructuralFeature) {
            if (uelement instanceof UAttribute)
                return new AttributeXmiWriter((UAttribute) uelement);
            else
                return new StructuralFeatureElement((UStructuralFeature) uelement);
        } else {
            // Features that are neither behavioral nor structural fall to ElementBase; the cast
            // holds because createModelElementPresentation calls this only for UFeature elements.
            return new ElementBase((UFeature) uelement);
        }
    }

    protected XmiWriterBase createClassifierPresentation(UElement uelement) {
        if (uelement instanceof UDataType) {
            // Primitives change writer with the mode: DataTypeXmiWriter in version 1,
            // PrimitiveElement otherwise. Enumerations use DataTypeXmiWriter in both forms, and
            // any other data type of this package gets DataTypeElement.
            if (uelement instanceof UPrimitive)
                return XmiUtil.isXmiVersion1() ? new DataTypeXmiWriter((UDataType) uelement)
                    : new PrimitiveElement((UPrimitive) uelement);
            if (uelement instanceof UEnumeration)
                return new DataTypeXmiWriter((UDataType) uelement);
            else
                return new DataTypeElement((UDataType) uelement);
        }
        if (uelement instanceof UComponent)
            return new ComponentXmi((UComponent) uelement);
        // Subsystems get a plain PackageWriter here, the same writer createPackagePresentation
        // gives them.
        if (uelement instanceof USubsystem)
            return new PackageWriter((UPackage) uelement);
        if (uelement instanceof UArtifact)
            return new ClassXmiWriter((UClassifier) uelement);
        if (uelement instanceof UNode)
            return new NodeHandler((UNode) uelement);
        if (uelement instanceof UUseCase)
            return new UseCaseXmlHandler((UUseCase) uelement);
        if (uelement instanceof UAssociationClass)
            return new AssociationClassSerializer((UAssociationClass) uelement);
        if (uelement instanceof UClassifierInState)
            return XmiUtil.isXmiVersion1() ? null : new ClassifierInStateHandler((UClassifierInState) uelement);
        // Reached through createModelElementPresentation in the non-version-1 form, a classifier
        // role was already given ClassifierRoleHandler, so this null only takes effect in version
        // 1.
        if (uelement instanceof UClassifierRole)
            return null;
        // Signals are left out in both forms.
        if (uelement instanceof USignal)
            return null;
        // The Core UDataType is named in full because the simple name UDataType is taken by the
        // DataTypes import; it is tested only after the DataTypes test fails.
        if (uelement instanceof JP.co.obnevio.caddies.uml.Foundation.Core.UDataType)
            return new CoreDataTypeElement((JP.co.obnevio.caddies.uml.Foundation.Core.UDataType) uelement);
        // The cast holds for calls from createNamespacePresentation, which sends only UClassifier
        // elements here; a classifier reaching this point is sorted by its stereotype name.
        UStereotype ustereotype = ((UClassifier) uelement).getStereotype();
        if (ustereotype != null) {
            String s = ustereotype.getNameString();
            if (s != null) {
                // Matching ignores case, so a stereotype named Actor or INTERFACE counts. A null
                // stereotype, a null name or any other name, such as boundary, falls through to
                // ClassWriter.
                if (s.equalsIgnoreCase("actor"))
                    return new ActorWriter((UClassifier) uelement);
                if (s.equalsIgnoreCase("interface"))
                    return new InterfaceXmi((UClassifier) uelement);
            }
        }
        return new ClassWriter((UClassifier) uelement);
    }
}
