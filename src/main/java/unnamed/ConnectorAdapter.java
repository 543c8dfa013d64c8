package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;

import com.fenralia.jude.api.inf.model.IConnector;

/**
 * The plug-in API's view of a connector.
 */
public class ConnectorAdapter extends ElementAdapter implements IConnector {

    protected UConnector connector;

    public ConnectorAdapter(UConnector connector) {
        super(connector);
        // Kept as a UConnector next to the element that ElementAdapter holds.
        this.connector = connector;
    }
}
