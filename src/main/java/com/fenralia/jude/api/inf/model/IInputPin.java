package com.fenralia.jude.api.inf.model;

/**
 * API view of a InputPin.
 */
public interface IInputPin extends IObjectNode {
}
