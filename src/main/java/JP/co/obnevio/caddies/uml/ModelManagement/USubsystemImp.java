/*
 * A UML subsystem model element that is both a package and a classifier. It keeps lists of
 * realizing and specifying classifiers, structural and behavioral features, association ends,
 * participants, inverse references, owned ports and connectors. Most mutators edit one list and
 * call setChanged. storeState and restoreState move the lists and two flags through a Hashtable
 * under short keys. clone and mergeClone decide which lists a copy keeps, the subset getters feed
 * merge and XMI traversal, and the template members hold no state.
 */
package JP.co.obnevio.caddies.uml.ModelManagement;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UAssociationEndRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameterSubstition;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Getters hand out the live list fields, so a caller that edits a returned list changes the
 * subsystem without setChanged being called.
 */
public class USubsystemImp extends UPackageImp implements USubsystem {

	static final long serialVersionUID = 443842857769848226L;

	protected List realization;

	protected List specification;

	protected List structuralFeature;

	protected List typeInv;

	protected List baseInv;

	protected List classifierInv;

	/**
	 * Starts true, so a new subsystem counts as instantiable until setInstantiable or
	 * setStantiableString says otherwise.
	 */
	protected boolean isInstantiable = true;

	protected List behavioralFeature;

	protected List associationEnd;

	protected List participant;

	protected List representedClassifierInv;

	protected List ownedPort;
	protected List connector;

	/**
	 * Compared in attributesEqual and carried over by copyAttributes, together with
	 * isInstantiable.
	 */
	protected boolean active = false;

    /**
	 * ATTRIBUTES
     */
    public boolean isInstantiable() {
	return isInstantiable;
    }

	public void setInstantiable(boolean flag) {
	isInstantiable = flag;
    }

	/**
	 * Every list starts empty rather than null, so the add, remove and clear methods work before
	 * any restoreState.
	 */
	public USubsystemImp() {

		realization = new ArrayList(0);
		specification = new ArrayList(0);
		structuralFeature = new ArrayList(0);
		typeInv = new ArrayList(0);
		baseInv = new ArrayList(0);
		classifierInv = new ArrayList(0);

		behavioralFeature = new ArrayList(0);
		associationEnd = new ArrayList(0);
		participant = new ArrayList(0);
		representedClassifierInv = new ArrayList(0);
		ownedPort = new ArrayList(0);
		connector = new ArrayList(0);
	}

    /**
     * COMPOSITIONS
     */
    public List getRealizations() {
	return realization;
    }

	/**
	 * Unlike most mutators here, the realization and specification methods do not call setChanged.
	 */
	public void addRealization(UClassifier classifier) {
		realization.add(classifier);
	}

	public void removeRealization(UClassifier classifier) {
		realization.remove(classifier);
	}

	public void removeAllRealizations() {
		realization.clear();
	}

    public List getSpecifications() {
	return specification;
    }

	public void addSpecification(UClassifier classifier) {
		specification.add(classifier);
	}

	public void removeSpecification(UClassifier classifier) {
		specification.remove(classifier);
	}

	public void removeAllSpecifications() {
		specification.clear();
	}

    public List getStructuralFeatures() {
	return structuralFeature;
    }

	public void addStructuralFeature(UStructuralFeature feature) {
		structuralFeature.add(feature);
		setChanged();
	}

	/**
	 * Removes the feature first, then inserts it just before position, or at the end when position
	 * is null. Position must be in the list and must differ from feature: otherwise indexOf
	 * returns -1 and add throws IndexOutOfBoundsException. Example: list [a, b, c], move c before
	 * a, first gives [a, b] and then [c, a, b].
	 */
	public void moveStructuralFeature(UStructuralFeature feature,
			UStructuralFeature position) {
		structuralFeature.remove(feature);
		if (position == null) {
			structuralFeature.add(feature);
		} else {
			int index = structuralFeature.indexOf(position);
			structuralFeature.add(index, feature);
		}
		setChanged();
	}

