/*
 * Runnable that turns the shared view context's validation mode off when run; it keeps the
 * relation-creation mode it was given.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

class ModeResetRunnable implements Runnable {

    final CreateRelationMode mode;

    ModeResetRunnable(CreateRelationMode mode) {
        super();
        this.mode = mode;
    }

    @Override
    public void run() {
        AppState.viewContext.setValidationMode(false);
    }
}
