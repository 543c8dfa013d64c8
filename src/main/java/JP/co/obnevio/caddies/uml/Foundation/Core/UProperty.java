package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UExpression;

import java.util.List;

/**
 * A property (attribute, association end or port) that connector ends can attach to, directly or
 * as the part holding a port.
 */
public interface UProperty extends UStructuralFeature, UConnectableElement {
	UExpression getInitialValue();

	void setInitialValue(UExpression value);

	UAggregationKind getAggregation();

	void setAggregation(UAggregationKind kind);

	/**
	 * True only for composite aggregation.
	 */
	boolean isComposite();

	/**
	 * The association this property is an end of, or null.
	 */
	UAssociation getAssociation();

	/**
	 * Connector ends that attach to a port held by this property.
	 */
	List getPartWithPortInvs();

	void addPartWithPortInv(UConnectorEnd end);

	void removePartWithPortInv(UConnectorEnd end);

	void removeAllPartWithPortInvs();
}
