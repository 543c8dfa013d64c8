/*
 * Subtype of UExpression marking object set expressions; adds no members.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * オブジェクトセット式を表します。
 */

public class UObjectSetExpression extends UExpression {

	private static final long serialVersionUID = 6184966321984229181L;
	
}
