package com.fenralia.jude.api.inf.model;

/**
 * API view of a TraceabilityMap.
 */
public interface ITraceabilityMap extends IMindMapDiagram {
}
