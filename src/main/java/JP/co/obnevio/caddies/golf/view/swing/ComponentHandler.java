/*
 * Contract for binding to an AppContext, unbinding, and choosing the event delegate.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import unnamed.AppContext;
import unnamed.EventHandler;

public interface ComponentHandler {
	void attach(AppContext context);

	void detach();

	void setDelegate(EventHandler delegate);
}
