/*
 * Unchecked exception for using an incomplete UML; toString shows just the message, or Throwable's
 * default when none was given.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * 不正なUML使用例外。
 * 未完成のUMLを使用したため発生する例外。
 */
public class UMLNotSetException extends RuntimeException {
    private static final long serialVersionUID = -1668788780511112750L;

    public UMLNotSetException() {
    }

    public UMLNotSetException(String message) {
        super(message);
    }

    /**
     * メッセージの表示。
     * 何か取得できれば、その表示を返す。
     * 何も取得できなければ、祖先のtoStringを呼び出し。
     */
    public String toString() {
        // getMessage is null only for the no-argument constructor.
        String msg = getMessage();
        if (msg != null) {
            return msg;
        }
        return super.toString();
    }
}
