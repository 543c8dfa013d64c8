/*
 * Unchecked exception for operations that break UML semantics; its public static field holds a key
 * string for the missing-name dialog, not the text itself, and is not final.
 */
package JP.co.obnevio.caddies.uml.exception;

/**
 * UMLのセマンティクスに反した操作を行ったときに発生する例外。
 */
public class UMLSemanticsException extends RuntimeException {
    private static final long serialVersionUID = -2179164811873804934L;
    /** モデル要素の名称を変更時に名称を入力していない場合に呼ばれるダイアログのメッセージ */
    public static String MODEL_ELEMENT_NO_NAME_ERROR_MESSAGE = "model_element_no_name_error.message";

    public UMLSemanticsException() {
    }

    public UMLSemanticsException(String msg) {
        super(msg);
    }

    /**
     * メッセージの表示。
     * 何か取得できれば、その表示を返す。
     * 何も取得できなければ、祖先のtoStringを呼び出し。
     */
    public String toString() {
        // A null message falls back to Throwable's class-name form.
        String msg = getMessage();
        if (msg != null) {
            return msg;
        }
        return super.toString();
    }
}
