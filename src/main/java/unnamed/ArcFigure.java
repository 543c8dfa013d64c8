/*
 * Shows an arc as a figure by keeping width, height, start angle and extent in an Arc2d, while x
 * and y stay in the base figure. Each size or angle setter writes straight into the arc and calls
 * invalidate. setPosition updates both the base position and the arc frame. Corner points and the
 * rectangle hit test use the bounding box x, y, width and height rather than the curve itself.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Arc2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Shape;

public class ArcFigure extends BaseFigure {
  Arc2d                arc;
  //四隅の定義
  private Pnt2d corners[];
  public ArcFigure()
  {
    this(0D, 0D, 0D, 0D, 0D, 0D, 0);
    arc = new Arc2d();
  }
  public void setExtent(double s)
  {
    arc.extent = s;
    invalidate();
  }
  public void setStart(double s)
  {
    arc.start = s;
    invalidate();
  }
  @Override
  public void setPosition(double d, double d1)
  {
    super.setPosition(d, d1);
    // Passes the current width and height so that the arc frame moves to the new origin and keeps
    // its size.
    arc.setFrame(d, d1, getWidth(), getHeight());
  }
  public double getExtent()
  {
    return arc.extent;
  }
  public double getStart()
  {
    return arc.start;
  }
  public void setWidth(double w)
  {
    arc.width = w;
    invalidate();
  }
  public void setHeight(double h)
  {
    arc.height = h;
    invalidate();
  }
  public double getWidth()
  {
    return arc.width;
  }
  public double getHeight()
  {
    return arc.height;
  }
  public ArcFigure(double x, double y, double width, double height, double start, double extent, int type)
  {
    // Calls the base setPosition because the override here would call arc.setFrame while arc is
    // still null.
    super.setPosition(x, y);
    setKind(type);
    arc = new Arc2d(x, y, width, height, start, extent, type);
  }
  @Override
  public int getKind()
  {
    return 1;
  }
  @Override
  public int getShapeCount()
  {
    return 1;
  }
  @Override
  public Shape getShape(int j)
  {
    return (Shape) (arc);
  }
  @Override
  public Pnt2d[] getCorners()
  {
    if (corners == null)
    {
      corners = (new Pnt2d[4]);
      corners[0] = new Pnt2d();
      corners[1] = new Pnt2d();
      corners[2] = new Pnt2d();
      corners[3] = new Pnt2d();
    }
    double width = getWidth();
    double height = getHeight();
    // Walks round the box: (x,y), (x,y+h), (x+w,y+h), (x+w,y); with x=10, y=20, w=30, h=40 this
    // gives (10,20), (10,60), (40,60), (40,20).
    corners[0].set(x, y);
    corners[1].set(x, y + height);
    corners[2].set(x + width, y + height);
    corners[3].set(x + width, y);
    return corners;
  }
  @Override
  public BaseFigure copy()
  {
    ArcFigure childfig = new ArcFigure(x, y, getWidth(), getHeight(), getStart(), getExtent(), 0);
    childfig.setLineWidth(lineWidth);
    return childfig;
  }
  @Override
  public boolean intersectsRectangle(Rectangle2d rect)
  {
    if (this == null)
    {
      return false;
    }
    // In outline mode only the four box edges count, so a rectangle lying wholly inside the box
    // without touching an edge gives false.
    if (isOutlineOnly())
    {
      double left = getX();
      double top = getY();
      double right = getX() + getWidth();
      double bottom = getY() + getHeight();
      if (rect.intersectsLine(left, top, left, bottom))
      {
        return true;
      }
      if (rect.intersectsLine(left, bottom, right, bottom))
      {
        return true;
      }
      if (rect.intersectsLine(right, top, right, bottom))
      {
        return true;
      }
      if (rect.intersectsLine(left, top, right, top))
      {
        return true;
      }
      return false;
    }
    else
    {
      // Filled mode counts any overlap with the bounding box.
      if (rect.intersects(new Rectangle2d(x, y, getWidth(), getHeight())))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }
}
