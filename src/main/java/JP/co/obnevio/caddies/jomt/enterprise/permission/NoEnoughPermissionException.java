package JP.co.obnevio.caddies.jomt.enterprise.permission;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class NoEnoughPermissionException extends AxisFault {

    public NoEnoughPermissionException() {
    }

    /**
     * The stub finds this class by its simple name and builds it here.
     */
    public NoEnoughPermissionException(String reason) {
        super(reason);
    }
}
