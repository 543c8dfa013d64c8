/*
 * Wraps a JDialog in the ComponentAdapterBase adapter and exposes it as a PresentationListener; it
 * adds no behavior of its own.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.PresentationListener;

import javax.swing.JDialog;

import unnamed.ComponentAdapterBase;

/**
 * JDialogを包むビュー
 * 
 */
public class ModalDialogView extends ComponentAdapterBase implements PresentationListener {

    /**
     * ダイアログビューを生成する。<br>
     * <br>
     * @param dialog JDialog
     */
    public ModalDialogView(JDialog dialog) {
        super(dialog);
    }
}
