/*
 * Collects the last node of every selected JTree path. It gives null instead of an empty array
 * when there is no JTree component or no selection.
 */
package JP.co.obnevio.caddies.golf.view.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class TreeSelectionValues extends WindowFocusHandler implements
		SelectedObjectsProvider {
	@Override
	public Object[] getSelectedObjects() {
		if (!(component instanceof JTree)) {
			return null;
		}
		List v = new ArrayList();
		TreePath[] nodes = ((JTree) component).getSelectionPaths();
		if (nodes == null) {
			return null;
		}
		for (int i = 0; i < nodes.length; i++) {
			v.add(nodes[i].getLastPathComponent());
		}
		return v.toArray();
	}
}
