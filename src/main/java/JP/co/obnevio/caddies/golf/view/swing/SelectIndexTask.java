/*
 * Runnable that selects a stored index in its owner's list, for deferred use through invokeLater.
 */
package JP.co.obnevio.caddies.golf.view.swing;

public class SelectIndexTask implements Runnable {

	final TypeAheadDocumentListener owner;

	private int index;

	public SelectIndexTask(TypeAheadDocumentListener o, int i) {
		owner = o;
		index = i;
	}

	public void run() {
		owner.list.setSelectedIndex(index);
	}
}
