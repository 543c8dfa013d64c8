package JP.co.obnevio.caddies.jomt.enterprise.project;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class NoProjectException extends AxisFault {

    public NoProjectException() {
    }

    /**
     * The stub finds this class by its simple name and builds it here.
     */
    public NoProjectException(String reason) {
        super(reason);
    }
}
