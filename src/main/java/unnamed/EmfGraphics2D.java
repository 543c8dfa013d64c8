/*
 * Records Graphics2D drawing calls as enhanced-metafile records through an EmfGraphicsWriter sized
 * to the given bounds. Shapes go through a ShapeWriter built on the same writer. Text is split by
 * FontRunSplitter, given the current font and the fallback name, into runs that each carry their
 * own font, and each run is placed after the measured width of the run before it. Before output, a
 * pen, brush or font is created and selected in the writer from the stroke, colour and font state
 * held in the fields. Offsets from translate are added to text positions, and a point received
 * through accept makes the float drawString overloads rotate around it.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmfGraphics2D
  extends GraphicsBase
  implements PointConsumer
{
  private EmfGraphicsWriter recorder;
  
  private Rectangle bounds;
  
  private ShapeWriter shapeRecorder;
  
  /**
   * This is rebuilt on every draw from the BasicStroke's cap, join and dash settings; resetState
   * sets it to 0.
   */
  private int strokeFlags;
  
  private int strokeWidth;
  
  /**
   * Passed to createBrush. draw sets it back to 1 after stroking, and fill sets it to 0.
   */
  private int drawMode;
  
  private int colorMode;
  
  private int charSet;
  
  private float[] dashArray = null;
  
  private boolean underline;
  
  /**
   * Holds the sum of all translate calls. It is added to text positions, and to shape output only
   * while rotated is true.
   */
  private double offsetX;
  
  private double offsetY;
  
  /**
   * Each handle field keeps the handle from the latest create call; every select creates a new
   * pen, brush or font object rather than reusing one.
   */
  private int penHandle = -1;
  
  private int brushHandle = -1;
  
  private int fontHandle = -1;
  
  private boolean rotated = false;
  
  /**
   * Set through accept. While it is non-null, the float drawString overloads rotate the writer by
   * -π/2 about this point before the text and by +π/2 after.
   */
  private Pnt2d rotationCenter;
  
  private String fontFallback = "";
  
  private static final Logger log = LoggerFactory.getLogger(EmfGraphics2D.class);
  

  public EmfGraphics2D(Rectangle bounds, String fontFallback)
  {
    this.bounds = new Rectangle(bounds);
    initRecorder();
    // initRecorder must run first, because ShapeWriter is built on the writer that initRecorder
    // creates.
    shapeRecorder = new ShapeWriter(recorder);
    this.fontFallback = fontFallback;
  }
  
  private void initRecorder()
  {
    recorder = new EmfGraphicsWriter(bounds);
    recorder.setBkMode(1);
    // ResourceImage reads the window extent record back as the picture size.
    recorder.setWindowOrigin(0, 0);
    recorder.setWindowExtent(bounds.width, bounds.height);
    
    recorder.setPolyFillMode(1);
    recorder.setViewportOrigin(0, 0);
    recorder.setViewportExtent(bounds.width, bounds.height);
    recorder.setTextAlign(24);
    
    resetState();
  }
  
  private void resetState() {
    // transform is replaced with an identity transform, which drops any earlier translate.
    strokeFlags = 0;
    colorMode = 2;
    drawMode = 1;
    charSet = 0;
    transform = new AffineTransform();
  }
  
  @Override
  public void draw(Shape s)
  {
    // Only a BasicStroke is handled; with any other stroke the call produces no output.
    if ((getStroke() instanceof BasicStroke)) {
      // Assigning the base value discards the flags from the previous draw before the cap, join
      // and dash bits are ORed in. CAP_ROUND and JOIN_ROUND add no bit.
      strokeFlags = 65536;
      BasicStroke s2 = (BasicStroke)getStroke();
      switch (s2.getEndCap()) {
      case 2: 
        strokeFlags |= 256;
        break;
      case 0: 
        strokeFlags |= 512;
        break;
      case 1: 
        strokeFlags |= 0; }
      switch (s2.getLineJoin()) {
      case 0: 
        strokeFlags |= 8192;
        break;
      case 2: 
        strokeFlags |= 4096;
        break;
      case 1: 
        strokeFlags |= 0;
      }
      // The width goes through roundToInt, the same rounding that is applied to text coordinates.
      strokeWidth = EmfGraphicsWriter.roundToInt((double) ((BasicStroke)getStroke()).getLineWidth());
      dashArray = ((BasicStroke)getStroke()).getDashArray();
      if (dashArray == null) {
        strokeFlags |= 0;
      } else {
        strokeFlags |= 1;
      }
      
      // The pen is selected before the shape is recorded, so the outline uses this draw's stroke
      // settings.
      selectPen();
      recorder.setMiterLimit(s2.getMiterLimit());
      // The translate before the shape and the matching inverse after it leave the writer's offset
      // unchanged once the shape is written.
      if (rotated) {
        recorder.translate(offsetX, offsetY);
      }
      shapeRecorder.draw(s);
      if (rotated) {
        recorder.translate(-offsetX, -offsetY);
      }
      // Puts drawMode back to 1, undoing the 0 set by a preceding fill, and selects a brush built
      // with that value.
      drawMode = 1;
      selectBrush();
    }
  }
  
  @Override
  public void fill(Shape s)
  {
    drawMode = 0;
    selectBrush();
  }
  
  @Override
  public void drawString(String str, float x, float y)
  {
    // The rotation is applied to the writer, not to transform, and it is undone after the integer
    // overload returns; x and y are rounded before the call.
    if (rotationCenter != null) {
      recorder.rotate(-1.5707963267948966D, rotationCenter.x, rotationCenter.y);
    }
    drawString(str, Math.round(x), Math.round(y));
    if (rotationCenter != null) {
      recorder.rotate(1.5707963267948966D, rotationCenter.x, rotationCenter.y);
    }
  }
  
  @Override
  public void drawString(String str, int x, int y)
  {
    // The caller's font is saved here because each run below replaces it through setFont; it is
    // restored at the end.
    Font origFont = getFont();
    setBrushColor(drawColor);
    // Plain strings are never underlined, which also clears an underline left over from the
    // iterator overload.
    underline = false;
    double runWidth = 0.0D;
    FontRunSplitter splitter = new FontRunSplitter(
      getFont().getName(), 
      getFont().getStyle(), 
      getFont().getSize(), 
      fontFallback);
    List<FontRun> fontRuns = splitter.splitRuns(str);
    for (int i = 0; i < fontRuns.size(); i++) {
      // each run starts where the previous one ended
      x = (int) (x + runWidth);
      FontRun fontRun = fontRuns.get(i);
      setFont(fontRun.getFont());
      selectBrush();
      selectPen();
      selectFont();
      // The width is measured with a y-flipped render context that has antialiasing and fractional
      // metrics on, and it only moves the next run. For example, x 10 and a run 23.7 wide put the
      // next run at 33, because the int cast truncates.
      runWidth = fontRun.getFont().
        getStringBounds(fontRun.getText(), new FontRenderContext(
        new AffineTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 
        true, 
        true)).

        getWidth();
      try {
        // The translate offsets are added here and then rounded.
        recorder.drawString(
          EmfGraphicsWriter.roundToInt(x + offsetX), 
          EmfGraphicsWriter.roundToInt(y + offsetY), 
          fontRun.getText(), 
          fontRun.getFont());
      }
      catch (UnsupportedEncodingException e) {
        // A failed write is logged and that run is skipped; later runs still advance by the width
        // that was already measured.
        log.error("error has occurred.", e);
      }
      catch (IOException e) {
        log.error("error has occurred.", e);
      }
    }
    


    setFont(origFont);
  }
  
  @Override
  public void drawString(AttributedCharacterIterator iterator, float x, float y)
  {
    if (rotationCenter != null) {
      recorder.rotate(-1.5707963267948966D, rotationCenter.x, rotationCenter.y);
    }
    drawString(iterator, Math.round(x), Math.round(y));
    if (rotationCenter != null) {
      recorder.rotate(1.5707963267948966D, rotationCenter.x, rotationCenter.y);
    }
  }
  
  @Override
  public void drawString(AttributedCharacterIterator iterator, int x, int y)
  {
    setBrushColor(drawColor);
    // Underline is on only when the iterator carries UNDERLINE_ON; a missing attribute means off.
    underline = TextAttribute.UNDERLINE_ON.equals(iterator.getAttribute(TextAttribute.UNDERLINE));
    // This font is selected before splitting, and each run then selects its own font with the same
    // underline flag. The flag stays set for later selectFont calls until the String overload
    // clears it.
    selectFont();
    StringBuilder sb = new StringBuilder();
    double runWidth = 0.0D;
    // All characters from first() to DONE are copied, so no attribute other than the underline
    // read above affects the output.
    char ch = iterator.first();
    while (ch != CharacterIterator.DONE) {
      sb.append(ch);
      ch = iterator.next();
    }
    
    String str = new String(sb);

    FontRunSplitter splitter = new FontRunSplitter(
      getFont().getName(), 
      getFont().getStyle(), 
      getFont().getSize(), 
      fontFallback);
    List<FontRun> fontRuns = splitter.splitRuns(str);


    for (int i = 0; i < fontRuns.size(); i++) {
      // each run starts where the previous one ended
      x = (int) (x + runWidth);
      FontRun fontRun = fontRuns.get(i);
      setFont(fontRun.getFont());
      selectBrush();
      selectPen();
      selectFont();
      runWidth = fontRun.getFont().
        getStringBounds(fontRun.getText(), new FontRenderContext(
        new AffineTransform(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 
        true, 
        true)).

        getWidth();
      try
      {
        recorder.drawString(
          EmfGraphicsWriter.roundToInt(x + offsetX), 
          EmfGraphicsWriter.roundToInt(y + offsetY), 
          fontRun.getText(), 
          fontRun.getFont());
      }
      catch (UnsupportedEncodingException e) {
        log.error("error has occurred.", e);
      }
      catch (IOException e) {
        log.error("error has occurred.", e);
      }
    }
  }
  
  public void setBrushColor(Color color)
  {
    recorder.setColor(color);
  }
  
  @Override
  public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer)
  {
    selectBrush();
    // Always reports completion; observer is never consulted, and white is passed as the
    // background colour.
    recorder.drawImage(img, x, y, width, height, Color.WHITE);
    return true;
  }
  
  @Override
  public void translate(double tx, double ty)
  {
    // Text and rotated shapes use only the offsets. Within this class, transform is read only by
    // getFontRenderContext.
    offsetX += tx;
    offsetY += ty;
    transform.translate(tx, ty);
  }
  
  public void setOffset(double tx, double ty) {
    // Moves the writer directly, without changing offsetX, offsetY or transform.
    recorder.translate(tx, ty);
  }
  
  @Override
  public void setTransform(AffineTransform transform)
  {
    // Keeps the caller's object rather than a copy, so later changes the caller makes to it show
    // up here.
    this.transform = transform;
  }
  
  @Override
  public void setFont(Font font)
  {
    super.setFont(font);
  }
  
  @Override
  public FontRenderContext getFontRenderContext()
  {
    return new FontRenderContext(transform, true, true);
  }
  
  protected void selectBrush()
  {
    // The brush takes getColor(), while the pen and the text colour take drawColor.
    brushHandle = recorder.createBrush(drawMode, getColor(), colorMode);
    recorder.selectObject(brushHandle);
  }
  
  protected void selectPen()
  {
    penHandle = recorder.createPen(0, 0, 0, 0, strokeFlags, strokeWidth, 0, drawColor, 0, 0, null);

    recorder.selectObject(penHandle);
  }
  
  protected void selectFont() {
    try {
      // If createFont throws, the error is logged and the previous fontHandle, which is -1 before
      // any font exists, is selected again.
      fontHandle = recorder.createFont(getFont(), charSet, underline, false);
    } catch (UnsupportedEncodingException e) {
      log.error("error has occurred.", e);
    } catch (IOException e) {
      log.error("error has occurred.", e);
    }
    recorder.selectObject(fontHandle);
  }
  
  public EmfOutputStream getOutput()
  {
    return recorder.getOutput();
  }
  
  @Override
  public void accept(Pnt2d location) {
    rotationCenter = location;
  }
  
  public void setRotated(boolean rotated) {
    this.rotated = rotated;
  }
}
