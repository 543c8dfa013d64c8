/*
 * Holds an AWT cursor behind the CursorHandle interface; the value is fixed at construction.
 */
package unnamed;

import java.awt.Cursor;

public class CursorWrapper implements CursorHandle {
    private Cursor cursor;
    public CursorWrapper(Cursor cursor){
        this.cursor = cursor;
    }
    public Cursor getCursor() {
        return cursor;
    }
}
