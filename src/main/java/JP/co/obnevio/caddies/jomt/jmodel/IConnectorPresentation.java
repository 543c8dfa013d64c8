package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * Connector between parts or ports.
 */
public interface IConnectorPresentation extends IAssociationPresentation {

    String getLabel();
    /**
     * Turns the connector's visibility on or off.
     */
    void setConnectorVisibility(boolean v);
}
