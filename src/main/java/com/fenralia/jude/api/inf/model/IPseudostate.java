package com.fenralia.jude.api.inf.model;

/**
 * API view of a Pseudostate.
 */
public interface IPseudostate extends IVertex {

	/**
	 * The kind is given by these flags on one type, not by subtypes of IVertex.
	 */
	boolean isInitialPseudostate();

	boolean isShallowHistoryPseudostate();

	boolean isDeepHistoryPseudostate();

	boolean isJunctionPseudostate();

	boolean isChoicePseudostate();

	boolean isForkPseudostate();

	boolean isJoinPseudostate();

	boolean isStubState();

	boolean isEntryPointPseudostate();

	boolean isExitPointPseudostate();
}
