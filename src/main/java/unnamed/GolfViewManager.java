/*
 * Keeps a single manager around a ColorableView that GraphicsFactory builds from a config reader
 * and properties, and clears that view once when it is created. Every getInstance call also
 * recolours the view, and a static context is stored for callers.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.GolfProperties;
import JP.co.obnevio.caddies.golf.view.swing.ColorableView;

import java.awt.Color;
import java.awt.HeadlessException;

public class GolfViewManager
{
  private static GolfViewManager instance;
  private static AppContext context;
  private static ColorableView view;
  
  public static GolfViewManager getInstance(Color color, ConfigReader config, GolfProperties properties)
  {
    // config and properties are used only on the first call. Later calls ignore them but still
    // apply color, so each caller's colour replaces the previous one.
    if (instance == null) {
      instance = new GolfViewManager(config, properties);
    }
    instance.setColor(color);
    return instance;
  }
  
  private void setColor(Color color)
  {
    view.setColor(color);
  }
  
  public void show()
  {
    view.refresh();
  }
  



  private GolfViewManager(ConfigReader config, GolfProperties properties)
    throws HeadlessException
  {
    init(config, properties);
  }
  
  private void init(ConfigReader config, GolfProperties properties) {
    view = GraphicsFactory.getInstance().createView(config, properties);
    // The view is cleared only here, right after creation; show only refreshes it.
    view.clear();
  }
  
  public int getCount() {
    return view.getCount();
  }
  
  public IColorValue getModel() {
    return view.getModel();
  }
  
  public static void setContext(AppContext context)
  {
    GolfViewManager.context = context;
  }
  
  /** Prepares the manager for the dialogs shown over the given component. */
  public static void prepare(AppContext context)
  {
    setContext(context);
  }

  public static AppContext getContext() {
    return context;
  }
}
