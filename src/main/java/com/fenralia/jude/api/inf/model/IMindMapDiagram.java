package com.fenralia.jude.api.inf.model;

import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.presentation.ITopicPresentation;

/**
 * API view of a MindMapDiagram.
 */
public interface IMindMapDiagram extends IDiagram {

	/**
	 * The root is offered as an ITopicPresentation here and as an INodePresentation by getRoot.
	 */
	ITopicPresentation getRootTopic();

	INodePresentation getRoot();

	INodePresentation[] getFloatingTopics();
}
