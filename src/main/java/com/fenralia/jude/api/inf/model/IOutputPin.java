package com.fenralia.jude.api.inf.model;

/**
 * API view of an OutputPin.
 */
public interface IOutputPin extends IObjectNode {
}
