package JP.co.obnevio.caddies.jomt.jview;

public class NullRejectingComboModel extends DefaultComboModel {
    @Override
    public void setSelectedItem(Object context) {
        if(context == null) {
            return;
        } else {
            super.setSelectedItem(context);
        }
    }
}
