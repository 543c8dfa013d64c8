/*
 * Wraps an AWT Window through ParentWrapper and marks it as ExtendedMarker.
 */
package unnamed;

import java.awt.Window;

public class WindowWrapper extends ParentWrapper implements ExtendedMarker {
    public WindowWrapper(Window window) {
        super( window );
    }
}
