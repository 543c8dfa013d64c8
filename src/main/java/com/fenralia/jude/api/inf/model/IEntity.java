package com.fenralia.jude.api.inf.model;

/**
 * Root of every API entity: models and presentations.
 */
public interface IEntity {
}
