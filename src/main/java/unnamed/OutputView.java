package unnamed;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

/**
 * Diagnostics window text: MessageView appends its messages here and scrolls to the end.
 */
public class OutputView {

    private final JTextArea area = new JTextArea();

    public JTextArea getComponent() {
        return area;
    }

    /** Appends text to the messages shown. */
    public void setName(String text) {
        // Appends; earlier text is kept and no line break is added.
        area.append(text);
    }

    /** All the text shown so far. */
    public String getLabel() {
        return area.getText();
    }

    /** The bounds of the end of the text. */
    public Rectangle getEndBounds() {
        try {
            // The view position just after the last character. It is null while the area has no
            // layout, which gives an empty rectangle.
            Rectangle2D r = area.modelToView2D(area.getDocument().getLength());
            return r == null ? new Rectangle() : r.getBounds();
        } catch (BadLocationException e) {
            return new Rectangle();
        }
    }

    public void scrollToBounds(Rectangle r) {
        area.scrollRectToVisible(r);
    }
}
