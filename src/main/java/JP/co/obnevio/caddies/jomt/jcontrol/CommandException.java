/*
 * Runtime exception that carries the ModelUpdateCommand that failed; toString gives just the
 * message when one is set, otherwise the default class-name form.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

class CommandException extends RuntimeException {
    final ModelUpdateCommand command;
    
    public CommandException(final ModelUpdateCommand command, final String message) {
        super(message);
        this.command = command;
    }
    
    @Override
    public String toString() {
        String message = this.getMessage();
        if (message != null) {
            return message;
        }
        
        return super.toString();
    }
}
