/*
 * Lists a menu bar's menus, wrapping each in a new MenuWrapper per getItem call, and enables or
 * disables all of them at once through setExpanded.
 */
package unnamed;

import javax.swing.JMenuBar;

public class MenuBarWrapper extends ButtonBase  implements SelectableList{
    public MenuBarWrapper(JMenuBar menuBar){
        super(menuBar);
    }
    public int getCount(){
        return ((JMenuBar)component).getMenuCount();
    }
    public MenuHandle getItem(int index){
        return new MenuWrapper(((JMenuBar)component).getMenu(index));
    }
    public void setExpanded(boolean b){
        for (int i = 0;i < getCount(); i++){
            getItem(i).setEditable(b);
        }
    }
}
