package unnamed;

import java.awt.Component;

import javax.swing.JTextArea;

/**
 * Wraps a multi-line text area used as a label editor (e.g. a swimlane name).
 */
public class TextAreaEditor extends ButtonBase implements StringHolder, TextComponentHolder {

    public TextAreaEditor(JTextArea area) {
        super(area);
        // Opaque, so the area paints its whole background.
        area.setOpaque(true);
    }

    public Component getTextComponent() {
        return component;
    }

    public String getLabel() {
        // component must stay a JTextArea; the label and editable accessors all cast it.
        return ((JTextArea) component).getText();
    }

    public void setLabel(String label) {
        ((JTextArea) component).setText(label);
    }

    public void setEditable(boolean editable) {
        ((JTextArea) component).setEditable(editable);
    }
}
