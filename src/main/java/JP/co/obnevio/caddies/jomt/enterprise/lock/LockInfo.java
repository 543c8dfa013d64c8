package JP.co.obnevio.caddies.jomt.enterprise.lock;

import java.io.Serializable;

/**
 * A lock on a server model; the lock type is the value sent to the server for it.
 */
public class LockInfo implements Serializable {

    private int lockType;

    /**
     * The no-argument constructor and setters let this serve as a serializable bean.
     */
    public LockInfo() {
    }

    public LockInfo(int lockType) {
        this.lockType = lockType;
    }

    public int getLockType() {
        return lockType;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }
}
