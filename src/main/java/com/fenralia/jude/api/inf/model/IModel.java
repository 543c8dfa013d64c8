package com.fenralia.jude.api.inf.model;

/**
 * API view of a Model.
 */
public interface IModel extends IPackage {
}
