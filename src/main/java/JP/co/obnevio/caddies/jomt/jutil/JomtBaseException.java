/*
 * Checked exception type for JOMT code that carries only an optional detail message and passes
 * both constructor forms straight to Exception.
 */
package JP.co.obnevio.caddies.jomt.jutil;

/**
 * 
 * JOMT の例外クラスです。<br>
 * 
 */
public class JomtBaseException extends Exception {

    /**
     * 
     * デフォルトコンストラクタです。<br>
     * 
     */
    public JomtBaseException() {
        super();
    }

    /**
     * 
     * 詳細メッセージ付きでコンストラクタです。<br>
     * 
     * @param s
     *            詳細メッセージ
     */
    public JomtBaseException(String s) {
        super(s);
    }
}
