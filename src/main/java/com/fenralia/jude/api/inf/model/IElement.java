package com.fenralia.jude.api.inf.model;

/**
 * API view of a model element.
 */
public interface IElement extends IEntity {

	IElement getOwner();
}
