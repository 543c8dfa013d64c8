/*
 * Shows a matrix (CRUD) diagram as an editor view and passes printing, pagination, grid queries,
 * popups and model-store events to a MatrixDiagramViewPeer. That peer is the inherited uiViewPeer
 * field. The constructor loads the shared static message resources once and then initializes the
 * peer with the diagram. The title, content and undo-state checks all come from the stored
 * diagram. remove() releases the editor's fields, unregisters it from the current project's store
 * and clears the peer. onDeactivated() keeps the JTable grid lines of the peer's editor and
 * row-header grids visible, with a colour and spacing that depend on the look and feel.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.swing.CrudDiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.UIManager;
import javax.swing.undo.StateEditable;

import unnamed.Base;
import unnamed.Grid;
import unnamed.TableAdapter;
import javax.swing.JTable;
import unnamed.PopupMenuHandle;

public class ActivityEditor extends PeerBackedView implements EntityStoreChangeListener {

    private UMatrixDiagram matrixDiagram;
    /**
     * Set by paginate to the peer's page count for the last PageFormat; setPageCount can overwrite
     * it.
     */
    private int pageCount = 0;
    private String[] printables = null;
    private int printFlag = 0;
    private boolean headerFlag = false;
    /**
     * Cleared and set to null in remove(), so getComponentMap returns null afterwards.
     */
    private HashMap componentMap = new HashMap();
    /**
     * Static, so every editor instance shares it; it is loaded by the first constructor that finds
     * it null.
     */
    private static ConfigReader resources;
    private UIFactory selection;

    /**
     * Fails with a RuntimeException if the diagram editor bundle cannot be loaded, before the
     * diagram is stored or the peer is touched.
     */
    public ActivityEditor(UMatrixDiagram md, Base base) {

        if (resources == null) {
            resources = MessageBundles.getDiagramEditorProps();
            if (resources == null) {
                throw new RuntimeException("resource for diagram editor was not found");
            }
        }
        matrixDiagram = md;

        // Relies on uiViewPeer already being set when this runs, because getPeer() casts it.
        getPeer().initialize(md, base);
    }

    public int getPageCount() {
        return pageCount;
    }
    public void setPageCount(int n) {
        pageCount = n;
    }
    public void setPrintFlag(boolean b) {
        headerFlag = b;
    }

    /** The editor's own peer (the matrix grid or the requirement table). */
    @Override
    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createCrudDiagramHandler();
    }

    @Override
    protected ComponentHandler getComponentHandler() {
        return AppState.view.getComponentHandler();
    }//end getComponentHandler()

    @Override
    public Printable createPrintable() {
        return getPeer().getPrintable();
    }//end createPrintable()

    @Override
    public List paginate(PageFormat pageFormat) {
        List result = new ArrayList();
        // The count is stored in the field, so getPageCount reflects this format until paginate
        // runs again.
        pageCount = getPeer().pageCount(pageFormat);
        for (int i = 0; i < pageCount; i++) {
            // Each page gets its own preview printable from a separate peer call, e.g. 3 pages
            // give a list of 3 printables.
            result.add(createPreviewPrintable());
        }//end for(int i = 0;i < pageCount;i++)

        return result;
    }//end paginate()

    public Printable createPreviewPrintable() {
        return getPeer().getPrintableForPreview();
    }//end createPreviewPrintable()

    @Override
    public String getTitle() { return matrixDiagram.getNameString();}

    public UModelElement getMatrixDiagram() { return matrixDiagram; }

    @Override
    public boolean saveState(StateEditable editor) {
        // Compares references, so only this editor's own diagram object counts as handled; an
        // equal but different object returns false.
        if  ( editor == getMatrixDiagram() )
            return true;
        else
            return false;
    }

    @Override
    public boolean restoreState(StateEditable editor) {
        // Restoring is accepted for exactly the same object that saving accepts.
        return saveState(editor);
    }

    @Override
    public void setProperty(String name, String value) {
        getPeer().setProperty(name,value);
    }

    @Override
    public Object getContent() {
        return getMatrixDiagram();
    }


    @Override
    public String getName() {
        return this.localize("editor.matrix.crud");
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent e) {
        getPeer().handleStoreEvent(e);
    }

    /**
     * offsets must hold at least widths.length entries; each offset after the first is the running
     * sum of earlier widths plus 1, e.g. widths {10,20,30} give {0,11,31}, and the last width is
     * never added.
     */
    public double[] computeOffsets(double offsets[], double widths[]) {
        double xoffset = 0;
        offsets[0] = xoffset;
        for (int i = 1; i < widths.length; i++) {
            xoffset += widths[i-1];
            offsets[i] = xoffset + 1;
        }//end for(int i = 1; i < widths.length; i++)
        return offsets;
    }//end computeOffsets()

    /**
     * Adds only the first count widths, so count must not exceed widths.length; e.g. {10,20,30}
     * with count 2 gives 30, and count 0 gives 0.
     */
    public double sumWidths(int count, double widths[]) {
        double x = 0;
        for (int i = 0; i < count; i++) {
            x += widths[i];
        }
        return x;
    }//end sumWidths()

    /**
     * Asks the peer directly and, unlike paginate, leaves pageCount unchanged.
     */
    public int countPages(PageFormat format) {
        return getPeer().pageCount(format);
    }


    public static ConfigReader getResources() {
        return ActivityEditor.resources;
    }

    public UIFactory getSelection() {
        return selection;
    }

    public void setSelection(UIFactory selection) {
        this.selection = selection;
    }

    public HashMap getComponentMap() {
        return this.componentMap;
    }

    public PopupMenuHandle getComponent(String s) {
        return getPeer().createPopupHandle(s);
    }

    public MatrixDiagramViewPeer getPeer() {
        // Throws ClassCastException if the inherited peer is not a MatrixDiagramViewPeer.
        return (MatrixDiagramViewPeer)this.uiViewPeer;
    }
    public void handleMouse(PopupMenuHandle peer, MouseEvent e) {
        getPeer().handleMouse(peer, e);
    }

    public void attachPopup(IExObservable observable, PopupMenuHandle c) {
        getPeer().observeComponent(observable, c);
    }

    @Override
    public void remove() {
        // Fields are released first; componentMap is then null, so this method can run only once.
        componentMap.clear();
        componentMap = null;
        // Because resources is static, nulling it makes the next constructed editor reload the
        // bundle.
        resources = null;
        selection = null;

        // Unregistering from the current project's store stops entityStoreChanged from forwarding
        // events to the peer that is cleared next.
        AppState.projectContext.getCurrentProject().doc.removeEntityStoreListener(this);
        getPeer().clearPeer();
        super.remove();
    }

    public Grid getFirstView() {
        return getPeer().getFirstGrid();
    }

    public Grid getSecondView() {
        return getPeer().getSecondGrid();
    }

    public int getRowCount() {
        return getPeer().getRowCount();
    }

    public int getColumnCount() {
        return getPeer().getColumnCount();
    }

    public int[] getRowHeights() {
        return getPeer().getRowHeights();
    }

    public int[] getColumnWidths() {
        return getPeer().getColumnWidths();
    }

    public String getCellText(int row, int column) {
        return getPeer().getCellText(row, column);
    }

    /**
     * マトリクス表編集画面が最前面から隠された際に
     * 格子線の表示状態（必ず on であること）を調整します。
     */
    @Override
    public void onDeactivated() {
        getPeer().refreshGrids();

        // Casts uiViewPeer to CrudDiagramView, so the peer must implement that type as well as
        // MatrixDiagramViewPeer.
        Grid grid = ((CrudDiagramView)uiViewPeer).getEditorGrid();
        if (grid instanceof TableAdapter) {
            Component comp = ((TableAdapter) grid).getComponent();
            if (comp instanceof JTable) {
                // exec setShowGrid
                if (!((JTable)comp).getShowHorizontalLines()
                    && !((JTable)comp).getShowVerticalLines()) {
                    ((JTable)comp).setShowGrid(true);
                }
                // The look-and-feel ID decides the colour and the cell spacing below.
                String laf = UIManager.getLookAndFeel().getID();
                // The grid colour is changed only when this flag is set; Aqua or a missing
                // Table.gridColor falls back to black.
                if (MessageBundles.isUtilFlagOne()) {
                    // set gridColor
                    Color color = UIManager.getColor("Table.gridColor");
                    if (laf.startsWith("Aqua") || color == null) {
                        color = Color.black;
                    }
                    ((JTable)comp).setGridColor(color);
                }
                // set spacing
                if (laf.startsWith("Nimbus") || laf.startsWith("GTK")) {
                    ((JTable)comp).setIntercellSpacing(new Dimension(0,0));
                } else {
                    ((JTable)comp).setIntercellSpacing(new Dimension(1,1));
                }
                ((TableAdapter)((CrudDiagramView)uiViewPeer).
                    getEditorGrid()).setWrappedComponent(comp);
            }
        }
        // Applies the same grid, colour and spacing steps to the row-header grid, so both tables
        // end up looking the same.
        Grid rowHeader = ((CrudDiagramView)uiViewPeer).getRowHeaderGrid();
        if (rowHeader instanceof TableAdapter) {
            Component comp = ((TableAdapter) rowHeader).getComponent();
            if (comp instanceof JTable) {
                // exec setShowGrid
                if (!((JTable)comp).getShowHorizontalLines()
                    && !((JTable)comp).getShowVerticalLines()) {
                    ((JTable)comp).setShowGrid(true);
                }
                String laf = UIManager.getLookAndFeel().getID();
                if (MessageBundles.isUtilFlagOne()) {
                    // set gridColor
                    Color color = UIManager.getColor("Table.gridColor");
                    if (laf.startsWith("Aqua") || color == null) {
                        color = Color.black;
                    }
                    ((JTable)comp).setGridColor(color);
                }
                // set spacing
                if (laf.startsWith("Nimbus") || laf.startsWith("GTK")) {
                    ((JTable)comp).setIntercellSpacing(new Dimension(0,0));
                } else {
                    ((JTable)comp).setIntercellSpacing(new Dimension(1,1));
                }
                ((TableAdapter)((CrudDiagramView)uiViewPeer).
                    getRowHeaderGrid()).setWrappedComponent(comp);
            }
        }
    }

}
