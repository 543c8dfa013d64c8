/*
 * Singleton view provider that builds the concrete Swing peers. Each create method returns a new
 * object, for example a MouseKeyDispatcher as the ComponentHandler.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import unnamed.ViewProvider;

public class ComponentFactory extends ViewProvider {
	private ComponentFactory() {
	}

	public static ViewProvider getInstance() {
		// The inherited instance field is filled on the first call and reused after that.
		if (instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	public ComponentHandler createViewPeer() {
		return new MouseKeyDispatcher();
	}

	public SwingView createSwingView() {
		return new WindowFocusHandler();
	}

	public SwingViewContext createSwingViewContext() {
		return new FrameHandler();
	}

	public ListenerAware createListenerAware() {
		return new SwingViewPanel();
	}

	public SelectedObjectsProvider createSwingPeer() {
		return new TreePathSelectionValues();
	}
}
