package JP.co.obnevio.caddies.jomt.enterprise.model;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class DBException extends AxisFault {

    public DBException() {
    }

    /**
     * The stub finds this class by its simple name and builds it here.
     */
    public DBException(String reason) {
        super(reason);
    }
}
