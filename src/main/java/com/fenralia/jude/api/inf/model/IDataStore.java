package com.fenralia.jude.api.inf.model;

/**
 * API view of a DataStore.
 */
public interface IDataStore extends IDataFlowNode {

	/**
	 * The data store ID is separate from IElement.getId.
	 */
	String getDataStoreID();
}
