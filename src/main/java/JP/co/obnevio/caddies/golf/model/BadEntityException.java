/*
 * EntityRoot throws this when an entity to remove or to name is not in its store, or when an entry
 * name is unknown.
 */
package JP.co.obnevio.caddies.golf.model;

//////////////////////////////////////////////////////////////////////
//
//   EntityStore API
//   
//////////////////////////////////////////////////////////////////////
public class BadEntityException extends EntityStoreException {
	private static final long serialVersionUID = 8770692178442318227L;

	public BadEntityException() {
	}

	public BadEntityException(String s) {
		super(s);
	}
}
