package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * <STRONG>UActionExpressionクラス</STRONG>
 * <BR><BR>
 * ・解釈される文字列を持つ「行動」の仕様。
 * <BR><BR>
 * ・<STRONG>どの言語に対しても「行動」のフレームワークは同じになっている</STRONG>。
 * <BR>しかし、文法(syntax)は暗黙的に行動式の言語によって変化する。
 * <BR><BR>
 */		
public class UActionExpression extends UExpression {

	/**
	 * Adds no state of its own; language and body handling come entirely from UExpression.
	 */
	private static final long serialVersionUID = 94136935141367290L;

}
