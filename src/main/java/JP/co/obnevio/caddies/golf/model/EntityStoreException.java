/*
 * Unchecked exception for EntityStore errors, with or without a message. SaveFailedException
 * extends it.
 */
package JP.co.obnevio.caddies.golf.model;

/**
 * EntityStoreで生じた例外。
 */
public class EntityStoreException
    extends RuntimeException
{
    private static final long serialVersionUID = 7005412447583680130L;

    public EntityStoreException() {
        super();
    }
    
    public EntityStoreException(String s) {
        super(s);
    }

}
