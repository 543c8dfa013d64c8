/*
 * Maps legacy model elements onto Eclipse UML2 elements for SysML requirement modelling, and
 * returns null from the map methods for states, activities, interactions, templates, instances and
 * several other kinds. isStereotypeSupported reports the eight requirement stereotypes as
 * unsupported, and applyStereotypes applies them itself, taking them from the UML element
 * converted from the owner namespace. Test-case classifiers become OpaqueBehavior, and the six
 * requirement relationships become Abstraction. linkElements skips UML classes, whose stereotypes
 * are applied in importClass instead.
 */
package sysml.importer;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityGraph;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityParameterNode;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UDurationConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteraction;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UStateInvariant;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UTimeConstraint;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UArgument;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UEvent;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UFinalState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UPseudostate;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachine;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UUninterpreted;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.Map;

import net.astah.sysml15.sysml.requirements.AbstractRequirement;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.uml2.uml.Abstraction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;

@Deprecated
public class RequirementImporter extends AbstractUmlImporter {

    public RequirementImporter(Resource resource,
            Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        super(resource, observables, diagnostics);
    }

    /**
     * Resolves the profile through ProfileLoader from the resource set that holds the resource
     * being filled.
     */
    @Override
    protected Profile getProfile() {
        ResourceSet resourceSet = resource.getResourceSet();
        return ProfileLoader.load(resourceSet);
    }

    /**
     * Each of the eight predicates below tests one SysML stereotype by name through the inherited
     * hasStereotype. applyStereotypes, mapUsage, mapDependency, mapClassifier and
     * isClassifierSupported branch on them.
     */
    private boolean hasRequirement(UModelElement element) {
        return hasStereotype(element, "requirement");
    }

    private boolean hasTestCase(UModelElement element) {
        return hasStereotype(element, "testCase");
    }

    private boolean hasDeriveReqt(UModelElement element) {
        return hasStereotype(element, "deriveReqt");
    }

    private boolean hasSatisfy(UModelElement element) {
        return hasStereotype(element, "satisfy");
    }

    private boolean hasCopy(UModelElement element) {
        return hasStereotype(element, "copy");
    }

    private boolean hasVerify(UModelElement element) {
        return hasStereotype(element, "verify");
    }

    private boolean hasRefine(UModelElement element) {
        return hasStereotype(element, "refine");
    }

    private boolean hasTrace(UModelElement element) {
        return hasStereotype(element, "trace");
    }

    /**
     * Returns false for each of the eight requirement stereotype names, so these are reported as
     * unsupported, while applyStereotypes applies them explicitly. A null name, or any other name,
     * gets the superclass answer.
     */
    @Override
    public boolean isStereotypeSupported(UStereotype stereotype) {
        String name = stereotype.getNameString();
        if (name != null) {
            switch (name) {
            case "requirement":
                return false;
            case "testCase":
                return false;
            case "satisfy":
                return false;
            case "deriveReqt":
                return false;
            case "copy":
                return false;
            case "verify":
                return false;
            case "refine":
                return false;
            case "trace":
                return false;
            default:
                return super.isStereotypeSupported(stereotype);
            }
        }
        return super.isStereotypeSupported(stereotype);
    }

    @Override
    public boolean isClassifierSupported(UClassifier classifier) {
        if (classifier.getName() != null) {
            String name = classifier.getName().getName();
            // A name that is non-null but empty rejects the classifier outright, even when it
            // carries copy. A missing name object or a null name string falls through to the
            // checks below.
            if (name != null && name.isEmpty()) {
                return false;
            }
        }
        // A copy classifier is accepted without asking the superclass. For example, a classifier
        // named "X" with copy returns true here even if the superclass would reject it.
        if (hasCopy(classifier)) {
            return true;
        } else if (!super.isClassifierSupported(classifier)) {
            return false;
        }

        return true;
    }

