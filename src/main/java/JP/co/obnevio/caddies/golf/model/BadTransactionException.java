/*
 * An EntityStoreException subtype with no extra state, built with or without a message.
 */
package JP.co.obnevio.caddies.golf.model;

public class BadTransactionException extends EntityStoreException {
	private static final long serialVersionUID = 2708933856070871178L;

	public BadTransactionException() {
	}

	public BadTransactionException(String s) {
		super(s);
	}
}
