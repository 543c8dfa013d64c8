package com.fenralia.jude.api.inf.model;

/**
 * API view of a InterfaceBlock.
 */
public interface IInterfaceBlock extends IClass {

	IAttribute[] getReferences();

	IFlowProperty[] getFlowProperties();

	IPort[] getFullPorts();

	IPort[] getProxyPorts();
}
