package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCollaboration;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UCallConcurrencyKind;

import java.util.List;

/**
 * An operation: root, leaf and abstract flags, concurrency, its methods, pre-, post- and body
 * conditions, the actions that call it and the collaborations that realize it.
 */
public interface UOperation extends UBehavioralFeature {
	boolean isRoot();

	void setRoot(boolean root);

	boolean isLeaf();

	void setLeaf(boolean leaf);

	boolean isAbstract();

	void setAbstract(boolean abst);

	UCallConcurrencyKind getConcurrency();

	void setConcurrency(UCallConcurrencyKind concurrency);

	/**
	 * Methods implementing this operation; UOperationImp.clone gives the copy none.
	 */
	List getMethods();

	void addMethod(UMethod method);

	void removeMethod(UMethod method);

	List getPreConditions();

	void addPreCondition(UConstraint c);

	void removePreCondition(UConstraint c);

	void removeAllPreConditions();

	List getPostConditions();

	void addPostCondition(UConstraint c);

	void removePostCondition(UConstraint c);

	void removeAllPostConditions();

	/**
	 * A single constraint, unlike the pre- and post-condition lists; may be null.
	 */
	UConstraint getBodyCondition();

	void setBodyCondition(UConstraint c);

	/**
	 * Call actions invoking the operation, kept apart from the realizing collaborations below.
	 */
	List getOperationInv();

	void addOperationInv(UAction action);

	void removeOperationInv(UAction action);

	List getRepresentedOperationInv();

	void addRepresentedOperationInv(UCollaboration collaboration);

	void removeRepresentedOperationInv(UCollaboration collaboration);

	/**
	 * The parameters whose kind is not return.
	 */
	List getParametersWithoutReturnKind();

	/**
	 * The parameters whose kind is return.
	 */
	List getReturnParameters();
}
