package com.fenralia.jude.api.inf.model;

/**
 * API view of an Association.
 */
public interface IAssociation extends INamedElement {

	IAttribute[] getAttributes();

	/**
	 * Member ends are IAttribute objects, so an association end shares the attribute API.
	 */
	IAttribute[] getMemberEnds();
}
