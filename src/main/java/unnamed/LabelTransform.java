package unnamed;

import java.awt.geom.AffineTransform;

/**
 * Placement of a label: a translation and a rotation angle. Unlike AffineTransform, translate and
 * rotate replace the stored value rather than compose with it, so a view can lay a label out again
 * with the same object (rotate(0) turns it upright).
 */
public class LabelTransform {

    private double x;
    private double y;
    private double theta;

    /**
     * Overwrites the translation, so two calls do not add up.
     */
    public void translate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Overwrites the angle, in radians as AffineTransform takes it.
     */
    public void rotate(double theta) {
        this.theta = theta;
    }

    public double getTranslateX() {
        return x;
    }

    public double getTranslateY() {
        return y;
    }

    public double getRotation() {
        return theta;
    }

    /** The translation followed by the rotation about the translated origin. */
    public AffineTransform getTransform() {
        // With translate(10, 0) and rotate(PI/2), the point (1, 0) maps to (10, 1).
        AffineTransform t = AffineTransform.getTranslateInstance(x, y);
        t.rotate(theta);
        return t;
    }
}
