package com.fenralia.jude.api.inf.presentation;

/**
 * API view of a HeaderCell.
 */
public interface IHeaderCell extends IPresentation {

	/**
	 * The parent is another header cell, so header cells form a tree.
	 */
	IHeaderCell getParent();

	boolean isVisible();

	boolean isColumnHeader();

	boolean isTotal();
}
