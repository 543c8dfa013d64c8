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
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Dependency;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.Usage;

/**
 * The older model importer: converts a model into a resource element by element, each through the
 * map method of its kind, then links them (stereotypes and properties) once all are made. Packages,
 * classifiers, attributes, association ends, dependencies and usages are converted; the map
 * methods of the other kinds skip them unless a subclass maps them.
 */
@Deprecated
public abstract class AbstractUmlImporter {

    protected final Resource resource;
    protected final Map<String, IExObservable> observables;
    protected final DiagnosticChain diagnostics;

    /** What was made for each model element, in order; null for elements skipped. */
    final Map<Object, EModelElement> converted = new LinkedHashMap<Object, EModelElement>();

    protected AbstractUmlImporter(Resource resource, Map<String, IExObservable> observables,
            DiagnosticChain diagnostics) {
        this.resource = resource;
        this.observables = observables;
        this.diagnostics = diagnostics;
    }

    /** The profile applied to the imported model, or null. */
    protected abstract Profile getProfile();

    /** Converts the model with all it owns, then links every element made. */
    public void importModel(UPackage model) {
        convert(model);
        // Iterates over a copy because a subclass linkElements may convert more elements, and
        // adding to the LinkedHashMap while iterating it would throw
        // ConcurrentModificationException. Elements first converted during linking are not linked
        // themselves. Linking waits until everything is made because applicable stereotypes come
        // from the profiles applied to an element's packages, and an element only has its package
        // once its owner has been filled.
        for (Entry<Object, EModelElement> entry : new ArrayList<Entry<Object, EModelElement>>(converted.entrySet())) {
            // Skips null values, which are skipped elements, and keys that are not model elements,
            // since convert takes any object.
            if (entry.getValue() != null && entry.getKey() instanceof UModelElement) {
                linkElements((UModelElement) entry.getKey(), entry.getValue());
            }
        }
    }

    /** What was made for the model element, made now on first use; null when it is skipped. */
    public Object convert(Object source) {
        if (source == null) {
            return null;
        }
        // This uses containsKey rather than a null test of get because a null entry means skipped
        // or in progress. Either way the source must not go through dispatch again.
        if (converted.containsKey(source)) {
            return converted.get(source);
        }
        // Marks the source as in progress before mapping. A reentrant convert of it, from a cycle
        // such as a type or supertype that leads back here, then gets null instead of recursing
        // without end. createElement replaces the mark with the new element before filling it, so
        // only lookups made before that point see null.
        converted.put(source, null);
        EModelElement element = dispatch(source);
        // Stores the result even when it is null, so a skipped element is answered from the map on
        // later calls and never mapped twice.
        converted.put(source, element);
        return element;
    }

