/*
 * Stand-in for the client of the volume-licence activation server, which cannot be had.
 * Like a licence server that is never reached by a valid request, it always refuses: every call
 * throws ActivationFailedException, and no licence data is ever delivered.
 */
package JP.co.obnevio.caddies.jomt.jutil;

public class ActivationClient {

    private static ActivationFailedException refused() {
        return new ActivationFailedException(new IllegalStateException("activation refused"));
    }

    public static String[] activate(String licenseId, String pcInfo, String remarks, int timeout)
            throws ActivationTimeoutException, ActivationFailedException, ActivationIoException {
        throw refused();
    }

    public static String complete(String handle, String commit, int timeout)
            throws ActivationTimeoutException, ActivationFailedException, ActivationIoException {
        throw refused();
    }

    public static String[] update(String activationId, String licenseId, int timeout)
            throws ActivationRetryException, ActivationIoException, ActivationTimeoutException,
            ActivationFailedException {
        throw refused();
    }

    public static String release(String activationId, int timeout)
            throws ActivationRetryException, ActivationIoException, ActivationTimeoutException,
            ActivationFailedException {
        throw refused();
    }

    /** The licence file data sent with the last answer: none. */
    public static byte[] loadSettings() {
        return null;
    }
}
