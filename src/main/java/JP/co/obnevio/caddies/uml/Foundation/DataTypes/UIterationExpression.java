/*
 * A UExpression for iteration; its constructors set only the body, leaving language as the
 * inherited empty UName.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * <STRONG>UIterationExpressionクラス</STRONG>
 * <BR><BR>
 * ・繰り返し式。
 * <BR>
 */
public class UIterationExpression extends UExpression {

	private static final long serialVersionUID = -782768103748604253L;

	public UIterationExpression(){
	}
	
	/**
	 * @param body
	 */
	public UIterationExpression(UUninterpreted body){
		setBody(body);
	}
	
}
