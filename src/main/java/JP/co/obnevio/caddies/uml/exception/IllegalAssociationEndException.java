/*
 * Checked exception for a rejected association end; toString yields the bare message when one is
 * set, otherwise Throwable's default class-name form.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * 不正なAssociation End例外。
 */
public class IllegalAssociationEndException extends Exception {
    private static final long serialVersionUID = 672288911307252226L;

    public IllegalAssociationEndException() {
    }

    public IllegalAssociationEndException(String msg) {
        super(msg);
    }

    /**
     * メッセージの表示。
     * 何か取得できれば、その表示を返す。
     * 何も取得できなければ、祖先のtoStringを呼び出し。
     */
    public String toString() {
        // With the no-argument constructor the message stays null.
        String msg = getMessage();
        if (msg != null) {
            return msg;
        }
        return super.toString();
    }
}
