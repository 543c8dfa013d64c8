/*
 * Observer that forwards every model notification to its owning tab's update, where duplicate and
 * hidden-tab filtering happens.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class TabObserver implements Observer {
	final ModelTab owner;

	public TabObserver(ModelTab owner) {
		this.owner = owner;
	}

	@Override
	public void update(Observable source, Object obj) {
		owner.update(source, obj);
	}
}
