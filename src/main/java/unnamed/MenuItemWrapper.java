/*
 * Wraps a Swing menu item for the menu handle interfaces, forwarding its action command,
 * listeners, mnemonic, name and bounds. Several methods cast the component to JMenu, so they work
 * only when the wrapped item is a menu, and children added through addItem must be MenuItemWrapper
 * instances.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

public class MenuItemWrapper extends ButtonAdapter implements MenuItemHandle {
    public MenuItemWrapper(JMenuItem item){
        super(item);
    }
    public String getActionCommand(){
        return ((JMenuItem)component).getActionCommand();
    }
    /**
     * A JMenuItem is itself a MenuElement, so the component is returned as is.
     */
    public MenuElement getMenuElement(){
        return (JMenuItem)component;
    }
    public void setActionCommand(String command){
        ( ( JMenuItem ) component ).setActionCommand( command );
    }
    public void addActionListener( ActionListener listener){
        ( ( JMenuItem ) component ).addActionListener( listener );
    }
    public void removeItemAt(int index){
        ((JMenuItem)component).remove(index);
    }
    /**
     * Appends the child's underlying component, so the child must be a MenuItemWrapper.
     */
    public void addItem( MenuItemHandle childHandle ){
        ( ( JMenuItem ) component ).add( ( ( MenuItemWrapper )childHandle ).getAwtComponent());
    }
    public void setMnemonic(char mask){
        ((JMenuItem)component).setMnemonic(mask);
    }
    public void addSeparator(){
         ( ( JMenu ) component ).addSeparator();
    }
    /**
     * Also requires a JMenu. JMenu.getItem returns null for separators, so those slots hold null.
     */
    public MenuNode[] getChildren(){
        int count = ((JMenu)component).getItemCount();
        MenuNode[] children = new MenuNode[count];
        // Wraps each slot anew, so repeated calls give distinct wrapper objects for the same
        // items.
        for (int i = 0;i < count; i++){
            JMenuItem item = ( ( JMenu ) component ).getItem(i);
            children[i] = item != null ? new MenuItemWrapper(item) : null;
        }
        return children;
    }
    public void setBounds(int x, int y, int width, int height){
        component.setBounds(x,y,width,height);
    }

    public String getName(){
        return component.getName();
    }
    public void setName( String name ){
        component.setName( name );
    }
}
