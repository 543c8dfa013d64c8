package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;

import java.awt.geom.Rectangle2D;

/**
 * API view of a State.
 */
public interface IState extends IVertex {

	IStateMachine getSubmachine();

	boolean isSubmachineState();

	String getEntry();

	String getExit();

	String getDoActivity();

	ITransition[] getInternalTransitions();

	IVertex[] getSubvertexes();

	/**
	 * Region lookups by index declare InvalidUsingException, and getRegionSize() bounds the valid
	 * indexes.
	 */
	java.awt.geom.Rectangle2D getRegionRectangle(int regionIndex) throws InvalidUsingException;

	int getRegionSize();

	IVertex[] getSubvertexes(int regionIndex) throws InvalidUsingException;

	/**
	 * Adds one internal transition built from trigger, guard and action text.
	 * deleteAllInternalTransitions removes them all.
	 */
	void addInternalTransition(String trigger, String guard, String action) throws InvalidEditingException;

	void deleteAllInternalTransitions() throws InvalidEditingException;

	void setDoActivity(String action) throws InvalidEditingException;

	void setEntry(String action) throws InvalidEditingException;

	void setExit(String action) throws InvalidEditingException;

	void setSubmachine(IStateMachine submachine) throws InvalidEditingException;
}
