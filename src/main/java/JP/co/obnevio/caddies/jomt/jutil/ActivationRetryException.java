package JP.co.obnevio.caddies.jomt.jutil;

/**
 * ライセンスのアクティベーションで、サーバがやり直しを求めたことを表す例外。
 */
public class ActivationRetryException extends JomtCauseException {

    /**
     * Keeps the underlying cause; it is passed on to JomtCauseException unchanged.
     */
    public ActivationRetryException(Throwable cause) {
        super(cause);
    }
}