    /**
     * Runs in two steps: first the inherited generic step, then the requirement stereotypes that
     * isStereotypeSupported held back, chosen by the exact UML metaclass of the target. When the
     * owner namespace converts to null, only the generic step runs.
     */
    @Override
    protected void applyStereotypes(Element umlElement,
            UModelElement modelElement) {

        // Usages skip both the generic step and the SysML branches. Every stereotype except use is
        // passed to convert, and the method returns.
        if (modelElement instanceof UUsage) {
            for (Object object : modelElement.getStereotypes()) {
                UStereotype stereotype = (UStereotype) object;
                if (!"use".equals(stereotype.getNameString())) {
                    convert(object);
                }
            }
            return;
        }

        super.applyStereotypes(umlElement, modelElement);

        // The eClass comparisons are exact, so subtypes of Class such as OpaqueBehavior do not
        // enter this branch; they are handled by the branches below.
        if (umlElement.eClass() == UMLPackage.Literals.CLASS) {
            EModelElement structure = (EModelElement) convert(modelElement.getNamespace());
            if (structure != null) {
                // A requirement gets the requirement stereotype plus its id and text tags, and any
                // other class gets the stereotype ClassStereotypes picks for the structure. The
                // tags are copied only after applyStereotype, because applyTaggedValue reads the
                // stereotype application.
                if (hasRequirement(modelElement)) {
                    Stereotype stereotype = RequirementStereotypes.getRequirementStereotype(structure);
                    ((org.eclipse.uml2.uml.Class) umlElement)
                            .applyStereotype(stereotype);
                    applyTaggedValue(modelElement, "jude.require.id",
                            umlElement, stereotype);
                    applyTaggedValue(modelElement, "jude.require.text",
                            umlElement, stereotype);
                } else {
                    Stereotype stereotype = ClassStereotypes.getStereotype(structure);
                    ((org.eclipse.uml2.uml.Class) umlElement)
                            .applyStereotype(stereotype);
                }
            }
        } else if (umlElement.eClass() == UMLPackage.Literals.OPAQUE_BEHAVIOR) {
            EModelElement structure = (EModelElement) convert(modelElement.getNamespace());
            if (structure != null) {
                // Only test cases are stereotyped here; mapClassifier builds them as
                // OpaqueBehavior, and the cast to Class holds because OpaqueBehavior is a UML2
                // Class subtype. An OpaqueBehavior without testCase gets no SysML stereotype from
                // this method.
                if (hasTestCase(modelElement)) {
                    Stereotype stereotype = RequirementStereotypes.getTestCaseStereotype(structure);
                    ((org.eclipse.uml2.uml.Class) umlElement)
                            .applyStereotype(stereotype);
                }
            }
        } else if (umlElement.eClass() == UMLPackage.Literals.ABSTRACTION) {
            EModelElement structure = (EModelElement) convert(modelElement.getNamespace());
            if (structure != null) {
                // At most one stereotype is applied, namely the first that matches in the order
                // deriveReqt, satisfy, copy, verify, refine, trace. For example, a dependency
                // carrying both satisfy and trace gets satisfy only.
                if (hasDeriveReqt(modelElement)) {
                    RequirementStereotypes.applyDeriveReqt((Abstraction) umlElement,
                            structure);
                } else if (hasSatisfy(modelElement)) {
                    RequirementStereotypes.applySatisfy((Abstraction) umlElement,
                            structure);
                } else if (hasCopy(modelElement)) {
                    RequirementStereotypes.applyCopy((Abstraction) umlElement, structure);
                } else if (hasVerify(modelElement)) {
                    RequirementStereotypes.applyVerify((Abstraction) umlElement,
                            structure);
                } else if (hasRefine(modelElement)) {
                    RequirementStereotypes.applyRefine((Abstraction) umlElement,
                            structure);
                } else if (hasTrace(modelElement)) {
                    RequirementStereotypes.applyTrace((Abstraction) umlElement,
                            structure);
                }
            }
        }
    }

    /**
     * Copies a requirement tag body into the stereotype application, which is cast to
     * AbstractRequirement. Only the id and text tag names are recognised; a missing tag, or a tag
     * without a value, leaves the application unchanged.
     */
    private void applyTaggedValue(UModelElement modelElement, String tagName,
            Element umlElement, Stereotype stereotype) {
        // UML2 returns null here unless the stereotype is already applied to umlElement, so the
        // caller must apply it first.
        EObject object = umlElement.getStereotypeApplication(stereotype);
        UTaggedValue taggedValue = modelElement.getTaggedValue(tagName);
        if (taggedValue != null && taggedValue.getValue() != null) {
            if ("jude.require.id".equals(tagName)) {
                ((AbstractRequirement) object)
                        .setId(taggedValue.getValue().getBody());
            } else if ("jude.require.text".equals(tagName)) {
                ((AbstractRequirement) object)
                        .setText(taggedValue.getValue().getBody());
            }
        }
    }

