/*
 * Declares a diagram element exposing its value, owner, label, key and children, with refresh and
 * disposal.
 */
package JP.co.obnevio.caddies.jomt.jview;

/**
 * ダイアグラムの要素です。
 *
 */
public interface DiagramItem extends unnamed.Stateless {
	void refresh();
    Object getValue();
    java.util.List getChildren();
    Object getOwner();
    String getLabel();
    String getKey();
    boolean isEnabled();
    void dispose();
}
