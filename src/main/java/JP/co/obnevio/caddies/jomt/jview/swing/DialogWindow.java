/*
 * Adapter that presents a Swing JDialog as a PresentationHandler by handing it to the
 * ComponentAdapterBase constructor.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PresentationHandler;

import javax.swing.JDialog;

import unnamed.ComponentAdapterBase;

public class DialogWindow extends ComponentAdapterBase implements
        PresentationHandler {

    public DialogWindow(JDialog dialog) {
        super(dialog);
    }

}
