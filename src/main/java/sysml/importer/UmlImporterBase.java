package sysml.importer;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UActor;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDataType;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.astah.emf.common.ecore.ClassifierUtils;
import net.astah.project.Facet;
import net.astah.project.PreferenceContainer;

import org.eclipse.emf.common.util.DiagnosticChain;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.ParameterDirectionKind;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Converts a model to UML2: each model element becomes the UML element of its kind, filled feature
 * by feature from the model element, and each stereotype it can take becomes a stereotype
 * application. Subclasses refine the kinds, the feature values and the stereotypes.
 */
public abstract class UmlImporterBase extends ClassifierUtils {
	private static final long serialVersionUID = 1L;

	/**
	 * transient: left out when this converter is serialized.
	 */
	protected final transient ImportTask task;

	/** Sources made up by the importer (keys), with what was made for them. */
	private final Map<Object, EObject> keyMap = new LinkedHashMap<Object, EObject>();

	/** Sources linked to existing elements, whose references are not copied. */
	private final Set<Object> linked = new HashSet<Object>();

	protected UmlImporterBase(ImportTask task) {
		this.task = task;
	}

	protected DiagnosticChain getDiagnostics() {
		return task.getDiagnostics();
	}

	/** Takes the tagged values of the model as preferences of the facet. */
	protected void importFacet(Facet facet, UModel sourceModel, EObject targetModel) {
		// Tagged values without a tag definition or a value are skipped.
		for (Object each : sourceModel.getTaggedValue()) {
			UTaggedValue tag = (UTaggedValue) each;
			if (tag.getTag() != null && tag.getValue() != null) {
				importPreference(facet, tag.getTag().getName(), tag.getValue().getBody());
			}
		}
	}

	/** Preferences go to the project-wide facet. */
	protected void importPreference(Facet sourceFacet, String key, String value) {
		// With a project, the preference goes to that project's base facet. A facet without a
		// project keeps it itself.
		storePreference(sourceFacet.getProject() != null
				? sourceFacet.getProject().addFacet(FacetPreparer.BASE_FACET) : sourceFacet, key, value);
	}

	protected void storePreference(PreferenceContainer container, String key, String value) {
		// A later tag with the same key overwrites the earlier value.
		container.getPreferences().put(key, value);
	}

	@Override
	public void copyReferences() {
		// Keys are released only after references are copied, since copying can still look up
		// their targets.
		super.copyReferences();
		releaseKeys();
	}

	/** The first primitive type of each name: a reopened project's are other objects than later edits use. */
	private final Map<String, Object> primitives = new LinkedHashMap<String, Object>();

	@Override
	public EObject convert(Object source) {
		// putIfAbsent returns an earlier primitive of the same name. Two "int" primitives
		// therefore both convert through the first one, while the first gets null and converts as
		// itself.
		Object first = source instanceof UPrimitive ? primitives.putIfAbsent(((UPrimitive) source).getNameString(), source) : null;
		return super.convert(first != null ? first : source);
	}

	@Override
	protected void postProcessObject(Object source, EObject target) {
		// Only a primitive type the conversion left uncontained is moved.
		if (target instanceof PrimitiveType && target.eContainer() == null) {
			// a primitive type is owned by no package of the project: it goes into the model
			for (EObject made : values()) {
				// The first converted Model takes it. With no Model converted yet, it stays
				// uncontained.
				if (made instanceof Model) {
					((Model) made).getPackagedElements().add((PrimitiveType) target);
					break;
				}
			}
		}
		// An EClass outside the UML package is a stereotype definition, so the target is an
		// application and goes beside its base element.
		if (target.eClass().getEPackage() != UMLPackage.eINSTANCE) {
			addBindingStereotype(source, target);
		} else if (source instanceof UModelElement) {
			// Each applicable stereotype is converted as well. Any other entry is kept as a key
			// instead.
			for (Object stereotype : getSelectableStereotypes(source)) {
				if (stereotype instanceof UStereotype) {
					convert(stereotype);
				} else {
					addKey(stereotype);
				}
			}
		}
	}

