package JP.co.obnevio.caddies.jomt.enterprise.lock;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class NoSuchLockException extends AxisFault {

    public NoSuchLockException() {
    }

    /**
     * The stub finds this class by its simple name and builds it here.
     */
    public NoSuchLockException(String reason) {
        super(reason);
    }
}
