package com.fenralia.jude.api.inf.presentation;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IHyperlink;

import java.util.HashMap;
import java.util.Map;

/**
 * API view of a Presentation.
 */
public interface IPresentation extends IEntity {

	String getID();

	IHyperlink[] getHyperlinks();

	/**
	 * The hyperlink creators differ by target. A file link takes three strings, a URL link two,
	 * and an element link one element and one string.
	 */
	IHyperlink createFileHyperlink(String paramString1, String paramString2, String paramString3) throws InvalidEditingException;

	IHyperlink createURLHyperlink(String paramString1, String paramString2) throws InvalidEditingException;

	IHyperlink createElementHyperlink(IElement paramIElement, String paramString) throws InvalidEditingException;

	void deleteHyperlink(IHyperlink paramIHyperlink) throws InvalidEditingException;

	/**
	 * getProperties returns a HashMap, while setProperties accepts any Map.
	 */
	HashMap getProperties();

	String getProperty(String paramString);

	IDiagram getDiagram();

	String getLabel();

	IElement getModel();

	String getType();

	void setLabel(String paramString) throws InvalidEditingException;

	void setProperties(Map paramMap) throws InvalidEditingException;

	void setProperty(String paramString1, String paramString2) throws InvalidEditingException;

	int getDepth();
}
