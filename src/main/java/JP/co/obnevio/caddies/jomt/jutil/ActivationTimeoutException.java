package JP.co.obnevio.caddies.jomt.jutil;

/**
 * ライセンスのアクティベーションで、サーバが時間内に応答しなかったことを表す例外。
 */
public class ActivationTimeoutException extends JomtCauseException {

    /**
     * Keeps the underlying cause; it is passed on to JomtCauseException unchanged.
     */
    public ActivationTimeoutException(Throwable cause) {
        super(cause);
    }
}
