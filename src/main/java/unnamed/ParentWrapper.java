/*
 * Adds container validation and visibility to the component wrapper; the constructor takes a
 * Container, which the casts rely on.
 */
package unnamed;

import java.awt.Container;

public class ParentWrapper extends ComponentWrapper implements ContainerContext {
    public ParentWrapper(Container component) {
        super(component);
    }
    public void validate() {
        ((Container)component).validate();
    }
    public void setVisible(boolean b){
        ((Container)component).setVisible(b);
    }

}
