/*
 * Subtype of UExpression marking time expressions; adds no members.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * 時刻式を表します。
 *
 */

public class UTimeExpression extends UExpression {

	private static final long serialVersionUID = -4786669840807495903L;

}
