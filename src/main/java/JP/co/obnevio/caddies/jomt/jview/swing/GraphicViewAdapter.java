package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramItem;
import JP.co.obnevio.caddies.jomt.jview.GraphicView;

import java.awt.Rectangle;
import java.util.List;

import unnamed.ViewAdapterBase;

/**
 * Adapts a GraphicView to DiagramItem.
 */
public class GraphicViewAdapter extends ViewAdapterBase implements DiagramItem {

  /**
   * Sole constructor.
   *
   * @param view The view being adapted.
   */
  public GraphicViewAdapter(GraphicView view) {
    // The view is stored as target, and each method below casts it back to GraphicView, so any
    // other type fails on the first call.
    super(view);
  }

  /** Refreshes the target view. */
  @Override
  public void refresh() {
    ((GraphicView)target).refresh();
  }

  /** {@inheritDoc} */
  @Override
  public void setBounds2(Rectangle r) {
    ((GraphicView)target).setBounds(r);
  }

  /**
   * Retrieves the value of the target view.
   *
   * @see JP.co.obnevio.caddies.jomt.jview.DiagramItem#getValue()
   */
  @Override
  public Object getValue() {
    return ((GraphicView)target).getValue();
  }

  /**
   * Retrieves the child items of the target view.
   *
   * @see JP.co.obnevio.caddies.jomt.jview.DiagramItem#getChildren()
   */
  @Override
  public List getChildren() {
    return ((GraphicView)target).getChildren();
  }

  /** {@inheritDoc} */
  @Override
  public Object getOwner() {
    return ((GraphicView)target).getOwner();
  }

  /**
   * Retrieves the label of the target view.
   *
   * @see JP.co.obnevio.caddies.jomt.jview.DiagramItem#getLabel()
   */
  @Override
  public String getLabel() {
    return ((GraphicView)target).getLabel();
  }

  /**
   * Retrieves the key of the target view.
   *
   * @see JP.co.obnevio.caddies.jomt.jview.DiagramItem#getKey()
   */
  @Override
  public String getKey() {
    return ((GraphicView)target).getKey();
  }

  /**
   * Indicates whether the target view is enabled.
   *
   * @see JP.co.obnevio.caddies.jomt.jview.DiagramItem#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    // Maps to isItemEnabled, not to a method named isEnabled on the view.
    return ((GraphicView)target).isItemEnabled();
  }

  /** {@inheritDoc} */
  @Override
  public void dispose() {
    ((GraphicView)target).dispose();
  }
}
