package JP.co.obnevio.caddies.jomt.enterprise.file;

import org.apache.axis.AxisFault;

/**
 * Fault sent by the collaboration server; the reason text is kept as the fault reason.
 */
public class NeedReBootException extends AxisFault {

    public NeedReBootException() {
    }

    /**
     * The stub finds this class by its simple name and builds it here.
     */
    public NeedReBootException(String reason) {
        super(reason);
    }
}
