package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jview.AboutDialogSelector;

import unnamed.Command;

/**
 * Help > About: the product's name and version.
 */
public class AboutCommand extends Command {

    @Override
    public void execute() {
        // Builds a new AboutDialogSelector on every run.
        new AboutDialogSelector().select();
    }
}
