/*
 * Unchecked exception for a failed save; catching EntityStoreException also catches it.
 */
package JP.co.obnevio.caddies.golf.model;

/**
 * 保存の際に生じる例外。
 */
public class SaveFailedException extends EntityStoreException
{

    private static final long serialVersionUID = -2181644283645657772L;

    public SaveFailedException() {
        super();
    }

    public SaveFailedException(String s) {
        super(s);
    }

}
