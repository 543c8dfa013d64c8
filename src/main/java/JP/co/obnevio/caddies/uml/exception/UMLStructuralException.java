/*
 * Unchecked exception for operations the UML structure does not permit; toString returns the
 * message alone when present.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * UMLの構成上許可されていない操作の場合に発生する例外。
 */
public class UMLStructuralException extends RuntimeException {
    private static final long serialVersionUID = -5403311304188140943L;

    public UMLStructuralException() {
    }

    public UMLStructuralException(String msg) {
        super(msg);
    }

    /**
     * メッセージの表示。
     * 何か取得できれば、その表示を返す。
     * 何も取得できなければ、祖先のtoStringを呼び出し。
     */
    public String toString() {
        // A null message, from the no-argument constructor, leads to Throwable's default text.
        String msg = getMessage();
        if (msg != null) {
            return msg;
        }
        return super.toString();
    }
}
