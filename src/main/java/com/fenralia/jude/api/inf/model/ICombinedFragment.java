package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a CombinedFragment.
 */
public interface ICombinedFragment extends INamedElement {

	IInteractionOperand[] getInteractionOperands();

	boolean isAlt();

	boolean isAssert();

	boolean isBreak();

	boolean isConsider();

	boolean isCritical();

	boolean isIgnore();

	boolean isLoop();

	boolean isNeg();

	boolean isOpt();

	boolean isPar();

	boolean isSeq();

	boolean isStrict();

	/**
	 * This type has no getter for the operator; it is read back through the isAlt to isStrict
	 * flags.
	 */
	void setInteractionOperator(String operator) throws InvalidEditingException;

	IInteractionOperand addInteractionOperand(String name, String guard) throws InvalidEditingException;

	void removeInteractionOperand(IInteractionOperand operand) throws InvalidEditingException;
}
