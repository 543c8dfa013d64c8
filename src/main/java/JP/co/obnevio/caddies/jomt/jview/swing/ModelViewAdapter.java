package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramGeometry;
import JP.co.obnevio.caddies.jomt.jview.ModelView;

import java.util.Map;

import unnamed.ComponentAdapterBase;

/**
 * Adapts a ModelView to DiagramGeometry.
 */
public class ModelViewAdapter extends ComponentAdapterBase implements
                                                          DiagramGeometry {

  /**
   * Sole constructor.
   *
   * @param component The component being adapted.
   */
  public ModelViewAdapter(ModelView component) {
    // Only width, attributes, visibility and reset pass through to the ModelView.
    super(component);
  }

  /** {@inheritDoc} */
  @Override
  public int getWidth() {
    return ((ModelView)window).getViewWidth();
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
    ((ModelView)window).reset();
  }

  /** {@inheritDoc} */
  @Override
  public Map getAttributes() {
    return ((ModelView)window).getAttributes();
  }

  /** {@inheritDoc} */
  @Override
  public boolean isVisible() {
    return ((ModelView)window).isViewVisible();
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
