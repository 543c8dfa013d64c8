/*
 * Converts a source UML/SysML model into an Eclipse UML2 model by overriding the base importer's
 * conversion hooks with SysML-specific behaviour. The base class drives the run and calls back
 * into these methods: getEClassFor picks each target metaclass, getFeatureValue and
 * getStereotypeFeatureValue supply feature values, and findStereotype maps source stereotypes onto
 * SysML profile stereotypes. Some targets have no single source object: extra requirement
 * stereotype applications, binding connector stereotypes and item flows. These are represented by
 * the key classes StereotypeKey, BindingConnectorKey and ItemFlowKey, which pass through the same
 * hooks as ordinary source elements. Before references are copied, the model's own "SysML" package
 * is merged into the loaded SysML profile libraries, and that package is excluded from normal
 * conversion.
 */
package sysml.importer;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import net.astah.project.Facet;
import net.astah.project.PreferenceContainer;
import net.astah.sysml15.sysml.blocks.BlocksPackage;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.PortsAndFlowsPackage;
import net.astah.sysml15.sysml.requirements.RequirementsPackage;

import org.eclipse.emf.common.util.BasicDiagnostic;
import org.eclipse.emf.common.util.Diagnostic;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.uml2.common.util.UML2Util;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Slot;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecification;
import org.eclipse.uml2.uml.VisibilityKind;
import org.eclipse.uml2.uml.util.UMLUtil;

/**
 * Converts SysML model elements to UML2 and applies the SysML stereotypes.
 */
public class SysMLImporter extends UmlImporterBase {
	private static final long serialVersionUID = 1L;

	public SysMLImporter(ImportTask task) {
		super(task);
	}

	/**
	 * Identity wrapper around a source stereotype, used as a conversion key distinct from the
	 * stereotype itself, so one stereotype can yield an extra stereotype application (see
	 * getSelectableStereotypes). Two keys are equal only when they wrap the very same stereotype
	 * object, and a key never equals a bare stereotype.
	 */
	static class StereotypeKey {
		final UStereotype stereotype;

		StereotypeKey(UStereotype stereotype) {
			this.stereotype = stereotype;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof StereotypeKey && ((StereotypeKey) obj).stereotype == this.stereotype;
		}

		@Override
		public int hashCode() {
			// Matches equals: a null stereotype hashes to 0, otherwise the wrapped stereotype's
			// own hash is used.
			return this.stereotype == null ? 0 : this.stereotype.hashCode();
		}
	}

	@Override
	protected void importFacet(Facet facet, UModel sourceModel, EObject targetModel) {
		// The base facet import runs first; the project must then be prepared before the SysML
		// profile is added to the facet.
		super.importFacet(facet, sourceModel, targetModel);

		FacetPreparer preparer = new FacetPreparer();
		preparer.prepare(facet.getProject());
		preparer.addProfile(facet, "SysML");
	}

	@Override
	protected void importPreference(Facet sourceFacet, String key, String value) {
		// Keys beginning with "sysml." are stored directly on the facet, which must then be a
		// PreferenceContainer or the cast throws; every other key goes to the base handling.
		if (key.startsWith("sysml.")) {
			storePreference((PreferenceContainer) sourceFacet, key, value);
		} else {
			super.importPreference(sourceFacet, key, value);
		}
	}

	@Override
	public void copyReferences() {
		// The profile merge runs before the base reference copy, so the links made by linkExisting
		// already exist when references are resolved.
		importSysMLProfile();

		super.copyReferences();
	}

	@Override
	protected void postProcessObject(Object source, EObject target) {
		super.postProcessObject(source, target);

		// Only information flows get extra handling after conversion; every other target is left
		// as the base class produced it.
		if (!(target instanceof InformationFlow)) {
			return;
		}

		addFlowToPackage((InformationFlow) target);
	}

	/**
	 * Moves a converted information flow into the nearest package of its first information source.
	 * A flow with no sources, or whose first source has no enclosing package, stays wherever it
	 * already is.
	 */
	protected void addFlowToPackage(InformationFlow flow) {
		EList<NamedElement> sources = flow.getInformationSources();
		if (!sources.iterator().hasNext()) {
			return;
		}

		NamedElement element = sources.iterator().next();
		org.eclipse.uml2.uml.Package pack = element.getNearestPackage();
		if (pack != null) {
			// packagedElements is an EMF containment list, so adding the flow here also removes it
			// from any previous container.
			pack.getPackagedElements().add(flow);
		}
	}

