package unnamed;

/**
 * Marker subtype of ContainerContext.
 */
public interface ExtendedMarker extends ContainerContext {
}
