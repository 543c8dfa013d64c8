package com.fenralia.jude.api.inf.model;

/**
 * API view of a constraint block's parameter, a typed property of that block.
 */
public interface IConstraintParameter extends IAttribute {
}
