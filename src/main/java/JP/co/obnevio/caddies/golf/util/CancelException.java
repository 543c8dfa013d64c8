package JP.co.obnevio.caddies.golf.util;

/**
 * ユーザーが処理をキャンセルしたことを示す例外です。
 */
public class CancelException extends Exception {

    /**
     * ProgressMonitor throws this from setProgress once a cancel has been requested.
     */
    public CancelException() {
    }

    public CancelException(String message) {
        super(message);
    }
}
