/*
 * Checked exception signalling that a generalization cannot be merged; it adds nothing beyond the
 * two standard message constructors.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * 汎化のマージ不可能例外。
 */
public class IllegalGeneralizationMergeException extends Exception {
    private static final long serialVersionUID = -1944067557399492912L;

    public IllegalGeneralizationMergeException() {
    }

    public IllegalGeneralizationMergeException(String msg) {
        super(msg);
    }
}
