package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a ClassifierTemplateParameter.
 */
public interface IClassifierTemplateParameter extends INamedElement {

	boolean allowSubstitutable();

	IClass getType();

	/**
	 * The default value is typed Object, not IClass or String, so callers must test its runtime
	 * type.
	 */
	Object getDefaultValue();

	Object getQualifiedDefaultValue();

	void setType(IClass iClass) throws InvalidEditingException;

	void setTypeExpression(String typeExp) throws InvalidEditingException;

	void setQualifiedTypeExpression(String typeName) throws InvalidEditingException;

	String getTypeExpression();

	String getQualifiedTypeExpression();

	/**
	 * Accepts any Object, matching getDefaultValue's untyped result.
	 */
	void setDefaultValue(Object value) throws InvalidEditingException;

	void setQualifiedDefaultValue(Object value) throws InvalidEditingException;
}
