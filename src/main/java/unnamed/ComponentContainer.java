/*
 * Wraps a top-level frame, forwarding title changes and handing back the raw component for code
 * that needs the Swing object.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JFrame;

public class ComponentContainer extends WindowWrapper implements TitledComponent {
    public ComponentContainer(JFrame frame){
        super(frame);
    }
    public void setTitle(String title){
        ( ( JFrame ) component ).setTitle( title );
    }
    public Component getAwtComponent(){
        return component;
    }
}
