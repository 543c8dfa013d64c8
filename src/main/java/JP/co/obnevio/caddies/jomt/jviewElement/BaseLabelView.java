/*
 * Supplies the label shape an AbstractLabelView holds: it stores selected, enabled, editable and
 * filled flags and a font, and clears the inherited cacheValid flag before the superclass applies
 * attributes. setAlignment and setSize have empty bodies here, so those calls from the label view
 * change nothing unless a subclass overrides them.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.awt.Font;

import unnamed.AppContext;
import unnamed.GraphicsContext;
import unnamed.SimpleFigure;

public abstract class BaseLabelView extends SimpleFigure {
    protected boolean selected = false;
    protected boolean enabled = true;
    protected boolean editable = false;
    protected boolean filled = false;
    protected Font font;

    @Override
    public void applyStyleSettings(AppContext cls){
        super.applyStyleSettings(cls);
    }
    @Override
    public void applyAttributes(GraphicsContext ctx){
        cacheValid = false;
        super.applyAttributes(ctx);
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    public void setAlignment(int alignment) {
    }
    public void setFont(Font font) {
        this.font = font;
    }
    public void setSize(double width, double height) {
    }
    public void setFilled(boolean filled) {
        this.filled = filled;
    }
}
