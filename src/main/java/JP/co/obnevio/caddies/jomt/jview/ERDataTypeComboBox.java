package JP.co.obnevio.caddies.jomt.jview;

/**
 * Combo box of ER data types. Its first entry is always an empty placeholder; the data types
 * follow from index 1.
 */
public class ERDataTypeComboBox extends CharSetComboBox {

    /** The empty entry at index 0. */
    public static final String PLACEHOLDER_ITEM = "";

    public ERDataTypeComboBox() {
        super();
        addItem(PLACEHOLDER_ITEM);
    }

    /** Removes the data types; the placeholder stays at index 0. */
    @Override
    public void removeAllItems() {
        super.removeAllItems();
        // The placeholder is added again, so the box is never empty and index 0 stays the
        // placeholder.
        addItem(PLACEHOLDER_ITEM);
    }
}