	@Override
	protected EClass getEClassFor(Object source) {
		if (source instanceof UStereotype) {
			UStereotype stereotype = (UStereotype) source;
			// The first extended element whose target has a matching UML stereotype decides. That
			// target must already exist, else nothing matches and the stereotype is not converted.
			for (Object element : stereotype.getExtendedElements()) {
				Stereotype umlStereotype = findStereotype((UModelElement) element, stereotype);
				if (umlStereotype != null) {
					return umlStereotype.getDefinition();
				}
			}
			return null;
		}
		// Anything that is not a model element is not converted.
		if (!(source instanceof UModelElement)) {
			return null;
		}
		if (source instanceof UPrimitive) {
			// the program's own primitive types (int, double, string); void types nothing
			return "void".equals(((UPrimitive) source).getNameString()) ? null : UMLPackage.Literals.PRIMITIVE_TYPE;
		}
		EClass eClass = getMetaclass((UModelElement) source);
		// Null for a kind with no metaclass or one refused by isElementAllowed.
		return eClass != null && isElementAllowed((UModelElement) source, eClass) ? eClass : null;
	}

	/** The UML metaclass of each kind of model element, more special kinds first. */
	private static final Map<Class<?>, EClass> METACLASSES = new LinkedHashMap<Class<?>, EClass>();

	static {
		// Order matters: the first class the element is an instance of wins. So UModel comes
		// before UPackage, UPort before UStructuralFeature and UUsage before UDependency, with
		// UClassifier last.
		METACLASSES.put(UModel.class, UMLPackage.Literals.MODEL);
		METACLASSES.put(UPackage.class, UMLPackage.Literals.PACKAGE);
		METACLASSES.put(UPartition.class, UMLPackage.Literals.ACTIVITY_PARTITION);
		METACLASSES.put(UConnector.class, UMLPackage.Literals.CONNECTOR);
		METACLASSES.put(UConnectorEnd.class, UMLPackage.Literals.CONNECTOR_END);
		METACLASSES.put(UPort.class, UMLPackage.Literals.PORT);
		METACLASSES.put(UStructuralFeature.class, UMLPackage.Literals.PROPERTY);
		METACLASSES.put(UOperation.class, UMLPackage.Literals.OPERATION);
		METACLASSES.put(UParameter.class, UMLPackage.Literals.PARAMETER);
		METACLASSES.put(UGeneralization.class, UMLPackage.Literals.GENERALIZATION);
		METACLASSES.put(UUsage.class, UMLPackage.Literals.USAGE);
		METACLASSES.put(UDependency.class, UMLPackage.Literals.DEPENDENCY);
		METACLASSES.put(UAssociation.class, UMLPackage.Literals.ASSOCIATION);
		METACLASSES.put(UInterface.class, UMLPackage.Literals.INTERFACE);
		METACLASSES.put(UActor.class, UMLPackage.Literals.ACTOR);
		METACLASSES.put(UUseCase.class, UMLPackage.Literals.USE_CASE);
		METACLASSES.put(UDataType.class, UMLPackage.Literals.DATA_TYPE);
		METACLASSES.put(UClassifier.class, UMLPackage.Literals.CLASS);
	}

	/** The UML metaclass of a model element's kind; null for kinds that are not converted. */
	protected EClass getMetaclass(UModelElement element) {
		// Relies on the LinkedHashMap keeping insertion order.
		for (Map.Entry<Class<?>, EClass> entry : METACLASSES.entrySet()) {
			if (entry.getKey().isInstance(element)) {
				return entry.getValue();
			}
		}
		return null;
	}

	protected boolean isElementAllowed(UModelElement element, EClass targetClass) {
		// Classifier targets only pass the name check. Any other element passes unless it is a
		// dependency with an unconvertible end.
		if (element instanceof UClassifier && UMLPackage.Literals.CLASSIFIER.isSuperTypeOf(targetClass)) {
			return checkClassifier((UClassifier) element, targetClass);
		}
		return !(element instanceof UDependency) || !isSysMLDependency((UDependency) element);
	}

	/** Only named classifiers are converted. */
	protected boolean checkClassifier(UClassifier classifier, EClass target) {
		// A null or empty name refuses the classifier.
		return classifier.getNameString() != null && !classifier.getNameString().isEmpty();
	}