    private EModelElement dispatch(Object source) {
        // The first matching test wins, so a kind must be tested before any kind it extends.
        // Moving a test below a broader one would send its elements to the broader map method.
        if (source instanceof UPackage) {
            return mapPackage((UPackage) source);
        } else if (source instanceof UConnectorEnd) {
            return mapConnectorEnd((UConnectorEnd) source);
        } else if (source instanceof UAssociationEnd) {
            return mapAssociationEnd((UAssociationEnd) source);
        } else if (source instanceof UAttribute) {
            return mapAttribute((UAttribute) source);
        } else if (source instanceof UConnector) {
            return mapConnector((UConnector) source);
        } else if (source instanceof UAssociationClass) {
            return mapAssociationClass((UAssociationClass) source);
        } else if (source instanceof UUsage) {
            return mapUsage((UUsage) source);
        } else if (source instanceof UDependency) {
            return mapDependency((UDependency) source);
        } else if (source instanceof UClassifierRole) {
            return mapClassifierRole((UClassifierRole) source);
        } else if (source instanceof UComponent) {
            return mapComponent((UComponent) source);
        } else if (source instanceof UNode) {
            return mapNode((UNode) source);
        } else if (source instanceof UClassifier) {
            return mapClassifier((UClassifier) source);
        } else if (source instanceof UActivityGraph) {
            return mapActivityGraph((UActivityGraph) source);
        } else if (source instanceof UStateMachine) {
            return mapStateMachine((UStateMachine) source);
        } else if (source instanceof UPartition) {
            return mapPartition((UPartition) source);
        } else if (source instanceof USubactivityState) {
            return mapSubactivityState((USubactivityState) source);
        } else if (source instanceof UCompositeState) {
            return mapCompositeState((UCompositeState) source);
        } else if (source instanceof UActionState) {
            return mapActionState((UActionState) source);
        } else if (source instanceof UActivityParameterNode) {
            return mapActivityParameterNode((UActivityParameterNode) source);
        } else if (source instanceof UObjectFlowState) {
            return mapObjectFlowState((UObjectFlowState) source);
        } else if (source instanceof UFinalState) {
            return mapFinalState((UFinalState) source);
        } else if (source instanceof UState) {
            return mapState((UState) source);
        } else if (source instanceof UPseudostate) {
            return mapPseudostate((UPseudostate) source);
        } else if (source instanceof UStateVertex) {
            return mapStateVertex((UStateVertex) source);
        } else if (source instanceof UExtensionPoint) {
            return mapExtensionPoint((UExtensionPoint) source);
        } else if (source instanceof UExtend) {
            return mapExtend((UExtend) source);
        } else if (source instanceof UInclude) {
            return mapInclude((UInclude) source);
        } else if (source instanceof ULinkEnd) {
            return mapLinkEnd((ULinkEnd) source);
        } else if (source instanceof ULink) {
            return mapLink((ULink) source);
        } else if (source instanceof UClassifierTemplateParameter) {
            return mapClassifierTemplateParameter((UClassifierTemplateParameter) source);
        } else if (source instanceof UTemplateParameter) {
            return mapTemplateParameter((UTemplateParameter) source);
        } else if (source instanceof UTemplateBinding) {
            return mapTemplateBinding((UTemplateBinding) source);
        } else if (source instanceof UTemplateSignature) {
            return mapTemplateSignature((UTemplateSignature) source);
        } else if (source instanceof UTransition) {
            return mapTransition((UTransition) source);
        } else if (source instanceof UGuard) {
            return mapGuard((UGuard) source);
        } else if (source instanceof UAction) {
            return mapAction((UAction) source);
        } else if (source instanceof UEvent) {
            return mapEvent((UEvent) source);
        } else if (source instanceof UCollaboration) {
            return mapCollaboration((UCollaboration) source);
        } else if (source instanceof UInteraction) {
            return mapInteraction((UInteraction) source);
        } else if (source instanceof UMessage) {
            return mapMessage((UMessage) source);
        } else if (source instanceof UArgument) {
            return mapArgument((UArgument) source);
        } else if (source instanceof UGate) {
            return mapGate((UGate) source);
        } else if (source instanceof UStateInvariant) {
            return mapStateInvariant((UStateInvariant) source);
        } else if (source instanceof UCombinedFragment) {
            return mapCombinedFragment((UCombinedFragment) source);
        } else if (source instanceof UInteractionOperand) {
            return mapInteractionOperand((UInteractionOperand) source);
        } else if (source instanceof UInteractionConstraint) {
            return mapInteractionConstraint((UInteractionConstraint) source);
        } else if (source instanceof UInteractionUse) {
            return mapInteractionUse((UInteractionUse) source);
        } else if (source instanceof UTimeConstraint) {
            return mapTimeConstraint((UTimeConstraint) source);
        } else if (source instanceof UDurationConstraint) {
            return mapDurationConstraint((UDurationConstraint) source);
        } else if (source instanceof UNodeInstance) {
            return mapNodeInstance((UNodeInstance) source);
        } else if (source instanceof UComponentInstance) {
            return mapComponentInstance((UComponentInstance) source);
        } else if (source instanceof UObject) {
            return mapObject((UObject) source);
        } else if (source instanceof UParameterableElement) {
            return mapParameterableElement((UParameterableElement) source);
        } else if (source instanceof UTemplateableElement) {
            return mapTemplateableElement((UTemplateableElement) source);
        }
        // Objects of none of the listed kinds, including objects that are not model elements, end
        // here.
        return mapAny(source);
    }

    /**
     * Makes the element of the class for the source when accept holds, registers it and fills it
     * through the importer.
     */
    protected <M, T extends EModelElement> T createElement(M source, EClass eClass, Class<T> type,
            Consumer<T> importer, Predicate<M> accept) {
        // A rejected source is returned as null without registering anything; convert then records
        // the null.
        if (!accept.test(source)) {
            return null;
        }
        // type must match eClass, or the cast throws ClassCastException when the factory's
        // instance is not a T.
        T element = type.cast(UMLFactory.eINSTANCE.create(eClass));
        // The element is registered before it is filled. Converts made by the importer that lead
        // back to this source, such as an attribute typed by its own class, then get this element
        // rather than null.
        converted.put(source, element);
        importer.accept(element);
        return element;
    }

    protected boolean hasStereotype(UModelElement element, String name) {
        return element.hasStereotype(name);
    }

    public boolean isStereotypeSupported(UStereotype stereotype) {
        // A stereotype without a name, or with an empty one, is never applied.
        return stereotype.getNameString() != null && !stereotype.getNameString().isEmpty();
    }

