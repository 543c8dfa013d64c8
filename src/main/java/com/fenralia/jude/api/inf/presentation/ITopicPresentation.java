package com.fenralia.jude.api.inf.presentation;

/**
 * API view of a TopicPresentation.
 */
public interface ITopicPresentation extends IPresentation {

	/**
	 * Topics form a tree, with one parent and an array of children.
	 */
	ITopicPresentation getParent();

	ITopicPresentation[] getChildren();
}
