/*
 * Appends metafile fields to an in-memory byte buffer in little-endian order. Words take two bytes
 * and dwords four, and points, rectangles, colours and transforms are built from those. Strings
 * are written as UTF-16LE.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EmfOutputStream
  extends ByteArrayOutputStream
{
  public synchronized void writeByte(int i) { write(i); }
  
  public void writeBoolean(boolean b) {
    int i;
    if (b) {
      i = 1;
    } else {
      i = 0;
    }
    writeByte(i);
  }
  
  public synchronized void writeByteArray(byte[] b) throws IOException {
    write(b);
  }
  
  /**
   * The low byte is written first, and only the low 16 bits are kept: for example, 0x12345 writes
   * 0x45 and then 0x23.
   */
  public synchronized void writeWord(int i) {
    write(i & 0xFF);
    write(i >>> 8 & 0xFF);
  }
  
  public synchronized void writeDword(int i) {
    write(i & 0xFF);
    write(i >>> 8 & 0xFF);
    write(i >>> 16 & 0xFF);
    write(i >>> 24 & 0xFF);
  }
  
  /**
   * The value is rounded half up, so 2.5 becomes 3 and -2.5 becomes -2, and then written as a
   * dword.
   */
  public synchronized void writeFloatAsInt(float f) {
    writeDword(Math.round(f));
  }
  
  public void writePoint(Point p) {
    writeDword(p.x);
    writeDword(p.y);
  }
  
  /**
   * The far corner is written as x+width and y+height, not as the size.
   */
  public void writeRect(Rectangle r) {
    writeDword(r.x);
    writeDword(r.y);
    writeDword(r.x + r.width);
    writeDword(r.y + r.height);
  }
  
  public synchronized void writeUtf16String(String s) throws UnsupportedEncodingException, IOException { writeByteArray(s.getBytes("UTF-16LE")); }
  

  public void writeColor(Color c)
  {
    // Writes red, green and blue, then a zero byte; alpha is dropped.
    writeByte(c.getRed());
    writeByte(c.getGreen());
    writeByte(c.getBlue());
    writeByte(0);
  }
  
  /**
   * Writes six IEEE float bit patterns in the order scaleX, shearY, shearX, scaleY, translateX,
   * translateY.
   */
  public synchronized void writeTransform(AffineTransform tx) {
    writeDword(Float.floatToIntBits((float)tx.getScaleX()));
    writeDword(Float.floatToIntBits((float)tx.getShearY()));
    writeDword(Float.floatToIntBits((float)tx.getShearX()));
    writeDword(Float.floatToIntBits((float)tx.getScaleY()));
    writeDword(Float.floatToIntBits((float)tx.getTranslateX()));
    writeDword(Float.floatToIntBits((float)tx.getTranslateY()));
  }
  
  /**
   * Pads with zero words up to nWords characters. A string of nWords or more chars gets no padding
   * and is not truncated; for example, "ab" with 4 writes 4 bytes of text and then 2 zero words.
   */
  public void writePaddedString(String s, int nWords) throws UnsupportedEncodingException, IOException {
    writeUtf16String(s);
    for (int i = nWords - s.length(); i > 0; i--) {
      writeWord(0);
    }
  }
}
