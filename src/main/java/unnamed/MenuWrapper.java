/*
 * Wraps a Swing menu: reads and removes its entries by index, adds items and separators at the
 * end, and forwards name, action command, listeners, bounds and enabled state. Entries are handed
 * out as new MenuItemWrapper objects on each call.
 */
package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuWrapper extends ButtonAdapter implements MenuHandle{
    public MenuWrapper(JMenu menu){
        super(menu);
    }
    public String getName(){
        return component.getName();
    }
    public void setName( String name ){
        component.setName( name );
    }
    public String getText(){
        return ( ( JMenu ) component ).getActionCommand();
    }
    /**
     * Separators are counted too, so indexes line up with getItem and removeItemAt.
     */
    public int getLength(){
        return ( ( JMenu ) component ).getItemCount();
    }
    /**
     * Returns null for a separator or other non-item entry, since JMenu.getItem gives null there.
     */
    public MenuItemHandle getItem(int index){
        if (((JMenu)component).getItem(index) != null) {
      return new MenuItemWrapper(((JMenu)component).getItem(index));
  }
  return null;
    }
    public void removeItemAt(int index){
        ( ( JMenu ) component ).remove( index );
    }
    public void addSeparator(){
        ( ( JMenu ) component ).addSeparator();
    }
    /**
     * The added item must be a MenuItemWrapper whose component is a JMenuItem.
     */
    public void addItem( MenuItemHandle item){
        ( ( JMenu ) component ).add((JMenuItem)((MenuItemWrapper)item).getAwtComponent());
    }
    public void setActionCommand(String command){
          ( ( JMenu ) component ).setActionCommand( command );
    }
    public void addActionListener( ActionListener listener){
        ( ( JMenu ) component ).addActionListener( listener);
    }
    public void setBounds(int x, int y, int width, int height){
        component.setBounds(x,y,width,height);
    }
    public void setEditable(boolean b){
        ( ( JMenu ) component ).setEnabled( b );
    }


}
