package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jview.DiagramMarker;

import javax.swing.JDialog;

import unnamed.ComponentAdapterBase;

/**
 * Wraps a template dialog, so that callers see only the DiagramMarker type.
 */
public class TemplateDialogView extends ComponentAdapterBase implements DiagramMarker {

    /**
     * The dialog itself is held by ComponentAdapterBase. This class adds nothing but the
     * DiagramMarker type.
     */
    public TemplateDialogView(JDialog dialog) {
        super(dialog);
    }
}
