package unnamed;

/**
 * Marker subtype of Container2.
 */
public interface ExtendedMarker extends Container2 {
}
