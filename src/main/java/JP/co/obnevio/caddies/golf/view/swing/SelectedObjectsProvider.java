/*
 * SwingView that also returns the objects currently selected in it.
 */
package JP.co.obnevio.caddies.golf.view.swing;

public interface SelectedObjectsProvider extends SwingView {
	public Object[] getSelectedObjects();
}
