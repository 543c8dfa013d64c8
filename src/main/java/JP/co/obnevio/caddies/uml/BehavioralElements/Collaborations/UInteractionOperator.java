/*
 * Defines a fixed set of interaction operators, one per label, and each constant registers itself
 * in the shared OPERATORS map under its label when it is built. get() looks an operator up by
 * label through that map. equals() compares labels rather than object identity, so a clone or any
 * other instance with the same label counts as the same operator.
 */
package JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class UInteractionOperator implements Serializable, Cloneable{
    final static long serialVersionUID = -2410295983479901673L;
	private String label;

	// Must be initialized before the constants below, whose constructors register into it.
	public static final Map OPERATORS = new HashMap();

	// Interaction Fragment Type.
	public static final UInteractionOperator ALT = new UInteractionOperator("alt");
	public static final UInteractionOperator OPT = new UInteractionOperator("opt");
	public static final UInteractionOperator PAR = new UInteractionOperator("par");
	public static final UInteractionOperator LOOP = new UInteractionOperator("loop");
	public static final UInteractionOperator CRITICAL = new UInteractionOperator("critical");
	public static final UInteractionOperator NEG = new UInteractionOperator("neg");
	public static final UInteractionOperator ASSERT = new UInteractionOperator("assert");
	public static final UInteractionOperator STRICT = new UInteractionOperator("strict");
	public static final UInteractionOperator IGNORE = new UInteractionOperator("ignore");
	public static final UInteractionOperator CONSIDER = new UInteractionOperator("consider");
	public static final UInteractionOperator SEQ = new UInteractionOperator("seq");
	public static final UInteractionOperator REF = new UInteractionOperator("ref");
	public static final UInteractionOperator BREAK = new UInteractionOperator("break");

	/**
	 * The constructor is private, so only the thirteen constants above create instances, and all
	 * thirteen labels differ.
	 */
	private UInteractionOperator( String label ) {
		this.label = label;
		OPERATORS.put( label, this );
	}

	public String toString() {
		return label;
	}

	public Object clone() {
		UInteractionOperator ret = null;
		try {
			ret = (UInteractionOperator)super.clone();
		} catch ( CloneNotSupportedException e ) {
			throw new InternalError();
		}
		// super.clone() has already copied this field, so this assignment leaves the same label in
		// place.
		ret.label = this.label;
		return ret;
	}

	/**
	 * Keys are the lower-case labels and matching is case-sensitive: get("loop") returns LOOP,
	 * while get("LOOP") or any unregistered name returns null.
	 */
	public static UInteractionOperator get( String name ) {
		return (UInteractionOperator) OPERATORS.get(name);
	}

	/**
	 * Returns true for exactly four operators: break, loop, neg and opt. Because the test goes
	 * through equals(), a clone of LOOP also returns true.
	 */
	public boolean isParticularOperator() {
		if (  BREAK.equals(this)
		   || LOOP.equals(this)
		   || NEG.equals(this)
		   || OPT.equals(this) ) {
			return true;
		}
		return false;
	}

	/**
	 * Only the labels are compared, so LOOP.clone() equals LOOP even though the two are different
	 * objects.
	 */
	public boolean equals( Object compare ) {
		if( compare == null ) {
			return false;
		}
		if( compare instanceof UInteractionOperator ){
			String compareLabel = ((UInteractionOperator)compare).toString();
			if( label.equals(compareLabel) ){
				return true;
			}
		}
		return false;
	}

}
