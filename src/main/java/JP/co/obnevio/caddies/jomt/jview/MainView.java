package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

/**
 * Hands each kind of view the handler (peer) of the user interface toolkit in use; the toolkit's
 * subclass (SwingMainView) is set as AppState.view at start.
 */
public abstract class MainView {

    public abstract ComponentHandler getComponentHandler();

    public abstract ComponentHandler getElementViewHandler();

    public abstract ComponentHandler getElementWindowHandler();

    public abstract ComponentHandler getDiagramEditorHandler();

    public abstract ComponentHandler getProjectViewHandler();

    public abstract MessageViewListener getMessageListener();
}
