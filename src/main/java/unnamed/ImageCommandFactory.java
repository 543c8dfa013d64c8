package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.JudeToEmfCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToImageCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToJpegCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToPngCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.JudeToSvgCommand;

/**
 * Makes the image export command for a format name ("png", "jpg", "emf" or "svg", in any case),
 * as IDiagram.exportImage takes it.
 */
public class ImageCommandFactory {

    /** The command for formatName, or null when the name is null or not known. */
    public JudeToImageCommand createCommand(String formatName) {
        if (formatName == null) {
            return null;
        }
        // Lowered so "PNG" and "png" give the same command.
        String name = formatName.toLowerCase();
        if ("png".equals(name)) {
            return new JudeToPngCommand();
        } else if ("jpg".equals(name) || "jpeg".equals(name)) {
            return new JudeToJpegCommand();
        } else if ("emf".equals(name)) {
            return new JudeToEmfCommand();
        } else if ("svg".equals(name)) {
            return new JudeToSvgCommand();
        }
        // Any other name, such as "gif", gives null, which the caller has to check.
        return null;
    }
}
