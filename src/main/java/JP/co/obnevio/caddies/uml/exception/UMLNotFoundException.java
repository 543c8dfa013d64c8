/*
 * Unchecked exception raised when the object governing the UML model cannot be obtained, so
 * callers need not declare it.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * UMLを統括しているオブジェクトが取得できない。UMLを未設定である場合など。
 */
public class UMLNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1882962277741446991L;

    public UMLNotFoundException() {
    }

    public UMLNotFoundException(String msg) {
        super(msg);
    }

    /**
     * メッセージの表示。
     * 何か取得できれば、その表示を返す。
     * 何も取得できなければ、祖先のtoStringを呼び出し。
     */
    public String toString() {
        // Null only when built with the no-argument constructor, which falls back to Throwable's
        // form.
        String msg = getMessage();
        if (msg != null) {
            return msg;
        }
        return super.toString();
    }
}
