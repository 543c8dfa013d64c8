package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;

/**
 * This interface is for sysml item flow. This is used to access a sysml item flow presentation.
 * 
 */
public interface IItemFlowPresentation extends IConnectorPresentation {

}
