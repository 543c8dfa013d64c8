package com.fenralia.jude.api.inf.model;

/**
 * API view of an UseCase.
 */
public interface IUseCase extends IClass {

	IExtentionPoint[] getExtensionPoints();

	/**
	 * Each relation getter returns an array with one entry per relationship.
	 */
	IInclude[] getIncludes();

	IInclude[] getAdditionInvs();

	IExtend[] getExtends();

	IExtend[] getExtendedCaseInvs();
}
