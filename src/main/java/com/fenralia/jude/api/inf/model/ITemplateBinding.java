package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

import java.util.Map;

/**
 * API view of a TemplateBinding.
 */
public interface ITemplateBinding extends INamedElement {

	IClass getBoundElement();

	IClass getTemplate();

	Map getQualifiedActualMap();

	Map getActualMap();

	/**
	 * Actuals are typed Object, not IClass. The qualified and plain forms each have their own map
	 * getter.
	 */
	void addQualifiedActualParameter(IClassifierTemplateParameter iParameter, Object actualClassifier) throws InvalidEditingException;

	void addActualParameter(IClassifierTemplateParameter iParameter, Object actualClassifier) throws InvalidEditingException;

	void removeActualParameter(IClassifierTemplateParameter parameter) throws InvalidEditingException;

	void setActualParameterTypeModifier(IClassifierTemplateParameter iClassifierTemplateParameter, String strTypeModifier) throws InvalidEditingException;

	/**
	 * Reading the type modifier also declares InvalidEditingException.
	 */
	String getActualParameterTypeModifier(IClassifierTemplateParameter iClassifierTemplateParameter) throws InvalidEditingException;
}
