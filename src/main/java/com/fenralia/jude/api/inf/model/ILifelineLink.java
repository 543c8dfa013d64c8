package com.fenralia.jude.api.inf.model;

/**
 * API view of a LifelineLink.
 */
public interface ILifelineLink extends INamedElement {

	/**
	 * Both ends are lifelines, unlike IMessage, whose ends are any INamedElement.
	 */
	ILifeline getSource();

	ILifeline getTarget();
}
