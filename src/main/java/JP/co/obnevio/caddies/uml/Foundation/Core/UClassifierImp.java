package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Default classifier: a namespace with features, association ends, realizations, ports and
 * connectors, that can also be a template, be templated and stand as a template parameter.
 */
public class UClassifierImp extends UNamespaceImp implements UClassifier {

	/**
	 * Fixed serial id. readObject below fills in lists that an older stream lacks, which only
	 * works while this id stays the same.
	 */
	static final long serialVersionUID = -5209623541843722530L;

	/** Classifiers this one realizes. */
	protected List realization = new ArrayList(0);
	/** Classifiers that specify this one. */
	protected List specification = new ArrayList(0);
	protected List structuralFeature = new ArrayList(0);
	protected List behavioralFeature = new ArrayList(0);
	/** Association ends whose type is this classifier. */
	protected List associationEnd = new ArrayList(0);
	protected List participant = new ArrayList(0);
	/**
	 * Inverse lists record elements that refer to this classifier. clone starts each of them
	 * empty.
	 */
	protected List typeInv = new ArrayList(0);
	protected List baseInv = new ArrayList(0);
	protected List classifierInv = new ArrayList(0);
	protected List representedClassifierInv = new ArrayList(0);
	protected List ownedPort = new ArrayList(0);
	protected List connector = new ArrayList(0);
	/**
	 * Compared in attributesEqual and carried over by copyAttributes.
	 */
	protected boolean active = false;

	// template side
	protected List templateBinding = new ArrayList(0);
	/**
	 * The single template references below are saved together as one list under "o6".
	 */
	protected UTemplateSignature ownedTemplateSignature;
	// template parameter side
	protected UTemplateParameter owningParameter;
	protected UTemplateParameter templateParameter;
	protected UTemplateParameter owningDefault;
	protected UTemplateParameterSubstition owningSubstition;
	/**
	 * This is a List, although setActualInv keeps at most one entry. addActualInv can add more.
	 */
	protected List actualInv = new ArrayList(0);
	protected List defaultInv = new ArrayList(0);

	public UClassifierImp() {
		super();
	}

	/**
	 * Returns the live list. Edits made through it bypass setChanged, and the same holds for every
	 * list getter here.
	 */
	public List getRealizations() {
		return realization;
	}

	public void addRealization(UClassifier c) {
		realization.add(c);
		setChanged();
	}

	public void removeRealization(UClassifier c) {
		realization.remove(c);
		setChanged();
	}

	public void removeAllRealizations() {
		realization.clear();
		setChanged();
	}

	public List getSpecifications() {
		return specification;
	}

	public void addSpecification(UClassifier c) {
		specification.add(c);
		setChanged();
	}

	public void removeSpecification(UClassifier c) {
		specification.remove(c);
		setChanged();
	}

	public void removeAllSpecifications() {
		specification.clear();
		setChanged();
	}

	public List getStructuralFeatures() {
		return structuralFeature;
	}

	public void addStructuralFeature(UStructuralFeature f) {
		structuralFeature.add(f);
		setChanged();
	}

	/**
	 * The index must lie in 0..size, or List.add throws IndexOutOfBoundsException.
	 */
	public void addStructuralFeature(int index, UStructuralFeature f) {
		structuralFeature.add(index, f);
		setChanged();
	}

	/**
	 * Removes only the first equal entry. Nothing stops duplicates, because add does not check for
	 * them.
	 */
	public void removeStructuralFeature(UStructuralFeature f) {
		structuralFeature.remove(f);
		setChanged();
	}

	/**
	 * Moves src in front of dest; a null dest moves it to the end.
	 */
	public void moveStructuralFeature(UStructuralFeature src, UStructuralFeature dest) {
		move(structuralFeature, src, dest);
	}

	public void removeAllStructuralFeatures() {
		structuralFeature.clear();
		setChanged();
	}

	public List getBehavioralFeatures() {
		return behavioralFeature;
	}

	public void addBehavioralFeature(UBehavioralFeature f) {
		behavioralFeature.add(f);
		setChanged();
	}

	public void addBehavioralFeature(int index, UBehavioralFeature f) {
		behavioralFeature.add(index, f);
		setChanged();
	}

	/**
	 * Follows the same rules as moveStructuralFeature.
	 */
	public void moveBehavioralFeature(UBehavioralFeature src, UBehavioralFeature dest) {
		move(behavioralFeature, src, dest);
	}

