/*
 * Declares what a classifier exposes: most associations follow one shape, a List getter paired
 * with add, remove and remove-all methods, covering realizations, specifications, features,
 * association ends, participants and several inverse lists typed by model element, classifier
 * role, instance and collaboration. Ports, connectors, parts, owned attributes and
 * behavioral-feature contexts use the same list style, while isActive and setActive carry a single
 * flag.
 */
package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRole;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UInstance;

import java.util.List;

public interface UClassifier extends UGeneralizableElement, UNamespace,
		UParameterableElement, UTemplateableElement {

	List getRealizations();

	void addRealization(UClassifier uClassifier);

	void removeRealization(UClassifier uClassifier);

	void removeAllRealizations();

	List getSpecifications();

	void addSpecification(UClassifier uClassifier);

	void removeSpecification(UClassifier uClassifier);

	void removeAllSpecifications();

	List getStructuralFeatures();

	void addStructuralFeature(UStructuralFeature uStructuralFeature);

	/**
	 * Structural and behavioral features each also have an index-taking add and a move that takes
	 * a source and a destination feature rather than positions.
	 */
	void addStructuralFeature(int index,UStructuralFeature uStructuralFeature);

	void removeStructuralFeature(UStructuralFeature uStructuralFeature);

	void moveStructuralFeature(UStructuralFeature src, UStructuralFeature dest);

	void removeAllStructuralFeatures();

	List getBehavioralFeatures();


	void addBehavioralFeature(UBehavioralFeature uBehavioralFeature);

	void addBehavioralFeature(int index, UBehavioralFeature uBehavioralFeature);
	void moveBehavioralFeature(UBehavioralFeature src, UBehavioralFeature dest);


	void removeBehavioralFeature(UBehavioralFeature uBehavioralFeature);

	void removeAllBehavioralFeatures();

	List getAssociationEnds();

	void addAssociationEnd(UAssociationEnd uAssociationEnd);

	void removeAssociationEnd(UAssociationEnd uAssociationEnd);

	void removeAllAssociationEnds();

	List getParticipants();

	void addParticipant(UAssociationEnd uAssociationEnd);

	void removeParticipant(UAssociationEnd uAssociationEnd);

	void removeParticipants();

	void addTypeInv(UModelElement modelElement);

	void removeTypeInv(UModelElement modelElement);

	void removeAllTypeInv();

	List getTypeInv();

	void addBaseInv(UClassifierRole classifierRole);

	void removeBaseInv(UClassifierRole classifierRole);

	void removeAllBaseInv();

	List getBaseInv();

	void addClassifierInv(UInstance instance);

	void removeClassifierInv(UInstance instance);

	void removeAllClassifierInv();

	List getClassifierInv();

	void addRepresentedClassifierInv(UCollaboration ucollabo);

	void removeRepresentedClassifierInv(UCollaboration ucollabo);

	List getRepresentedClassifierInv();

	boolean isActive();

	void setActive(boolean flag);

	List getParts();

	List getOwnedAttributes();

	void addOwnedPort(UPort p);

	void removeOwnedPort(UPort p);


	List getOwnedPorts();


	void addOwnedConnector(UConnector c);
	void removeOwnedConnector(UConnector c);

	/**
	 * Unlike the list getters, this takes a text string and returns a single constraint.
	 */
	abstract UConstraint getConstraint(String text);

	List getOwnedConnectors();

	void addContext(UBehavioralFeature t);

	void removeContext(UBehavioralFeature t);

	List getContext();

	void clearContext();

	List getOppositeAssociationEnds();
}
