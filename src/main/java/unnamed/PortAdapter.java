package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;

import com.fenralia.jude.api.inf.model.IPort;

/**
 * The plug-in API's view of a port; it is an attribute of its classifier.
 */
public class PortAdapter extends AttributeElement implements IPort {
    /**
     * All behaviour comes from AttributeElement; nothing is added here.
     */
    public PortAdapter(UPort port) {
        super(port);
    }
}
