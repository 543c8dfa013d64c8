package com.fenralia.jude.api.inf.model;

/**
 * API view of a Connector.
 */
public interface IConnector extends INamedElement {
}
