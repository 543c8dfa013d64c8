package JP.co.obnevio.caddies.jomt.jutil;

/**
 * ライセンスのアクティベーションで、サーバとの通信に失敗したことを表す例外。
 */
public class ActivationIoException extends JomtCauseException {

    /**
     * Keeps the underlying cause; it is passed on to JomtCauseException unchanged.
     */
    public ActivationIoException(Throwable cause) {
        super(cause);
    }
}
