package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a MultiplicityRange.
 */
public interface IMultiplicityRange {

	/**
	 * Each bound exists as an int and as a String, and each form has its own getter and setter.
	 */
	int getLower();

	int getUpper();

	String getLowerString();

	String getUpperString();

	void setLower(int lower) throws InvalidEditingException;

	void setUpper(int upper) throws InvalidEditingException;

	void setLowerString(String lower) throws InvalidEditingException;

	void setUpperString(String upper) throws InvalidEditingException;
}
