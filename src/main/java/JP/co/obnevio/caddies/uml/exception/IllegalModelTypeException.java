/*
 * Checked exception for an invalid model type definition, carrying only an optional message.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * 不正なModelType定義例外。
 */
public class IllegalModelTypeException extends Exception {
    private static final long serialVersionUID = 1910489069617999951L;

    public IllegalModelTypeException() {
    }

    public IllegalModelTypeException(String msg) {
        super(msg);
    }
}
