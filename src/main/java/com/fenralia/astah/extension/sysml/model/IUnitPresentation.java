/*
 * Unit shapes: a block shape with quantity kind and symbol entries, each having a visibility flag
 * and a display string. Separate accessors provide each entry's area, plain and selected text, and
 * user object for in-place text editing, plus the point where the name is edited.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.awt.Font;

/**
 * Access to the unit compartment.
 * 
 *
 */
public interface IUnitPresentation extends IBlockPresentation {
	public boolean getVisibilityQuantityKind();
	public boolean getVisibilitySymbol();
	public String getStringQuantityKind();
	public String getStringSymbol();
	
	//Methods for Area move
	public Rectangle2d getRectQuantityKindForTextNode();
	public Rectangle2d getRectSymbolForTextNode();
	public Pnt2d getPointNameForTextNode();
	//Methods for text area
	public String getStringQuantityKindForTextNode();
	public String getSelectedStringQuantityKindForTextNode();
	public String getStringSymbolForTextNode();
	public String getSelectedStringSymbolForTextNode();
	public Font getFont();
	
	/**
	 * User objects that link the quantity kind and symbol entries to what they display.
	 */
	public ModelElementUserObject getUserObjectQuantityKind();
	public ModelElementUserObject getUserObjectSymbol();
}
