package com.fenralia.jude.api.inf.model;

/**
 * Aggregation kind of an attribute or association end.
 */
public enum AggregationKind {
	/**
	 * Declaration order sets ordinal() and values() order, so append new kinds rather than
	 * reorder.
	 */
	NONE, AGGREGATE, COMPOSITE
}
