package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

/**
 * Sequence diagram interface
 */
public interface USequenceDiagram extends UInteractionDiagram {

    /**
	 * Sets whether message return values are shown.
	 * @param visible true to show
	 */
	public void setMessageReturnValueVisible(boolean visible);

	/**
	 * Returns whether message return values are shown.
	 * @return true if shown
	 */
	public boolean isMessageReturnValueVisible();

	/**
	 * Sets whether message return value variables are shown.
	 * @param visible true to show
	 */
	public void setMessageReturnValueVariableVisible(boolean visible);

	/**
	 * Returns whether message return value variables are shown.
	 * @return true if shown
	 */
	public boolean isMessageReturnValueVariableVisible();
}
