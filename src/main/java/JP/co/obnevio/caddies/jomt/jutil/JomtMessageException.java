package JP.co.obnevio.caddies.jomt.jutil;

/**
 * 
 * 詳細メッセージと原因の例外を持つ JOMT の例外クラスです。<br>
 * 
 */
public class JomtMessageException extends Exception {

    /**
     * 
     * デフォルトコンストラクタです。<br>
     * 
     */
    public JomtMessageException() {
        // A checked exception with an optional message and an optional cause.
        super();
    }

    /**
     * 
     * 詳細メッセージ付きでコンストラクタです。<br>
     * 
     * @param s
     *            詳細メッセージ
     */
    public JomtMessageException(String s) {
        super(s);
    }

    /**
     * 
     * 詳細メッセージと原因の例外を指定してコンストラクタ処理します。<br>
     * 
     * @param s
     *            詳細メッセージ
     * @param e
     *            例外
     */
    public JomtMessageException(String s, Throwable e) {
        // Keeping the cause lets stack traces show the underlying failure.
        super(s, e);
    }
}
