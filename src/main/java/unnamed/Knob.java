/*
 * A small filled 6 by 6 square placed at the given corner, marking a point of a figure. It is
 * tagged with typeId so that figures can find and remove it, and its colour comes from the knob
 * colour setting.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

public class Knob extends BodyRect {

    int index;
    static int typeId = -2;
    static int baseLevel = 0;

    public Knob(double originX, double originY, int index) {
        super(originX, originY, 6.0, 6.0);
        pickFlags = typeId;
        groupMask = baseLevel;
        this.index = index;
        this.setFilled(true);
        this.setFillPaint(AppState.settings.getColorOrDefault("uml.color.knob"));
        setEditable(false);
    }

    /** A knob is painted filled in the knob colour. */
    @Override
    public boolean hasGradient() {
        return filled;
    }

    public static void setBaseLevel(int baseLevel) {
        Knob.baseLevel = baseLevel;
    }
}