    public boolean isClassifierSupported(UClassifier classifier) {
        // Only a null name rejects a classifier; an empty name is still converted. A rejected
        // classifier maps to null, so attributes and generalizations that refer to it are left
        // without that type or supertype.
        return classifier.getNameString() != null;
    }

    /** Applies the supported stereotypes that the element can take under the applied profiles. */
    protected void applyStereotypes(Element umlElement, UModelElement modelElement) {
        for (Object each : modelElement.getStereotypes()) {
            UStereotype stereotype = (UStereotype) each;
            if (!isStereotypeSupported(stereotype)) {
                continue;
            }
            // Matches by simple name only, across all applicable stereotypes, so if two applicable
            // stereotypes share the name, both are applied. The getStereotypeApplication test
            // keeps a stereotype listed twice on the model element from being applied a second
            // time.
            for (Stereotype applicable : umlElement.getApplicableStereotypes()) {
                if (applicable.getName().equals(stereotype.getNameString())
                        && umlElement.getStereotypeApplication(applicable) == null) {
                    umlElement.applyStereotype(applicable);
                }
            }
        }
    }

    protected void linkElements(UModelElement modelElement, EModelElement structure) {
        // Only results that are uml Elements take stereotypes; other EModelElement results are
        // passed over.
        if (structure instanceof Element) {
            applyStereotypes((Element) structure, modelElement);
        }
    }

    /** The name and the definition (as comment) of the model element. */
    protected void fillProperties(Element element, UModelElement modelElement) {
        // The name is set even when it is null, which clears any earlier name.
        if (element instanceof NamedElement) {
            ((NamedElement) element).setName(modelElement.getNameString());
        }
        String definition = modelElement.getDefinitionString();
        // The comment is made only while the element has none, so filling the same element twice
        // does not add a second copy. An empty or null definition adds nothing.
        if (definition != null && !definition.isEmpty() && element.getOwnedComments().isEmpty()) {
            element.createOwnedComment().setBody(definition);
        }
    }

    /** A top-level package goes into the resource with the profile applied; owned elements follow. */
    protected void importPackage(org.eclipse.uml2.uml.Package umlPackage, UPackage modelElement) {
        fillProperties(umlPackage, modelElement);
        // Only a package without a namespace is top-level and goes into the resource. Nested
        // packages are reached through their parent's ownership loop below.
        if (modelElement.getNamespace() == null) {
            resource.getContents().add(umlPackage);
            Profile profile = getProfile();
            // The profile is applied on top-level packages only. Nested elements get their
            // applicable stereotypes through their owning packages in the linking pass.
            if (profile != null && !umlPackage.isProfileApplied(profile)) {
                umlPackage.applyProfile(profile);
            }
        }
        // Owned elements are converted here, recursively, so converting the root reaches the whole
        // tree. Skipped ones come back null, and results that are not named elements are dropped.
        for (Object ownership : modelElement.getOwnedElementOwnerships()) {
            Object owned = convert(((UElementOwnership) ownership).getOwnedElement());
            if (owned instanceof NamedElement) {
                OwnershipUtils.addOwnedMember(umlPackage, (NamedElement) owned);
            }
        }
    }

    protected void importClassifier(Classifier classifer, UClassifier classifier) {
        fillProperties(classifer, classifier);
        for (Object each : classifier.getGeneralizations()) {
            Object general = convert(((UGeneralization) each).getSupertype());
            // A supertype that is skipped, or not a Classifier, adds no generalization. The
            // getGeneralization test keeps a supertype listed twice from giving two
            // generalizations.
            if (general instanceof Classifier && classifer.getGeneralization((Classifier) general) == null) {
                classifer.createGeneralization((Classifier) general);
            }
        }
    }

    protected void importClass(org.eclipse.uml2.uml.Class classer, UClassifier classifier) {
        importClassifier(classer, classifier);
        for (Object feature : classifier.getStructuralFeatures()) {
            Object property = convert(feature);
            // Only properties without a container are added. In EMF, adding to a containment list
            // moves the object out of its current container, so a property already owned elsewhere
            // stays where it is.
            if (property instanceof Property && ((Property) property).eContainer() == null) {
                classer.getOwnedAttributes().add((Property) property);
            }
        }
    }

    protected void importAssociationEnd(Property association, UAssociationEnd modelElement) {
        importProperty(association, modelElement);
    }

    private void importProperty(Property property, UProperty modelElement) {
        fillProperties(property, modelElement);
        // A type that is null, skipped or not a uml Type leaves the property untyped.
        Object type = convert(modelElement.getType());
        if (type instanceof Type) {
            property.setType((Type) type);
        }
    }