	/**
	 * For example, with [a,b,c], move(c, a) gives [c,a,b]. A dest that is null, absent or the same
	 * as src sends src to the end. An src that is not in the list gets added.
	 */
	private void move(List list, Object src, Object dest) {
		list.remove(src);
		// src is removed first, so the index of dest is taken from the shortened list.
		int index = dest == null ? -1 : list.indexOf(dest);
		if (index < 0) {
			list.add(src);
		} else {
			list.add(index, src);
		}
		// Marked changed even when the order ends up the same.
		setChanged();
	}

	public void removeBehavioralFeature(UBehavioralFeature f) {
		behavioralFeature.remove(f);
		setChanged();
	}

	public void removeAllBehavioralFeatures() {
		behavioralFeature.clear();
		setChanged();
	}

	public List getAssociationEnds() {
		return associationEnd;
	}

	public void addAssociationEnd(UAssociationEnd e) {
		associationEnd.add(e);
		setChanged();
	}

	public void removeAssociationEnd(UAssociationEnd e) {
		associationEnd.remove(e);
		setChanged();
	}

	public void removeAllAssociationEnds() {
		associationEnd.clear();
		setChanged();
	}

	public List getParticipants() {
		return participant;
	}

	public void addParticipant(UAssociationEnd e) {
		participant.add(e);
		setChanged();
	}

	public void removeParticipant(UAssociationEnd e) {
		participant.remove(e);
		setChanged();
	}

	public void removeParticipants() {
		participant.clear();
		setChanged();
	}

	public void addTypeInv(UModelElement e) {
		typeInv.add(e);
		setChanged();
	}

	public void removeTypeInv(UModelElement e) {
		typeInv.remove(e);
		setChanged();
	}

	public void removeAllTypeInv() {
		typeInv.clear();
		setChanged();
	}

	public List getTypeInv() {
		return typeInv;
	}

	public void addBaseInv(UClassifierRole role) {
		baseInv.add(role);
		setChanged();
	}

	public void removeBaseInv(UClassifierRole role) {
		baseInv.remove(role);
		setChanged();
	}

	public void removeAllBaseInv() {
		baseInv.clear();
		setChanged();
	}

	public List getBaseInv() {
		return baseInv;
	}

	public void addClassifierInv(UInstance instance) {
		classifierInv.add(instance);
		setChanged();
	}

	public void removeClassifierInv(UInstance instance) {
		classifierInv.remove(instance);
		setChanged();
	}

	public void removeAllClassifierInv() {
		classifierInv.clear();
		setChanged();
	}

	public List getClassifierInv() {
		return classifierInv;
	}

	public void addRepresentedClassifierInv(UCollaboration c) {
		representedClassifierInv.add(c);
		setChanged();
	}

	public void removeRepresentedClassifierInv(UCollaboration c) {
		representedClassifierInv.remove(c);
		setChanged();
	}

	public List getRepresentedClassifierInv() {
		return representedClassifierInv;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean flag) {
		active = flag;
		setChanged();
	}

