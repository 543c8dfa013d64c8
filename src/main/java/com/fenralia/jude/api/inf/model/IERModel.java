package com.fenralia.jude.api.inf.model;

/**
 * API view of an ERModel.
 */
public interface IERModel extends IPackage {

	/**
	 * Schemata hold the domains, datatypes and entities; see IERSchema.
	 */
	IERSchema[] getSchemata();
}