	public void removeStructuralFeature(UStructuralFeature feature) {
		structuralFeature.remove(feature);
		setChanged();
	}

	public void removeAllStructuralFeatures() {
		structuralFeature.clear();
		setChanged();
	}

    public List getBehavioralFeatures() {
	return behavioralFeature;
    }

	public void addBehavioralFeature(UBehavioralFeature feature) {
		behavioralFeature.add(feature);
		setChanged();
	}

	/**
	 * Same remove-then-insert steps as moveStructuralFeature, with the same rule that position
	 * must still be in the list after feature is removed.
	 */
	public void moveBehavioralFeature(UBehavioralFeature feature,
			UBehavioralFeature position) {
		behavioralFeature.remove(feature);
		if (position == null) {
			behavioralFeature.add(feature);
		} else {
			int index = behavioralFeature.indexOf(position);
			behavioralFeature.add(index, feature);
		}
		setChanged();
	}

	public void removeBehavioralFeature(UBehavioralFeature feature) {
		behavioralFeature.remove(feature);
		setChanged();
	}

	public void removeAllBehavioralFeatures() {
		behavioralFeature.clear();
		setChanged();
	}

    public List getAssociationEnds() {
	return associationEnd;
    }

	public void addAssociationEnd(UAssociationEnd feature) {
		associationEnd.add(feature);
		setChanged();
	}

	public void removeAssociationEnd(UAssociationEnd feature) {
		associationEnd.remove(feature);
		setChanged();
	}

	public void removeAllAssociationEnds() {
		associationEnd.clear();
		setChanged();
	}

    public List getParticipants() {
	return participant;
    }

	public void addParticipant(UAssociationEnd feature) {

		participant.add(feature);

		setChanged();
	}
	public void removeParticipant(UAssociationEnd feature) {

		participant.remove(feature);

		setChanged();

	}
	public void removeParticipants() {

		participant.clear();

		setChanged();

	}


    /**
     * ISROOT
     */
	public boolean isRoot() {
	// root is an inherited field; ensureRoot reads it.
	return root;
    }

	public void setRoot(boolean state) {
		root = state;
		setChanged();
	}

    /**
     *ensureName
     */
    public void ensureName(UModelElement ele) {

	// Only an element in the same namespace can clash by name, so any other element is accepted at
	// once.
	if (getNamespace() != ele.getNamespace()) {
	    return;
	}
	// A classifier clashes only with one of the same kind, with all four data store, external
	// entity, requirement and test case flags equal. Example: a data store and a plain classifier
	// with the same name pass without error.
	if (ele instanceof UClassifier) {
	    UClassifier classifier = (UClassifier) ele;
	    if (ERModelUtils.isDataStore(this) !=
		ERModelUtils.isDataStore(classifier)) {
		return;
	    }
	    if (ERModelUtils.isExternalEntity(this) !=
		ERModelUtils.isExternalEntity(classifier)) {
		return;
	    }
		if (ERModelUtils.isRequirement(this) != ERModelUtils
				.isRequirement(classifier)) {
		return;
	    }
	    if (ERModelUtils.isTestCase(this) !=
		ERModelUtils.isTestCase(classifier)) {
		return;
	    }
	} else if (!(ele instanceof UPackage)) {
	    return;
	}

	// Reached only for a package, or for a classifier of matching kind, in the same namespace. An
	// equal name string raises the error, with the message key as its text.
	if (getNameString().equals(ele.getNameString())) {
	    String om = "classifier_unique_name_error.message";
	    throw new UMLSemanticsException(om);
	}
    }

    /**
     * COMPOSITIONS
     */
    public void addTypeInv(UModelElement elem) {
	typeInv.add(elem);
		setChanged();
    }

    public void removeTypeInv(UModelElement elem) {
	typeInv.remove(elem);
		setChanged();
    }

    public void removeAllTypeInv() {
	typeInv.clear();
	setChanged();
    }

