/*
 * Holds a Swing icon behind the DiagramIcon interface.
 */
package unnamed;

import javax.swing.Icon;

public class IconWrapper implements DiagramIcon{
    private Icon icon;
    public IconWrapper(Icon icon){this.icon = icon;}
    public Icon getIcon(){return icon;}
}
