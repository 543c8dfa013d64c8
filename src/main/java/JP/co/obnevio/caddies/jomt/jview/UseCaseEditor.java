package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.golf.view.swing.ComponentHandler;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingPeerFactory;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.undo.StateEditable;

import unnamed.Base;

/**
 * Editor of a use case description: an internal frame holding the description table, whose peer is
 * a CommonTableView. The editor is kept in the project's store, so undo and redo bring back the
 * use case it shows. Its print settings are the use case's style map.
 */
public class UseCaseEditor extends PeerBackedView implements StateEditable {

    private static final String USE_CASE_KEY = "useCase";

    private UUseCase useCase;

    private int pageCount;

    /**
     * @param useCase the use case whose description is edited
     * @param parent where the editor's internal frame is placed
     * @param tableResources names the table model and table classes ("tablemodel.class",
     *            "table.class") of the description table
     */
    public UseCaseEditor(UUseCase useCase, Base parent, ResourceBundle tableResources) {
        this.useCase = useCase;
        getTablePeer().setResourceBundle(tableResources);
        getTablePeer().bindModelElement(useCase, parent);
    }

    @Override
    protected ComponentHandler getComponentHandler() {
        return SwingPeerFactory.getInstance().createUseCaseDescriptionHandler();
    }

    private CommonTableView getTablePeer() {
        // The class comment says the peer is a CommonTableView; any other peer fails this cast.
        return (CommonTableView) uiViewPeer;
    }

    public UUseCase getUseCase() {
        return useCase;
    }

    /** The use case whose description this editor shows; reopened when the templates change. */
    public UUseCase getTarget() {
        return useCase;
    }

    @Override
    public String getTitle() {
        return useCase.getNameString();
    }

    @Override
    public String getName() {
        return localize("uml.usecase_description.label");
    }

    /** The table reads the use case again, whose name, actors or item texts may have changed. */
    @Override
    public void onActivated() {
        getTablePeer().initialize();
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public Printable createPrintable() {
        return getTablePeer().getPrintable();
    }

    /** Stores the page count on this view and gives one printable per page. */
    @Override
    public List paginate(PageFormat pageFormat) {
        List result = new ArrayList();
        // Kept for getPageCount, which reports the last paginate result and 0 before any.
        pageCount = getTablePeer().getPageCount(pageFormat);
        for (int i = 0; i < pageCount; i++) {
            // Every page gets a printable from the same preview call.
            result.add(getTablePeer().getPrintableForPreview());
        }
        return result;
    }

    /**
     * offsets is filled in place: each entry after the first is the sum of the heights before it
     * plus 1. Heights {10, 20, 30} give offsets {0, 11, 31}.
     */
    public double[] computeOffsets(double[] offsets, double[] heights) {
        double offset = 0d;
        // offsets needs at least one entry even when heights is empty, and at least heights.length
        // entries. Entries past that are left as they are.
        offsets[0] = offset;
        for (int i = 1; i < heights.length; i++) {
            offset += heights[i - 1];
            offsets[i] = offset + 1;
        }
        return offsets;
    }

    /** The sum of the first count heights; 2 with heights {10, 20, 30} gives 30. */
    public double sumPrefix(int count, double[] heights) {
        double sum = 0;
        // count larger than heights.length throws; count 0 gives 0.
        for (int i = 0; i < count; i++) {
            sum += heights[i];
        }
        return sum;
    }

    /** Only this editor's own use case is handled; the model object itself holds the state. */
    @Override
    public boolean saveState(StateEditable stateedit) {
        // Identity comparison: another object equal to the use case is not handled.
        return stateedit == useCase;
    }

    @Override
    public boolean restoreState(StateEditable stateedit) {
        // Restoring accepts exactly what saving accepts.
        return saveState(stateedit);
    }

    @Override
    public void storeState(Hashtable state) {
        state.put(USE_CASE_KEY, useCase);
    }

    @Override
    public void restoreState(Hashtable state) {
        Object stored = state.get(USE_CASE_KEY);
        // A missing or non-UUseCase entry leaves the current use case in place.
        if (stored instanceof UUseCase) {
            useCase = (UUseCase) stored;
        }
    }

    /** Print and style settings of the editor are kept in the use case's style map. */
    @Override
    public void setProperty(String key, String value) {
        useCase.addStyleMap(key, value);
        // The style map change only shows after the repaint.
        repaintView();
    }

    @Override
    public Object getContent() {
        return useCase;
    }
}
