package JP.co.obnevio.caddies.golf.geom2D;

import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class RoundRectangle2d extends RoundRectangle2D.Double implements Serializable {
    static final long serialVersionUID = -2638789192675248235L;
    /**
     * Divisor for the corner arc; 10 gives an arc of one tenth of the shorter side.
     */
    public double arcRatio = 10;

    public RoundRectangle2d() {
    }
    
    public RoundRectangle2d(double x, double y, double width, double height) {
        super(x, y, width, height, 0, 0);
        refreshArc();
    }
    
    public RoundRectangle2d(double x, double y, double width, double height, double arcwidth, double archeight) {
        super(x, y, width, height, arcwidth, archeight);
    }
    
    public void setWidth( double width ){
        this.width = width;
        refreshArc();
    }
    
    public void setHeight( double height ){
        this.height = height;
        refreshArc();
    }
    
    public void setArcRatio( double ratio ){
        this.arcRatio = ratio;
        refreshArc();
    }
    
    public double getArcRatio(){
        return arcRatio;
    }
    
    public void setRoundRect(double x, double y, double w, double h){
        // Sets the position and size with the old arcs first, then recalculates the arcs from the
        // new size.
        setRoundRect(x, y, w, h, arcwidth, archeight);
        
        refreshArc();
    }
    
    private void refreshArc() {
        // Landscape: the arc comes from the height plus 8, e.g. height 50 gives 50/10+8 = 13.
        // Otherwise it comes from the width alone, with no offset.
        if (width > height) {
            arcwidth = height / arcRatio + 8;
            archeight = arcwidth;
        } else {
            arcwidth = width / arcRatio;
            archeight = arcwidth;
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
        out.writeDouble(arcwidth);
        out.writeDouble(archeight);
        // arcRatio is written last so readObject can read it back after the shape fields.
        out.writeDouble(arcRatio);
    }
    
    private void readObject(ObjectInputStream in) throws IOException {
        x = in.readDouble();
        y = in.readDouble();
        width = in.readDouble();
        height = in.readDouble();
        arcwidth = in.readDouble();
        archeight = in.readDouble();
        arcRatio = in.readDouble();
    }
}
