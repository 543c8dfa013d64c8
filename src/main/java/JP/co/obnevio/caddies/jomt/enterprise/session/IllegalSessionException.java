package JP.co.obnevio.caddies.jomt.enterprise.session;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class IllegalSessionException extends AxisFault {

    public IllegalSessionException() {
    }

    public IllegalSessionException(String reason) {
        super(reason);
    }
}
