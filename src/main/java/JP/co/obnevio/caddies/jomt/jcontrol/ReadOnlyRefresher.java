/*
 * Undoes the on-screen effects of a refused change to read-only content and tells the user. clear
 * runs three steps in order. First it refreshes the current side view's model tab panel. Next it
 * has every open diagram editor redraw its view element and update each presentation. Finally it
 * shows an error dialog. The first two steps read AppState.uiState, so it must be set when clear
 * is called.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.Clearable;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import unnamed.PropertyTabbedPane;

public class ReadOnlyRefresher implements Clearable {
        @Override
        public void clear() {
            updateCurrentPanel();
            refreshPresentations();
            showReadOnlyError();
        }

        private void refreshPresentations() {
            for (Iterator it = AppState.uiState.getDiagramEditors().iterator(); it.hasNext(); ) {
                DiagramView editor = (DiagramView) it.next();
                // the refused change was shown before it was rolled back: the diagram's shapes
                // follow its presentations again, a removed one's among them
                editor.getDiagramElement().getViewElement().update((Observable) null, null);
            	List pc = editor.getDiagram().getPresentations();
	            for (Iterator itr = pc.iterator(); itr.hasNext();) {
	                IUPresentation presen = (IUPresentation) itr.next();
                    presen.update((Observable) null, null);
	            }
            }
        }
        private void showReadOnlyError() {
            MessageView.showErrorDialog("app", "read_only_error.message");
        }

        private void updateCurrentPanel() {
            ModelElementView view = AppState.uiState.getCurrentSideView();
            // There is nothing to refresh without a side view or its diagram; the other two steps
            // still run.
            if ( view == null || view.getDiagram() == null ) return;
            PropertyTabbedPane pane = view.getDiagram().getScrollModel();
            if ( pane != null ) {
                pane.getCurrentModelTab().updatePanel();
            }
        }
}
