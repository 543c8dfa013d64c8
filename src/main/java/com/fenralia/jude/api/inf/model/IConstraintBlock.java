package com.fenralia.jude.api.inf.model;

/**
 * API view of a ConstraintBlock.
 */
public interface IConstraintBlock extends IBlock {
}