	@Override
	protected EClass getEClassFor(Object source) {
		if (source instanceof StereotypeKey) {
			UStereotype stereotype = ((StereotypeKey) source).stereotype;
			// Returns the definition EClass of the first extended element for which a UML2
			// stereotype is found. The call goes to super.findStereotype, so the SysML mapping in
			// this class's own findStereotype override is not consulted here.
			for (UModelElement element : (List<UModelElement>) stereotype.getExtendedElements()) {
				Stereotype umlStereotype = super.findStereotype(element, stereotype);
				if (umlStereotype != null) {
					return umlStereotype.getDefinition();
				}
			}
			return null;
		}

		if (source instanceof UAttribute attr) {
			// Unit and quantity-kind attributes, and parametric value properties with a non-empty
			// hierarchy list, get an explicit null mapping and produce no UML2 element.
			if (isUnitOrValueAttribute(attr)) {
				setMapping(attr, null);
				return null;
			}
		} else if (source instanceof BindingConnectorKey) {
			Stereotype stereotype = BlockStereotypes.getBindingConnector(getTarget(((BindingConnectorKey) source).connector));
			if (stereotype != null) {
				return stereotype.getDefinition();
			}
		} else if (source instanceof UClassifier clf) {
			// The test-case tag is checked first, so a classifier that is both tagged as a test
			// case and a value type becomes an OpaqueBehavior.
			if (isTestCase(clf)) {
				return UMLPackage.Literals.OPAQUE_BEHAVIOR;
			} else if (SysMLUtil.isValueType(clf)) {
				return UMLPackage.Literals.DATA_TYPE;
			} else if (SysMLUtil.isUnit(clf) || SysMLUtil.isQuantityKind(clf)) {
				return UMLPackage.Literals.INSTANCE_SPECIFICATION;
			}
		} else if (source instanceof UDependency) {
			UDependency dep = (UDependency) source;
			// A dependency carrying any one of these seven relationship stereotypes becomes an
			// Abstraction.
			if (dep.hasStereotype("copy") ||
					dep.hasStereotype("trace") ||
					dep.hasStereotype("deriveReqt") ||
					dep.hasStereotype("verify") ||
					dep.hasStereotype("refine") ||
					dep.hasStereotype("satisfy") ||
					dep.hasStereotype("allocate")) {
				return UMLPackage.Literals.ABSTRACTION;
			}
		} else if (source instanceof ItemFlowKey) {
			return UMLPackage.Literals.INFORMATION_FLOW;
		} 
		return super.getEClassFor(source);
	}

	/**
	 * True for a parametric value property whose hierarchy list is non-empty, or for any unit or
	 * quantity-kind attribute.
	 */
	protected boolean isUnitOrValueAttribute(UAttribute attr) {
		if (SysMLUtil.isParametricDgmValueProperty(attr)
				&& !SysMLUtil.getParametricDgmValuePropertyHierarchyList(attr).isEmpty()) {
			return true;
		}
		return SysMLUtil.isUnitAttribute(attr) || SysMLUtil.isQuantityKindAttribute(attr);
	}

	@Override
	protected boolean isSysMLDependency(UDependency dep) {
		// A dependency counts as SysML when either end is an item-flow connector or a parametric
		// value property. The checks short-circuit from left to right before the base rule is
		// tried.
		return hasItemFlowEnd(dep) || hasValuePropertyEnd(dep) || super.isSysMLDependency(dep);
	}

	protected boolean hasItemFlowEnd(UDependency dependency) {
		// Matches only connectors carrying the "itemflow" stereotype; any other end type fails the
		// instanceof test.
		Predicate<UModelElement> itemFlowPredicate = end -> {
			return end instanceof UConnector && ((UConnector) end).hasStereotype("itemflow");
		};
		List<UModelElement> clients = dependency.getClient();
		List<UModelElement> suppliers = dependency.getSupplier();
		return clients.stream().anyMatch(itemFlowPredicate) ||
				suppliers.stream().anyMatch(itemFlowPredicate);
	}

	/**
	 * Checks clients first and then suppliers; one matching end on either side is enough.
	 */
	protected boolean hasValuePropertyEnd(UDependency dependency) {
		List<UModelElement> clients = dependency.getClient();
		List<UModelElement> suppliers = dependency.getSupplier();
		return clients.stream().anyMatch(SysMLUtil::isParametricDgmValueProperty) ||
				suppliers.stream().anyMatch(SysMLUtil::isParametricDgmValueProperty);
	}

