/*
 * Models an expression as a language name (UName) paired with an uninterpreted body
 * (UUninterpreted), and is the base the other expression types here extend. Constructors only
 * route through setLanguage and setBody, so subclasses reuse them, and unset parts stay the empty
 * objects from the field initializers. clone rebuilds language and body from their strings, equals
 * needs both to match, toString yields the body text, and readObject restores empty values for
 * inherited fields that arrive null from the stream.
 */
package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameterableElementImp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * <STRONG>UExpressionクラス</STRONG>
 * <BR><BR>
 * ・意味が解釈される言語で言語表現により表わされる計算。
 * <BR>
 */

public class UExpression extends UParameterableElementImp
							implements Serializable, Cloneable {
	
	static final long serialVersionUID = 8271663839569138121L;
	
	/** 言語 */
	protected UName language = new UName();

	/** 文字列表現 */
	protected UUninterpreted body = new UUninterpreted();
	
	/**
	 * Keeps the field initializers, so language and body start as empty objects rather than null.
	 */
	public UExpression(){
	}
	
	/**
	 * @param language
	 */
	public UExpression(UName language){
		setLanguage(language);
	}
	
	/**
	 * @param body
	 */
	public UExpression(UUninterpreted body){
		setBody(body);
	}
	
	/**
	 * @param language
	 * @param body
	 */
	public UExpression(UName language, UUninterpreted body){
		setLanguage(language);
		setBody(body);
	}
	
	/**
	 * @return UExpressionのUNameオブジェクト
	 */
	public UName getLanguage() {
		return language;
	}
	
	/**
	 * {@link #language} に set
	 * 
	 * @param language
	 *            UExpressionのUNameオブジェクト
	 */
	public void setLanguage(UName language) {
		this.language = language;
	}

	/**
	 * @return UExpressionのUUninterpretedオブジェクト
	 */
	public UUninterpreted getBody() {
		return body;
	}
	
	/**
	 * {@link #body} に set
	 * 
	 * @param body
	 *            UExpressionのUUninterpretedオブジェクト
	 */
	public void setBody(UUninterpreted body) {
		this.body = body;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		// Rebuilds language and body from their strings, so the clone does not share those two
		// objects with the original; both must be non-null here.
		UExpression cloned = (UExpression) super.clone();
		cloned.language = new UName(language.getName());
		cloned.body = new UUninterpreted(body.getBody());
		return cloned;
	}
	
	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (CollectionUtil.getClassOf(this).equals(
				CollectionUtil.getClassOf(obj)) && obj instanceof UExpression) {
			UExpression expression = (UExpression) obj;
			isEqual = (body.equals(expression.getBody()) &&
					language.equals(expression.getLanguage()) );
		}
		return isEqual;
	}

	/**
	 * Returns the body text only; the language is not part of the string, and body must be
	 * non-null.
	 */
	public String toString() {
		return body.getBody();
	}
	
	/**
	 * @see java.io.ObjectInputStream#readObject()
	 */
	private void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		// defaultReadObject runs first so the inherited fields hold stream values before the null
		// checks replace missing ones with empty objects or empty lists.
		s.defaultReadObject();
		if (name == null) {
			name = new UName();
		}
		if (definition == null) {
			definition = new UUninterpreted();
		}
		if (constraint == null) {
			constraint = new ArrayList(0);
		}
		if (taggedValue == null) {
			taggedValue = new ArrayList(0);
		}
		if (stereotype == null) {
			stereotype = new ArrayList(0);
		}
		if (elemRefer == null) {
			elemRefer = new ArrayList(0);
		}
		if (presentation == null) {
			presentation = new ArrayList(0);
		}
		if (behavior == null) {
			behavior = new ArrayList(0);
		}
	}
}
