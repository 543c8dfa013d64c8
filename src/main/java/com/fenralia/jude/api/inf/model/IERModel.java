package com.fenralia.jude.api.inf.model;

/**
 * API view of a ERModel.
 */
public interface IERModel extends IPackage {

	IERSchema[] getSchemata();
}
