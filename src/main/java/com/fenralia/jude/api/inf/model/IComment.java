package com.fenralia.jude.api.inf.model;

/**
 * API view of a Comment.
 */
public interface IComment extends INamedElement {

	/**
	 * A comment may annotate several elements, so this returns an array.
	 */
	IElement[] getAnnotatedElements();

	String getBody();
}
