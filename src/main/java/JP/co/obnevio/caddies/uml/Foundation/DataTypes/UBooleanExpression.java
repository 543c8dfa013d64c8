/*
 * A boolean-valued UExpression whose constructors only forward to setLanguage and setBody, leaving
 * unset parts as the inherited empty defaults.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * <STRONG>UBooleanExpressionクラス</STRONG>
 * <BR><BR>
 * 解釈されない文字列を持つブール値の仕様。 ガード、不変、仮定、その他同一な
 * 値に対して使用する。
 * <BR>
 */
public class UBooleanExpression extends UExpression {

	static final long serialVersionUID = -1669164807746231334L;

	public UBooleanExpression(){
	}
	
	public UBooleanExpression(UName language){
		setLanguage(language);
	}
	
	public UBooleanExpression(UUninterpreted body){
		setBody(body);
	}
	
	public UBooleanExpression(UName language, UUninterpreted body){
		setLanguage(language);
		setBody(body);
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()	{
		// Adds nothing to UExpression.clone beyond the cast to this type.
		UBooleanExpression cloned =
					(UBooleanExpression) super.clone();
		return cloned;
	}
}
