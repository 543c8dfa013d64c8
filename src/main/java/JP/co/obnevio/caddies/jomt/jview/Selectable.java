/*
 * Lets a component keep a selected flag callers set and query.
 */
package JP.co.obnevio.caddies.jomt.jview;

public interface Selectable {
    void setSelected(boolean selected);
    
    boolean isSelected();
}
