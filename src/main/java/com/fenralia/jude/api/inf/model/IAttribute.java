package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of an Attribute.
 */
public interface IAttribute extends INamedElement {

	IClass getType();

	/**
	 * Text form of the type, kept beside getType and set through its own setter.
	 */
	String getTypeExpression();

	String getQualifiedTypeExpression();

	String getInitialValue();

	boolean isChangeable();

	IAssociation getAssociation();

	IAttribute[] getQualifiers();

	/**
	 * Returns an array, so one attribute may carry several multiplicity ranges.
	 */
	IMultiplicityRange[] getMultiplicity();

	boolean isDerived();

	boolean isComposite();

	boolean isAggregate();

	boolean isEnable();

	boolean isStatic();

	void setType(IClass classElement) throws InvalidEditingException;

	void setTypeExpression(String typeExpression) throws InvalidEditingException;

	void setQualifiedTypeExpression(String qualifiedTypeExpression) throws InvalidEditingException;

	void setInitialValue(String initialValue) throws InvalidEditingException;

	void setChangeable(boolean changeable) throws InvalidEditingException;

	/**
	 * AggregationKind offers NONE, AGGREGATE and COMPOSITE; only setAggregationKind takes an
	 * argument to choose among them.
	 */
	void setAggregation() throws InvalidEditingException;

	void setComposite() throws InvalidEditingException;

	void setAggregationKind(AggregationKind aggregationKind) throws InvalidEditingException;

	void setStatic(boolean isStatic) throws InvalidEditingException;

	void setMultiplicity(int[][] multiplicity) throws InvalidEditingException;

	/**
	 * String counterpart of setMultiplicity, matching IMultiplicityRange's getLowerString and
	 * getUpperString.
	 */
	void setMultiplicityStrings(String[][] multiplicity) throws InvalidEditingException;

	void setDerived(boolean isDerived) throws InvalidEditingException;

	void setEnable(boolean isEnable) throws InvalidEditingException;

	String getNavigability();

	void setNavigability(String modifier) throws InvalidEditingException;

	IConnector[] getConnectors();

	IItemFlow[] getItemFlows();
}
