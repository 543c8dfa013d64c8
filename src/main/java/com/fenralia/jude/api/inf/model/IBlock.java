package com.fenralia.jude.api.inf.model;

/**
 * API view of a Block.
 */
public interface IBlock extends IClass {

	/**
	 * Parts and references are plain IAttribute; the other groups have their own subtypes.
	 */
	IAttribute[] getParts();

	IAttribute[] getReferences();

	IFlowProperty[] getFlowProperties();

	IValueProperty[] getValueProperties();

	IValueAttribute[] getValueAttributes();

	IPort[] getFullPorts();

	IPort[] getProxyPorts();

	IConstraintProperty[] getConstraintProperties();
}
