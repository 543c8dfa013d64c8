/*
 * Wraps a desktop pane and reports its live pixel height and width through SizeProvider, which are
 * zero until the pane is laid out.
 */
package unnamed;

import javax.swing.JDesktopPane;

public class DesktopPaneWrapper extends ButtonBase implements SizeProvider {



    public DesktopPaneWrapper(JDesktopPane component) {
        super(component);
    }




    public int getMinimumSize() {
        return getAwtComponent().getHeight();
    }
     public int getMaximumSize(){
         return getAwtComponent().getWidth();
     }
}
