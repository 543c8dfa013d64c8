/*
 * Event carrying a source object plus an integer priority and level, both 0 by default through the
 * shorter constructors; the fields are package-private.
 */
package JP.co.obnevio.caddies.jomt.jviewElement;

import java.util.EventObject;

public class ViewEvent extends EventObject {
    int priority;
    int level;

    public ViewEvent(Object e) {
        this(e, 0);
    }

    public ViewEvent(Object e, int pri) {
        this(e, pri, 0);
    }

    public ViewEvent(Object e, int pri, int lev) {
        super(e);
        setPriority(pri);
        setLevel(lev);
    }

    public void setPriority(int pri) {
        priority = pri;
    }

    public void setLevel(int lev) {
        level = lev;
    }
}
