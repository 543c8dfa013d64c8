package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;

/**
 * Common base of the program's dialogs. Subclasses register the dialog as key listener on their
 * fields; Escape closes the dialog unless a subclass handles keys itself.
 */
public class BaseDialog extends JDialog implements KeyListener {

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    public BaseDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Sets the size, kept inside the screen.
     */
    public void setDialogSize(int width, int height) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Each side is capped on its own. For example, 1200x900 on a 1024x768 screen gives
        // 1024x768. The position is left unchanged.
        setSize(Math.min(width, screen.width), Math.min(height, screen.height));
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            // This only reaches components that registered this dialog as their key listener.
            // dispose releases the window rather than just hiding it.
            dispose();
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
