package com.fenralia.jude.api.inf.model;

/**
 * API view of an InputPin.
 */
public interface IInputPin extends IObjectNode {
}
