package com.fenralia.jude.api.inf.model;

/**
 * API view of an InterfaceBlock.
 */
public interface IInterfaceBlock extends IClass {

	/**
	 * This type extends IClass, not IBlock, so these repeat IBlock's signatures.
	 */
	IAttribute[] getReferences();

	IFlowProperty[] getFlowProperties();

	IPort[] getFullPorts();

	IPort[] getProxyPorts();
}