	@Override
	protected boolean isElementAllowed(UModelElement element, EClass targetClass) {
		// checkPartition never returns false, so for partitions it only adds diagnostics and the
		// base rule alone decides whether the element is allowed.
		if (element instanceof UPartition) {
			if (!checkPartition((UPartition) element, targetClass)) {
				return false;
			}
		}
		return super.isElementAllowed(element, targetClass);
	}

	@Override
	protected boolean checkClassifier(UClassifier classifier, EClass target) {
		// A base rejection stands. Otherwise a test case carrying a non-empty requirement ID
		// tagged value gets an INFO diagnostic with code 1008 reporting the ID as an unsupported
		// attribute, and the classifier is still accepted.
		if (!super.checkClassifier(classifier, target)) {
			return false;
		}

		if (isTestCase(classifier)) {
			String value = getTaggedValue(classifier, "jude.require.id");
			if (!UML2Util.isEmpty(value)) {
				getDiagnostics().add(
						new BasicDiagnostic(Diagnostic.INFO, "net.astah.importer.asta", 1008,
								MessageFormat.format(ImportMessages.Diagnostic_unsupported_attribute,
										getLabel(classifier), getLabel(value), "ID"),
								new Object[] { classifier, value, "ID" }));
			}
		}
		return true;
	}

	/**
	 * Reports code 1009 when the represented element cannot become a UML Type.
	 * getPartitionRepresent returns null in that same case, so the represents reference is dropped
	 * rather than copied.
	 */
	protected boolean checkPartition(UPartition partition, EClass target) {
		UModelElement represent = partition.getRepresent();
		if (represent != null && !isConvertibleTo(represent, UMLPackage.Literals.TYPE)) {
			EReference feature = UMLPackage.Literals.ACTIVITY_PARTITION__REPRESENTS;
			getDiagnostics().add(
					new BasicDiagnostic(Diagnostic.INFO, "net.astah.importer.asta", 1009,
							MessageFormat.format(ImportMessages.Diagnostic_unsupported_reference,
									getLabel(partition), getLabel(represent),
									getFeatureLabel(feature)),
							new Object[] { partition, represent, feature }));
		}
		return true;
	}

	@Override
	protected void copyReference(EReference reference, Object source, EObject object) {
		switch (reference.getEContainingClass().getClassifierID()) {
			case 83:
				switch (reference.getFeatureID()) {
					case 39:
						super.copyReference(reference, source, object);

						if (source instanceof UClassifier) {
							copyItemFlows((UClassifier) source, object);
						}
						return;
					default:
				}
				super.copyReference(reference, source, object);
				return;
			default:
		}
		super.copyReference(reference, source, object);
	}

	/**
	 * Adds an ItemFlowKey for each owned connector that carries "itemflow" and already has a
	 * converted target; all other connectors are skipped. The key is registered and then added to
	 * the packagedElement reference, so the base class creates an InformationFlow for it through
	 * getEClassFor.
	 */
	protected void copyItemFlows(UClassifier context, EObject collaboration) {
		for (UConnector conn : (List<UConnector>) context.getOwnedConnectors()) {
			if (!conn.hasStereotype("itemflow")) {
				continue;
			}
			if (getTarget(conn) == null) {
				continue;
			}
			ItemFlowKey key = new ItemFlowKey(conn);
			addKey(key);
			addToReference(UMLPackage.Literals.PACKAGE__PACKAGED_ELEMENT, key);
		}
	}

	@Override
	protected void setInstanceReference(EReference reference, Object source, EObject object) {
		switch (reference.getEContainingClass().getClassifierID()) {
			case 70:
				switch (reference.getFeatureID()) {
					case 14:
						if (SysMLUtil.isUnit(source)) {
							addUnitSlots((UClassifier) source, (InstanceSpecification) object);
						} else if (SysMLUtil.isQuantityKind(source)) {
							addQuantityKindSlots((UClassifier) source, (InstanceSpecification) object);
						} else {
							super.setInstanceReference(reference, source, object);
						}
						return;
					default:
						super.setInstanceReference(reference, source, object);
						return;
				}
			default:
		}
		super.setInstanceReference(reference, source, object);
	}

