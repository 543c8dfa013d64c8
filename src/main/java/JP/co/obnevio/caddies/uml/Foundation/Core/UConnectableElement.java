package JP.co.obnevio.caddies.uml.Foundation.Core;

import java.util.List;

/**
 * An element that connector ends attach to.
 */
public interface UConnectableElement extends UModelElement {
	/**
	 * UParameterImp returns its live list of UConnectorEnd here.
	 */
	List getConnectorEnds();
	void addConnectorEnd(UConnectorEnd connectorEnd);
	void removeConnectorEnd(UConnectorEnd connectorEnd);
	void removeAllConnectorEnds();
}
