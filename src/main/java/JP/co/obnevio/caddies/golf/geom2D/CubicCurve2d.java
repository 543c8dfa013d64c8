package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.CubicCurve2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialization writes the eight coordinates by hand, in a fixed order that readObject must
 * mirror.
 */
public class CubicCurve2d extends CubicCurve2D.Double implements Serializable {
    static final long serialVersionUID = -843132154678462095L;

    public CubicCurve2d() {
    }

    public CubicCurve2d(double x1, double y1, double ctrlx1, double ctrly1, double ctrlx2, double ctrly2, double x2, double y2){
        super(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }

    @Override
    public void setCurve(
            final double x1, final double y1,
            final double ctrlx1, final double ctrly1,
            final double ctrlx2, final double ctrly2,
            final double x2, final double y2) {
        super.setCurve(x1, y1, ctrlx1, ctrly1, ctrlx2, ctrly2, x2, y2);
    }

    /**
     * The order here must match readObject exactly: endpoint 1, control 1, control 2, endpoint 2.
     */
    private void writeObject(ObjectOutputStream out)throws IOException {
        out.writeDouble(x1);
        out.writeDouble(y1);
        out.writeDouble(ctrlx1);
        out.writeDouble(ctrly1);
        out.writeDouble(ctrlx2);
        out.writeDouble(ctrly2);
        out.writeDouble(x2);
        out.writeDouble(y2);
    }

    private void readObject(ObjectInputStream in)throws IOException {
        x1 = in.readDouble();
        y1 = in.readDouble();
        ctrlx1 = in.readDouble();
        ctrly1 = in.readDouble();
        ctrlx2 = in.readDouble();
        ctrly2 = in.readDouble();
        x2 = in.readDouble();
        y2 = in.readDouble();
    }
}