    /** Clients and suppliers, and a place in the nearest package of the first converted client. */
    protected void importRelationship(Dependency dependency, UDependency modelElement) {
        fillProperties(dependency, modelElement);
        for (Object client : modelElement.getClient()) {
            Object element = convert(client);
            if (element instanceof NamedElement) {
                dependency.getClients().add((NamedElement) element);
                // The dependency goes into the nearest package of the first client that has one.
                // Once it has a container, later clients no longer move it. If no client has a
                // nearest package, the dependency gets no container here.
                if (dependency.eContainer() == null && ((NamedElement) element).getNearestPackage() != null) {
                    OwnershipUtils.addPackagedElement(((NamedElement) element).getNearestPackage(), dependency);
                }
            }
        }
        for (Object supplier : modelElement.getSupplier()) {
            Object element = convert(supplier);
            if (element instanceof NamedElement) {
                dependency.getSuppliers().add((NamedElement) element);
            }
        }
    }

    protected EModelElement mapPackage(UPackage modelElement) {
        // A UModel becomes a uml Model, which is a Package, so the cast to Package holds for both.
        return createElement(modelElement, modelElement instanceof UModel ? UMLPackage.Literals.MODEL
                : UMLPackage.Literals.PACKAGE, org.eclipse.uml2.uml.Package.class,
                umlPackage -> importPackage(umlPackage, modelElement), any -> true);
    }

    protected EModelElement mapClassifier(UClassifier modelElement) {
        return createElement(modelElement, UMLPackage.Literals.CLASS, org.eclipse.uml2.uml.Class.class,
                umlClass -> importClass(umlClass, modelElement), any -> isClassifierSupported(modelElement));
    }

    protected EModelElement mapAttribute(UAttribute modelElement) {
        return createElement(modelElement, UMLPackage.Literals.PROPERTY, Property.class,
                property -> importProperty(property, modelElement), any -> true);
    }

    protected EModelElement mapAssociationEnd(UAssociationEnd modelElement) {
        return createElement(modelElement, UMLPackage.Literals.PROPERTY, Property.class,
                property -> importAssociationEnd(property, modelElement), any -> true);
    }

    protected EModelElement mapDependency(UDependency modelElement) {
        return createElement(modelElement, UMLPackage.Literals.DEPENDENCY, Dependency.class,
                dependency -> importRelationship(dependency, modelElement), any -> true);
    }

    protected EModelElement mapUsage(UUsage modelElement) {
        return createElement(modelElement, UMLPackage.Literals.USAGE, Usage.class,
                usage -> importRelationship(usage, modelElement), any -> true);
    }

    /** The kinds without a mapping of their own are skipped. */
    protected EModelElement mapAny(Object modelElement) {
        // convert caches this null, so a skipped element is not retried, and anything referring to
        // it finds null.
        return null;
    }

    protected EModelElement mapConnectorEnd(UConnectorEnd modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapConnector(UConnector modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapAssociationClass(UAssociationClass modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapClassifierRole(UClassifierRole modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapComponent(UComponent modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapNode(UNode modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapActivityGraph(UActivityGraph modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapStateMachine(UStateMachine modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapPartition(UPartition modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapSubactivityState(USubactivityState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapCompositeState(UCompositeState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapActionState(UActionState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapActivityParameterNode(UActivityParameterNode modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapObjectFlowState(UObjectFlowState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapFinalState(UFinalState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapState(UState modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapPseudostate(UPseudostate modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapStateVertex(UStateVertex modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapExtensionPoint(UExtensionPoint modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapExtend(UExtend modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapInclude(UInclude modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapLinkEnd(ULinkEnd modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapLink(ULink modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapClassifierTemplateParameter(UClassifierTemplateParameter modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTemplateParameter(UTemplateParameter modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTemplateBinding(UTemplateBinding modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTemplateSignature(UTemplateSignature modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTransition(UTransition modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapGuard(UGuard modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapAction(UAction modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapEvent(UEvent modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapCollaboration(UCollaboration modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapInteraction(UInteraction modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapMessage(UMessage modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapArgument(UArgument modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapGate(UGate modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapStateInvariant(UStateInvariant modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapCombinedFragment(UCombinedFragment modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapInteractionOperand(UInteractionOperand modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapInteractionConstraint(UInteractionConstraint modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapInteractionUse(UInteractionUse modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTimeConstraint(UTimeConstraint modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapDurationConstraint(UDurationConstraint modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapNodeInstance(UNodeInstance modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapComponentInstance(UComponentInstance modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapObject(UObject modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapParameterableElement(UParameterableElement modelElement) {
        return mapAny(modelElement);
    }

    protected EModelElement mapTemplateableElement(UTemplateableElement modelElement) {
        return mapAny(modelElement);
    }
}
