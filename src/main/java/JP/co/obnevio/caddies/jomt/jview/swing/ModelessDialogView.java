/*
 * Wraps a JDialog in the ComponentAdapterBase adapter typed as a PresentationObserver; the
 * constructor only passes the dialog up.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PresentationObserver;

import javax.swing.JDialog;

import unnamed.ComponentAdapterBase;

/**
 * JDialogを包むビュー
 * <br>
 */
public class ModelessDialogView extends ComponentAdapterBase implements PresentationObserver {

    public ModelessDialogView(JDialog dialog) {
        super(dialog);
    }
}
