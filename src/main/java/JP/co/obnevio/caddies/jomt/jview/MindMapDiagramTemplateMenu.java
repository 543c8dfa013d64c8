/*
 * Configures the template-menu updater for mind maps; unlike the activity, data-flow and
 * flow-chart menus, it reads its action name from the management view's resource bundle instead of
 * a fixed string.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.List;

public class MindMapDiagramTemplateMenu extends DiagramTemplateMenu {

  @Override
  protected List getTemplateList() {
    return AppState.projectContext.getRecentTemplateMMFileNames();
  }

  @Override
  protected String getMenuLabelKey() {
    return "managementview.menu.diagram.mind_map_diagram";
  }

  @Override
  protected String getTemplateActionName() {
    return ManagementView.getResourceBundle().getString(
        "managementview.menu.diagram.mind_map_diagram_template.action");
  }
}
