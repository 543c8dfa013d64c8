package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;

import java.util.Hashtable;

/**
 * Sequence diagram model class
 */
public class USequenceDiagramImp extends UInteractionDiagramImp implements USequenceDiagram {

    // serialVerionUID
    static final long serialVersionUID = 2174757928928278899L;

    /**
	 * Whether message return values are shown
	 */
	private boolean ReturnValueVisible = true;

	/**
	 * Whether message return value variables are shown
	 */
	private boolean returnValueVariableVisible = true;

	/**
	 * Sets whether message return values are shown.
	 * @param visible true to show
	 */
	@Override
	public void setMessageReturnValueVisible(boolean visible) {
		// Display flag only. It does not call setChanged.
		ReturnValueVisible = visible;
	}

	/**
	 * Returns whether message return values are shown.
	 * @return true if shown
	 */
	@Override
	public boolean isMessageReturnValueVisible() {
		return ReturnValueVisible;
	}

	/**
	 * Sets whether message return value variables are shown.
	 * @param visible true to show
	 */
	@Override
	public void setMessageReturnValueVariableVisible(boolean visible) {
		returnValueVariableVisible = visible;
	}

	/**
	 * Returns whether message return value variables are shown.
	 * @return true if shown
	 */
	@Override
	public boolean isMessageReturnValueVariableVisible() {
		return returnValueVariableVisible;
	}

	/**
     * Stores all attributes of the diagram
     *
     * @param entry a Hashtable containing the state of this object
     */
    @Override
    public void storeState(Hashtable entry) {

		// Sequence diagram display settings
		entry.put("d23", ReturnValueVisible);
		// Own keys are written before the superclass state, and the booleans are autoboxed. They
		// go into the same entry as the superclass keys, so the key names must not collide.
		entry.put("d24", returnValueVariableVisible);
		super.storeState(entry);
	}

    /**
     * Restores the attributes of the diagram
     *
     * @param entry a Hashtable containing the state of the object being
     *        restored
     */
    @Override
    public void restoreState(Hashtable entry) {

		// Marked changed before any field is replaced.
		setChanged();

		// Sequence diagram display settings
		Boolean b = (Boolean) entry.get("d23");
		// A missing key, as in an entry without these settings, keeps the current value instead of
		// resetting it.
		if (b != null) {
			ReturnValueVisible = b.booleanValue();
		}
		b = (Boolean) entry.get("d24");
		if (b != null) {
			returnValueVariableVisible = b.booleanValue();
		}
		// The superclass state is restored after the display flags.
		super.restoreState(entry);
	}

	/**
	 * Copies the attributes
	 */
	@Override
	public void copyAttributes(UElement src) {
		super.copyAttributes(src);
		// Throws ClassCastException when src is not a USequenceDiagramImp.
		USequenceDiagramImp sds = (USequenceDiagramImp) src;
		ReturnValueVisible = sds.isMessageReturnValueVisible();
		returnValueVariableVisible = sds
				.isMessageReturnValueVariableVisible();
	}

	/**
	 * Compares the attributes
	 */
	@Override
	public boolean attributesEqual(UElement uml) {
		// A diagram that is not a sequence diagram skips the flag check and goes straight to the
		// superclass comparison.
		if(uml instanceof USequenceDiagram){
			USequenceDiagram anotherDiagram = (USequenceDiagram)uml;
			if (anotherDiagram.isMessageReturnValueVisible() != ReturnValueVisible ||
				anotherDiagram.isMessageReturnValueVariableVisible()
				!= returnValueVariableVisible) {
				return false;
			}
		}
		return super.attributesEqual(uml);
	}
}
