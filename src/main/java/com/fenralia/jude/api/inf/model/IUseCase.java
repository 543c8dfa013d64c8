package com.fenralia.jude.api.inf.model;

/**
 * API view of a UseCase.
 */
public interface IUseCase extends IClass {

	IExtentionPoint[] getExtensionPoints();

	IInclude[] getIncludes();

	IInclude[] getAdditionInvs();

	IExtend[] getExtends();

	IExtend[] getExtendedCaseInvs();
}
