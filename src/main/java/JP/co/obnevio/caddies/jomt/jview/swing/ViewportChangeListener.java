/*
 * Keeps DiagramEditorView's mode rectangle aligned with the diagram whenever a view property
 * changes. It resets the mode state on the panel's canvas, recomputes the rectangle's bounds, and
 * then resets or refreshes the mode.
 */
package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.ModeControl;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ViewportChangeListener implements PropertyChangeListener {

    public ViewportChangeListener(DiagramEditorView view) {
        this.view = view;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        ModeControl.reset(view.canvas.getCanvas());
        view.updateBounds();
        ModeControl.resetOrRefresh(view.canvas.getCanvas());
    }
    final DiagramEditorView view;
}
