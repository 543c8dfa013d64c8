/*
 * Checked exception for a refused merge, optionally built from a localized message key and a name.
 */
package JP.co.obnevio.caddies.uml.exception;

import JP.co.obnevio.caddies.jomt.jview.MessageView;

/**
 * 不正なMerge例外。
 */
public class IllegalMergeException extends Exception {
    private static final long serialVersionUID = 2560282683346740418L;

    public IllegalMergeException() {
    }

    public IllegalMergeException(String msg) {
        super(msg);
    }

    public IllegalMergeException(String keyword, String name) {
        // The localized text for keyword in the "uml" group is joined directly to name, with no
        // separator added.
        super(MessageView.getMessage("uml", keyword) + name);
    }

}
