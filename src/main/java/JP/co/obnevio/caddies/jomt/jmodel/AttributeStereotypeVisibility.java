/*
 * Setter and getter for whether attribute stereotypes are shown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

public interface AttributeStereotypeVisibility {

    public void setAttributeStereotypeVisibility(boolean b);

    public boolean getAttributeStereotypeVisibility();
}