	/**
	 * Classifies the instance by the profile's Unit class, then fills a slot for each of its
	 * attributes named symbol, definitionURI or description from the matching tagged value. A null
	 * name becomes "" through Objects.toString, so it falls to default instead of throwing in the
	 * string switch.
	 */
	protected void addUnitSlots(UClassifier context, InstanceSpecification instance) {
		org.eclipse.uml2.uml.Class unitClass = SysMLProfileLoader.getUnitClass(UML2Util.getResourceSet(instance));
		instance.getClassifiers().add(unitClass);

		for (Iterator iter = unitClass.getAttributes().iterator(); iter.hasNext();) {
			Property attr = (Property) iter.next();
			switch (Objects.toString(attr.getName(), "")) {
				case "symbol":
					setSlotValue(context, instance, attr, "jude.sysml.unit.symbol");
					break;
				case "definitionURI":
					setSlotValue(context, instance, attr, "jude.sysml.unit.definitionuri");
					break;
				case "description":
					setSlotValue(context, instance, attr, "jude.sysml.unit.description");
					break;
				default:
			}
		}
	}

	/**
	 * Same procedure as addUnitSlots, using the profile's QuantityKind class and the quantitykind
	 * tagged-value keys.
	 */
	protected void addQuantityKindSlots(UClassifier context, InstanceSpecification instance) {
		org.eclipse.uml2.uml.Class quantityKindClass = SysMLProfileLoader.getQuantityKindClass(UML2Util.getResourceSet(instance));
		instance.getClassifiers().add(quantityKindClass);

		for (Iterator iter = quantityKindClass.getAttributes().iterator(); iter.hasNext();) {
			Property attr = (Property) iter.next();
			switch (Objects.toString(attr.getName(), "")) {
				case "symbol":
					setSlotValue(context, instance, attr, "jude.sysml.quantitykind.symbol");
					break;
				case "definitionURI":
					setSlotValue(context, instance, attr, "jude.sysml.quantitykind.definitionuri");
					break;
				case "description":
					setSlotValue(context, instance, attr, "jude.sysml.quantitykind.description");
					break;
				default:
			}
		}
	}

	/**
	 * Looks up the slot for the feature through SlotUtil and appends one value built from the
	 * classifier's tagged value. The value is flattened to a single line first.
	 */
	protected void setSlotValue(UClassifier context, InstanceSpecification instance, Property feature,
			String propertyId) {
		Slot slot = SlotUtil.getSlot(instance, feature);

		String value = getTaggedValue(context, propertyId);
		if (value != null) {
			// The pattern has no regex metacharacters, so each line feed becomes a space; for
			// example "kg\nmass" becomes "kg mass". A null value skips this step and is passed to
			// createValue unchanged.
			value = value.replaceAll("\n", " ");
		}
		ValueSpecification spec = ValueSpecUtil.createValue(value);
		slot.getValues().add(spec);
	}

	@Override
	protected Object getFeatureValue(EStructuralFeature feature, Object source) {
		EClass ecz = feature.getEContainingClass();
		if (ecz.getEPackage() != UMLPackage.eINSTANCE) {
			// SysML or other stereotypes
			if (source instanceof StereotypeKey) {
				return super.getFeatureValue(feature, (Object) ((StereotypeKey) source).stereotype);
			} else if (feature == BlocksPackage.Literals.BINDING_CONNECTOR__BASE_CONNECTOR) {
				return ((BindingConnectorKey) source).connector;
			} else {
				return super.getFeatureValue(feature, source);
			}
		}
		switch (ecz.getClassifierID()) {
			case 99:
				switch (feature.getFeatureID()) {
					case 18:
						return getPartitionRepresent((UPartition) source);
					default:
				}
				return super.getFeatureValue(feature, source);
			case 197:
				switch (feature.getFeatureID()) {
					case 15:
						return getConveyedItems(((ItemFlowKey) source).connector);
					case 16:
						return getConnectorRoles(((ItemFlowKey) source).connector, true);
					case 17:
						return getConnectorRoles(((ItemFlowKey) source).connector, false);
					case 20:
						return asList(((ItemFlowKey) source).connector);
					default:
				}
				return super.getFeatureValue(feature, source);
			default:
		}
		return super.getFeatureValue(feature, source);
	}

	protected UModelElement getPartitionRepresent(UPartition partition) {
		UModelElement represented = partition.getRepresent();
		// Uses the same convertibility test as checkPartition, so a represent that was reported
		// there comes back here as null.
		return isConvertibleTo(represented, UMLPackage.Literals.TYPE) ? represented : null;
	}

	protected List<UClassifier> getConveyedItems(UConnector source) {
		return SysMLUtil.getItemFlowConveys(source);
	}

