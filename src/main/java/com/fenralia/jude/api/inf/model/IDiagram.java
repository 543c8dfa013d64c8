package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidExportImageException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * API view of a Diagram.
 */
public interface IDiagram extends INamedElement {

	String[] getText();

	IComment[] getComments();

	/**
	 * Returns a raw HashMap, while setProperties accepts any Map.
	 */
	HashMap getProperties();

	String getProperty(String key);

	void setProperties(Map properties) throws InvalidEditingException;

	void setProperty(String key, String value) throws InvalidEditingException;

	Rectangle2D getBoundRect();

	/**
	 * Returns a String, and can fail with InvalidUsingException or InvalidExportImageException.
	 */
	String exportImage(String path, String formatName, double zoom) throws InvalidUsingException, InvalidExportImageException;
}
