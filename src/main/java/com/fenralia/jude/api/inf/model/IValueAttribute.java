package com.fenralia.jude.api.inf.model;

/**
 * API view of a ValueAttribute.
 */
public interface IValueAttribute extends IAttribute {
}
