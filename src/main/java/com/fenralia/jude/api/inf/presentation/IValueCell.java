package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.awt.Color;

/**
 * API view of a ValueCell.
 */
public interface IValueCell extends IPresentation {

	String getValue();

	/**
	 * The four create/read/update/delete flags are independent booleans, and each has its own
	 * setter.
	 */
	boolean isCreate();

	boolean isRead();

	boolean isUpdate();

	boolean isDelete();

	/**
	 * The colour is read and set separately from the value.
	 */
	Color getColor();

	void setColor(Color color) throws InvalidEditingException;

	void setCreate(boolean newValue) throws InvalidEditingException;

	void setDelete(boolean newValue) throws InvalidEditingException;

	void setRead(boolean newValue) throws InvalidEditingException;

	void setUpdate(boolean newValue) throws InvalidEditingException;
}
