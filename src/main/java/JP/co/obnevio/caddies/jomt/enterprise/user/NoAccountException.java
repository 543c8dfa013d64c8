package JP.co.obnevio.caddies.jomt.enterprise.user;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class NoAccountException extends AxisFault {

    public NoAccountException() {
    }

    public NoAccountException(String reason) {
        super(reason);
    }
}
