/*
 * Hands out the file chooser subclass that falls back to the Metal UI.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.JFileChooser;

public class FileChooserFactory {
    public static JFileChooser create(String currentDirectory) {
        return new FileChooser(currentDirectory);
    }
}
