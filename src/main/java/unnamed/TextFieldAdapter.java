/*
 * Wraps a JTextField as a text field handle, reading and writing its text as the label.
 */
package unnamed;

import javax.swing.JTextField;

/**
 * テキストフィールドのアダプタ
 */
public class TextFieldAdapter
    extends ButtonBase
    implements TextFieldHandle
{

    /**
     * コンストラクタ
     * TextFieldへの結合
     * @param comp TextField
     */
    public TextFieldAdapter(JTextField comp)
    {
        super(comp);
        // Made opaque when wrapped, so the field paints its own background.
        comp.setOpaque(true);
    }

    /**
     * {@link StringHolder#getLabel()} の実装。
     * {@inheritDoc}
     */
    @Override
    public String getLabel()
    {
        return ((JTextField) component).getText();
    }

    /**
     * Returns the wrapped field itself, typed as a plain Component.
     */
    public java.awt.Component getTextComponent()
    {
        return component;
    }

    public void setLabel(String label)
    {
        ((JTextField) component).setText(label);
    }

}
