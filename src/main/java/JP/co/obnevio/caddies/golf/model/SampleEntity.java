/*
 * Test entity with a point and two numbers, small and big, that the store can snapshot and restore
 * through StateEditable. shift() moves every value up by one after telling the store through
 * markModified. ensureConsistency rejects small greater than big.
 */
package JP.co.obnevio.caddies.golf.model;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.undo.StateEditable;

import JP.co.obnevio.caddies.golf.util.DebugFlags;

/**
 * テスト用のEntityデータ。
 */
public class SampleEntity
    extends Observable
    implements Serializable, StateEditable
{
    private static final long serialVersionUID = 2259070416611126378L;

    public double small;
    public double big;
    public Pnt p;

    public void addObserver(Observer o) {
        super.addObserver(o);
    }

    public SampleEntity(int x, int y, double small, double big) {
        this.p = new Pnt(x, y);
        this.small = small;
        this.big = big;
    }

    public void ensureConsistency() {
        // Equal values pass; small 3.0 with big 2.0 throws BadEntityException.
        if (small > big)
            throw new BadEntityException("small > big");
    }

    public void restoreState(Hashtable hashtable) {
        DebugFlags.debug("restore: " + this.toString());
        // Expects all three keys written by storeState; a missing number key fails when null is
        // unboxed.
        small = ((Double) hashtable.get("small")).doubleValue();
        big = ((Double) hashtable.get("big")).doubleValue();
        p = (Pnt) hashtable.get("p");
        DebugFlags.debug("restored: " + this.toString());
    }

    public void storeState(Hashtable hashtable) {
        DebugFlags.debug("store: " + this.toString());
        hashtable.put("small", new Double(small));
        hashtable.put("big", new Double(big));
        // Stores a new Pnt, so later shift calls that change p.x and p.y do not alter the saved
        // snapshot.
        hashtable.put("p", new Pnt(p));
    }

    public void shift() {
        // markModified runs before any field changes. setChanged only flags the Observable;
        // observers hear nothing until notifyObservers is called.
        EntityStore.markModified(this);
        setChanged();
        // Starting from small=1, big=2, p=(0,0), one shift gives small=2, big=3, p=(1,1).
        small += 1;
        big += 1;
        p.x += 1;
        p.y += 1;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof SampleEntity))
            return false;
        SampleEntity e = (SampleEntity) obj;
        // Doubles compare with ==, so an entity with a NaN field is never equal to anything,
        // including itself.
        return e.p.equals(p)
            && (e.small == small)
            && (e.big == big);
    }

    public String toString() {
        return "p=(" + p.x + "," + p.y + "), "
            + "small = " + small + ", big = " + big;
    }

    /**
     * 簡易Point。
     */
    public static class Pnt implements Serializable {

        private static final long serialVersionUID = -3566708376459830831L;

        public int x;
        public int y;

        public Pnt(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Pnt(Pnt p2) {
            this.x = p2.x;
            this.y = p2.y;
        }

        public boolean equals(Object obj) {
            if (!(obj instanceof Pnt))
                return false;
            Pnt point = (Pnt) obj;
            // Two points are equal when both coordinates match.
            return x == point.x && y == point.y;
        }
    }

}