	// End 0 is the source, end 1 the target.
	protected List<UConnectableElement> getConnectorRoles(UConnector source, boolean returnSource) {
		// Returns a one-element list holding the chosen end's role, or an empty list when
		// getConnectorEnds gives null. Asking for the target reads index 1, so that case needs at
		// least two ends.
		List<UConnectorEnd> ends = getConnectorEnds(source);
		if (ends != null) {
			return asList(ends.get(returnSource ? 0 : 1).getRole());
		}
		return Collections.<UConnectableElement>emptyList();
	}

	@Override
	protected String getLabelName(UModelElement element) {
		if (element instanceof UAttribute) {
			String name = SysMLUtil.getParametricDgmValuePropertyLabelName((UAttribute) element);
			if (name != null) {
				return name;
			}
		}
		return super.getLabelName(element);
	}

	@Override
	protected UConnectableElement getEndRole(UConnectorEnd end) {
		UConnectableElement role = end.getRole();
		if (SysMLUtil.isParametricDgmValueProperty(role)) {
			UAttribute valProp = SysMLUtil.getSupplierValueProperty((UAttribute) role);
			if (valProp != null) {
				return valProp;
			}
		}
		return super.getEndRole(end);
	}

	@Override
	protected UClassifier getFeatureType(UStructuralFeature elem) {
		UClassifier type = super.getFeatureType(elem);
		return isConvertibleTo(type, UMLPackage.Literals.TYPE) ? type : null;
	}

	@Override
	protected UClassifier getParameterType(UParameter param) {
		UClassifier type = super.getParameterType(param);
		return isConvertibleTo(type, UMLPackage.Literals.TYPE) ? type : null;
	}

	/**
	 * Every element gets public visibility, whatever its visibility in the source model.
	 */
	protected VisibilityKind getVisibility(UModelElement elem) {
		return VisibilityKind.PUBLIC_LITERAL;
	}

	@Override
	protected Object getStereotypeFeatureValue(EStructuralFeature feature, UStereotype stereotype) {
		EClass ecz = feature.getEContainingClass();
		if (feature instanceof EAttribute) {
			if (ecz == RequirementsPackage.Literals.REQUIREMENT) {
				if (feature == RequirementsPackage.Literals.REQUIREMENT__ID) {
					return getStereotypeTaggedValue(stereotype, "jude.require.id");
				} else if (feature == RequirementsPackage.Literals.REQUIREMENT__TEXT) {
					return getStereotypeTaggedValue(stereotype, "jude.require.text");
				}
			} else if (ecz == PortsAndFlowsPackage.Literals.FLOW_PROPERTY) {
				if (feature == PortsAndFlowsPackage.Literals.FLOW_PROPERTY__DIRECTION) {
					return getFlowDirection(stereotype);
				}
			}
		} else if (feature instanceof EReference) {
			if (ecz == PortsAndFlowsPackage.Literals.ITEM_FLOW) {
				if (feature == PortsAndFlowsPackage.Literals.ITEM_FLOW__BASE_INFORMATION_FLOW) {
					return getItemFlowKey(stereotype);
				} else if (feature == PortsAndFlowsPackage.Literals.ITEM_FLOW__ITEM_PROPERTY) {
					return getItemProperty(stereotype);
				}
			} else if (ecz == BlocksPackage.Literals.VALUE_TYPE) {
				if (feature == BlocksPackage.Literals.VALUE_TYPE__QUANTITY_KIND) {
					return getQuantityKindType(stereotype);
				} else if (feature == BlocksPackage.Literals.VALUE_TYPE__UNIT) {
					return getUnitType(stereotype);
				}
			}
		}
		return super.getStereotypeFeatureValue(feature, stereotype);
	}

	/**
	 * Returns the direction of the first extended attribute that has one, mapped purely by ordinal
	 * position: 0 to IN, 1 to OUT, 2 to INOUT. Non-attributes and null directions keep dir at -1
	 * and are skipped; null is returned when none match.
	 */
	protected FlowDirection getFlowDirection(UStereotype stereotype) {
		for (UProperty elem : (List<UProperty>) stereotype.getExtendedElements()) {
			int dir = -1;
			if (elem instanceof UAttribute && SysMLUtil.getDirection((UAttribute) elem) != null) {
				dir = SysMLUtil.getDirection((UAttribute) elem).ordinal();
			}
			switch (dir) {
				case 0:
					return FlowDirection.IN_LITERAL;
				case 1:
					return FlowDirection.OUT_LITERAL;
				case 2:
					return FlowDirection.INOUT_LITERAL;
				default:
			}
		}
		return null;
	}

