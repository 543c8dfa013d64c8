/*
 * Reports the selected items of the target model when that model is an ElementContainer, returns
 * null for any other target including null, and uses the application's shared component handler.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;

public class ModelSelectionView
  extends SelectableUIView
{
  @Override
  public Object[] getSelectedModels()
  {
    if (!(targetModel instanceof ElementContainer))
      return null;
    ElementContainer ele = (ElementContainer)targetModel;
    return ele.getSelectedItems().toArray();
  }
  

  @Override
  protected ComponentHandler getComponentHandler()
  {
    return AppState.view.getComponentHandler();
  }
}
