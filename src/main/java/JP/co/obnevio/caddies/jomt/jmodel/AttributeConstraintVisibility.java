/*
 * Setter and getter for whether attribute constraints are shown.
 */
package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * 属性の制約の表示有無
 * 
 */
public interface AttributeConstraintVisibility {
    public void setAttributeConstraintVisibility(boolean b);

    public boolean getAttributeConstraintVisibility();
}