	/**
	 * A dependency with an end that cannot become a UML named element is a link of the notation,
	 * not a UML dependency, and is not converted.
	 */
	protected boolean isSysMLDependency(UDependency dep) {
		// One unconvertible end, on either side, is enough.
		for (List<?> ends : List.of(dep.getClient(), dep.getSupplier())) {
			for (Object end : ends) {
				if (!(end instanceof UModelElement)
						|| !isConvertibleTo((UModelElement) end, UMLPackage.Literals.NAMED_ELEMENT)) {
					return true;
				}
			}
		}
		return false;
	}

	protected boolean isConvertibleTo(UModelElement element, EClass eClass) {
		if (element == null) {
			return false;
		}
		// An element already mapped to a target answers by that target's class. One unmapped, or
		// mapped to null, answers by the EClass it would get.
		EClass target = containsKey(element) && get(element) != null ? get(element).eClass() : getEClassFor(element);
		return target != null && eClass.isSuperTypeOf(target);
	}

	protected String getTaggedValue(UModelElement element, String tag) {
		UTaggedValue value = element.getTaggedValue(tag);
		// Null when the tag is missing or has no value.
		return value != null && value.getValue() != null ? value.getValue().getBody() : null;
	}

	/** The tagged value of the first element the stereotype is applied to. */
	protected String getStereotypeTaggedValue(UStereotype stereotype, String tag) {
		// Only the first extended element is read. A stereotype applied to none gives null.
		for (Object element : stereotype.getExtendedElements()) {
			return getTaggedValue((UModelElement) element, tag);
		}
		return null;
	}

	protected String getLabel(Object object) {
		if (object instanceof UModelElement) {
			// Model elements come out in single quotes, strings in double quotes, anything else
			// through String.valueOf: 'Pump', "abc", null.
			return "'" + getLabelName((UModelElement) object) + "'";
		}
		return object instanceof String ? "\"" + object + "\"" : String.valueOf(object);
	}

	protected String getLabelName(UModelElement element) {
		// An unnamed element falls back to the simple name of its implementation class.
		return element.getNameString() != null ? element.getNameString() : element.getClass().getSimpleName();
	}

	protected String getFeatureLabel(EStructuralFeature feature) {
		// For example "Property.type".
		return feature.getEContainingClass().getName() + "." + feature.getName();
	}

	@Override
	protected void copyReference(EReference reference, Object source, EObject object) {
		// A linked source keeps the references its existing element has.
		if (linked.contains(source)) {
			return;
		}
		// Instance specifications go through setInstanceReference so subclasses can handle them
		// apart. Here it copies as usual.
		if (object instanceof InstanceSpecification) {
			setInstanceReference(reference, source, object);
		} else {
			super.copyReference(reference, source, object);
		}
	}

	protected void setInstanceReference(EReference reference, Object source, EObject object) {
		super.copyReference(reference, source, object);
	}

	/** Converts a key made up by the importer and keeps it until the keys are released. */
	protected void addKey(Object key) {
		// Each key is held once per converter, so releaseKeys gives back exactly the holds taken.
		if (!keyMap.containsKey(key)) {
			KeyRegistry.hold(key);
			// The result of converting the key, possibly null, is stored with it.
			keyMap.put(key, convert(key));
		}
	}

	protected Map<Object, EObject> getKeyMap() {
		return keyMap;
	}

	protected void releaseKeys() {
		// Clearing afterwards makes a second call do nothing.
		for (Object key : keyMap.keySet()) {
			KeyRegistry.release(key);
		}
		keyMap.clear();
	}

	protected void setMapping(Object source, EObject target) {
		// A plain mapping: unlike linkExisting, the source's references are still copied.
		put(source, target);
	}

	/** Maps the source to an element that is there already; its references are left as they are. */
	protected void linkExisting(UModelElement source, EObject existing) {
		put(source, existing);
		linked.add(source);
	}

	protected <T> List<T> asList(T element) {
		// Null gives an empty list, not a list holding null.
		return element == null ? Collections.<T>emptyList() : Collections.singletonList(element);
	}

	/** The ends of a connector, or null when it does not have two. */
	@SuppressWarnings("unchecked")
	protected List<UConnectorEnd> getConnectorEnds(UConnector connector) {
		List<UConnectorEnd> ends = connector.getConnections();
		// Fewer than two ends gives null, so the connector gets no ends. Lists of more than two
		// are kept whole.
		return ends != null && ends.size() >= 2 ? ends : null;
	}

