/*
 * Lazily creates a single manager, whose constructor asks GraphicsFactory for a TextPanel. Text
 * measuring, sizing, font and flag calls are then forwarded to that panel. The panel and the
 * context are both static; the context is only stored and returned here and is never passed to the
 * panel.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.view.swing.TextPanel;

import java.awt.Font;
import java.awt.HeadlessException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FontViewManager
{
  private static FontViewManager instance;
  private static AppContext context;
  private static TextPanel textView;
  private static final Logger log = LoggerFactory.getLogger(FontViewManager.class);
  

  public static FontViewManager getInstance()
  {
    // The first call creates the manager and its panel; later calls return the same manager.
    if (instance == null) {
      instance = new FontViewManager();
    }
    return instance;
  }
  
  public int measureText(String text) { return textView.measureText(text); }
  
  public void refresh() {
    textView.refreshText();
  }
  
  public void setDimensions(int width, int height) {
    textView.setDimensions(width, height);
  }
  
  public Font getFont() {
    return textView.getTextFont();
  }
  
  public void setFirstFlag(boolean flag)
  {
    textView.setFirstFlag(flag);
  }
  
  public void setSecondFlag(boolean flag) {
    textView.setSecondFlag(flag);
  }
  
  public TextPanel getTextView() {
    return textView;
  }
  
  private FontViewManager()
    throws HeadlessException
  {
    // This writes the static field, so every construction would replace the panel shared by all
    // callers; only getInstance constructs a manager.
    textView = GraphicsFactory.getInstance().createPanel();
  }
  
  public static void setContext(AppContext context)
  {
    FontViewManager.context = context;
  }
  
  public static AppContext getContext() {
    return context;
  }
  
  public int getHeight() {
    return textView.getTextHeight();
  }
  
  public int getWidth() {
    return textView.getTextWidth();
  }
}
