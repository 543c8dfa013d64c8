package com.fenralia.jude.api.inf.model;

/**
 * API view of a OutputPin.
 */
public interface IOutputPin extends IObjectNode {
}
