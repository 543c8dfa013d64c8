/*
 * Marker type for SysML diagram frames; it adds nothing.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;

public interface ISysmlFramePresentation extends IFramePresentation{
}
