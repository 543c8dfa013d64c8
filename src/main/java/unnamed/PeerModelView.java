package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.golf.view.swing.SelectedObjectsProvider;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

public class PeerModelView
  extends SelectableUIView
{
  @Override
  public Object[] getSelectedModels()
  {
    // Assumes the peer is a SelectedObjectsProvider; any other peer makes this cast throw.
    return ((SelectedObjectsProvider)uiViewPeer).getSelectedObjects();
  }
  

  @Override
  protected ComponentHandler getComponentHandler()
  {
    return AppState.view.getComponentHandler();
  }
}
