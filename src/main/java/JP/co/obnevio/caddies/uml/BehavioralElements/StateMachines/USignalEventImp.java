package JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines;

import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal;

import java.util.Hashtable;

/** 
 * USignalEvent の実装クラスです.
 *
 */
public class USignalEventImp  extends UEventImp implements USignalEvent{

	static final long serialVersionUID = -2410073720002868777L;
	
	//シグナル
    protected USignal signal;
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEvent#getSignal()
	 */
	public USignal getSignal() {
		return signal;
	}
	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USignalEvent#setSignal(JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.USignal)
	 */
	public void setSignal(USignal signal) {
		this.signal = signal;
		setChanged();
	}
	
	/**
     * Store the state of this object into the hashtable.
     * 
     * @param h Hashtable
     */
    public void storeState(Hashtable h) {
        super.storeState(h);

        if(signal != null){
            // Key "s14" must match restoreState; a null signal is marked under "s14n".
            h.put("s14", signal);
        }else{
            h.put("s14n", Boolean.TRUE);
        }
    }

    /**
     * Restores the state of this object from the hashtable.
     * 
     * @param h Hashtable
     */
    public void restoreState(Hashtable h){
        // A missing key keeps the current signal unless "s14n" marks it null. This field is set
        // before the superclass restores its state.
        USignal signal = (USignal)h.get("s14");
        if(signal != null){
            this.signal = signal;
        }else if(h.get("s14n") != null){
            this.signal = null;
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
            USignalEventImp ret = (USignalEventImp)super.clone();
            if(signal != null){
                // The clone gets the result of signal.clone() instead of sharing this reference.
                ret.signal = (USignal)signal.clone();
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
        // type exists only for "throw rethrow(t)".
        throw (T)thrown;
    }
}