    public List getTypeInv() {
	return typeInv;
    }

    public void addBaseInv(UClassifierRole elem) {
	baseInv.add(elem);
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

    public void addClassifierInv(UInstance elem) {
	classifierInv.add(elem);
	setChanged();
    }

    public List getClassifierInv() {
	return classifierInv;
    }

    public void removeAllClassifierInv() {
	classifierInv.clear();
	setChanged();
    }

    public void removeClassifierInv(UInstance role) {
	classifierInv.remove(role);
	setChanged();
    }

    /**
     * Runs the leaf, loop and multiple-generalization checks, then the superclass checks. The
     * first rule that fails throws UMLSemanticsException and stops the rest.
     */
    public void ensureWellFormed() {
	ensureLeaf();
	ensureNotRoop();
	ensurehasMultiGeneralizations();
	super.ensureWellFormed();
    }

    /**
     * A root may not have generalizations; a root with one or more of them throws.
     */
    public void ensureRoot() {
	String om = "Classifier:RootError";
	if (root == true) {
	    if (generalization.size() != 0) {
		throw new UMLSemanticsException(om);
	    }
	}
    }

    /**
     * A leaf may not be specialized; any entry in specialization makes it throw.
     */
    public void ensureLeaf() {
	String om = "classifier_leaf_error.message";
	if (leaf == true) {
	    if (specialization.size() != 0) {
		throw new UMLSemanticsException(om);
	    }
	}
    }

	/**
	 * isLoop is inherited; the check fails when it reports a loop that starts at this element.
	 */
	protected void ensureNotRoop() {
	String om = "classifier_loop_error.message";
	if (isLoop(this)) {
	    throw new UMLSemanticsException(om);
	}
    }

    public void ensurehasMultiGeneralizations() {}

	public boolean isActive() {

	return active;

    }

	public void setActive(boolean a) {

	active = a;

	setChanged();

    }

	/**
	 * Compares each pair of behavioral features once (j starts after i), so n features take
	 * n(n-1)/2 checks. Each entry must be a UOperation or the cast throws ClassCastException. The
	 * first pair with the same signature throws.
	 */
	protected void ensureNoSameOperation() {

	for (int i = 0; i < behavioralFeature.size(); i++) {

	    UOperation first = (UOperation) behavioralFeature.get(i);

	    for (int j = i + 1; j < behavioralFeature.size(); j++) {

		UOperation second = (UOperation) behavioralFeature.get(j);

		String om = "semantics_error.message";

		if (first.hasSameSignature(second)) {

		    throw new UMLSemanticsException(om);

		}

	    }

	}

    }

	/**
	 * Same pairwise scan over structural features, comparing name strings. Each entry must be a
	 * UAttribute with a non-null name, or the cast or the getName chain fails.
	 */
	protected void ensureNoSameAttribute() {

	for (int i = 0; i < structuralFeature.size(); i++) {

	    String first = ((UAttribute) structuralFeature.get(i)).getName()
		.getName();

	    for (int j = i + 1; j < structuralFeature.size(); j++) {

		String second = ((UAttribute) structuralFeature.get(j))
		    .getName().getName();

		String om = "semantics_error.message";

		if (first.equals(second)) {

		    throw new UMLSemanticsException(om);

		}

	    }

	}

    }


    /**
     * UMLの保存
     * @param hash State の Hash
     */
	public void storeState(Hashtable hash) {

	// Superclass state goes in first. Each non-null list then goes in through
	// CollectionUtil.copyList under its own short key, which restoreState must read back
	// unchanged.
	super.storeState(hash);
	if (realization != null) {
	    hash.put("r0", CollectionUtil.copyList(realization));
	}
	if (specification != null) {
	    hash.put("s1", CollectionUtil.copyList(specification));
	}
	if (structuralFeature != null) {
	    hash.put("s3", CollectionUtil.copyList(structuralFeature));
	}
	if (behavioralFeature != null) {
	    hash.put("b0", CollectionUtil.copyList(behavioralFeature));
	}
	if (associationEnd != null) {
	    hash.put("a1", CollectionUtil.copyList(associationEnd));
	}
	if (participant != null) {
	    hash.put("p5", CollectionUtil.copyList(participant));
	}
	if (typeInv != null) {
	    hash.put("t10", CollectionUtil.copyList(typeInv));
	}
	if (baseInv != null) {
	    hash.put("b3", CollectionUtil.copyList(baseInv));
	}
	if (classifierInv != null) {
	    hash.put("c20", CollectionUtil.copyList(classifierInv));
	}
	if (representedClassifierInv != null) {
	    hash.put("r16", CollectionUtil.copyList(representedClassifierInv));
	}
	// The booleans are autoboxed to Boolean, which is the type restoreState casts them back to.
	hash.put("a4", active);
	hash.put("i47", isInstantiable);

    }

    /**
     * UMLの展開
     * @param hash State の Hash
     */
	public void restoreState(Hashtable hash) {

	// A key missing from the hash leaves the current field as it is, so a partial hash restores
	// only the lists it holds.
	List list = (List) hash.get("r0");
	if (list != null) {
	    realization = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("s1");
	if (list != null) {
	    specification = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("s3");
	if (list != null) {
	    structuralFeature = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("b0");
	if (list != null) {
	    behavioralFeature = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("a1");
	if (list != null) {
	    associationEnd = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("p5");
	if (list != null) {
	    participant = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("t10");
	if (list != null) {
	    typeInv = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("b3");
	if (list != null) {
	    baseInv = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("c20");
	if (list != null) {
	    classifierInv = CollectionUtil.copyList(list);
	}
	list = (List) hash.get("r16");
	if (list != null) {
	    representedClassifierInv = CollectionUtil.copyList(list);
	}
	// The flags use the same rule: a missing a4 or i47 keeps the current value.
	Boolean flag = (Boolean) hash.get("a4");
	if (flag != null) {
	    active = flag.booleanValue();
	}
	flag = (Boolean) hash.get("i47");
	if (flag != null) {
	    isInstantiable = flag.booleanValue();
	}
	// Unlike storeState, the superclass part is restored last, after this class's fields.
	super.restoreState(hash);
    }

    public void addRepresentedClassifierInv(UCollaboration role) {

	representedClassifierInv.add(role);

	setChanged();

    }

    public List getRepresentedClassifierInv() {

	return representedClassifierInv;

    }

    public void removeRepresentedClassifierInv(UCollaboration role) {

	representedClassifierInv.remove(role);

	setChanged();

    }

	/**
	 * The copy starts with no generalizations, specializations or type, base and classifier
	 * inverses, as a classifier's copy does, so it joins no inheritance hierarchy. The other
	 * listed collections are replaced through getReferenceCollection instead of keeping this
	 * object's list fields.
	 */
	public Object clone() {

	// The superclass clone supplies the object and its inherited fields. The lines below then set
	// this class's lists on the copy.
	USubsystemImp copy = (USubsystemImp) super.clone();

	copy.realization = JomtUtilities.getReferenceCollection(realization);
	copy.specification = JomtUtilities.getReferenceCollection(specification);
	copy.structuralFeature = JomtUtilities
		.getReferenceCollection(structuralFeature);
		copy.generalization = new ArrayList(0);
		copy.specialization = new ArrayList(0);
		copy.typeInv = new ArrayList(0);
		copy.baseInv = new ArrayList(0);
		copy.classifierInv = new ArrayList(0);
	copy.behavioralFeature = JomtUtilities
		.getReferenceCollection(behavioralFeature);
	copy.associationEnd = JomtUtilities
		.getReferenceCollection(associationEnd);
	copy.participant = JomtUtilities.getReferenceCollection(participant);
	copy.representedClassifierInv = JomtUtilities
		.getReferenceCollection(representedClassifierInv);
	copy.ownedPort = JomtUtilities.getReferenceCollection(ownedPort);
	copy.connector = JomtUtilities.getReferenceCollection(connector);
	return copy;

    }
    public String getSearchableTypeString() {
	return "Subsystem";
    }

	/**
	 * Any string other than "true", ignoring case, sets false. A null string throws
	 * NullPointerException before setChanged runs.
	 */
	public void setStantiableString(String string) {


	if (string.equalsIgnoreCase("true")) {

	    isInstantiable = true;

	} else {

	    isInstantiable = false;

	}

	setChanged();

    }
    public List getMergeSubset() {
	// Builds on the superclass list and then appends every behavioral feature. It also appends
	// each association end that is not a UAssociationEndRole, so role ends do not take part in the
	// merge.
	List rc = super.getMergeSubset();
		rc.addAll(getBehavioralFeatures());
		Iterator iter = associationEnd.iterator();
		while (iter.hasNext()) {
			Object a = iter.next();
			if (!(a instanceof UAssociationEndRole)) {
		rc.add(a);
			}
	    }

	return rc;
    }

    public List getXMISubset() {
	// Appends, in fixed order, the association ends, behavioral features, generalizations,
	// participants, realizations, represented classifier inverses, specializations, specifications
	// and structural features after the superclass elements.
	List rc = super.getXMISubset();
		rc.addAll(associationEnd);
		rc.addAll(behavioralFeature);
		rc.addAll(generalization);
		rc.addAll(participant);
		rc.addAll(realization);
		rc.addAll(representedClassifierInv);
		rc.addAll(specialization);
		rc.addAll(specification);
		rc.addAll(structuralFeature);
	return rc;
    }

	/**
	 * Equal only when the other is a USubsystem with the same active and instantiable flags, and
	 * its behavioral features have the same ids as this one's. The superclass comparison then
	 * decides.
	 */
	public boolean attributesEqual(UElement other) {
	if (!(other instanceof USubsystem)) {
	    return false;
	}
	USubsystem subsystem = (USubsystem) other;
	if (active != subsystem.isActive()
		|| isInstantiable != subsystem.isInstantiable()) {
	    return false;
	}
	if (!CollectionUtil.haveSameIds(subsystem.getBehavioralFeatures(),
		getBehavioralFeatures()))
	    return false;

	return super.attributesEqual(other);
    }


    public List getSurviveTogetherElements(boolean forDelete, List ignoreList) {
	// The superclass call adds its elements to ignoreList, which is also what this method returns.
	// Association ends, realizations and specifications are added only when not deleting; when
	// forDelete is true subElems stays empty.
	super.getSurviveTogetherElements(forDelete, ignoreList);
	List subElems = new ArrayList();
	if (!forDelete) {
	    subElems.addAll(associationEnd);
	    subElems.addAll(realization);
	    subElems.addAll(specification);
	}
	addSubElementsIntoSurviveTogetherElements(forDelete, ignoreList,
		subElems);
	return ignoreList;
    }
	public void copyAttributes(UElement other) {
	super.copyAttributes(other);
	// other must be a USubsystem, or the cast throws ClassCastException. Only the two flags are
	// copied here.
	USubsystem s = (USubsystem) other;
	active = s.isActive();
	isInstantiable = s.isInstantiable();
    }

    public Object mergeClone() {
	// Empties the copy's association ends, inverses, features, realizations, specializations and
	// specifications through the interface methods. Those that call setChanged mark the clone, not
	// this object.
	USubsystem clone = (USubsystem)super.mergeClone();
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

	/**
	 * Context entries are stored in the inherited elemRefer collection, so getContext returns that
	 * collection.
	 */
	public void addContext(UBehavioralFeature feature) {
	addElemRefer(feature);
    }

	public void removeContext(UBehavioralFeature feature) {
	removeElemRefer(feature);
    }

    public List getContext() {
	return getElemRefer();
    }

    public void clearContext() {
	clearElemRefer();
    }

    public void addOwnedPort(UPort port) {
    	// setChanged runs before the list changes here, the reverse of most other mutators.
    	setChanged();
        ownedPort.add(port);
    }

    public void removeOwnedPort(UPort port) {
    	setChanged();
        ownedPort.remove(port);
    }

    public List getOwnedPorts(){
        return ownedPort;
    }

    /**
     * Keeps only composite properties from getOwnedAttributes. Every structural feature and
     * association end must be a UProperty, or the cast throws ClassCastException.
     */
    public List getParts(){
    	List list = getOwnedAttributes();
    	List parts = new ArrayList(0);
    	Iterator iter = list.iterator();
    	while(iter.hasNext()){
    		UProperty prop = (UProperty)iter.next();
    		if(prop.isComposite()){
    			parts.add(prop);
    		}
    	}
		return parts;
    }

    public List getOwnedAttributes(){
    	// A new list on each call, structural features first and then association ends. Edits to
    	// it do not change the subsystem.
    	List list = new ArrayList(0);
    	list.addAll(structuralFeature);	//  UAttribute
    	list.addAll(associationEnd);	//UAssociationEnd
		return list;
    }

    public void addOwnedConnector(UConnector connector){
    	this.connector.add(connector);
    	setChanged();
    }

    public void removeOwnedConnector(UConnector connector){
    	this.connector.remove(connector);
    	setChanged();
    }

    public List getOwnedConnectors(){
    	return this.connector;
    }

	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
    	// If the stream gives these two fields no value they stay null, so they are set to empty
    	// lists before the port and connector methods use them.
    	in.defaultReadObject();
    	if(ownedPort == null){
    		ownedPort = new ArrayList(0);
    	}
    	if(connector == null){
    		connector = new ArrayList(0);
    	}
    }
    /**
     * Returns null, not an empty list, so callers must check for null.
     */
    public List getOppositeAssociationEnds(){return null;}
    public UConstraint getConstraint(String name){return null;}
    /**
     * index must be between 0 and the list size; otherwise add throws IndexOutOfBoundsException.
     */
    public void addStructuralFeature(int index,UStructuralFeature feature){
		structuralFeature.add(index,feature);
		setChanged();
    }
    public void addBehavioralFeature(int index,UBehavioralFeature feature){
    	behavioralFeature.add(index, feature);
		setChanged();
    }
	/**
	 * The template members keep no state: setters and add or remove calls do nothing, and getters
	 * return null or a new empty list. A template value set on a subsystem is therefore never
	 * returned.
	 */
	public void setOwningSubstition(UTemplateParameterSubstition substition){}
	public UTemplateParameterSubstition getOwningSubstition(){return null;}
	public void setActualInv(UTemplateParameterSubstition substition){}
	public List getActualInv(){return new ArrayList(0);}
	public void setOwningParameter(UTemplateParameter parameter){}
	public UTemplateParameter getOwningParameter(){return null;}
	public void setTemplateParameter(UTemplateParameter parameter){}
	public UTemplateParameter getTemplateParameter(){return null;}
	public void setOwningDefault(UTemplateParameter parameter){}
	public UTemplateParameter getOwningDefault(){return null;}
	public void addDefaultInv(UTemplateParameter parameter){}
	public void removeDefaultInv(UTemplateParameter parameter){}
	public List getDefaultInv(){return new ArrayList(0);}
	public List getTemplateBinding(){return  new ArrayList(0);}
	public void addTemplateBinding(UTemplateBinding binding){}
	public void removeTemplateBing(UTemplateBinding binding){}
	public void setOwnedTemplateSignature(UTemplateSignature signature){}
    public UTemplateSignature getOwnedTemplateSignature(){return null;}
	public void addActualInv(UTemplateParameterSubstition parameter){}
	public void removeActualInv(UTemplateParameterSubstition parameter){}

}
