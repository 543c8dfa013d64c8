/*
 * Builds the fixed-size header record of an enhanced metafile and writes it through
 * EmfOutputStream. The constructor measures the screen, or assumes a 1280x800 device at 96 dpi
 * when headless, to fill the device size fields and to scale the logical bounds into deviceBounds.
 * The byte offset and handle count passed in are adjusted by the header's own share before they
 * are stored.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class EmfHeader
{
  /**
   * This is added to offsetBytes in the constructor, so callers pass only the size of the records
   * that follow.
   */
  private int headerSize = 88;
  private Rectangle bounds;
  private Rectangle deviceBounds;
  private int offsetBytes = 0;
  private int mode = 2;
  private int handleCount = 1;
  private int reserved1 = 0;
  private int reserved2 = 0;
  private int reserved3 = 0;
  private int deviceWidthPx;
  private int deviceHeightPx;
  private int deviceWidthMm;
  private int deviceHeightMm;
  private static final Dimension DEFAULT_DIMENSION = new Dimension(320, 240);
  
  public EmfHeader(Rectangle bounds, int mode, int offsetBytes, int handleCount) {
    Dimension dim;

    int dpi;
    if (GraphicsEnvironment.isHeadless()) {
      dim = new Dimension(1280, 800);
      dpi = 96;
    } else {
      dim = Toolkit.getDefaultToolkit().getScreenSize();
      dpi = Toolkit.getDefaultToolkit().getScreenResolution();
    }
    
    // Pixels are divided by dpi and multiplied by the constant. In headless mode 1280/96*25.3995
    // gives 339 and 800/96*25.3995 gives 212.
    deviceWidthMm = ((int)Math.round(dim.getWidth() / dpi * 25.3995D));
    deviceHeightMm = ((int)Math.round(dim.getHeight() / dpi * 25.3995D));
    

    // This is the millimetre width over the pixel width, times 100. In headless mode it is
    // 339/1280*100, about 26.48, so a bounds width of 100 becomes 2648 in deviceBounds.
    double mmPerPixel = (double) deviceWidthMm / dim.width * 100.0D;
    this.bounds = bounds;
    deviceBounds = new Rectangle(
      (int)Math.round(bounds.x * mmPerPixel), 
      (int)Math.round(bounds.y * mmPerPixel), 
      (int)Math.round(bounds.width * mmPerPixel), 
      (int)Math.round(bounds.height * mmPerPixel));
    
    this.mode = mode;
    this.offsetBytes = (offsetBytes + headerSize);
    // Stored as one more than the count passed in. It is written as a 16-bit word, so values above
    // 65535 lose their high bits.
    this.handleCount = (handleCount + 1);
    
    deviceWidthPx = ((int)Math.round(dim.getWidth()));
    deviceHeightPx = ((int)Math.round(dim.getHeight()));
  }
  
  /**
   * The field order is fixed: the constant 1, headerSize, bounds as left, top, right, bottom, then
   * deviceBounds the same way, two constants, offsetBytes, mode, handleCount, a zero word, three
   * reserved dwords, and finally the pixel and millimetre device sizes.
   */
  public void writeHeader(EmfOutputStream out) {
    out.writeDword(1);
    out.writeDword(headerSize);
    out.writeDword(bounds.x);
    out.writeDword(bounds.y);
    // Right and bottom edges are written as x+width and y+height, not as width and height.
    out.writeDword(bounds.x + bounds.width);
    out.writeDword(bounds.y + bounds.height);
    out.writeDword(deviceBounds.x);
    out.writeDword(deviceBounds.y);
    out.writeDword(deviceBounds.x + deviceBounds.width);
    out.writeDword(deviceBounds.y + deviceBounds.height);
    out.writeDword(1179469088);
    out.writeDword(256);
    out.writeDword(offsetBytes);
    out.writeDword(mode);
    out.writeWord(handleCount);
    out.writeWord(0);
    out.writeDword(reserved1);
    out.writeDword(reserved2);
    out.writeDword(reserved3);
    out.writeDword(deviceWidthPx);
    out.writeDword(deviceHeightPx);
    out.writeDword(deviceWidthMm);
    out.writeDword(deviceHeightMm);
  }
}
