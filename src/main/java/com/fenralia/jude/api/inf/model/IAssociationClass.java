package com.fenralia.jude.api.inf.model;

/**
 * API view of a AssociationClass.
 */
public interface IAssociationClass extends IClass {

	IAttribute[] getMemberEnds();
}
