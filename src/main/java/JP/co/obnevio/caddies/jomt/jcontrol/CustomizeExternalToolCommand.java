package JP.co.obnevio.caddies.jomt.jcontrol;

import unnamed.Command;

/**
 * Tool > External tools > Customize: the dialog where tools (name, program, arguments) are
 * defined; each defined tool then has its item in the External tools menu.
 */
public class CustomizeExternalToolCommand extends Command {

    @Override
    public void execute() {
        // The command sets no end state of its own.
        new FileChooser().select();
    }
}
