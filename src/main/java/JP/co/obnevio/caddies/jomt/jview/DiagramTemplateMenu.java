/*
 * Rebuilds the list of recent template entries at the end of a diagram submenu. updateFileMenu
 * finds the submenu named by getParentMenuKey and getMenuLabelKey. It keeps items up to and
 * including the one whose action matches getTemplateActionName and removes the rest. It then
 * appends a separator and one numbered item per name from getTemplateList. Subclasses supply those
 * hooks, and each new item's command is the action name, a percent sign and the template path.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.List;

import unnamed.MenuItemHandle;
import unnamed.MenuHandle;
import unnamed.CommandAction;
import unnamed.MenuNode;

public abstract class DiagramTemplateMenu extends RecentProjectMenuUpdater {

  @Override
  public void updateFileMenu() {
    ManagementView view = AppState.uiState.getMainView();
    if (view == null) {
      return;
    }
    // A null result means the labelled submenu was not found, and the rebuild works on the parent
    // menu itself instead.
    MenuItemHandle menu = findItem(view.getRightPane(), getParentMenuKey(),
                             getMenuLabelKey());
    if (menu != null) {
      MenuNode[] items = menu.getChildren();
      int index = 0;
      // index becomes the position of the item with the template action, or stays 0 if there is
      // none. Separators are null and skipped.
      for (int i = 0; i < items.length; ++i) {
        String action = items[i] != null ? ( (MenuItemHandle)items[i]).getActionCommand() : null;
        if (action != null
            && action.equals(getTemplateActionName())) {
          index = i;
          break;
        }
      }

      List names = getTemplateList();
      // Removal always happens at index + 1 while later items shift down; for example, with 5
      // items and index 1, three removals leave items 0 and 1.
      for (int i = index + 1; i < items.length; ++i) {
        menu.removeItemAt(index + 1);
      }
      if (names.size() > 0) {
        menu.addSeparator();
      }
      for (int i = 0; i < names.size(); ++i) {
        menu.addItem(createTemplateMenuItem(i, (String)names.get(i)));
      }
    } else {
      // In this branch the parent menu's first two items, 0 and 1, are kept, and everything after
      // them is replaced.
      int index = 1;
      MenuHandle fileMenu = findElement(view.getRightPane(), getParentMenuKey());
      int count = fileMenu.getLength();
      for (int i = index + 1; i < count; ++i) {
        fileMenu.removeItemAt(index + 1);
      }

      List templateProjectList = getTemplateList();
      if (templateProjectList.size() > 0) {
        fileMenu.addSeparator();
      }
      for (int i = 0; i < templateProjectList.size(); ++i) {
        fileMenu.addItem(createTemplateMenuItem(i,
            (String)templateProjectList.get(i)));
      }
    }
  }

  protected String getParentMenuKey() {
    return "managementview.menu.diagram";
  }

  protected MenuItemHandle createTemplateMenuItem(int index,
                                            String path) {
    // Only the first digit of the 1-based position becomes the mnemonic, so the tenth entry is
    // labelled 10 but gets mnemonic '1'.
    String number = String.valueOf(index + 1);
    return createTemplateMenuItem(number.charAt(0), path, path);
  }

  protected MenuItemHandle createTemplateMenuItem(char column, String name, String path) {
    MenuItemHandle item = AppState.widgetFactory.createMenuItem(column + ". " +
                                                          name);
    // The same string serves as the item's action command and as the CommandAction argument, so
    // the path after '%' travels with the click.
    String item_cmd = getTemplateActionName() + "%" + path;
    item.setActionCommand(item_cmd);
    item.addActionListener(new CommandAction(item_cmd));
    item.setMnemonic(column);
    return item;
  }

  protected abstract List getTemplateList();

  protected abstract String getMenuLabelKey();

  protected abstract String getTemplateActionName();
}
