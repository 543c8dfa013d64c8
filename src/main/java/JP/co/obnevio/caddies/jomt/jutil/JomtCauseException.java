package JP.co.obnevio.caddies.jomt.jutil;

/**
 * 
 * 原因の例外を持つ JOMT の例外クラスです。<br>
 * 
 */
public class JomtCauseException extends Exception {
    /**
     * 
     * コンストラクタです。<br>
     * 
     */
    public JomtCauseException() {
        super();
    }

    /**
     * 
     * Throwableオブジェクトをセットしてコンストラクタ処理します <br>
     * 
     * @param t 原因の例外
     */
    public JomtCauseException(Throwable t) {
        // The message defaults to the cause's toString, per Throwable(Throwable).
        super(t);
    }
}
