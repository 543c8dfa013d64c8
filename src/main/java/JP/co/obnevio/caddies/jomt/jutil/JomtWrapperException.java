package JP.co.obnevio.caddies.jomt.jutil;

/**
 * 
 * 原因の例外をラップする JOMT の例外クラスです。<br>
 * 
 */
public class JomtWrapperException extends Exception {

    /**
     * 
     * デフォルトコンストラクタです。<br>
     * 
     */
    public JomtWrapperException() {
        super();
    }

    /**
     * 
     * 引数の例外を原因としてセットしてコンストラクタ処理します。<br>
     * 
     * @param e 原因の例外
     */
    public JomtWrapperException(Throwable e) {
        // The cause is wrapped, and the message defaults to the cause's toString.
        super(e);
    }
}
