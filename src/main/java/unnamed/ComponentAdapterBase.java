/*
 * Forwards window title, position, size and visibility calls to a wrapped dialog, so callers work
 * through the WindowLike interface instead of the Swing type.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Each method casts the wrapped component, so it must be a JDialog.
 */
public class ComponentAdapterBase extends WindowWrapper implements WindowLike {
    public ComponentAdapterBase(JDialog dialog){
        super(dialog);
    }

    public void setTitle( String string ){
        ( ( JDialog ) component ).setTitle( string );
    }

    public void setLocation( Point point ){
        ( ( JDialog ) component ).setLocation( point );
    }

    public void setSize(int width, int height) {
        ( ( JDialog ) component ).setSize(width,height);
    }
    public void setVisible(boolean b){
        ( ( JDialog ) component ).setVisible(b);
    }
    /**
     * Places the dialog relative to the given component; with null, Swing centres it on the
     * screen.
     */
    public void setLocationRelativeTo(Component comp){
       ( ( JDialog ) component ).setLocationRelativeTo(comp);
    }
}