    /**
     * Attaches the package to its converted parent before the inherited import runs. A top-level
     * package with no namespace, or a parent that does not convert to a UML Namespace, is not
     * attached here.
     */
    @Override
    protected void importPackage(org.eclipse.uml2.uml.Package umlPackage,
            UPackage modelElement) {
        UNamespace namespace = modelElement.getNamespace();
        if (namespace != null) {
            EModelElement structure = (EModelElement) convert(namespace);
            if (structure instanceof Namespace) {
                OwnershipUtils.addOwnedMember(structure,
                        umlPackage);
            }
        }
        // The inherited import runs whether or not the package was attached above.
        super.importPackage(umlPackage, modelElement);
    }

    @Override
    protected void importClassifier(Classifier classifer,
            UClassifier classifier) {
        // Unlike importPackage, the converted namespace is neither null-checked nor type-checked
        // before it is handed to OwnershipUtils.
        UNamespace namespace = classifier.getNamespace();
        if (namespace != null) {
            OwnershipUtils.addOwnedMember((EModelElement)convert(namespace),
                    classifer);
        }
        super.importClassifier(classifer, classifier);
    }

    /**
     * Runs the inherited class import and then applies stereotypes. Because linkElements returns
     * early for classes, this is where classes receive their stereotypes, including test-case
     * OpaqueBehaviors that mapClassifier builds through this method.
     */
    @Override
    protected void importClass(org.eclipse.uml2.uml.Class classer,
            UClassifier classifier) {
        super.importClass(classer, classifier);
        applyStereotypes(classer, classifier);
    }

    /**
     * For every element except UML classes and their subtypes, stereotypes are applied before
     * properties are filled. Classes are skipped because importClass has already applied their
     * stereotypes.
     */
    @Override
    protected void linkElements(UModelElement modelElement,
            EModelElement structure) {

        if (structure instanceof org.eclipse.uml2.uml.Class) {
            return;
        }

        applyStereotypes((Element) structure, modelElement);

        fillProperties((Element) structure,
                modelElement);
    }

    /**
     * Every imported association end is set to public after the inherited import, overriding
     * whatever visibility that import set.
     */
    @Override
    protected void importAssociationEnd(Property association,
            UAssociationEnd modelElement) {
        super.importAssociationEnd(association, modelElement);
        association.setVisibility(VisibilityKind.PUBLIC_LITERAL);
    }

