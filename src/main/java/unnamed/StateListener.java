package unnamed;

/**
 * A dialog view as the widget factory hands it out (DiagramGeometry, DiagramMarker, Presentation*): a window that can be titled, placed and shown.
 */
public interface StateListener extends WindowLike {
}
