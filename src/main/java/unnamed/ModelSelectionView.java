package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;

public class ModelSelectionView
  extends SelectableUIView
{
  @Override
  public Object[] getSelectedModels()
  {
    // Returns null, not an empty array, when the target is not an element container.
    if (!(targetModel instanceof ElementContainer))
      return null;
    ElementContainer ele = (ElementContainer)targetModel;
    return ele.getElements().toArray();
  }
  

  @Override
  protected ComponentHandler getComponentHandler()
  {
    return DiagramEditor.getInstance().getModelSelectionHandler();
  }
}
