package com.fenralia.jude.api.inf.model;

/**
 * API view of a Hyperlink.
 */
public interface IHyperlink {

	/**
	 * The kind is reported by isFile, isURL and isModel rather than by subtypes.
	 */
	boolean isFile();

	boolean isURL();

	boolean isModel();

	String getName();

	String getPath();

	String getComment();
}
