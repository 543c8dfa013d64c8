/*
 * Rebuilds the recent-projects section of the File menu whenever execute runs. It locates the item
 * whose action is Quit, removes every item after it, then appends a separator and one numbered
 * entry per recent file. Each entry's command is the open action, a percent sign and the name,
 * plus a comma and the diagram path when that path is not empty. DiagramTemplateMenu subclasses
 * override updateFileMenu to rebuild their own menus instead.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;

import java.util.List;

import unnamed.CommandAction;
import unnamed.MenuItemHandle;
import unnamed.MenuHandle;
import unnamed.PropertyChangeMatcher;

public class RecentProjectMenuUpdater extends PropertyChangeMatcher {

  @Override
  public void execute() {
    updateFileMenu();
  }

  public void updateFileMenu() {
    ManagementView view = AppState.uiState.getMainView();
    if (view == null) {
      return;
    }
    MenuHandle fileMenu = findElement(view.getRightPane(),
                                    "managementview.menu.file");

    List names = AppState.projectContext.getRecentFileNames();
    List paths = AppState.projectContext.getRecentFileDgms();
    // With no File menu the count is 0; names and paths are read as parallel lists, so paths needs
    // at least as many entries as names.
    int count = fileMenu != null ? fileMenu.getLength() : 0;
    // If no Quit item is found, index stays 0 and everything after the first item is replaced.
    int index = 0;
    for (int i = 0; i < count; ++i) {
      MenuItemHandle item = fileMenu.getItem(i);
      if (item != null
          && item.getActionCommand() != null
          && item.getActionCommand().equals("Quit")) {
        index = i;
        break;
      }
    }

    for (int i = index + 1; i < count; ++i) {
      fileMenu.removeItemAt(index + 1);
    }
    if (names.size() > 0) {
      fileMenu.addSeparator();
    }

    for (int i = 0; i < names.size(); ++i) {
      fileMenu.addItem(createOpenMenuItem(i,
          (String)names.get(i),
          (String)paths.get(i)));
    }
  }

  private MenuItemHandle createOpenMenuItem(int index, String name, String path) {
    String number = String.valueOf(index + 1);
    MenuItemHandle item = AppState.widgetFactory.createMenuItem(number + ". " + name);
    String action = MessageBundles.getManagementWindowProps().getString(
        "managementview.menu.file.open.action");
    String item_cmd;
    if (!path.equals("")) {
      // For example, name "P" with path "D" gives the open action followed by "%P,D"; an empty
      // path drops the comma part.
      item_cmd =  action + "%" + name + "," + path;
    } else {
      item_cmd = action + "%" + name;
    }
    item.setActionCommand(item_cmd);
    item.addActionListener(new CommandAction(item_cmd));
    // Only the first digit becomes the mnemonic, so the tenth entry also gets '1'.
    char mask = number.charAt(0);
    item.setMnemonic(mask);
    return item;
  }
}
