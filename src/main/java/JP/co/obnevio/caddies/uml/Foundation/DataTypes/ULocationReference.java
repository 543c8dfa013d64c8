package JP.co.obnevio.caddies.uml.Foundation.DataTypes;

/**
 * <STRONG>ULocationReference</STRONG>
 * <BR><BR>
 * The place in a use case's behaviour where an extension point lies, kept as text.
 */
public class ULocationReference implements java.io.Serializable, Cloneable {

	static final long serialVersionUID = 6120883307735431287L;

	/**
	 * Never null: the constructor and setBody turn null into an empty body, so toString, equals
	 * and hashCode need no null check.
	 */
	private String body = "";

	public ULocationReference() {
	}

	public ULocationReference(String body) {
		setBody(body);
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body == null ? "" : body;
	}

	public String toString() {
		return body;
	}

	public boolean equals(Object other) {
		// Equality and hash depend on the text alone.
		return other instanceof ULocationReference && body.equals(((ULocationReference) other).body);
	}

	public int hashCode() {
		return body.hashCode();
	}
}
