/*
 * Wraps setUI so that a NullPointerException thrown while installing the Windows file chooser UI
 * falls back to the Metal UI instead of failing. A NullPointerException from any other UI is
 * rethrown unchanged.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalFileChooserUI;

import unnamed.ToggleButtonSizer;

class FileChooser extends ToggleButtonSizer {
    protected FileChooser(String currentDirectory) {
        super(currentDirectory);
    }

    @Override
    protected void setUI(ComponentUI ui) {
        try {
            super.setUI(ui);
        } catch (NullPointerException e) {
            // Windows の FileChooserUI で失敗した場合は Metal の UI に切り替える。
            if (ui.getClass().getName().equals(
                    "com.sun.java.swing.plaf.windows.WindowsFileChooserUI")) {
                try {
                    // Uninstalls the partly installed UI first. If that also throws, the ui field
                    // is cleared directly before the Metal UI is installed.
                    super.setUI(null);
                } catch (NullPointerException e1) {
                    this.ui = null;
                }
                super.setUI(new MetalFileChooserUI(this));
            } else {
                throw e;
            }
        }
    }
}
