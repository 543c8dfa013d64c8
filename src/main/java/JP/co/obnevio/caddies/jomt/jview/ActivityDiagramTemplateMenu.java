/*
 * Configures the template-menu updater for activity diagrams by supplying the recent activity
 * template names, the menu label key and the action name used as each entry's command prefix.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.List;

public class ActivityDiagramTemplateMenu extends DiagramTemplateMenu {

  @Override
  protected List getTemplateList() {
    return AppState.projectContext.getRecentTemplateActivityFileNames();
  }

  @Override
  protected String getMenuLabelKey() {
    return "managementview.menu.diagram.activity_diagram";
  }

  @Override
  protected String getTemplateActionName() {
    return "CreateActivityDiagramFromTemplate";
  }
}
