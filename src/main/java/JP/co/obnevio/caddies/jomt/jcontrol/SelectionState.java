/*
 * Captures the current diagram editor and its selected elements in init, which must run before
 * deselectAll. deselectAll first selects everything in that view, then clears the selected flag of
 * the elements captured at init.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.Iterator;
import java.util.List;

import unnamed.DiagramElement;

public class SelectionState {
    
    public void init() {
        this.view = AppState.uiState.getCurrentDiagramEditor();
        this.selectedElements = this.view.getElementList().getSelectedElements();
    }
    
    public void deselectAll() {
        SelectAllCommand.selectAll(this.view);
        for (final Iterator iter = this.selectedElements.iterator(); iter.hasNext();) {
            ((DiagramElement)iter.next()).setSelected(false);
        }
    }

    private DiagramView view;

    private List selectedElements;
}
