/*
 * Draws a polyline with a decoration figure at its first and last points, chosen by an integer
 * style code for each end. setStyle sends index 0 to setStartStyle and index 1 to setEndStyle.
 * Each of these clears that end's cut point, redraws the path, detaches the old head figures,
 * builds new ones through the switch in applyStyle and attaches them as children. The builders
 * rotate small fixed templates about the end point by the end segment's angle from getAngle. Some
 * builders also call setLength so the drawn line stops where the head begins. The attribute
 * setters pass each change on to both head arrays, and setPoints rebuilds both ends.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.util.AssertionFailError;

import java.awt.geom.AffineTransform;

public class DecoratedPolyline extends Polyline {
  
  /**
   * Style code for the first point; the codes are the cases in applyStyle, and 0 means no
   * decoration.
   */
  int startStyle = 0;
  
  /**
   * Style code for the last point, with the same codes as startStyle.
   */
  int endStyle = 0;
  
  /**
   * Figures currently attached as children for the first point; null for style 0 or before any
   * style is applied.
   */
  private BaseFigure[] startHeads;
  
  private BaseFigure[] endHeads;

  /** Where the drawn line starts and ends when a head shortens it; null for the end point. */
  private Pnt2d startCut;

  /**
   * Counterpart of startCut for the last point; it is cleared before the end is restyled, so only
   * a builder that calls setLength sets it again.
   */
  private Pnt2d endCut;
  
  /**
   * Arm length for the fork and V-line styles. It is read only when those heads are built, so a
   * change shows at the next restyle.
   */
  double offset = 12D;
  
  /**
   * The superclass must hold the points before the styles are set, because the builders read them.
   * With fewer than two points the styles are only recorded.
   */
  public DecoratedPolyline(Pnt2d[] points, int startStyle, int endStyle) {
    super(points);
    setStyle(0, startStyle);
    setStyle(1, endStyle);
  }
  
  public DecoratedPolyline() {
  }
  
  /**
   * AffineTransform.transform writes into the destination it is given and returns it, so the point
   * passed in is rotated in place. Callers that still need the original pass a copy.
   */
  private static Pnt2d rotatePoint(Pnt2d arrowOrigin, double rotateAngle, Pnt2d arrowAngle) {
    AffineTransform at = 
        AffineTransform.getRotateInstance(rotateAngle, arrowOrigin.x, arrowOrigin.y);
    return (Pnt2d)at.transform(arrowAngle, arrowAngle);
  }
  
  /**
   * Rotates every point of the array in place and returns the same array.
   */
  private static Pnt2d[] rotatePoints(Pnt2d arrowOrigin, double rotateAngle, 
      Pnt2d[] arrowAngles) {
    AffineTransform at = 
        AffineTransform.getRotateInstance(rotateAngle, arrowOrigin.x, arrowOrigin.y);
    at.transform(arrowAngles, 0, arrowAngles, 0, arrowAngles.length);
    return arrowAngles;
  }
  
  private static Pnt2d[] rotatedArrowHead(Pnt2d arrowOrigin, double rotateAngle) {
    Pnt2d[] points = arrowPoints(arrowOrigin);
    return rotatePoints(arrowOrigin, rotateAngle, points);
  }
  
  private static Pnt2d[] rotatedOpenArrow(Pnt2d arrowOrigin, double rotateAngle) {
    Pnt2d[] points = openArrowPoints(arrowOrigin);
    return rotatePoints(arrowOrigin, rotateAngle, points);
  }
  
  /**
   * Gives only two points, (x+14, y+7) and (x+14, y-7), so the Polyline made from them is a
   * crossbar 14 wide, 14 units from the origin along the unrotated x axis.
   */
  private static Pnt2d[] openArrowPoints(Pnt2d arrowOrigin) {
    double a = 14D;
    double b = 7D;
    return (new Pnt2d[] {
      new Pnt2d(arrowOrigin.x + a, arrowOrigin.y + b), 
      new Pnt2d(arrowOrigin.x + a, arrowOrigin.y - b)
    });
  }
  
  /**
   * Gives a triangle with its tip at the origin and its base 11.258 along x with half-width 6.5.
   * That is the length that buildOpenArrowHead passes to setLength, so the line stops at the base.
   */
  private static Pnt2d[] arrowPoints(Pnt2d arrowOrigin) {
    double a = 11.258330249197702D;
    double b = 6.5D;
    return (new Pnt2d[] {
      new Pnt2d(arrowOrigin.x, arrowOrigin.y), new Pnt2d(arrowOrigin.x + a, arrowOrigin.y + b), 
      new Pnt2d(arrowOrigin.x + a, arrowOrigin.y - b)
    });
  }
  
  private static Pnt2d[] rotatedDiamond(Pnt2d diamondOrigin, double rotateAngle) {
    Pnt2d[] points = diamondPoints(diamondOrigin);
    return rotatePoints(diamondOrigin, rotateAngle, points);
  }
  
  /**
   * b is 2a, so the diamond runs from the origin to a far vertex 14.142 along x, the length that
   * buildTriangleHead passes to setLength. Its side vertices are at ±a/1.5 ≈ ±4.71.
   */
  private static Pnt2d[] diamondPoints(Pnt2d diamondOrigin) {
    double a = 7.071067811865475D;
    double b = 14.142135623730951D;
    return (new Pnt2d[] {
      new Pnt2d(diamondOrigin.x, diamondOrigin.y), 
      new Pnt2d(diamondOrigin.x + a, diamondOrigin.y + a / 1.5D), 
      new Pnt2d(diamondOrigin.x + b, diamondOrigin.y), 
      new Pnt2d(diamondOrigin.x + a, diamondOrigin.y - a / 1.5D)
    });
  }
  
  /**
   * The index is passed through so that applyStyle and the builders know which end they work on.
   */
  public void setStyle(int endPointIndex, int style) {
    if (endPointIndex == 0)
      setStartStyle(endPointIndex, style);
    else if (endPointIndex == 1)
      setEndStyle(endPointIndex, style);
    else
      DebugFlags.fail();
  }
  
  /**
   * The order matters. First endCut is cleared and the path is redrawn, so a style that does not
   * shorten the line reaches the real last point. Then the old heads are detached before the new
   * ones are built and attached. startCut is left as it is, so the other end keeps its shortening.
   */
  public void setEndStyle(int endPointIndex, int endStyle) 
      throws AssertionFailError {
    this.endStyle = endStyle;
    endCut = null;
    // Every builder reads a neighbouring point, so at least two points are needed.
    if (points.length <= 1)
      return;
    drawPath();
    if (endHeads != null)
      removeFigures(endHeads);
    applyStyle(endPointIndex, endStyle);
    if (endHeads != null)
      addFigures(endHeads);
  }
  
  /**
   * Mirrors setEndStyle for the first point and keeps endCut as it is.
   */
  public void setStartStyle(int endPointIndex, int startStyle) 
      throws AssertionFailError {
    this.startStyle = startStyle;
    startCut = null;
    if (points.length <= 1)
      return;
    drawPath();
    if (startHeads != null)
      removeFigures(startHeads);
    applyStyle(endPointIndex, startStyle);
    if (startHeads != null)
      addFigures(startHeads);
  }
  
  // Builds the decoration figures for the given style code at one end of the line.
  private void applyStyle(int endPointIndex, int style) throws AssertionFailError {
    // Codes 3 and 4 give a hollow or filled diamond, and 2 and 14 a hollow or filled arrow. Codes
    // 5 and 13 give a plain or filled dot, and 7 and 8 a diamond plus a chevron. An unknown code
    // calls DebugFlags.fail and leaves the stored array as it was.
    switch (style) {
      
      case 1:
        setHeads(endPointIndex, buildFork(endPointIndex));
        break;
      
      case 2:
        setHeads(endPointIndex, buildOpenArrowHead(endPointIndex, false));
        break;
      
      case 14:
        setHeads(endPointIndex, buildOpenArrowHead(endPointIndex, true));
        break;
      
      case 3:
        setHeads(endPointIndex, buildTriangleHead(endPointIndex, false));
        break;
      
      case 4:
        setHeads(endPointIndex, buildTriangleHead(endPointIndex, true));
        break;
      
      case 5:
        setHeads(endPointIndex, buildDotEnd(endPointIndex, false));
        break;
      
      case 13:
        setHeads(endPointIndex, buildDotEnd(endPointIndex, true));
        break;
      
      case 15:
        setHeads(endPointIndex, buildVLines(endPointIndex, true));
        break;
      
      case 6:
        setHeads(endPointIndex, buildChevron(endPointIndex));
        break;
      
      // The diamond comes first, so for codes 7 and 8 index 0 is the polygon that updateStartHeads
      // and updateEndHeads recolour. The chevron sits 19 along the line, beyond the diamond's far
      // vertex at 14.142.
      case 7:
        setHeads(endPointIndex, concat(buildTriangleHead(endPointIndex, false), 
            buildChevron(endPointIndex)));
        break;
      
      case 8:
        setHeads(endPointIndex, concat(buildTriangleHead(endPointIndex, true), 
            buildChevron(endPointIndex)));
        break;
      
      case 9:
        setHeads(endPointIndex, buildBarbedLine(endPointIndex));
        break;
      
      case 12:
        setHeads(endPointIndex, buildDotTriBars(endPointIndex));
        break;
      
      case 10:
        setHeads(endPointIndex, buildDotHead(endPointIndex));
        break;
      
      case 11:
        setHeads(endPointIndex, buildTriBarHead(endPointIndex));
        break;
      
      // A null array means that setStartStyle or setEndStyle attaches nothing for this end.
      case 0:
        if (endPointIndex == 0)
          startHeads = null;
        else
          endHeads = null;
        break;
      
      default:
        DebugFlags.fail();
        break;
    }
  }
  
  /**
   * Draws a crossbar 14 units in and a shaft from the end point to the point 14 along the segment.
   * The line is not shortened, so the shaft lies over it.
   */
  private BaseFigure[] buildBarbedLine(int headIndex) {
    double rotateAngle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d[] pp = rotatedOpenArrow(focus, rotateAngle);
    BaseFigure barb = new Polyline(pp);
    styleFigure(barb);
    Pnt2d control = getPointAt(headIndex, 14D);
    pp = (new Pnt2d[] {focus, control});
    Polyline shaft = new Polyline(pp);
    styleFigure(shaft);
    return (new BaseFigure[] {barb, shaft});
  }
  
  private BaseFigure[] buildDotHead(int headIndex) {
    double rotateAngle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d[] pp = rotatedOpenArrow(focus, rotateAngle);
    BaseFigure barb = new Polyline(pp);
    styleFigure(barb);
    // getOffsetPoint(headIndex, 14) is (8 + 28) / 2 = 18 units along, so the 8-wide circle spans
    // 14 to 22. setLength(22) then stops the line at the circle's far edge, and the shaft below
    // redraws the first 14 units up to the crossbar.
    Pnt2d center = getOffsetPoint(headIndex, 14D);
    Pnt2d tl = new Pnt2d(center.x - 4D, center.y - 4D);
    BaseFigure dot = new Ellipse(tl.x, tl.y, 8D, 8D);
    styleFigure(dot);
    setLength(headIndex, 22D);
    Pnt2d shaftPoints[] = new Pnt2d[2];
    Pnt2d control = getPointAt(headIndex, 14D);
    shaftPoints[0] = focus;
    shaftPoints[1] = control;
    Polyline shaft = new Polyline(shaftPoints);
    styleFigure(shaft);
    return (new BaseFigure[] {barb, dot, shaft});
  }
  
  /**
   * A crossbar plus the three lines from buildTriBars; the line itself is not shortened.
   */
  private BaseFigure[] buildTriBarHead(int headIndex) {
    double rotateAngle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d[] pp = rotatedOpenArrow(focus, rotateAngle);
    BaseFigure barb = new Polyline(pp);
    styleFigure(barb);
    Polyline bars[] = buildTriBars(focus, rotateAngle, headIndex);
    styleFigure(bars[0]);
    styleFigure(bars[1]);
    styleFigure(bars[2]);
    return (new BaseFigure[] {barb, bars[0], bars[1], bars[2]});
  }
  
  /**
   * The two bar ends lie 5 units either side of the end point, across the line after rotation.
   * Lines l0 and l2 run from the point 14 along the segment to those ends and make a fan. l1 is
   * the shaft from the end point to that same point.
   */
  private Polyline[] buildTriBars(Pnt2d focus, double rotateAngle, int headIndex) {
    Pnt2d control = new Pnt2d(focus.x, focus.y + 5D);
    Pnt2d control1 = new Pnt2d(focus.x, focus.y - 5D);
    Pnt2d barEnds[] = rotatePoints(focus, rotateAngle, new Pnt2d[] {
        control, control1
    });
    Pnt2d[] pp = new Pnt2d[2];
    Pnt2d barStart = getPointAt(headIndex, 14D);
    pp[0] = barStart;
    pp[1] = barEnds[0];
    Polyline l0 = new Polyline(pp);
    pp = new Pnt2d[2];
    pp[0] = focus;
    Pnt2d shaftEnd = getPointAt(headIndex, 14D);
    pp[1] = shaftEnd;
    Polyline l1 = new Polyline(pp);
    pp = new Pnt2d[2];
    pp[0] = barStart;
    pp[1] = barEnds[1];
    Polyline l2 = new Polyline(pp);
    return (new Polyline[] {l0,l1,l2 });
  }
  
  /**
   * As in buildDotHead, the circle spans 14 to 22 along the segment and the line is cut at 22. The
   * tri-bar shaft covers 0 to 14, so the end reads as bars, then the circle, then the line.
   */
  private BaseFigure[] buildDotTriBars(int headIndex) {
    double rotateAngle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d center = getOffsetPoint(headIndex, 14D);
    Pnt2d tl = new Pnt2d(center.x - 4D, center.y - 4D);
    BaseFigure dot = new Ellipse(tl.x, tl.y, 8D, 8D);
    styleFigure(dot);
    setLength(headIndex, 22D);
    Polyline[] bars = buildTriBars(focus, rotateAngle, headIndex);
    styleFigure(bars[0]);
    styleFigure(bars[1]);
    styleFigure(bars[2]);
    return (new BaseFigure[] {
      dot, bars[0], bars[1], bars[2]
    });
  }
  
  /**
   * Keeps h0's figures before h1's, the order on which the recolouring of index 0 depends.
   */
  private BaseFigure[] concat(BaseFigure[] h0, BaseFigure[] h1) {
    BaseFigure[] heads = new BaseFigure[h0.length + h1.length];
    for (int i = 0; i < h0.length; i++)
      heads[i] = h0[i];
    for (int j = 0; j < h1.length; j++)
      heads[h0.length + j] = h1[j];
    return heads;
  }
  
  /**
   * Only stores the array; attaching it as children is left to setStartStyle and setEndStyle.
   */
  private void setHeads(int endPointIndex, BaseFigure[] heads) {
    if (endPointIndex == 0)
      startHeads = heads;
    else
      endHeads = heads;
  }
  
  private BaseFigure[] buildDotEnd(int headIndex, boolean isUmlState) {
    // An offset of 0 centres the dot 4 units along, so it spans 0 to 8 and setLength(8) stops the
    // line at its far edge. Only the filled variant sets a fill, taken from the line colour or
    // otherwise from the palette index fillIndex.
    Pnt2d center = getOffsetPoint(headIndex, 0D);
    Pnt2d tl = new Pnt2d(center.x - 4D, center.y - 4D);
    BaseFigure dot = isUmlState ? new HeadDot(tl.x, tl.y) : new Ellipse(tl.x, tl.y, 8D, 8D);
    if (isUmlState) {
      dot.setFilled(true);
      if (strokeColor != null)
        dot.setFillColorValue(new ColorValue(strokeColor));
      else
        dot.setFillColor(fillIndex);
    }
    styleFigure(dot);
    setLength(headIndex, 8D);
    return (new BaseFigure[] {dot});
  }
  
  /**
   * The flange runs from 10 before to 10 after the end point on the unrotated x axis, and only the
   * two arms are rotated. The arms have length offset and open 0.5236 radians (30°) either side of
   * the end angle.
   */
  private BaseFigure[] buildVLines(int headIndex, boolean isUmlState) {
    double angle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d aligner = new Pnt2d(focus.x + offset, focus.y);
    Pnt2d middle = new Pnt2d(focus.x - 10D, focus.y);
    Pnt2d control = new Pnt2d(focus.x + 10D, focus.y);
    Polyline flange = new Polyline(new Pnt2d[] {
      middle, control
    });
    styleFigure(flange);
    double lineAngle = angle + 0.5235987755982988D;
    // A copy is made because rotatePoint changes its argument, and aligner is still needed for the
    // lower arm.
    Pnt2d control1 = new Pnt2d(aligner);
    control1 = rotatePoint(focus, lineAngle, control1);
    Pnt2d linePoints[] = {
      focus, control1
    };
    Polyline upper_line = new Polyline(linePoints);
    styleFigure(upper_line);
    lineAngle = angle - 0.5235987755982988D;
    Pnt2d control2 = aligner;
    control2 = rotatePoint(focus, lineAngle, control2);
    linePoints = (new Pnt2d[] {
      focus, control2
    });
    Polyline lower_line = new Polyline(linePoints);
    styleFigure(lower_line);
    return (new BaseFigure[] {flange, upper_line, lower_line});
  }
  
  /**
   * Each barb is a 10-unit segment through focus, from a tip 5 units out at the line angle ±0.785
   * radians to that tip's mirror image, so the pair forms an X. For example, with focus (0,0) and
   * angle 0, the upper tip is (3.54, 3.54) and its mirror is (-3.54, -3.54).
   */
  private BaseFigure[] buildChevron(int headIndex) {
    double rotateAngle = getAngle(headIndex);
    Pnt2d focus = offsetEndPoint(headIndex, rotateAngle);
    double gap = 5D;
    double gangle = 0.7853981633974483D;
    Pnt2d tip = new Pnt2d(focus.x + gap, focus.y);
    Pnt2d upperTip = rotatePoint(focus, rotateAngle + gangle, new Pnt2d(
        tip));
    Pnt2d barbPoints[] = (new Pnt2d[] {
      reflectPoint(upperTip, focus), upperTip
    });
    Polyline upper_barb = new Polyline(barbPoints);
    styleFigure(upper_barb);
    Pnt2d lowerTip = rotatePoint(focus, rotateAngle - gangle, new Pnt2d(tip));
    barbPoints = (new Pnt2d[] {
      reflectPoint(lowerTip, focus), lowerTip
    });
    Polyline lower_barb = new Polyline(barbPoints);
    styleFigure(lower_barb);
    return (new BaseFigure[] {upper_barb, lower_barb});
  }
  
  /**
   * Mirrors p through center. For example, p (3,4) about (0,0) gives (-3,-4).
   */
  private Pnt2d reflectPoint(Pnt2d p, Pnt2d center) {
    return new Pnt2d(2D * center.x - p.x, 2D * center.y - p.y);
  }

  private BaseFigure[] buildTriangleHead(int headIndex, boolean filled) {
    double angle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d[] headPoints = rotatedDiamond(focus, angle);
    ArrowPolyline head = new HeadPolygon(headPoints);
    // The head is always painted with a fill: the line colour for a filled head, the palette
    // index strokeIndex (the background) for a hollow one.
    head.setFilled(true);
    if (strokeColor != null) {
      head.setLineColorValue(new ColorValue(strokeColor));
      if (filled)
        head.setFillColorValue(new ColorValue(strokeColor));
      else
        head.setFillColor(strokeIndex);
    }
    else if (filled)
      head.setFillColor(fillIndex);
    else
      head.setFillColor(strokeIndex);
    styleFigure(head);
    setLength(headIndex, 14.142135623730951D);
    return (new ArrowPolyline[] {head});
  }
  
  /** A head's polygon, painted with its fill: the line colour when filled, else the background. */
  private static class HeadPolygon extends ArrowPolyline {

    HeadPolygon(Pnt2d[] points) {
      super(points);
    }

    @Override
    public boolean hasGradient() {
      // Both builders call setFilled(true), so each head polygon built here reports a gradient.
      return filled;
    }

    /** The builders name the fill's palette index here; render takes the fill from strokeIndex. */
    @Override
    public void setFillColor(int index) {
      super.setFillColor(index);
      setStrokeIndex(index);
    }
  }

  /** A dot that the line marks filled, painted with its fill as a head polygon is. */
  private static class HeadDot extends Ellipse {

    /**
     * Fixed 8×8 size, the same as the plain Ellipse dot, with x and y as the top-left corner.
     */
    HeadDot(double x, double y) {
      super(x, y, 8D, 8D);
    }

    @Override
    public boolean hasGradient() {
      return filled;
    }

    /** The fill's palette index, which render takes from strokeIndex. */
    @Override
    public void setFillColor(int index) {
      super.setFillColor(index);
      setStrokeIndex(index);
    }
  }

  /**
   * Places the triangle's tip on the end point and cuts the line at its base, 11.258 in. Code 2
   * fills the triangle from strokeIndex (the background), and code 14 fills it with the line
   * colour.
   */
  private BaseFigure[] buildOpenArrowHead(int headIndex, boolean filled) {
    double angle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d headPoints[] = rotatedArrowHead(focus, angle);
    ArrowPolyline head = new HeadPolygon(headPoints);
    head.setFilled(true);
    if (strokeColor != null) {
      head.setLineColorValue(new ColorValue(strokeColor));
      if (filled)
        head.setFillColorValue(new ColorValue(strokeColor));
      else
        head.setFillColor(strokeIndex);
    }
    else if (filled)
      head.setFillColor(fillIndex);
    else
      head.setFillColor(strokeIndex);
    styleFigure(head);
    setLength(headIndex, 11.258330249197702D);
    return (new ArrowPolyline[] {head});
  }
  
  /**
   * Two arms of length offset open 30° either side of the end angle from the end point. The line
   * is not shortened, so it meets the arms at their shared point.
   */
  private BaseFigure[] buildFork(int headIndex) {
    double angle = getAngle(headIndex);
    Pnt2d focus = getEndPoint(headIndex);
    Pnt2d aligner = new Pnt2d(focus.x + offset, focus.y);
    double lineAngle = angle + 0.5235987755982988D;
    // A copy is needed because rotatePoint rotates in place; the second rotation below can use
    // aligner itself, since aligner is not needed after it.
    Pnt2d control = new Pnt2d(aligner);
    control = rotatePoint(focus, lineAngle, control);
    Pnt2d linePoints[] = {
      focus, control
    };
    Polyline upper_line = new Polyline(linePoints);
    styleFigure(upper_line);
    lineAngle = angle - 0.5235987755982988D;
    control = aligner;
    control = rotatePoint(focus, lineAngle, control);
    linePoints = (new Pnt2d[] {
      focus, control
    });
    Polyline lower_line = new Polyline(linePoints);
    styleFigure(lower_line);
    return (new BaseFigure[] {upper_line, lower_line});
  }
  
  /**
   * Any index other than 0 selects the last point.
   */
  private Pnt2d getEndPoint(int headIndex) {
    Pnt2d focus;
    if (headIndex == 0)
      focus = points[0];
    else
      focus = points[points.length - 1];
    return focus;
  }
  
  private Pnt2d offsetEndPoint(int headIndex, double rotateAngle) {
    Pnt2d focus;
    if (headIndex == 0)
      focus = offsetPoint(points[0], rotateAngle);
    else
      focus = offsetPoint(points[points.length - 1], rotateAngle);
    return focus;
  }
  
  /**
   * Moves p 19 units in the direction of rotateAngle. For example, angle 0 from (10,10) gives
   * (29,10).
   */
  private Pnt2d offsetPoint(Pnt2d p, double rotateAngle) {
    double len = 19D;
    return new Pnt2d(p.x + len * Math.cos(rotateAngle), p.y + 
        len * Math.sin(rotateAngle));
  }
  
  // Copies this line's drawing attributes onto a decoration figure.
  private void styleFigure(BaseFigure fig) {
    fig.setLineWidth(lineWidth);
    fig.setSelectable(false);
    // Without a colour value, the head is given the palette index fillIndex through
    // updateDecorations.
    if (strokeColor != null)
      fig.setLineColorValue(new ColorValue(strokeColor));
    else
      fig.updateDecorations(fillIndex);
    // A hit on a head stands for the line's own element.
    fig.setUserData(userData);
    fig.setColorIndex(colorIndex);
  }
  
  /**
   * Returns 0 when there are fewer than two points, or when the end point and its neighbour are
   * within a squared distance of 1e-9 (about 3.2e-5 apart), where no direction can be taken.
   */
  double getAngle(int headIndex) {
    double angle = 0D;
    if (points.length >= 2) {
      Pnt2d base = null;
      Pnt2d reference = null;
      if (headIndex == 0) {
        base = points[0];
        reference = points[1];
      }
      else {
        base = points[points.length - 1];
        reference = points[points.length - 2];
      }
      if (base.distanceSq(reference) < 1.0000000000000001E-009D)
        angle = 0D;
      else
        angle = base.angle(reference);
    }


    return angle;
  }
  
  // Redraws the path through the points, from startCut and to endCut where a head shortens it.
  private void drawPath() {
    // Resetting first makes each call rebuild the path instead of adding to it.
    path.reset();
    for (int i = 0; i < points.length; i++) {
      Pnt2d p = points[i];
      if (i == 0 && startCut != null)
        p = startCut;
      else if (i == points.length - 1 && endCut != null)
        p = endCut;
      if (i == 0)
        path.moveTo((float) p.x, (float) p.y);
      else
        path.lineTo((float) p.x, (float) p.y);
    }
  }

  private void addFigures(BaseFigure[] figures) {
    for (int i = 0; i < figures.length; i++)
      addChild(figures[i]);
  }

  private void removeFigures(BaseFigure[] figures) {
    for (int i = 0; i < figures.length; i++)
      detachChild(figures[i]);
  }

  // Shortens the end segment so the line stops at the decoration.
  void setLength(int headIndex, double len) {
    // The cut is the end point moved len units toward its neighbour. For example, with (0,0) and
    // (100,0) and len 14.142, the ratio is 0.14142 and the cut falls at (14.142, 0). The path is
    // redrawn at once so the shortening shows.
    Pnt2d control = new Pnt2d();
    switch (headIndex) {
      
      case 0:
        if (points[0].distance(points[1]) == 0.0D)
          control.interpolate(points[0], points[1], 1.0D);
        else
          control
              .interpolate(points[0], points[1], len / points[0].distance(points[1]));
        startCut = control;
        drawPath();
        break;
      
      case 1:
        // As for index 0, coincident points take the ratio 1 instead of dividing by zero.
        if (points[points.length - 1].distance(points[points.length - 2]) == 0.0D)
          control.interpolate(points[points.length - 1], points[points.length - 2], 1.0D);
        else
          control.interpolate(points[points.length - 1], 
              points[points.length - 2], len / 
              points[points.length - 1].distance(points[points.length - 2]));
        endCut = control;
        drawPath();
        break;
      
      default:
        DebugFlags.fail();
        break;
    }
  }
  
  /**
   * Returns the point (8 + 2i) / 2 = 4 + i units along the end segment: the centre of an 8-wide
   * circle whose near edge is i units from the end point.
   */
  Pnt2d getOffsetPoint(int headIndex, double i) {
    Pnt2d control = new Pnt2d();
    switch (headIndex) {
      case 0:
        control
            .interpolate(points[0], points[1], (8D + 2D * i) / 2D / 
            points[0].distance(points[1]));
        return control;
      
      case 1:
        control
            .interpolate(points[points.length - 1], 
            points[points.length - 2], (8D + 2D * i) / 2D / 
            points[points.length - 1].distance(points[points.length - 2]));
        return control;
    }
    DebugFlags.fail();
    return null;
  }
  
  /**
   * Interpolates by dist divided by the segment length, so the result lies dist units from the end
   * point toward its neighbour. For example, on a 100-unit segment, dist 14 gives a ratio of 0.14.
   */
  Pnt2d getPointAt(int headIndex, double dist) {
    Pnt2d control = new Pnt2d();
    switch (headIndex) {
      case 0:
        control.interpolate(points[0], points[1], dist / points[0].distance(points[1]));
        return control;
      
      case 1:
        control.interpolate(points[points.length - 1], points[points.length - 2], dist / 
            points[points.length - 1].distance(points[points.length - 2]));
        return control;
    }
    DebugFlags.fail();
    return null;
  }
  
  @Override
  public void setPoints(Pnt2d points[]) {
    // Old cut points belong to the old geometry, so they are dropped. The superclass takes the new
    // points before both styles are reapplied, which rebuilds the heads at the new ends.
    startCut = null;
    endCut = null;
    super.setPoints(points);
    setStyle(0, startStyle);
    setStyle(1, endStyle);
  }
  
  @Override
  public void setLineWidth(int width) {
    // Heads built later take lineWidth through styleFigure; this loop updates the heads that
    // already exist.
    super.setLineWidth(width);
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setLineWidth(width);

    }
    if (endHeads != null) {
      for (int i = 0; i < endHeads.length; i++)
        endHeads[i].setLineWidth(width);

    }
  }
  
  @Override
  public void updateDecorations(int i) {
    // Passes the palette index to the line and then to every head.
    super.updateDecorations(i);
    updateStartHeads(i);
    updateEndHeads(i);
  }
  
  private void updateEndHeads(int i) {
    if (endHeads != null) {
      for (int j = 0; j < endHeads.length; j++)
        endHeads[j].updateDecorations(i);

      // Codes 4, 8, 13 and 14 are the filled ones, so their first figure (the polygon or dot) also
      // takes the index as its fill. Hollow heads keep their background fill.
      if (endStyle == 4 || endStyle == 8 || endStyle == 13 || 
          endStyle == 14)
        endHeads[0].setFillColor(i);
    }
  }
  
  private void updateStartHeads(int i) {
    if (startHeads != null) {
      for (int j = 0; j < startHeads.length; j++)
        startHeads[j].updateDecorations(i);

      if (startStyle == 4 || startStyle == 8 || startStyle == 13 || 
          startStyle == 14)
        startHeads[0].setFillColor(i);
    }
  }
  
  @Override
  public void setContext(IColorValue style) {
    // The line's colour is set before the heads take it.
    super.setContext(style);
    attachStartHeads(style);
    attachEndHeads(style);
  }
  
  @Override
  public void setMode(int mode) {
    // Each of the setters below applies the value to the line first and then to every current head
    // figure.
    super.setMode(mode);
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setMode(mode);

    }
    if (endHeads != null) {
      for (int j = 0; j < endHeads.length; j++)
        endHeads[j].setMode(mode);

    }
  }
  
  private void attachEndHeads(IColorValue style) {
    if (endHeads != null) {
      for (int i = 0; i < endHeads.length; i++)
        endHeads[i].setContext(style);

    }
  }
  
  private void attachStartHeads(IColorValue style) {
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setContext(style);

    }
  }
  
  @Override
  public void setStrokeWidth(float f) {
    super.setStrokeWidth(f);
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setStrokeWidth(f);

    }
    if (endHeads != null) {
      for (int j = 0; j < endHeads.length; j++)
        endHeads[j].setStrokeWidth(f);

    }
  }
  
  @Override
  public void setDashWidth(float f) {
    super.setDashWidth(f);
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setDashWidth(f);

    }
    if (endHeads != null) {
      for (int j = 0; j < endHeads.length; j++)
        endHeads[j].setDashWidth(f);

    }
  }
  
  @Override
  public void setColorIndex(int idx) {
    super.setColorIndex(idx);
    if (startHeads != null) {
      for (int i = 0; i < startHeads.length; i++)
        startHeads[i].setColorIndex(idx);

    }
    if (endHeads != null) {
      for (int j = 0; j < endHeads.length; j++)
        endHeads[j].setColorIndex(idx);

    }
  }
  
  @Override
  public BaseFigure copy() {
    // Rebuilds the copy from the points and both styles, then copies the line width. Other
    // settings, such as offset or colours, keep the new instance's defaults.
    DecoratedPolyline newClone = new DecoratedPolyline(points, startStyle, endStyle);
    newClone.setLineWidth(lineWidth);
    return newClone;
  }
  
  public void setOffset(double d) {
    // Existing heads are not rebuilt; the new length shows when setPoints or a style setter next
    // builds a fork or V-line.
    offset = d;
  }

  /**
   * Same as setOffset.
   */
  public void setHeadSize(double size) {
    setOffset(size);
  }

  public void setDecorationSize(int size) {
    setOffset(size);
  }

  /** Adds a point at the end of the line. */
  public void addPoint(int x, int y) {
    // Grows the array by one and goes through setPoints, so both cut points are reset and the end
    // decoration moves to the new last point.
    Pnt2d[] more = new Pnt2d[points.length + 1];
    System.arraycopy(points, 0, more, 0, points.length);
    more[points.length] = new Pnt2d(x, y);
    setPoints(more);
  }

  /**
   * Same as setStyle, with index 0 for the first point and 1 for the last.
   */
  public void setEndKind(int endPointIndex, int style) {
    setStyle(endPointIndex, style);
  }

  public void setArrowTail(int style) {
    // Decorates the first point.
    setStyle(0, style);
  }

  public void setArrowHead(int style) {
    // Decorates the last point.
    setStyle(1, style);
  }

  public void setHeadStyle(int style) {
    setStyle(1, style);
  }

  /** The style of one end: 0 is the first point (at the source end), 1 the last. */
  public void setEndTypes(int endPointIndex, int style) {
    setStyle(endPointIndex, style);
  }
}
