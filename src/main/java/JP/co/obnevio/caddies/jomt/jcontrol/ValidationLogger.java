/*
 * Log handler that forwards debug and error messages to ModelValidationCommand's logger and counts
 * errors, so hasErrors turns true after the first logError call.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.LogHandler;

class ValidationLogger implements LogHandler {
    private int errorCount;
    final ModelValidationCommand command;
    
    ValidationLogger(final ModelValidationCommand command) {
        this.command = command;
        this.errorCount = 0;
    }
    
    @Override
    public void logDebug(final String message) {
        ModelValidationCommand.getLogger().debug(message);
    }
    
    @Override
    public void logError(final String message) {
        // The count only grows; nothing here resets it.
        this.errorCount++;
        ModelValidationCommand.getLogger().error(message);
    }
    
    @Override
    public boolean hasErrors() {
        return this.errorCount > 0;
    }
}
