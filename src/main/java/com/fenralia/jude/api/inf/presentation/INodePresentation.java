package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * API view of a NodePresentation.
 */
public interface INodePresentation extends IPresentation {

	INodePresentation[] getChildren();

	double getHeight();

	Point2D getLocation();

	INodePresentation getParent();

	/**
	 * getParents returns every parent, and getParent returns a single one.
	 */
	INodePresentation[] getParents();

	double getWidth();

	ILinkPresentation[] getLinks();

	Rectangle2D getRectangle();

	/**
	 * Location, width and height each have their own setter.
	 */
	void setLocation(Point2D p) throws InvalidEditingException;

	void setHeight(double height) throws InvalidEditingException;

	void setWidth(double width) throws InvalidEditingException;
}
