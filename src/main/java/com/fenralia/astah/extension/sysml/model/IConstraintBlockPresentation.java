/*
 * Marker type for constraint block shapes; it adds nothing.
 */
package com.fenralia.astah.extension.sysml.model;

public interface IConstraintBlockPresentation extends IBlockPresentation{

}
