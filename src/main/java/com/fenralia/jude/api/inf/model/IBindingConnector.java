package com.fenralia.jude.api.inf.model;

/**
 * API view of a BindingConnector.
 */
public interface IBindingConnector extends IConnector {

	/**
	 * Constraint parameters are IAttribute subtypes, so attribute accessors apply to each.
	 */
	IConstraintParameter[] getConstraintParameters();
}
