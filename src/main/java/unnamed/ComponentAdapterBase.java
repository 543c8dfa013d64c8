package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;

/**
 * Each method casts window, so it must hold a JDialog.
 */
public class ComponentAdapterBase extends WindowWrapper implements WindowLike {
    public ComponentAdapterBase(JDialog dialog){
        super(dialog);
    }

    public void setTitle( String string ){
        ( ( JDialog ) window ).setTitle( string );
    }

    public void setLocation( Point point ){
        ( ( JDialog ) window ).setLocation( point );
    }

    public void setSize(int width, int height) {
        ( ( JDialog ) window ).setSize(width,height);
    }
    public void setVisible(boolean b){
        ( ( JDialog ) window ).setVisible(b);
    }
    /**
     * A null component centers the dialog on the screen.
     */
    public void setLocationRelativeTo(Component comp){
       ( ( JDialog ) window ).setLocationRelativeTo(comp);
    }
}
