package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.awt.geom.Point2D;

/**
 * API view of a LinkPresentation.
 */
public interface ILinkPresentation extends IPresentation {

	/**
	 * The end getters return IPresentation, while getSource and getTarget are narrowed to nodes.
	 */
	IPresentation getSourceEnd();

	IPresentation getTargetEnd();

	INodePresentation getSource();

	INodePresentation getTarget();

	/**
	 * There are two point lists, and each has its own setter that takes a whole array.
	 */
	Point2D[] getPoints();

	Point2D[] getAllPoints();

	void setPoints(Point2D[] points) throws InvalidEditingException;

	void setAllPoints(Point2D[] points) throws InvalidEditingException;
}
