package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.exception.InvalidEditingException;

/**
 * API view of a NamedElement.
 */
public interface INamedElement extends IElement {

	String getName();

	/**
	 * The caller chooses the delimiter placed between namespace names.
	 */
	String getFullName(String namespaceDelimiter);

	String getFullNamespace(String namespaceDelimiter);

	void setName(String name) throws InvalidEditingException;

	void setDefinition(String definition) throws InvalidEditingException;

	IConstraint[] getConstraints();

	IDependency[] getSupplierDependencies();

	IDependency[] getClientDependencies();

	IRealization[] getSupplierRealizations();

	IRealization[] getClientRealizations();

	IUsage[] getSupplierUsages();

	IUsage[] getClientUsages();

	String getDefinition();

	/**
	 * Visibility is read through four flags and set through one String, setVisibility.
	 */
	boolean isPublicVisibility();

	boolean isProtectedVisibility();

	boolean isPrivateVisibility();

	boolean isPackageVisibility();

	IDiagram[] getDiagrams();

	IHyperlink[] getHyperlinks();

	void setVisibility(String visibilityValue) throws InvalidEditingException;

	/**
	 * Two aliases are kept separately from the name, each with its own setter.
	 */
	String getAlias1();

	String getAlias2();

	void setAlias1(String alias) throws InvalidEditingException;

	void setAlias2(String alias) throws InvalidEditingException;

	/**
	 * Each create method returns the new IHyperlink, which deleteHyperlink accepts to remove it.
	 */
	IHyperlink createFileHyperlink(String name, String path, String bookmark) throws InvalidEditingException;

	IHyperlink createURLHyperlink(String url, String description) throws InvalidEditingException;

	IHyperlink createElementHyperlink(IElement element, String subTargetName) throws InvalidEditingException;

	void deleteHyperlink(IHyperlink hyperlink) throws InvalidEditingException;
}