	protected UConnectableElement getEndRole(UConnectorEnd end) {
		return end.getRole();
	}

	protected UClassifier getFeatureType(UStructuralFeature elem) {
		return elem.getType();
	}

	protected UClassifier getParameterType(UParameter param) {
		return param.getType();
	}

	protected VisibilityKind getVisibility(UModelElement elem) {
		// Only features carry a visibility. Every other element, and an unset kind, counts as
		// public.
		UVisibilityKind kind = elem instanceof UFeature ? ((UFeature) elem).getVisibility() : null;
		if (kind == UVisibilityKind.PRIVATE) {
			return VisibilityKind.PRIVATE_LITERAL;
		} else if (kind == UVisibilityKind.PROTECTED) {
			return VisibilityKind.PROTECTED_LITERAL;
		} else if (kind == UVisibilityKind.PACKAGE) {
			return VisibilityKind.PACKAGE_LITERAL;
		}
		return VisibilityKind.PUBLIC_LITERAL;
	}

	@SuppressWarnings("unchecked")
	protected List<UModelElement> getNamespaceElements(UNamespace namespace) {
		List<UModelElement> elements = new ArrayList<UModelElement>();
		// Keeps the order of the ownerships.
		for (UElementOwnership ownership : (List<UElementOwnership>) namespace.getOwnedElementOwnerships()) {
			elements.add(ownership.getOwnedElement());
		}
		return elements;
	}

	/** The first owned element of the namespace with the name and type, or null. */
	@SuppressWarnings("unchecked")
	protected <T> T findOwned(UNamespace namespace, String name, Class<T> type) {
		for (UElementOwnership ownership : (List<UElementOwnership>) namespace.getOwnedElementOwnerships()) {
			UModelElement element = ownership.getOwnedElement();
			// Names are compared exactly, and an unnamed element never matches. The name argument
			// must not be null.
			if (type.isInstance(element) && name.equals(element.getNameString())) {
				return type.cast(element);
			}
		}
		return null;
	}

	protected boolean isStereotypeApplicable(UModelElement element, UStereotype stereotype) {
		return findStereotype(element, stereotype) != null;
	}

	/** The stereotypes of a model element that have a UML stereotype to become. */
	protected List<?> getSelectableStereotypes(Object source) {
		List<Object> result = new ArrayList<Object>();
		for (Object stereotype : ((UModelElement) source).getStereotypes()) {
			// Casts every entry to UStereotype, and the source to UModelElement.
			if (isStereotypeApplicable((UModelElement) source, (UStereotype) stereotype)) {
				result.add(stereotype);
			}
		}
		return result;
	}

	/** Puts a stereotype application beside the element it applies to. */
	protected boolean addBindingStereotype(Object source, EObject object) {
		if (!(source instanceof UStereotype)) {
			return false;
		}
		// Placed beside the first extended element whose target is a UML element. The helper's
		// result says whether it was added.
		for (Object element : ((UStereotype) source).getExtendedElements()) {
			EObject target = getTarget(element);
			if (target instanceof Element) {
				return UMLUtil.StereotypeApplicationHelper.INSTANCE.addToContainmentList((Element) target, object);
			}
		}
		return false;
	}

	/** The applicable UML stereotype of the element's target of the same name. */
	protected Stereotype findStereotype(UModelElement element, UStereotype stereotype) {
		EObject target = getTarget(element);
		// Matches on the exact name among the stereotypes applicable to the converted target. An
		// unnamed stereotype or an unconverted element matches none.
		if (target instanceof Element && stereotype.getNameString() != null) {
			for (Stereotype each : ((Element) target).getApplicableStereotypes()) {
				if (stereotype.getNameString().equals(each.getName())) {
					return each;
				}
			}
		}
		return null;
	}

