/*
 * Value type shapes: a block shape with a properties compartment and unit and quantity kind
 * entries. It provides fonts, visibility flags, display strings, and the editing areas, texts and
 * user objects for each entry. It also exposes the points, lines and start coordinates used to lay
 * out the value type and properties sections.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;

import java.awt.Font;
import java.util.List;

/**
 * Access to valueType.
 * 
 *
 */
public interface IValueTypePresentation extends IBlockPresentation {

	/**
	 * The properties and their info list feed getDefaultPropertyStr and getPropertiesMaxWidth.
	 */
	public List getProperties();
	public List getPropertiesInfo();
	public String getDefaultPropertyStr(String[] listStr);	
	
	public Font getFont();
	public Font getFontTitle();
	public boolean getVisibilityUnit();
	public boolean getVisibilityQuantityKind();
	public String getStringUnit();
	public String getStringQuantityKind();
	
	//Methods for Area move
	public Rectangle2d getRectUnitForTextNode();
	public Rectangle2d getRectQuantityKindForTextNode();
	public String getStringUnitForTextNode();
	public String getSelectedStringUnitForTextNode();
	public String getStringQuantityKindForTextNode();
	public String getSelectedStringQuantityKindForTextNode();
	public ModelElementUserObject getUserObjectUnit();
	public ModelElementUserObject getUserObjectQuantityKind();
	/**
	 * Points for the separator line and the title of the value type section.
	 */
	public Pnt2d[] getPointsValueTypeLine();
	public Pnt2d getPointValueTypeTitle();
	
	/**
	 * The properties section has its own separator line and title position.
	 */
	public Pnt2d[] getPointsPropertiesLine();
	public Pnt2d getPointPropertiesTitle();
	
	public double getPropertiesLineY();
	public double getPropertiesX();
	public double getPropertiesMaxWidth();

	/**
	 * Vertical start coordinates of the two compartments, in layout order.
	 */
	public double getStartYCompartmentProperties();
	public double getStartYCompartmentValueType();
}
