/*
 * Reads a wrapped Swing component's visible rectangle and repaints a given region of it at once;
 * the constructor accepts only a JComponent, which both casts rely on.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.JComponent;

public class ButtonBase extends ParentWrapper implements Base {

    public ButtonBase(JComponent component){
        super(component);
    }
    public Rectangle getBounds2(){
        return ((JComponent)component).getVisibleRect();
    }
    public void setBounds2( Rectangle rectangle ){
        ( ( JComponent ) component ).paintImmediately(rectangle);
    }

}
