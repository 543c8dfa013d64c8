package unnamed;

/**
 * Lays out the links between placed nodes.
 */
public interface Router {

    /** 0: straight where possible, 1: straight only between parent and child, 2: never straight. */
    void setMode(int mode);

    /** Gives every link its start, end and bend points. */
    void routeAll();
}
