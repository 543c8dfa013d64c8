/*
 * Runnable that calls rebuildList on a MultiSelectDialog, used to run the rebuild on the Swing
 * event thread.
 */
package JP.co.obnevio.caddies.jomt.jview;

class DialogRefreshTask
    implements Runnable {
    final MultiSelectDialog dialog;

    DialogRefreshTask(MultiSelectDialog dialog) {
	this.dialog = dialog;
    }

    @Override
    public void run() {
	dialog.rebuildList();
    }
}