    /**
     * Returning null gives objects no UML element. Every other map override below whose body is
     * just return null does the same for its kind.
     */
    @Override
    protected EModelElement mapObject(UObject modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapLink(ULink modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapAttribute(UAttribute modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapAssociationClass(UAssociationClass modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapAssociationEnd(UAssociationEnd modelElement) {
        // An end tagged jude.is_type_unknown with the body "true" is dropped. A missing tag, a tag
        // without a value, or any other body such as "false" goes to the inherited mapping.
        UTaggedValue tagValue =
                modelElement.getTaggedValue("jude.is_type_unknown");
        if (tagValue != null) {
            UUninterpreted uvalue = tagValue.getValue();
            if (uvalue != null && "true".equals(uvalue.getBody())) {
                return null;
            }
        }
        return super.mapAssociationEnd(modelElement);
    }

    @Override
    protected EModelElement mapUsage(UUsage modelElement) {

        // Mapped only when a non-copy classifier client meets a non-copy classifier supplier,
        // or when a client is a typed port
        for (Object client : modelElement.getClient()) {
            // The first client that is a port with a type maps the usage at once, before any
            // supplier is examined.
            if (client instanceof UPort && ((UPort) client).getType() != null) {
                return super.mapUsage(modelElement);
            }

            // A classifier client without copy needs at least one supplier that is a classifier
            // without copy. For example, with suppliers [copy classifier, plain classifier], the
            // usage maps on the second supplier.
            if (client instanceof UClassifier
                    && !hasCopy((UClassifier) client)) {
                for (Object supplier : modelElement.getSupplier()) {
                    if (supplier instanceof UClassifier
                            && !hasCopy((UClassifier) supplier)) {
                        return super.mapUsage(modelElement);
                    }
                }
            }
        }
        // Reached when no client qualifies, including a usage with no clients, so the usage yields
        // no element.
        return null;
    }

    /**
     * A testCase dependency yields nothing, the six requirement relationships become Abstraction
     * elements filled by importDependency, and anything else takes the inherited mapping. testCase
     * is tested first, so a dependency carrying both testCase and satisfy still returns null.
     */
    @Override
    protected EModelElement mapDependency(UDependency modelElement) {
        if (hasTestCase(modelElement)) {
            return null;
        } else if (hasSatisfy(modelElement) || hasDeriveReqt(modelElement)
                || hasCopy(modelElement) || hasTrace(modelElement)
                || hasVerify(modelElement) || hasRefine(modelElement)) {
            // The final callback accepts all six kinds, so each of them is created.
            return (EModelElement) createElement(
                    modelElement,
                    UMLPackage.Literals.ABSTRACTION,
                    Abstraction.class,
                    (abstraction) -> importDependency(abstraction,  modelElement),
                    (none) -> true);
        } else {
            return super.mapDependency(modelElement);
        }
    }

    /**
     * Fills the abstraction's properties, then passes it to OwnershipUtils with the nearest
     * package of each client that converts to a NamedElement. Clients that convert to null or to
     * another type are skipped, and with several qualifying clients OwnershipUtils is called once
     * per client.
     */
    protected void importDependency(Abstraction arc,
            UDependency modelElement) {
        fillProperties(arc, modelElement);
        for (Object client : modelElement.getClient()) {
            EModelElement clientElement = (EModelElement) convert(client);
            if (clientElement != null
                    && clientElement instanceof NamedElement) {
                org.eclipse.uml2.uml.Package namespace = ((NamedElement) clientElement)
                        .getNearestPackage();
                OwnershipUtils.addPackagedElement(namespace, arc);
            }
        }
    }

    @Override
    protected EModelElement mapClassifierRole(UClassifierRole modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapComponent(UComponent modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapNode(UNode modelElement) {
        return null;
    }

    /**
     * Artifacts are dropped, and other classifiers take the inherited mapping unless they carry
     * testCase. A test-case classifier becomes an OpaqueBehavior, imported through importClass,
     * with isClassifierSupported as the last callback.
     */
    @Override
    protected EModelElement mapClassifier(UClassifier modelElement) {
        if (modelElement instanceof UArtifact) {
            return null;
        }
        if (hasTestCase(modelElement)) {
            return (EModelElement) createElement(
                            modelElement,
                            UMLPackage.Literals.OPAQUE_BEHAVIOR,
                            OpaqueBehavior.class,
                            (behavior) -> importClass(behavior, modelElement) ,
                            (none) -> isClassifierSupported(modelElement));
        } else {
            return super.mapClassifier(modelElement);
        }
    }

    /**
     * Returning null means any element that reaches this catch-all mapping yields no UML element.
     */
    @Override
    protected EModelElement mapAny(Object modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapStateMachine(UStateMachine modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapActivityGraph(UActivityGraph modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapPartition(UPartition modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapCompositeState(UCompositeState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapActionState(UActionState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapSubactivityState(USubactivityState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapObjectFlowState(UObjectFlowState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapActivityParameterNode(
            UActivityParameterNode modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapExtensionPoint(UExtensionPoint modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapExtend(UExtend modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapInclude(UInclude modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapLinkEnd(ULinkEnd modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTemplateParameter(
            UTemplateParameter modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTemplateBinding(UTemplateBinding modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTemplateSignature(
            UTemplateSignature modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapParameterableElement(
            UParameterableElement modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTemplateableElement(
            UTemplateableElement modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapClassifierTemplateParameter(
            UClassifierTemplateParameter modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapPseudostate(UPseudostate modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapStateVertex(UStateVertex modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTransition(UTransition modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapGuard(UGuard modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapAction(UAction modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapEvent(UEvent modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapState(UState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapFinalState(UFinalState modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapCollaboration(UCollaboration modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapInteraction(UInteraction modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapMessage(UMessage modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapArgument(UArgument modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapGate(UGate modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapStateInvariant(UStateInvariant modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapCombinedFragment(UCombinedFragment modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapInteractionOperand(
            UInteractionOperand modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapInteractionConstraint(
            UInteractionConstraint modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapInteractionUse(UInteractionUse modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapTimeConstraint(UTimeConstraint modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapDurationConstraint(
            UDurationConstraint modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapConnector(UConnector modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapConnectorEnd(UConnectorEnd modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapNodeInstance(UNodeInstance modelElement) {
        return null;
    }

    @Override
    protected EModelElement mapComponentInstance(
            UComponentInstance modelElement) {
        return null;
    }
}
