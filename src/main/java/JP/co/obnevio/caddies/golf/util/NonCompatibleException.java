package JP.co.obnevio.caddies.golf.util;

/**
 * 読み込もうとしたデータがこのバージョンと互換性を持たないことを示す例外です。
 */
public class NonCompatibleException extends Exception {

    /**
     * This is a checked exception, so code that reads data must handle or declare it.
     */
    public NonCompatibleException() {
    }

    public NonCompatibleException(String message) {
        super(message);
    }
}
