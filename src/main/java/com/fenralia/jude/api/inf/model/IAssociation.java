package com.fenralia.jude.api.inf.model;

/**
 * API view of a Association.
 */
public interface IAssociation extends INamedElement {

	IAttribute[] getAttributes();

	IAttribute[] getMemberEnds();
}
