/*
 * Holds one value describing a z-order change, excluded from serialization.
 */
package unnamed;

public class ZOrderEvent {

    private transient Object value;

    public void setValue(Object newValue) {
        this.value = newValue;
    }

    public Object getValue() {
        return this.value;
    }
}
