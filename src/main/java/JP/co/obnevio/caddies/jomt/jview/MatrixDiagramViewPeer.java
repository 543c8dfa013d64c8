/*
 * Contract that ActivityEditor relies on for all diagram-specific work: setup, handling store
 * events, printing and page counts, grid contents and sizes, popup menus and mouse input, and
 * teardown.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import unnamed.Base;
import unnamed.Grid;
import unnamed.PopupMenuHandle;

public interface MatrixDiagramViewPeer extends ViewPeer{

    /**
     * ActivityEditor calls this in its constructor, before any other method of the peer is used.
     */
    void initialize(UMatrixDiagram md ,Base base);
    void handleStoreEvent(EntityStoreEvent event);
    /**
     * ActivityEditor calls this in remove(), after unregistering from the model store.
     */
    void clearPeer();
    Printable getPrintable();
    Printable getPrintableForPreview();
    int pageCount(PageFormat f);
    void setProperty(String name, String value);
    Grid getFirstGrid();
    Grid getSecondGrid();
    PopupMenuHandle createPopupHandle(String key);
    void handleMouse(PopupMenuHandle self,MouseEvent event);
    void observeComponent(IExObservable observable, PopupMenuHandle popup);
    int getRowCount();
    int getColumnCount();
    int[] getRowHeights();
    int[] getColumnWidths();
    String getCellText(int row, int column);
    void refreshGrids();
}
