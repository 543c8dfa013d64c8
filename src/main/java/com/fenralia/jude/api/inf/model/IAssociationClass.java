package com.fenralia.jude.api.inf.model;

/**
 * API view of an AssociationClass.
 */
public interface IAssociationClass extends IClass, IAssociation {

	/**
	 * Matches IAssociation's signature, so one implementation serves both, as with getAttributes
	 * from IClass.
	 */
	IAttribute[] getMemberEnds();
}
