package JP.co.obnevio.caddies.jomt.jview;

/**
 * A text component that wants to know when TextPopupMenuListener has opened its popup menu.
 */
public interface PopupTextComponent {

    void setPopupShowing(boolean showing);
}
