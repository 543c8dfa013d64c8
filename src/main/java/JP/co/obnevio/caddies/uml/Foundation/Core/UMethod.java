package JP.co.obnevio.caddies.uml.Foundation.Core;

import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UProcedureExpression;

/**
 * The implementation of an operation.
 */
public interface UMethod extends UBehavioralFeature {
	UProcedureExpression getBody();
	void setBody(UProcedureExpression body);
	/**
	 * The operation this method implements; UOperation keeps the reverse list through addMethod.
	 */
	UOperation getSpecification();
	void setSpecification(UOperation specification);
}
