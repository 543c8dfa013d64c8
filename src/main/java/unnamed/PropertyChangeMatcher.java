/*
 * Decides whether a PropertyChangeEvent fits a stored pattern and offers name lookups over menu
 * handles. configure sets the source, property name and old and new values, and matches then runs
 * either a value comparison or a boolean test depending on booleanMode. Subclasses supply execute.
 */
package unnamed;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;

public abstract class PropertyChangeMatcher {


    public void configure(Object theSource, String propName, Object oldVal,
        Object newVal, Action action) {
        source = theSource;
        propertyName = propName;
        oldValue = oldVal;
        newValue = newVal;
    }

    public String getPropertyName() {
	return propertyName;
    }

    public abstract void execute();

    public boolean matches(PropertyChangeEvent e) {
        boolean didMatch;
        if (booleanMode) {
            didMatch = matchesBoolean(e);
        }
        else {
            didMatch = matchesValues(e);
        }
        
        return didMatch;
    }
    
    /**
     * Each stored criterion that is null acts as a wildcard. Example: with only propertyName set
     * to "visible", any event of that name matches, whatever its source or values.
     */
    private boolean matchesValues(PropertyChangeEvent e) {
        if (propertyName != null && !e.getPropertyName().equals(propertyName)) {
            return false;
        }
        if (source != null && !e.getSource().equals(source)) {
            return false;
        }
        if (oldValue != null && !e.getOldValue().equals(oldValue)) {
            return false;
        }
        if (newValue != null && !e.getNewValue().equals(newValue)) {
            return false;
        }

        return true;
    }
    
    /**
     * Name and source are checked as in matchesValues, but the new value must also be a Boolean
     * equal to expectedBoolean; old values are not looked at.
     */
    private boolean matchesBoolean(PropertyChangeEvent e) {
        if (propertyName != null && !e.getPropertyName().equals(propertyName)) {
            return false;
        }
        if (!(e.getNewValue() instanceof Boolean)) {
            return false;
        }
        if (source != null && !e.getSource().equals(source)) {
            return false;
        }
        if (expectedBoolean != ((Boolean)e.getNewValue()).booleanValue()) {
            return false;
        }

        return true;
    }

    /**
     * Finds the group by name first, then the first item in it with the given name, skipping null
     * items; returns null if either is absent.
     */
    protected MenuItemHandle findItem(SelectableList list, String group, String item) {
        MenuHandle element = findElement(list, group);
        if (element == null) {
            return null;
        }
        for (int k = 0; k < element.getLength(); k++) {
            MenuItemHandle temp = element.getItem(k);
            if (temp != null && temp.getName().equals(item)) {
                return temp;
            }
        }
        return null;
    }

    /**
     * Linear search by name that returns the first match, or null for a null list or when nothing
     * matches.
     */
    protected MenuHandle findElement(SelectableList list, String item) {
        if (list != null) {
            for (int k = 0; k < list.getCount(); k++) {
                if (list.getItem(k).getName().equals(item)) {
                    return list.getItem(k);
                }
            }
        }
        return null;
    }
    
    // returns 0 when no node has the given name
    protected int indexOf(MenuNode[] nodes, String test) {
	String value;
	int thisIndex = 0;
	// Each node is cast to MenuItemHandle, nodes with a null name are passed over, and the loop
	// stops at the first match.
	for (int i = 0; i < nodes.length; i++) {
	    MenuItemHandle e =(MenuItemHandle)nodes[i];
	    value = e.getName();
	    if (value != null && value.equals(test)) {
		thisIndex = i;
		break;
	    }
	}
	return thisIndex;
    }
    
    private Object source;
    private String propertyName;
    private Object oldValue;
    private Object newValue;

    /**
     * booleanMode picks the test that matches runs; it starts false, so the value comparison is
     * the default.
     */
    private boolean booleanMode = false;
    private boolean expectedBoolean;
}
