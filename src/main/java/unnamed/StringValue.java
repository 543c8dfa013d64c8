/*
 * Marker that adds nothing beyond StringHolder's label accessors.
 */
package unnamed;

public interface StringValue extends StringHolder {
}