	/**
	 * Returns the type of the first extended element's quantity-kind attribute whose type converts
	 * to an InstanceSpecification, or null if there is none. getUnitType works the same way for
	 * the unit attribute.
	 */
	protected UModelElement getQuantityKindType(UStereotype stereotype) {
		for (UModelElement extended : (List<UModelElement>) stereotype.getExtendedElements()) {
			UAttribute attr = SysMLUtil.getAttributeQuantityKind(extended);
			if (attr != null && isConvertibleTo(attr.getType(), UMLPackage.Literals.INSTANCE_SPECIFICATION)) {
				return attr.getType();
			}
		}
		return null;
	}

	protected UModelElement getUnitType(UStereotype stereotype) {
		for (UModelElement extended : (List<UModelElement>) stereotype.getExtendedElements()) {
			UAttribute attr = SysMLUtil.getAttributeUnit(extended);
			if (attr != null && isConvertibleTo(attr.getType(), UMLPackage.Literals.INSTANCE_SPECIFICATION)) {
				return attr.getType();
			}
		}
		return null;
	}

	/**
	 * Builds a fresh key for the first extended connector. Because keys compare by connector
	 * identity, it matches the key that copyItemFlows registered for that connector.
	 */
	protected Object getItemFlowKey(UStereotype stereotype) {
		for (Object elem : stereotype.getExtendedElements()) {
			if (elem instanceof UConnector) {
				return new ItemFlowKey((UConnector) elem);
			}
		}
		return null;
	}

	/**
	 * Only the first extended connector is considered; non-connector elements are skipped, and
	 * null is returned if there is no connector.
	 */
	protected UProperty getItemProperty(UStereotype stereotype) {
		for (Object elem : stereotype.getExtendedElements()) {
			if (elem instanceof UConnector) {
				return SysMLUtil.getItemProperty((UConnector) elem);
			}
		}
		return null;
	}

	@Override
	protected List<UModelElement> getNamespaceElements(UNamespace namespace) {
		List<UModelElement> elements = super.getNamespaceElements(namespace);
		if (namespace instanceof UModel && namespace.getNamespace() == null) {
			elements.remove(findOwned(namespace, "SysML", UPackage.class));
		}
		return elements;
	}

