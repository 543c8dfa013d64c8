/*
 * A Runnable that reloads the given dialog's version table, for invokeAndWait on the event thread.
 */
package JP.co.obnevio.caddies.jomt.jview;

class UpdateInvoker implements Runnable {
    final ProductAboutDialog dialog;

    UpdateInvoker(ProductAboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.refreshVersionInfo();
    }
}
