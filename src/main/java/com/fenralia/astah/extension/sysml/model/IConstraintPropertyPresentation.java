/*
 * Contract for constraint property shapes, giving the label, visibility flags, and the constraint
 * list and height used in sizing.
 */
package com.fenralia.astah.extension.sysml.model;

import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

import java.util.List;

public interface IConstraintPropertyPresentation extends IPartPresentation {

	/**
	 * Spacing added once, before the first visible constraint.
	 */
	static final double H_OFFSET = 2;
	String getSelectedString();
	void setNameVisibility(boolean visibility );
	boolean getNameVisibility();
	void setTypeVisibility(boolean visibility );
	boolean getTypeVisibility() ;
	boolean hasConstraintParameters() ;
	List getConstraintsInfo();
	double getConstraintsHeight();
	boolean getConstraintsVisibility();
	void setConstraintsVisibility(boolean visibilaty);

}
