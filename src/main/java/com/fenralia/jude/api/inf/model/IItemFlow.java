package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an ItemFlow.
 */
public interface IItemFlow extends IConnector {

	/**
	 * Conveyed classes are added and removed one at a time.
	 */
	IClass[] getConveys();

	void addConvey(IClass convey) throws InvalidEditingException;

	IAttribute getItemProperty();

	void removeConvey(IClass convey) throws InvalidEditingException;
}
