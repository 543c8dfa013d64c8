/*
 * An AWT ActionEvent that also carries the Command it belongs to and a run type, where 1 means the
 * same thread and 2 another thread; toString shows the run type by name.
 */
package unnamed;

import java.awt.event.ActionEvent;

public class TypedActionEvent extends ActionEvent {
	protected Command owner = null;
	// 1: same thread, 2: another thread
	protected int runType = 1;

	/**
	 * Without an owner argument, getOwner returns null and toString prints "Object: null".
	 */
	public TypedActionEvent(Object source, int id, String actionCommand, int modifiers, int runType) {
		super(source, id, actionCommand, modifiers);
		this.runType = runType;
	}

	/**
	 * This constructor leaves runType at its default of 1, the same-thread value.
	 */
	public TypedActionEvent(Object source, int id, String actionCommand, Command owner, int modifiers) {
		super(source, id, actionCommand, modifiers);
		this.owner = owner;
	}
	
	public TypedActionEvent(Object source, int id, String actionCommand, Command owner, int modifiers, int runType) {
		super(source, id, actionCommand, modifiers);
		this.owner = owner;
		this.runType = runType;
	}

	public Command getOwner() {
		return owner;
	}

	public String getName() {
		return getActionCommand();
	}
	
    public int getRunType() {
    	return runType;
    }
    
    @Override
    public String toString() {
    	String string = "Name: " + getName() +
    			", Object: " + owner +
    			", runType: ";
    	// Any run type other than 1 or 2 prints as a question mark; for example, 0 gives "runType:
    	// ?".
    	if (runType == 1) {
    		string += "THREAD_SAME";
    	} else if (runType == 2) {
    		string += "THREAD_ANOTHER";
    	} else {
    		string += "?";
    	}
    	return string;
    }
}
