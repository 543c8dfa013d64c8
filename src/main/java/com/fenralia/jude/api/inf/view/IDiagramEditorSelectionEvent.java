/*
 * Event type with no members, passed to diagram editor selection listeners.
 */
package com.fenralia.jude.api.inf.view;

public interface IDiagramEditorSelectionEvent {}
