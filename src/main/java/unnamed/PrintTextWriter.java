/*
 * Draws shapes, strokes, text and gradients on a Java2D graphics, applying the shared scale from
 * GraphicsWrapper itself rather than through the graphics transform. While setScale is in effect,
 * shapes and gradient points are transformed, strokes widened, and text turned into glyph outlines
 * that are scaled and filled; resetTransform returns every method to plain drawing. Text has two
 * further modes: the per-instance text mode draws plain strings, and the shared outline flag, when
 * CollectionUtil.isWindows() holds, hands text to PageHeaderFooter's helpers. The transform,
 * scale, rotate and shear calls act on the graphics' own transform, separate from the shared
 * scale.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.text.AttributedCharacterIterator;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jview.PageHeaderFooter;

public class PrintTextWriter extends GraphicsWrapper implements DrawContext {

  /** While set, text is drawn as plain text, whatever the shared scale and outline settings. */
  private boolean textMode = false;

  public PrintTextWriter(Graphics2D graphics) {
      super(graphics);
  }

  /** The graphics drawn to; when printing to EMF it is the EMF writer, which takes points. */
  public Graphics getOutput() {
      return getGraphics();
  }

  /** Tells an EMF output whether its graphics is rotated, so it offsets the shapes it records. */
  public void setRotated(boolean rotated) {
      if (getGraphics() instanceof EmfGraphics2D) {
          ((EmfGraphics2D) getGraphics()).setRotated(rotated);
      }
  }

  /** Draws text as plain text (for example headers of an already scaled table) while set. */
  public void setTextMode(boolean textMode) {
      this.textMode = textMode;
  }
  /**
   * The constructor only takes a Graphics2D, so this cast holds.
   */
  public Graphics2D getGraphics2DHandle(){
      return (Graphics2D )getGraphics();
  }
 public java.awt.geom.AffineTransform getTransform(){
     return getGraphics2DHandle().getTransform();
 }
 public void setTransform(java.awt.geom.AffineTransform transform){
     getGraphics2DHandle().setTransform(transform);
 }
 public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue){
     getGraphics2DHandle().setRenderingHint(hintKey,hintValue);

 }
/**
 * Tests the scale value rather than the transform; setScale sets both together, and a negative
 * scale means unscaled.
 */
public void setStroke(BasicStroke s){
   if (scale > 0) {
      getGraphics2DHandle().setStroke(scaleStroke(s));
  }else{
  getGraphics2DHandle().setStroke(s);
  }
}

/**
 * Scales width, dash lengths and phase, keeping caps, joins and miter limit: at scale 2, width 1.5
 * with dashes {4, 2} and phase 1 becomes width 3, dashes {8, 4}, phase 2. A solid stroke keeps its
 * null dash array and its phase.
 */
private BasicStroke scaleStroke(BasicStroke stroke){
    float lineWidth = (float)(stroke.getLineWidth() * scale);
    float[] dashArray = stroke.getDashArray();
    float[] scaledDashArray = dashArray;
    float dashPhase = stroke.getDashPhase();
    if (dashArray != null) {
        scaledDashArray = new float[dashArray.length];
        for (int i = 0; i < dashArray.length; i++) {
            scaledDashArray[i] = (float)(dashArray[i] * scale);
        }
        dashPhase = (float) (dashPhase * scale);
    }

   return new BasicStroke(lineWidth,stroke.getEndCap(),stroke.getLineJoin(),stroke.getMiterLimit(),scaledDashArray,dashPhase);

}


 public Object getRenderingHint(RenderingHints.Key hintKey){
     return getGraphics2DHandle().getRenderingHint(hintKey);
 }
