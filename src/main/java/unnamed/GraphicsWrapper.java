/*
 * Wraps an AWT Graphics for diagram drawing, with a scale and an outline flag that are static and
 * so shared by every wrapper, including the PrintTextWriter subclass. setScale turns scaling on
 * for all of them and resetTransform turns it off; drawImage and the subclass's drawing methods
 * read this shared state on each call.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

public class GraphicsWrapper implements GraphicsState {

    private Graphics g;

    /**
     * Null means no scaling; otherwise a pure scale rebuilt by setScale.
     */
    protected static AffineTransform scaleTransform = null;

    protected static boolean outlineMode = false;

    /**
     * Negative means unscaled; kept in step with scaleTransform by setScale and resetTransform.
     */
    public static double scale = -1.0;

    public GraphicsWrapper(Graphics g){
        this.g = g;
    }
    public Graphics getGraphics(){
        return g;
    }
    public void setBackground(IColorValue c){
        g.setColor(((ColorValue)c).getColor());
    }
    public void fillRect(int x, int y, int w, int h){
        g.fillRect( x, y, w, h );
    }

    public Rectangle2D getStringBounds( String s ){

                        return g.getFontMetrics().getStringBounds(s,g);


    }

  /**
   * Resets to identity before scaling, so calls replace rather than compound: setScale(2) then
   * setScale(0.5) leaves a factor of 0.5, not 1.
   */
  public static void setScale(double scale) {
      if (scaleTransform == null){
          scaleTransform = new AffineTransform();
      }
      GraphicsWrapper.scale = scale;
      scaleTransform.setToIdentity();
      scaleTransform.scale(scale,scale);
  }

  public static void resetTransform(){
      scaleTransform = null;
      scale = -1.0;
  }



/**
 * Measures the string after stripping the listed sequences, so the bounds can be narrower than the
 * text given to drawPlainString.
 */
public Rectangle2D getStringBoundsWithFont(String s, Font f){
    s = stripSpecialChars( s );
    return g.getFontMetrics(f).getStringBounds(s,g);
}

public void setFont(Font f){
    g.setFont(f);
}
public Font getFont(){
    return g.getFont();
}
public void drawPlainString(String text, int x, int y){
  g.drawString(text, x, y);
}
  public void drawImage(ImageHolder image,int x,int y,int width,int height,ImageObserver observer){

      // Scales the top-left corner and the size: at factor 2, a 30 by 20 image at (10, 5) is drawn
      // 60 by 40 at (20, 10); the int casts drop fractions.
      if (scaleTransform != null){
          Point2D srcPoint = new Point2D.Double();
         scaleTransform.transform(new Point2D.Double(x,y),srcPoint);
        double scaleX = scaleTransform.getScaleX();
      double scaleY = scaleTransform.getScaleY();
        g.drawImage(((ImageWrapper)image).getImage(),(int)srcPoint.getX(),(int)srcPoint.getY(),(int)(width*scaleX),(int)(height*scaleY),observer);
      }else{
       g.drawImage(((ImageWrapper) image).getImage(), x, y, width, height, observer);
      }
  }

public void drawRect(int x, int y, int width, int height){
    g.setClip(x,y,width,height);
}

/**
 * Builds a new PrintTextWriter over the same Graphics on each call; the Graphics must be a
 * Graphics2D or the cast fails.
 */
public DrawContext getGraphics2D(){
    return new PrintTextWriter((Graphics2D)g);
}
public void setXorMode(IColorValue c){
    g.setXORMode(c.toColor());
}
public void  clearRect(){
    g.setPaintMode();
}
public void  dispose(){
}
/**
 * True only when both wrap the very same Graphics object; the argument must be a GraphicsWrapper
 * or the cast fails.
 */
public boolean copyFrom(GraphicsState from){
    if (this.g == ((GraphicsWrapper)from).g) {
      return true;
  }
  else
  {
      return false;
  }
}

/**
 * Sets the shared outline flag read by PrintTextWriter's text methods, for every wrapper at once.
 */
public void setAntialias(boolean b){
    outlineMode = b;
}

/**
 * replaceAll treats each pattern as a regular expression; each listed sequence is deleted wherever
 * it occurs.
 */
private String stripSpecialChars(String text){
    text = text.replaceAll("。ー","");
    text = text.replaceAll("。ア","");
    text = text.replaceAll("。ョ","");
    text = text.replaceAll("。ッ","");
    text = text.replaceAll("…","");
    text = text.replaceAll("※","");
    text = text.replaceAll("“","");
    text = text.replaceAll("”","");
    text = text.replaceAll("‘","");
    text = text.replaceAll("’","");

    return text;
  }


}
