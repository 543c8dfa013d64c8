package com.fenralia.jude.api.inf.model;

/**
 * API view of a Partition.
 */
public interface IPartition extends INamedElement {
}
