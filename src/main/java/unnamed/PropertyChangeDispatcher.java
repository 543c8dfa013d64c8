/*
 * Passes each PropertyChangeEvent to the registered PropertyChangeMatcher objects in the order
 * they were added; each matcher whose matches(e) returns true runs execute.
 */
package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * プロパティチェンジリスナ。
 */
public class PropertyChangeDispatcher
    implements PropertyChangeListener {

	private List listeners = new ArrayList();
	
	public void addListener(PropertyChangeMatcher listener) {
		this.listeners.add(listener);
	}
	
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Every matcher is tested, so one event can trigger several executes.
		for(Iterator i = this.listeners.iterator();i.hasNext();) {
			PropertyChangeMatcher matcher = (PropertyChangeMatcher)i.next();
			if (matcher.getPropertyName().equals(e.getPropertyName())) {
			}
			if (matcher.matches(e)) {
				matcher.execute();
			} 
		}
	}

}
