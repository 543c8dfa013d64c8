/*
 * Wraps an image command as a Runnable, so that SwingUtilities.invokeAndWait can run its execute
 * on the event dispatch thread.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;

class ImageCommandRunner implements Runnable {

    final JudeToImageCommand command;
    final DiagramLinkWriter owner;

    ImageCommandRunner(DiagramLinkWriter owner, JudeToImageCommand command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void run() {
        command.execute();
    }
}
