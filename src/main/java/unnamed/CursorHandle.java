package unnamed;

/**
 * A cursor held for a UI component (see CursorWrapper).
 */
public interface CursorHandle {
}
