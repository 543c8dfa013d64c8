package com.fenralia.astah.extension.sysml.model;

/**
 * Access to the quanitity kind compartment.
 * 
 *
 */
public interface IQuantityKindPresentation extends IBlockPresentation {
}
