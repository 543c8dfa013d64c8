/*
 * Charset combo box that ignores a null selection, so the previous choice stays selected.
 */
package JP.co.obnevio.caddies.jomt.jview;

public class NullRejectingComboModel extends CharSetComboBox {
    @Override
    public void setSelectedItem(Object context) {
        if(context == null) {
            return;
        } else {
            super.setSelectedItem(context);
        }
    }
}
