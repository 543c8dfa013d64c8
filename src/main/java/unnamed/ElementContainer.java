/*
 * Contract for a diagram view that holds selectable items: start and stop, view size, zoom, hit
 * tests, selection, layer tiles, hole lists and the AWT graphics. The default methods at the end
 * give editors and modes other names, each forwarding one-to-one to a member above.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

public interface ElementContainer
    extends Stateless
{
    void start();
    
    void stop();
    
    void clearView();
    
    void addItem(SelectionChangeListener item);
    
    void removeItem(SelectionChangeListener item);
    
    int getWidth();
    
    int getHeight();
    
    void refresh();
    
    void zoomIn();
    
    void zoomOut();
    
    void center();
    
    List findItems(Rectangle rect, int padding, boolean mode);
    
    void selectNext();
    
    void selectPrevious();
    
    List getSelectedItems();
    
    void clearSelection();
    
    List getItemsAt(int flags);
    
    void updateLayout();
    
    DiagramLayer[] getTiles();
    
    IColorValue getCursor();
    
    boolean isEditable();
    
    void setComponentHandle(AppContext component);
    
    List getHoles();
    
    void setHoles(List holes);
    
    void addHoles(List holes);
    
    Graphics2D getGraphics();

    // The names the editors and modes use for the members above.

    default void resetImage() {
        // resetImage is start and applyLayers is stop, so a change to start or stop also changes
        // these.
        start();
    }

    default void applyLayers() {
        stop();
    }

    default void drawAll() {
        center();
    }

    /** Draws the layers straight onto the screen. */
    default void drawLayers() {
        // drawAll forwards to center and drawLayers to clearView.
        clearView();
    }

    default List getSelectedElements() {
        return getSelectedItems();
    }

    default int getViewWidth() {
        return getWidth();
    }

    default int getViewHeight() {
        return getHeight();
    }

    /**
     * getMaxX and getMaxY return the width and height unchanged, with no origin offset.
     */
    default int getMaxX() {
        return getWidth();
    }

    default int getMaxY() {
        return getHeight();
    }
}