	@Override
	protected boolean isStereotypeApplicable(UModelElement element, UStereotype stereotype) {
		if (super.isStereotypeApplicable(element, stereotype)) {
			return true;
		}

		String stereotypeName = stereotype.getNameString();
		if (element instanceof UProperty) {
			if (element instanceof UPort && "Unspecified".equals(stereotypeName)) {
				return true;
			}
			if ("constraintProperty".equals(stereotypeName)) {
				return true;
			}
			if ("valueProperty".equals(stereotypeName)) {
				return true;
			}
			if ("constraintParameter".equals(stereotypeName)) {
				return true;
			}
		}
		if (SysMLUtil.isQuantityKind(element) || SysMLUtil.isQuantityKindAttribute(element)) {
			if ("quantityKind".equals(stereotypeName)) {
				return true;
			}
		}
		if (SysMLUtil.isUnit(element) || SysMLUtil.isUnitAttribute(element)) {
			if ("unit".equals(stereotypeName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected List<?> getSelectableStereotypes(Object source) {
		List<?> ret = super.getSelectableStereotypes(source);

		if (source instanceof UClassifier && isRequirement((UClassifier) source)) {
			List<Object> newList = new ArrayList<Object>(ret);
			for (Object stereotypeObj : ret) {
				if (stereotypeObj instanceof UStereotype) {
					UStereotype stereotype = (UStereotype) stereotypeObj;
					switch (Objects.toString(stereotype.getNameString(), "")) {
						case "extendedRequirement":
						case "functionalRequirement":
						case "interfaceRequirement":
						case "performanceRequirement":
						case "physicalRequirement":
						case "designConstraint":
							// The loop iterates over ret, not newList, so inserting does not
							// disturb iteration. indexOf finds the stereotype itself and never a
							// key, because a StereotypeKey never equals a stereotype.
							newList.add(newList.indexOf(stereotypeObj) + 1, new StereotypeKey(stereotype));
							break;
						default:
					}
				}
			}
			return newList;
		} else if (source instanceof UConnector && SysMLUtil.isBindingConnector((UConnector) source)) {
			List<Object> newList = new ArrayList<Object>(ret);
			newList.add(new BindingConnectorKey((UConnector) source));
			return newList;
		}

		return ret;
	}

	@Override
	protected boolean addBindingStereotype(Object source, EObject object) {
		if (source instanceof StereotypeKey) {
			return super.addBindingStereotype(((StereotypeKey) source).stereotype, object);
		}
		if (source instanceof BindingConnectorKey) {
			EObject targetConnector = getTarget(((BindingConnectorKey) source).connector);
			if (targetConnector instanceof Connector) {
				return UMLUtil.StereotypeApplicationHelper.INSTANCE.addToContainmentList(
						(Connector) targetConnector, object);
			}
		}
		return super.addBindingStereotype(source, object);
	}

	@Override
	protected void releaseKeys() {
		for (Object key : getKeyMap().keySet()) {
			if (key instanceof StereotypeKey) {
				KeyRegistry.release(((StereotypeKey) key).stereotype);
			}
		}
		super.releaseKeys();
	}

	@Override
	protected Stereotype findStereotype(UModelElement element, UStereotype stereotype) {
		if (element instanceof UClassifier) {
			switch (Objects.toString(stereotype.getNameString(), "")) {
				case "block":
					if (SysMLUtil.isBlock(element)) {
						return BlockStereotypes.getBlock(getTarget(element));
					}
					break;
				case "constraint":
					if (SysMLUtil.isConstraintBlock(element)) {
						return ConstraintStereotypes.getConstraintBlock(getTarget(element));
					}
					break;
				case "interfaceBlock":
					if (SysMLUtil.isInterfaceBlock(element)) {
						return PortStereotypes.getInterfaceBlock(getTarget(element));
					}
					break;
				case "requirement":
				case "extendedRequirement":
				case "functionalRequirement":
				case "interfaceRequirement":
				case "performanceRequirement":
				case "physicalRequirement":
				case "designConstraint":
					if (isRequirement((UClassifier) element)) {
						return RelationshipStereotypes.getRequirement(getTarget(element));
					}
					break;
				case "testCase":
					if (isTestCase((UClassifier) element)) {
						return RelationshipStereotypes.getTestCase(getTarget(element));
					}
					break;
				case "valueType":
					if (SysMLUtil.isValueType(element)) {
						return BlockStereotypes.getValueType(getTarget(element));
					}
					break;
				default:
			}

		} else if (element instanceof UConnector) {
			switch (Objects.toString(stereotype.getNameString(), "")) {
				// Item flows map to the ItemFlow stereotype without any further check on the
				// connector.
				case "itemflow":
					return PortStereotypes.getItemFlow(getTarget(element));
				default:
			}
		} else if (element instanceof UDependency) {
			switch (Objects.toString(stereotype.getNameString(), "")) {
				// Each name maps directly to its relationship stereotype; any other name falls
				// through to the base lookup.
				case "copy":
					return RelationshipStereotypes.getCopy(getTarget(element));
				case "trace":
					return RelationshipStereotypes.getTrace(getTarget(element));
				case "deriveReqt":
					return RelationshipStereotypes.getDeriveReqt(getTarget(element));
				case "verify":
					return RelationshipStereotypes.getVerify(getTarget(element));
				case "refine":
					return RelationshipStereotypes.getRefine(getTarget(element));
				case "satisfy":
					return RelationshipStereotypes.getSatisfy(getTarget(element));
				default:
			}
		} else if (element instanceof UPort) {
			switch (Objects.toString(stereotype.getNameString(), "")) {
				// A port maps to FullPort or ProxyPort only when SysMLUtil confirms that kind;
				// otherwise it falls to the base lookup.
				case "full":
					if (SysMLUtil.isFullPort((UPort) element)) {
						return PortStereotypes.getFullPort(getTarget(element));
					}
					break;
				case "proxy":
					if (SysMLUtil.isProxyPort((UPort) element)) {
						return PortStereotypes.getProxyPort(getTarget(element));
					}
					break;
				default:
			}
		}
		return super.findStereotype(element, stereotype);
	}

	/**
	 * Stands for the InformationFlow created for an item-flow connector. Equality uses connector
	 * identity, so keys built separately in copyItemFlows and getItemFlowKey refer to the same
	 * target.
	 */
	static class ItemFlowKey {
		final UConnector connector;

		ItemFlowKey(UConnector connector) {
			this.connector = connector;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof ItemFlowKey && ((ItemFlowKey) obj).connector == this.connector;
		}

		@Override
		public int hashCode() {
			return this.connector == null ? 0 : this.connector.hashCode();
		}
	}

	/**
	 * Stands for the BindingConnector stereotype application of a connector. getEClassFor,
	 * getFeatureValue and addBindingStereotype all read its connector, and equality uses connector
	 * identity, as in ItemFlowKey.
	 */
	static class BindingConnectorKey {
		final UConnector connector;

		BindingConnectorKey(UConnector connector) {
			this.connector = connector;
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof BindingConnectorKey && ((BindingConnectorKey) obj).connector == this.connector;
		}

		@Override
		public int hashCode() {
			return this.connector == null ? 0 : this.connector.hashCode();
		}
	}

	protected void importSysMLProfile() {
		// Scans the source-to-target entries for a source package converted into a UML2 Model. It
		// merges that package's "SysML" subpackage into the SysML profile from the model's
		// resource set and stops after the first such merge. Entries that are not package-to-Model
		// pairs, or that lack a SysML package, are skipped.
		for (Map.Entry entry : (Set<Map.Entry>) (Set) entrySet()) {
			Object keyObj = entry.getKey();
			EObject umlModel = (EObject) entry.getValue();
			if (!(keyObj instanceof UPackage && umlModel instanceof Model)) {
				continue;
			}

			// merge the model's SysML package into the SysML profile libraries
			UPackage p = findOwned((UPackage) keyObj, "SysML", UPackage.class);
			if (p == null) {
				continue;
			}

			mergeLibraries(p, ProfileLoader.getSysMLProfile(UML2Util.getResourceSet(umlModel)));
			break;
		}
	}

	/**
	 * Links the source SysML package to the profile's "Libraries" package, then merges each
	 * element it owns into that package by name.
	 */
	protected void mergeLibraries(UPackage source, Profile sysml) {
		org.eclipse.uml2.uml.Package umlLibrary = sysml.getNestedPackage("Libraries");
		linkExisting(source, umlLibrary);

		org.eclipse.uml2.uml.Package umlDataPackage = umlLibrary
				.getNestedPackage("PrimitiveValueTypes");

		for (UElementOwnership ownership : (List<UElementOwnership>) source.getOwnedElementOwnerships()) {
			mergeElement(ownership.getOwnedElement(), (Namespace) umlLibrary);
		}
	}

	/**
	 * Matches a source element to an existing profile member with the same name and links the two.
	 * On a match it recurses into namespaces and maps a property's initial value expression to the
	 * existing default value. Elements with no match are left unlinked here.
	 */
	protected void mergeElement(UModelElement source, Namespace umlParent) {
		Object umlSource = umlParent.getOwnedMember(source.getNameString());
		// When the name lookup fails, a generalization is instead found through
		// subtype.getGeneralization(supertype). This works only when both ends already have
		// converted targets, for example because they were linked earlier in the same walk.
		if (umlSource == null && source instanceof UGeneralization) {
			UGeneralization generalization = (UGeneralization) source;

			EObject superType = getTarget(generalization.getSupertype());
			EObject subType = getTarget(generalization.getSubtype());
			if (superType instanceof Classifier && subType instanceof Classifier) {
				umlSource = ((Classifier) subType).getGeneralization((Classifier) superType);
			}
		}
		if (umlSource != null) {
			linkExisting(source, (EObject) umlSource);

			if (source instanceof UNamespace && umlSource instanceof Namespace) {
				for (UElementOwnership ownership : (List<UElementOwnership>) ((UNamespace) source)
						.getOwnedElementOwnerships()) {
					mergeElement(ownership.getOwnedElement(), (Namespace) umlSource);
				}
			}
			if (source instanceof UProperty && umlSource instanceof Property) {
				UExpression valueExpr = ((UProperty) source).getInitialValue();
				if (valueExpr != null) {
					// Maps the initial value expression to the existing default value rather than
					// to a new copy.
					setMapping(valueExpr, ((Property) umlSource).getDefaultValue());
				}
			}
		}
	}

	/**
	 * Requires the exact string "true"; a null or differently cased tagged value counts as false.
	 * isTestCase follows the same rule with its own tag.
	 */
	private boolean isRequirement(UClassifier clf) {
		return "true".equals(getTaggedValue(clf, "jude.require.kind.requirement"));
	}

	private boolean isTestCase(UClassifier clf) {
		return "true".equals(getTaggedValue(clf, "jude.require.kind.testcase"));
	}

	protected Boolean isConjugated(UPort port) {
		return port.isConjugated();
	}
}
