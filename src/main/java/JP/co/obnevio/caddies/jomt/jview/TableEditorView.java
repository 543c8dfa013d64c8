/*
 * Presents a requirement table model element as an editor view and passes its drawing, printing
 * and style work to a RequirementTableHandler peer. Construction loads the editor resources shared
 * by all instances, points the peer at the table and reloads it. remove undoes this: it clears
 * per-view state, unregisters from the project's entity store and clears the peer. Entity store
 * events go straight to the peer, and paginate asks the peer for the page count and returns one
 * preview printable per page. A static open counter ties the shared resources to the number of
 * live views.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.UIFactory;
import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.UIManager;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Base;
import unnamed.TableGrid;
import unnamed.Grid;
import javax.swing.JTable;
import unnamed.PopupMenuHandle;

public class TableEditorView extends PeerBackedView implements EntityStoreChangeListener {

    /**
     * The model element shown; it supplies the title and is the only state object saveState
     * accepts.
     */
    private UModelElementTable table;

    /**
     * Holds the last count computed by paginate or set by setPageCount.
     */
    private int pageCount;
    private boolean printMode = false;
    private HashMap cache = new HashMap();
    private static ConfigReader editorResources;
    /**
     * Raised once per constructed view and lowered in remove; reaching zero clears
     * editorResources.
     */
    private static int openCount = 0;

    private UIFactory selection;

    private static final  Logger logger = LoggerFactory
    .getLogger(TableEditorView.class);

    public TableEditorView(UModelElementTable table, Base viewFactory) {
        super();

        // The resources are static and shared by all instances, and they are loaded once. remove()
        // of the last open instance clears them, so the next instance reloads them and throws if
        // they cannot be found.
        if (editorResources == null) {
            // ダイアグラムエディタ用の資源を読み込む。
            editorResources = MessageBundles.getDiagramEditorProps();
            if (editorResources == null) {
                throw new RuntimeException(
                        "resource for diagram editor was not found");
            }
        }
        this.table = table;
        getUiViewPeer().setup(table,viewFactory);
        getUiViewPeer().reload();
        // The counter is raised only after setup and reload return, so a view whose constructor
        // throws is never counted.
        openCount++;
    }

    /**
     * Casts the inherited peer, so it throws ClassCastException if the peer is any other handler
     * type.
     */
    public RequirementTableHandler getUiViewPeer() {
        return (RequirementTableHandler)uiViewPeer;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    public void setPrintMode(boolean value) {
        printMode = value;
    }



    /** The editor's own peer (the matrix grid or the requirement table). */
    @Override
    protected ComponentHandler getSwingView() {
        return ViewPeerFactory.instance.createRequirementTableHandler();
    }

    @Override
    protected ComponentHandler getComponentHandler() {
        return AppState.view.getComponentHandler();
    }

    @Override
    public Printable createPrintable() {
        return getUiViewPeer().getPrintable();
    }

    /**
     * Stores the peer's count in pageCount and adds one preview printable, fetched from the peer,
     * for each page; a count of 0 gives an empty list.
     */
    @Override
    public List paginate(PageFormat pageFormat) {
        List result = new ArrayList();
        pageCount = getUiViewPeer().getPageCount(
                pageFormat);
        for (int i = 0; i < pageCount; i++) {
            result.add(getPagePrintable());
        }
        return result;
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();

        // Grid adjustments apply only when the grid is a TableGrid wrapping a JTable.
        // Otherwise deactivation does nothing more.
        Grid grid = (((RequirementTableHandler)uiViewPeer).getMenuBuilder());
        // Deactivation does nothing more unless the peer's grid is a TableGrid whose component is
        // a JTable.
        if( !( grid instanceof TableGrid ) ){
            return;
        }
        Component component = ((TableGrid)grid).getComponent();
        if( !( component instanceof JTable ) ){
            return;
        }

        // A table with both horizontal and vertical lines off gets its full grid turned back on.
        if (!((JTable)component).getShowHorizontalLines() &&
            !((JTable)component).getShowVerticalLines() ) {
            ((JTable)component).setShowGrid( true );
        }

        String name = UIManager.getLookAndFeel().getID();
        if(MessageBundles.isUtilFlagOne()){
            // The grid colour comes from the look and feel's Table.gridColor, falling back to
            // black when that is null or the look-and-feel ID starts with Aqua.
            Color color = UIManager.getColor("Table.gridColor");
            if (name.startsWith("Aqua") || (color == null)) {
                color = Color.black;
            }
            ((JTable)component).setGridColor(color);
        }

        // Look-and-feel IDs starting with Nimbus or GTK get no spacing between cells; all others
        // get one pixel in both directions.
        if (name.startsWith("Nimbus") || name.startsWith("GTK")) {
            ((JTable)component).setIntercellSpacing(new Dimension( 0, 0 ));
        }else{
            ((JTable)component).setIntercellSpacing(new Dimension( 1, 1 ));
        }

        ((TableGrid)(((RequirementTableHandler)uiViewPeer).getMenuBuilder())).updateComponent(component);
    }

    public Printable getPagePrintable() {
            return getUiViewPeer().getPrintableForPreview();
    }

    @Override
    public String getTitle() {
        return table.getNameString();
    }

    public UModelElement getModelElement() {
        return table;
    }

    @Override
    public boolean saveState(StateEditable stateedit) {
        // Accepts only the very object returned by getModelElement, compared by identity, and
        // reports success without storing anything; any other editable returns false.
        if (stateedit == getModelElement()) {
            // do nothing...We are using a model object.
            return true;
        }

        return false;
    }

    @Override
    public boolean restoreState(StateEditable stateedit) {
        // same as saveState
        return saveState(stateedit);
    }

    @Override
    public void setProperty(String key, String value) {
        // Style keys are written into the peer, whose map getPeerMap returns.
        getUiViewPeer().setStyleValue(key, value);
    }

    @Override
    public Object getContent() {
        return getModelElement();
    }

    @Override
    public String getName() {
        return localize("editor.table.requirement");
    }

    @Override
    public void entityStoreChanged(EntityStoreEvent e) {
        logger.trace("{}", e);// Entityオブジェクトに何らかの変化が発生した
        getUiViewPeer().handleStoreEvent( e );
    }


    public static ConfigReader getEditorResources() {
        return editorResources;
    }


    public UIFactory getSelection() {
        return selection;
    }

    public void setSelection( UIFactory s) {
        selection = s;
    }

    public HashMap getCache() {
        return cache;
    }

    public PopupMenuHandle lookupElement(String id) {
        // Returns null unless the target name is P or Y; otherwise returns the peer's popup menu
        // for the id.
        if( !( MessageBundles.getTargetName().equals( "P" ) ||
               MessageBundles.getTargetName().equals( "Y" ) ) ){ 
            return null;
        }

        return getUiViewPeer().getPopupMenu( id );
    }

    @Override
    public void remove() {
        // The shared static resources are cleared too, once no other TableEditorView is open.
        cache.clear();
        if (--openCount == 0) {
            editorResources = null;
        }
        selection = null;

        // Unregisters this view from the project's entity store so entityStoreChanged stops being
        // called for it, then clears the peer before the superclass removal.
        AppState.projectContext.getProject().doc.removeEntityStoreListener(this);
        getUiViewPeer().clearState();
        super.remove();
    }

    public Map getPeerMap() {
        return getUiViewPeer().getStyleMap();
    }

    /**
     * Fills offsets with running totals of widths plus one, leaving offsets[0] at 0: widths {10,
     * 20, 30} give {0, 11, 31}. The offsets array must be at least as long as widths.
     */
    public double[] computeOffsets(double[] offsets, double[] widths) {
        double offset = 0d;
        offsets[0] = offset;

        for (int hi = 1; hi < widths.length; hi++) {
            offset += widths[hi - 1];
            offsets[hi] = offset + 1;
        }
        return offsets;
    }

    /**
     * Adds widths[0] through widths[endInclusive - 1]: widths {10, 20, 30} with 2 give 30, and 0
     * gives 0.
     */
    public double sumRange(int endInclusive, double[] widths) {
        double sum = 0;
        for (int hi = 0; hi < endInclusive; hi++) {
            sum += widths[hi];
        }
        return sum;
    }

    /**
     * Asks the peer directly, unlike paginate, so pageCount is left unchanged.
     */
    public int getPageCountFor(PageFormat pageFormat) {
            return getUiViewPeer().getPageCount(pageFormat);
    }

    public void updateObservable(IExObservable arg0, PopupMenuHandle arg1) {
            getUiViewPeer().registerObserver(arg0, arg1);
    }
}
