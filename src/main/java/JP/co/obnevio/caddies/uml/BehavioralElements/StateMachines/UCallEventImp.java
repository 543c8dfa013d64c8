package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

import java.util.Hashtable;

/** 
 * UCallEvent の実装クラスです.
 *
 */
public class UCallEventImp  extends UEventImp implements UCallEvent{

	static final long serialVersionUID = 5302956392427322854L;

	//操作
    protected UOperation operation = null;
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEvent#getOperation()
	 */
	public UOperation getOperation() {
		return operation;
	}
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCallEvent#setOperation(JP.co.obnevio.caddies.uml.Foundation.Core.UOperation)
	 */
	public void setOperation(UOperation operation) {
		this.operation = operation;
		setChanged();
	}
	 /**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storesState(Hashtable h) {
        super.storeState(h);

        if(operation != null){
            // Stored under key "o7", which restoreState reads back; a null operation is marked
            // under "o7n".
            h.put("o7", operation);
        }else{
            h.put("o7n", Boolean.TRUE);
        }
    }

    /**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        storesState(h);
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        // A missing key keeps the current operation unless "o7n" marks it null. This field is
        // set before the superclass restores its own state.
        UOperation operation = (UOperation)h.get("o7");
        if(operation != null){
            this.operation = operation;
        }else if(h.get("o7n") != null){
            this.operation = null;
        }
        super.restoreState(h);
    }
    /**
     * Clone this object and return his clone.
     * 
     * @return the clone
     */
    public Object clone() {
        try{
            UCallEventImp ret = (UCallEventImp)super.clone();
            if(operation != null){
                // The clone gets the result of operation.clone() instead of sharing this event's
                // reference.
                ret.operation = (UOperation)operation.clone();
            }
            return ret;
        }catch(Throwable t){
            // Any failure, checked or not, reaches the caller as the same throwable, not wrapped.
            throw rethrow(t);
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause; the return
        // type only lets callers write "throw rethrow(t)".
        throw (T)thrown;
    }
}
