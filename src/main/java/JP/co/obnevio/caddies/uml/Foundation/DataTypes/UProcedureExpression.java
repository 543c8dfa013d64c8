/*
 * Subtype of UExpression marking procedure expressions; adds no members.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * 手続き式を表します。
 *
 */

public class UProcedureExpression extends UExpression {

	static final long serialVersionUID = -7258114834110984756L;

}
