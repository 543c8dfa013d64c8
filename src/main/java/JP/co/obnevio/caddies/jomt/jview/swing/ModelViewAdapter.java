package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramGeometry;
import JP.co.obnevio.caddies.jomt.jview.StereotypeColorDialog;

import java.util.Map;

import unnamed.ComponentAdapterBase;

/**
 * Adapts a StereotypeColorDialog to DiagramGeometry.
 */
public class ModelViewAdapter extends ComponentAdapterBase implements
                                                          DiagramGeometry {

  /**
   * Sole constructor.
   *
   * @param component The component being adapted.
   */
  public ModelViewAdapter(StereotypeColorDialog component) {
    // Only width, attributes, visibility and reset pass through to the StereotypeColorDialog.
    super(component);
  }

  /** {@inheritDoc} */
  @Override
  public int getWidth() {
    return ((StereotypeColorDialog)component).getResult();
  }

  /** {@inheritDoc} */
  @Override
  public int getHeight() {
    // Height and the position values below are fixed constants that do not depend on the view.
    return 1;
  }

  /** {@inheritDoc} */
  @Override
  public void reset() {
    ((StereotypeColorDialog)component).refresh();
  }

  /** {@inheritDoc} */
  @Override
  public Map getAttributes() {
    return ((StereotypeColorDialog)component).getSelectedColors();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isVisible() {
    return ((StereotypeColorDialog)component).isAllSelected();
  }

  /** {@inheritDoc} */
  @Override
  public int getX() {
    return 3;
  }

  /** {@inheritDoc} */
  @Override
  public int getY() {
    return 2;
  }
}
