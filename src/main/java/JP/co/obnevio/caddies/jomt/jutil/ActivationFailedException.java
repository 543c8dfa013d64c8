package JP.co.obnevio.caddies.jomt.jutil;

/**
 * ライセンスのアクティベーションで、サーバがアクティベーションを拒否したことを表す例外。
 */
public class ActivationFailedException extends JomtCauseException {

    /**
     * Keeps the underlying cause; it is passed on to JomtCauseException unchanged.
     */
    public ActivationFailedException(Throwable cause) {
        super(cause);
    }
}