public void fillShape(Shape border){
   // The shape is scaled, not the graphics, so the graphics transform is unchanged afterwards.
   if (scaleTransform != null) {
       Shape transformed = scaleTransform.createTransformedShape(border);
       getGraphics2DHandle().fill(transformed);
        }else
   getGraphics2DHandle().fill(border);
}
 public void drawShape(Shape border){
     if (scaleTransform != null) {
         Shape transformed = scaleTransform.createTransformedShape(border);
        getGraphics2DHandle().draw(transformed);
        }else
     getGraphics2DHandle().draw(border);
    }
 public void translatePixels(int x, int y){
getGraphics2DHandle().translate(x,y);
 }
 public void scale(double sx, double sy){
    getGraphics2DHandle().scale(sx,sy);
 }
 public void shear(double shx, double shy){
getGraphics2DHandle().shear(shx,shy);
 }
 /**
  * Checks text mode first, then scaling, then the outline case; the first that holds decides how
  * the string is drawn.
  */
 public void drawStringAt(String str, float x, float y) {
      if (textMode) {
          getGraphics2DHandle().drawString(str, x, y);
      } else if (scaleTransform != null){
          // Turns antialiasing on and leaves it on for later drawing on this graphics.
          getGraphics2DHandle().setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
      // The outline is placed at (x, y) and then scaled with it, so the position scales too: at
      // factor 2, text at (10, 20) is filled starting at (20, 40).
      Shape outline = getGraphics2DHandle().getFont().createGlyphVector(getGraphics2DHandle().getFontRenderContext(),str).getOutline(x,y);
        AffineTransform af = new AffineTransform();
        af.scale(scaleTransform.getScaleX(),scaleTransform.getScaleY());
        getGraphics2DHandle().fill(af.createTransformedShape(outline));
      }else if((outlineMode) && (CollectionUtil.isWindows())){
          drawTextFallback(str,x,y);
      }else{

   getGraphics2DHandle().drawString(str, x, y);
   }
  }
 public void drawText(AttributedCharacterIterator text, float x, float y) {
     if (textMode) {
         getGraphics2DHandle().drawString(text, x, y);
     } else if (scaleTransform != null){
         getGraphics2DHandle().setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
     // Glyphs come from the graphics' current font; the iterator supplies only its characters
     // here.
     Shape outline = getGraphics2DHandle().getFont().createGlyphVector(getGraphics2DHandle().getFontRenderContext(),text).getOutline(x,y);
        AffineTransform af = new AffineTransform();
      af.scale(scaleTransform.getScaleX(),scaleTransform.getScaleY());
        getGraphics2DHandle().fill(af.createTransformedShape(outline));
     }else if((outlineMode) && (CollectionUtil.isWindows())){
      PageHeaderFooter.drawAttributedText(getGraphics2DHandle(),text,x,y);
     }else{
       getGraphics2DHandle().drawString(text,x,y);
     }
  }
  public void drawTextFallback(String text, float x, float y){
        PageHeaderFooter.drawTextRuns(getGraphics2DHandle(),text,x,y);
    }

 public void rotate(double theta, double x, double y){
getGraphics2DHandle().rotate(theta,x,y);
 }
 public FontRenderContext getFontRenderContext(){
      return getGraphics2DHandle().getFontRenderContext();
 }
 /**
  * True for any Validatable output, whatever its check reports; isTextAntialiased also needs check
  * to pass.
  */
 public boolean isAntialiased(){
     if (getGraphics() instanceof Validatable){
         return true;
     }
     return false;
 }
 public boolean isTextAntialiased(){
     if ((getGraphics() instanceof Validatable) && (((Validatable) getGraphics()).check())){
         return true;
     }
     return false;
 }
 /**
  * Moves both gradient end points through the shared scale so the colour ramp lines up with scaled
  * shapes; colours and the cyclic setting are kept.
  */
 public void setGradientPaint(GradientPaint p){
     if (scaleTransform != null) {
         Point2D srcPoint1 = scaleTransform.transform(p.getPoint1(),null);
         Point2D srcPoint2 =  scaleTransform.transform(p.getPoint2(),null);
         GradientPaint gp = new GradientPaint(srcPoint1,p.getColor1(),srcPoint2,p.getColor2(),p.isCyclic());
         getGraphics2DHandle().setPaint(gp);
          }else{
         getGraphics2DHandle().setPaint(p);
          }
 }
}
