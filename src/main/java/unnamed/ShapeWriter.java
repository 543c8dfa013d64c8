/*
 * Sends an AWT Shape to the matching EmfGraphicsWriter record method, chosen by its runtime type.
 * The instanceof checks run in order and the first match wins. A shape of no listed type writes
 * nothing.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Arc2d;
import JP.co.obnevio.caddies.golf.geom2D.CubicCurve2d;
import JP.co.obnevio.caddies.golf.geom2D.Ellipse2d;
import JP.co.obnevio.caddies.golf.geom2D.RoundRectangle2d;

import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

public class ShapeWriter {
	private EmfGraphicsWriter writer;

	public ShapeWriter(EmfGraphicsWriter writer) {
		this.writer = writer;
	}

	public void draw(Shape shape) {
		if (shape instanceof Rectangle2D) {
			writer.rectangle((Rectangle2D) shape);
		} else if (shape instanceof Line2D) {
			Line2D l = (Line2D) shape;
			// A line becomes a two-point polyline with its end points rounded, using the line's
			// integer bounds as the frame.
			int[] x = { EmfGraphicsWriter.roundToInt(l.getX1()),
				EmfGraphicsWriter.roundToInt(l.getX2())
				};
			int[] y = { EmfGraphicsWriter.roundToInt(l.getY1()),
				EmfGraphicsWriter.roundToInt(l.getY2())
				};
			writer.polyline(l.getBounds(), 2, x, y);
		} else if (shape instanceof Polygon) {
			Polygon p = (Polygon) shape;
			// The polygon's arrays are passed as they are; only the first npoints entries are
			// written.
			writer.polygon(p.getBounds(), p.npoints, p.xpoints, p.ypoints);
		} else if (shape instanceof Ellipse2d) {
			writer.ellipse((Ellipse2d) shape);
		} else if (shape instanceof RoundRectangle2d) {
			writer.roundRectangle((RoundRectangle2d) shape);
		} else if (shape instanceof CubicCurve2d) {
			writer.polyBezier((CubicCurve2d) shape);
		} else if (shape instanceof GeneralPath) {
			writer.drawPath((GeneralPath) shape);
		} else if (shape instanceof Arc2d) {
			writer.arc((Arc2d) shape);
		}
	}
}
