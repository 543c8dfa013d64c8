/*
 * Labels for constraint parameters attached to a constraint property's border. The owning property
 * passes moves, removal, depth and visibility on to them.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * ConstraintParameterPresentationは、制約のパラメータであるILabelPresentationを実装します。
 * @see ILabelPresentation
 *
 */
public interface IConstraintParameterPresentation extends ILabelPresentation {
	public ILabelPresentation getNamePresentation();
	public boolean getTypeVisibility();
	public void setTypeVisibility(boolean visibility);
	public boolean getNameVisibility();
	public void setNameVisibility(boolean visibility);
	public boolean getMultiplicityVisibility(); 
	public void setMultiplicityVisibility(boolean visibility);
	/**
	 * Called with the owner's old and new bounds when the owner changes shape.
	 */
	public void adjustLocation(Rectangle2d old, Rectangle2d renewal);
}