	/**
	 * The composite ones among the owned attributes.
	 */
	public List getParts() {
		// Builds a new list on each call. Only UProperty entries that are composite count.
		List parts = new ArrayList(0);
		for (Iterator it = getOwnedAttributes().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof UProperty && ((UProperty) o).isComposite()) {
				parts.add(o);
			}
		}
		return parts;
	}

	/**
	 * Attributes first, then the association ends typed by this classifier.
	 */
	public List getOwnedAttributes() {
		// A fresh list, so adding to it leaves the classifier unchanged.
		List list = new ArrayList(structuralFeature);
		list.addAll(associationEnd);
		return list;
	}

	public void addOwnedPort(UPort p) {
		ownedPort.add(p);
		setChanged();
	}

	public void removeOwnedPort(UPort p) {
		ownedPort.remove(p);
		setChanged();
	}

	public List getOwnedPorts() {
		return ownedPort;
	}

	public void addOwnedConnector(UConnector c) {
		connector.add(c);
		setChanged();
	}

	public void removeOwnedConnector(UConnector c) {
		connector.remove(c);
		setChanged();
	}

	public List getOwnedConnectors() {
		return connector;
	}

	/**
	 * The constraint on this classifier with the given name (such as "Not Null"), or null.
	 */
	public UConstraint getConstraint(String name) {
		// name must not be null, because equals is called on it. When several constraints share a
		// name, the first one wins.
		for (Iterator it = getConstraints().iterator(); it.hasNext();) {
			UConstraint c = (UConstraint) it.next();
			if (name.equals(c.getNameString())) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Context has no field of its own. It lives in the inherited element-reference list.
	 */
	public void addContext(UBehavioralFeature f) {
		addElemRefer(f);
	}

	public void removeContext(UBehavioralFeature f) {
		removeElemRefer(f);
	}

	public List getContext() {
		return getElemRefer();
	}

	public void clearContext() {
		clearElemRefer();
	}

	/**
	 * The far ends of the associations this classifier takes part in.
	 */
	public List getOppositeAssociationEnds() {
		// Ends with no opposite are skipped, so the result can be shorter than associationEnd.
		List list = new ArrayList();
		for (Iterator it = associationEnd.iterator(); it.hasNext();) {
			UAssociationEnd opposite = ((UAssociationEnd) it.next()).getOppositeAssociationEnd();
			if (opposite != null) {
				list.add(opposite);
			}
		}
		return list;
	}

	// templateable element

	public List getTemplateBinding() {
		return templateBinding;
	}

	public void addTemplateBinding(UTemplateBinding binding) {
		templateBinding.add(binding);
		setChanged();
	}

	public void removeTemplateBing(UTemplateBinding binding) {
		templateBinding.remove(binding);
		setChanged();
	}

	public void setOwnedTemplateSignature(UTemplateSignature signature) {
		ownedTemplateSignature = signature;
		setChanged();
	}

	public UTemplateSignature getOwnedTemplateSignature() {
		return ownedTemplateSignature;
	}

	// parameterable element

	public UTemplateParameter getOwningParameter() {
		return owningParameter;
	}

	public void setOwningParameter(UTemplateParameter p) {
		owningParameter = p;
		setChanged();
	}

	public UTemplateParameter getTemplateParameter() {
		return templateParameter;
	}

	public void setTemplateParameter(UTemplateParameter p) {
		templateParameter = p;
		setChanged();
	}

	public UTemplateParameter getOwningDefault() {
		return owningDefault;
	}

	public void setOwningDefault(UTemplateParameter p) {
		owningDefault = p;
		setChanged();
	}

	public UTemplateParameterSubstition getOwningSubstition() {
		return owningSubstition;
	}

	public void setOwningSubstition(UTemplateParameterSubstition s) {
		owningSubstition = s;
		setChanged();
	}

	public List getActualInv() {
		return actualInv;
	}

	/**
	 * Replaces every entry. Passing null leaves the list empty.
	 */
	public void setActualInv(UTemplateParameterSubstition s) {
		actualInv.clear();
		if (s != null) {
			actualInv.add(s);
		}
		setChanged();
	}

	public void addActualInv(UTemplateParameterSubstition s) {
		actualInv.add(s);
		setChanged();
	}

	public void removeActualInv(UTemplateParameterSubstition s) {
		actualInv.remove(s);
		setChanged();
	}

	public List getDefaultInv() {
		return defaultInv;
	}

	public void addDefaultInv(UTemplateParameter p) {
		defaultInv.add(p);
		setChanged();
	}

	public void removeDefaultInv(UTemplateParameter p) {
		defaultInv.remove(p);
		setChanged();
	}

	/**
	 * These checks run before the namespace checks in super. The first one that fails throws a
	 * UMLSemanticsException carrying a message key.
	 */
	public void ensureWellFormed() {
		ensureLeaf();
		ensureNotRoop();
		super.ensureWellFormed();
	}

	public void ensureLeaf() {
		// A leaf classifier with any specialization breaks this rule.
		if (leaf && specialization.size() != 0) {
			throw new UMLSemanticsException("classifier_leaf_error.message");
		}
	}

	protected void ensureNotRoop() {
		if (isLoop(this)) {
			throw new UMLSemanticsException("classifier_loop_error.message");
		}
	}

	/**
	 * Two classifiers of the same kind in the same namespace may not share a name.
	 */
	public void ensureName(UModelElement e) {
		// Skips the element itself, elements in another namespace and elements of another runtime
		// class. So a subclass instance with the same name passes.
		if (e == this || getNamespace() != e.getNamespace() || !getClass().equals(e.getClass())) {
			return;
		}
		// This element's name must not be null, because equals is called on it.
		if (getNameString().equals(e.getNameString())) {
			throw new UMLSemanticsException("classifier_unique_name_error.message");
		}
	}

	/**
	 * Every list is stored, even an empty one, so restoreState always replaces it. The short keys
	 * must match restoreState and must not clash with the keys super uses.
	 */
	public void storeState(Hashtable h) {
		super.storeState(h);
		h.put("r0", CollectionUtil.copyList(realization));
		h.put("s1", CollectionUtil.copyList(specification));
		h.put("s3", CollectionUtil.copyList(structuralFeature));
		h.put("b0", CollectionUtil.copyList(behavioralFeature));
		h.put("a1", CollectionUtil.copyList(associationEnd));
		h.put("p5", CollectionUtil.copyList(participant));
		h.put("t10", CollectionUtil.copyList(typeInv));
		h.put("b3", CollectionUtil.copyList(baseInv));
		h.put("c20", CollectionUtil.copyList(classifierInv));
		h.put("r16", CollectionUtil.copyList(representedClassifierInv));
		h.put("o5", CollectionUtil.copyList(ownedPort));
		h.put("c21", CollectionUtil.copyList(connector));
		h.put("t11", CollectionUtil.copyList(templateBinding));
		h.put("a21", CollectionUtil.copyList(actualInv));
		h.put("d1", CollectionUtil.copyList(defaultInv));
		// Stored as a Boolean so that a missing key can be told apart from false.
		h.put("a4", Boolean.valueOf(active));
		// The single references are stored with a holder so that null is restored too; a list,
		// so that an unchanged holder counts as unchanged
		h.put("o6", Arrays.asList(ownedTemplateSignature, owningParameter, templateParameter,
				owningDefault, owningSubstition));
	}

	/**
	 * A key that is present replaces the field, and a missing key keeps it. The inherited state is
	 * restored after this class's fields.
	 */
	public void restoreState(Hashtable h) {
		realization = restore(h, "r0", realization);
		specification = restore(h, "s1", specification);
		structuralFeature = restore(h, "s3", structuralFeature);
		behavioralFeature = restore(h, "b0", behavioralFeature);
		associationEnd = restore(h, "a1", associationEnd);
		participant = restore(h, "p5", participant);
		typeInv = restore(h, "t10", typeInv);
		baseInv = restore(h, "b3", baseInv);
		classifierInv = restore(h, "c20", classifierInv);
		representedClassifierInv = restore(h, "r16", representedClassifierInv);
		ownedPort = restore(h, "o5", ownedPort);
		connector = restore(h, "c21", connector);
		templateBinding = restore(h, "t11", templateBinding);
		actualInv = restore(h, "a21", actualInv);
		defaultInv = restore(h, "d1", defaultInv);
		Boolean flag = (Boolean) h.get("a4");
		if (flag != null) {
			active = flag.booleanValue();
		}
		// The positions 0..4 must follow the order of Arrays.asList in storeState. Swapping two of
		// them there swaps the restored references without any error.
		List refs = (List) h.get("o6");
		if (refs != null) {
			ownedTemplateSignature = (UTemplateSignature) refs.get(0);
			owningParameter = (UTemplateParameter) refs.get(1);
			templateParameter = (UTemplateParameter) refs.get(2);
			owningDefault = (UTemplateParameter) refs.get(3);
			owningSubstition = (UTemplateParameterSubstition) refs.get(4);
		}
		super.restoreState(h);
	}

	/**
	 * Returns current when the key is absent, otherwise CollectionUtil.copyList of the stored
	 * list.
	 */
	private static List restore(Hashtable h, String key, List current) {
		List list = (List) h.get(key);
		return list == null ? current : CollectionUtil.copyList(list);
	}

	public Object clone() {
		// Owned lists get new collections from getReferenceCollection. The inverse,
		// generalization, specialization and template lists start empty, so the copy begins with
		// no referrers.
		UClassifierImp copy = (UClassifierImp) super.clone();
		copy.realization = JomtUtilities.getReferenceCollection(realization);
		copy.specification = JomtUtilities.getReferenceCollection(specification);
		copy.structuralFeature = JomtUtilities.getReferenceCollection(structuralFeature);
		copy.behavioralFeature = JomtUtilities.getReferenceCollection(behavioralFeature);
		copy.associationEnd = JomtUtilities.getReferenceCollection(associationEnd);
		copy.participant = JomtUtilities.getReferenceCollection(participant);
		copy.representedClassifierInv = JomtUtilities.getReferenceCollection(representedClassifierInv);
		copy.generalization = new ArrayList(0);
		copy.specialization = new ArrayList(0);
		copy.typeInv = new ArrayList(0);
		copy.baseInv = new ArrayList(0);
		copy.classifierInv = new ArrayList(0);
		copy.ownedPort = JomtUtilities.getReferenceCollection(ownedPort);
		copy.connector = JomtUtilities.getReferenceCollection(connector);
		copy.templateBinding = new ArrayList(0);
		copy.actualInv = new ArrayList(0);
		copy.defaultInv = new ArrayList(0);
		return copy;
	}

	public Object mergeClone() {
		// Empties the feature, end, realization, specification and inverse lists through the
		// interface methods. Ports, connectors and template lists stay as the merge clone has
		// them.
		UClassifier clone = (UClassifier) super.mergeClone();
		clone.removeAllAssociationEnds();
		clone.removeAllBaseInv();
		clone.removeAllBehavioralFeatures();
		clone.removeAllClassifierInv();
		clone.removeAllRealizations();
		clone.removeAllSpecializations();
		clone.removeAllSpecifications();
		clone.removeAllStructuralFeatures();
		clone.removeAllTypeInv();
		return clone;
	}

	public List getMergeSubset() {
		List list = super.getMergeSubset();
		addAbsent(list, behavioralFeature);
		addAbsent(list, structuralFeature);
		// Association end roles are left out here, and an end already in the list is not added
		// again.
		for (Iterator it = associationEnd.iterator(); it.hasNext();) {
			Object end = it.next();
			if (!(end instanceof UAssociationEndRole) && !list.contains(end)) {
				list.add(end);
			}
		}
		return list;
	}

	public List getXMISubset() {
		// Entries are appended in the order of these calls, after the ones super added.
		List list = super.getXMISubset();
		addAbsent(list, associationEnd);
		addAbsent(list, behavioralFeature);
		addAbsent(list, participant);
		addAbsent(list, realization);
		addAbsent(list, representedClassifierInv);
		addAbsent(list, specification);
		addAbsent(list, structuralFeature);
		addAbsent(list, ownedPort);
		addAbsent(list, connector);
		addAbsent(list, templateBinding);
		if (ownedTemplateSignature != null && !list.contains(ownedTemplateSignature)) {
			list.add(ownedTemplateSignature);
		}
		return list;
	}

	/**
	 * Going down, the features, ports, connectors and association ends go with the classifier.
	 */
	public List getSurviveTogetherElements(boolean isFrom, List list) {
		// super fills list first. This class's own children are added only when isFrom is false,
		// and the same list is returned.
		super.getSurviveTogetherElements(isFrom, list);
		if (!isFrom) {
			List sub = new ArrayList();
			sub.addAll(structuralFeature);
			sub.addAll(behavioralFeature);
			sub.addAll(associationEnd);
			sub.addAll(realization);
			sub.addAll(specification);
			sub.addAll(ownedPort);
			sub.addAll(connector);
			sub.addAll(templateBinding);
			if (ownedTemplateSignature != null) {
				sub.add(ownedTemplateSignature);
			}
			addSubElementsIntoSurviveTogetherElements(isFrom, list, sub);
		}
		return list;
	}

	public boolean attributesEqual(UElement other) {
		// A non-classifier, or a different active flag, makes the result false before super is
		// asked.
		if (!(other instanceof UClassifier) || active != ((UClassifier) other).isActive()) {
			return false;
		}
		return super.attributesEqual(other);
	}

	public void copyAttributes(UElement other) {
		super.copyAttributes(other);
		// other must be a UClassifier, or the cast throws ClassCastException.
		active = ((UClassifier) other).isActive();
	}

	/**
	 * Field initializers do not run during deserialization, so lists missing from an older stream
	 * come back null. Each one is replaced with an empty list.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (ownedPort == null) ownedPort = new ArrayList(0);
		if (connector == null) connector = new ArrayList(0);
		if (templateBinding == null) templateBinding = new ArrayList(0);
		if (actualInv == null) actualInv = new ArrayList(0);
		if (defaultInv == null) defaultInv = new ArrayList(0);
		if (participant == null) participant = new ArrayList(0);
		if (representedClassifierInv == null) representedClassifierInv = new ArrayList(0);
	}
}