	@Override
	protected Object getFeatureValue(EStructuralFeature feature, Object source) {
		// Features outside the UML package belong to stereotype definitions, and only a
		// UStereotype source has values for them.
		if (feature.getEContainingClass().getEPackage() != UMLPackage.eINSTANCE) {
			if (!(source instanceof UStereotype)) {
				return null;
			}
			// base_<metaclass> takes the first extended element, whose UML target the reference
			// copy then resolves.
			if (feature.getName().startsWith("base_")) {
				List<?> extended = ((UStereotype) source).getExtendedElements();
				return extended.isEmpty() ? null : extended.get(0);
			}
			return getStereotypeFeatureValue(feature, (UStereotype) source);
		}
		if (!(source instanceof UModelElement)) {
			return null;
		}
		UModelElement element = (UModelElement) source;
		// Matched by feature name, so one name serves every metaclass that has it: "type" covers
		// both properties and parameters.
		switch (feature.getName()) {
			case "name":
				return element.getNameString();
			case "visibility":
				return getVisibility(element);
			case "packagedElement":
			case "nestedClassifier":
				// Only owned elements convertible to the feature's type are listed. The cast
				// assumes only namespaces reach these features.
				return convertible(getNamespaceElements((UNamespace) element), feature);
			case "ownedAttribute":
				return element instanceof UClassifier ? ((UClassifier) element).getStructuralFeatures() : null;
			case "ownedOperation":
				return element instanceof UClassifier ? ((UClassifier) element).getBehavioralFeatures() : null;
			case "ownedParameter":
				return element instanceof UBehavioralFeature ? ((UBehavioralFeature) element).getParameters() : null;
			case "direction":
				// The trimmed text must be a ParameterDirectionKind literal such as "in". Any
				// other text gives null.
				return element instanceof UParameter && ((UParameter) element).getKind() != null
						? ParameterDirectionKind.get(((UParameter) element).getKind().toString().trim()) : null;
			// "aggregate" becomes "shared", while "composite" and "none" pass through. Text with
			// no matching literal gives null.
			case "aggregation":
				// the whole's end holds the kind here, the part's end in UML
				return element instanceof UAssociationEnd ? AggregationKind.get(String.valueOf(((UAssociationEnd) element)
						.getOppositeAssociationEnd().getAggregation()).trim().replace("aggregate", "shared")) : null;
			case "memberEnd":
			case "ownedEnd":
				// Both features get every end, so each end is owned by the association.
				return element instanceof UAssociation ? ((UAssociation) element).getConnections() : null;
			case "ownedConnector":
				return element instanceof UClassifier ? ((UClassifier) element).getOwnedConnectors() : null;
			case "generalization":
				return element instanceof UClassifier ? ((UClassifier) element).getGeneralizations() : null;
			case "general":
				return element instanceof UGeneralization ? ((UGeneralization) element).getSupertype() : null;
			case "type":
				return element instanceof UStructuralFeature ? getFeatureType((UStructuralFeature) element)
						: element instanceof UParameter ? getParameterType((UParameter) element) : null;
			case "client":
				return element instanceof UDependency ? ((UDependency) element).getClient() : null;
			case "supplier":
				return element instanceof UDependency ? ((UDependency) element).getSupplier() : null;
			case "end":
				// Null when the connector has fewer than two ends.
				return element instanceof UConnector ? getConnectorEnds((UConnector) element) : null;
			case "role":
				return element instanceof UConnectorEnd ? getEndRole((UConnectorEnd) element) : null;
			case "represents":
				return element instanceof UPartition ? ((UPartition) element).getRepresent() : null;
			default:
				// Every other feature is left unset.
				return null;
		}
	}

	private List<UModelElement> convertible(List<UModelElement> elements, EStructuralFeature feature) {
		List<UModelElement> result = new ArrayList<UModelElement>();
		for (UModelElement element : elements) {
			// Checked against the feature's type, for example PackageableElement for
			// packagedElement.
			if (isConvertibleTo(element, (EClass) feature.getEType())) {
				result.add(element);
			}
		}
		return result;
	}

	/** A stereotype attribute is read from the tagged value of its name. */
	protected Object getStereotypeFeatureValue(EStructuralFeature feature, UStereotype stereotype) {
		// Read from the tag of the attribute's name on the first extended element.
		String value = getStereotypeTaggedValue(stereotype, feature.getName());
		// References and unset tags give no value.
		if (value == null || !(feature instanceof EAttribute)) {
			return null;
		}
		// Parsed by the attribute's data type, so "3" for an EInt gives 3. Text that does not
		// parse throws.
		return EcoreUtil.createFromString((EDataType) feature.getEType(), value);
	}
}
