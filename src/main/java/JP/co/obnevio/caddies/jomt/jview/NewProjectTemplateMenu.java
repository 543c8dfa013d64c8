/*
 * Maintains the File menu's new-from-template submenu. It first rebuilds the recent template
 * project list through the shared updater, then appends one item per template project file found
 * on disk. The files are gathered once, at class load, from the user configuration directory and
 * then from the installation directory. They are keyed by file name, so a user template hides an
 * installed one with the same name, and these items get letter mnemonics starting at 'a'.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.MenuItemHandle;

public class NewProjectTemplateMenu extends DiagramTemplateMenu {

  private static final String TEMPLATE_SUBDIR = "template" + File.separator
      + "project";
  private static final String userTemplatePath = MessageBundles.getUserConfigPath() +
      File.separator + TEMPLATE_SUBDIR;
  private static final String installedTemplatePath = JomtUtilities2.
      getInstalledPath() + TEMPLATE_SUBDIR;
  /**
   * A LinkedHashMap keeps insertion order, so user templates are listed before installed ones,
   * each group in listFiles order.
   */
  private static final Map templateFiles = new LinkedHashMap();
  static {
    collectTemplates(userTemplatePath, templateFiles);
    collectTemplates(installedTemplatePath, templateFiles);
  }
  /**
   * Returns without change for a null or empty path, a path that is not a directory, or a failed
   * listing. A file passing ProjectFileFilter is added under its name only when that name is not
   * already present.
   */
  private static void collectTemplates(String path, Map templates) {
    if (path == null || path.equals("")) {
      return;
    }
    File dir = new File(path);
    if (!dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles(new ProjectFileFilter());
    if (files == null) {
      return;
    }
    for (int i = 0; i < files.length; ++i) {
      File f = files[i];
      if (!templates.containsKey(f.getName())) {
        templates.put(f.getName(), f.getAbsolutePath());
      }
    }
  }

  @Override
  public void execute() {
    // The super call rebuilds the recent list first and removes the older entries, so the on-disk
    // templates are appended after it.
    super.execute();
    addTemplateMenuItems();
  }

  private void addTemplateMenuItems() {
    if (templateFiles.isEmpty()) {
      return;
    }

    ManagementView view = AppState.uiState.getMainView();
    if (view == null) {
      return;
    }
    MenuItemHandle parent = findItem(view.getRightPane(), getParentMenuKey(),
                               getMenuLabelKey());
    if (parent != null) {
      parent.addSeparator();
      // Letters run 'a', 'b' and so on, one per template; the 27th entry goes past 'z' to '{'.
      int ascii = 'a';
      for (Iterator it = templateFiles.keySet().iterator(); it.hasNext(); ) {
        char c = (char)ascii++;
        String name = (String)it.next();
        parent.addItem(createTemplateMenuItem(c, name,
            (String)templateFiles.get(name)));
      }
    }
  }

  @Override
  protected String getParentMenuKey() {
    return "managementview.menu.file";
  }

  @Override
  protected List getTemplateList() {
    return AppState.projectContext.getRecentTemplateProjectFileNames();
  }

  @Override
  protected String getMenuLabelKey() {
    return "managementview.menu.file.new_template";
  }

  @Override
  protected String getTemplateActionName() {
    return "CreateNewPrjByTemplateSeq";
  }
}
