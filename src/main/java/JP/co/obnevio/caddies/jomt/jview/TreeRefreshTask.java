/*
 * A Runnable that redraws the owning dialog's tool tree through updateUI while a wait cursor is
 * shown, logging any exception and ending the wait cursor in finally.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

class TreeRefreshTask implements Runnable {
    final ExternalToolDialog owner;

    TreeRefreshTask(ExternalToolDialog dlg) {
        this.owner = dlg;
    }

    @Override
	public void run() {
        try {
            AppState.uiState.startWaitCursor();
            owner.toolTree.updateUI();
        } catch (final Exception e) {
        	ExternalToolDialog.logger.error("error has occurred.",e); //$NON-NLS-1$
        } finally {
            AppState.uiState.endWaitCursor();
        }
    }
}
