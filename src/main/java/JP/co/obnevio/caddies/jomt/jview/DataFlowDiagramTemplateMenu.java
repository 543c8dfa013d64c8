/*
 * Configures the template-menu updater for data-flow diagrams by supplying the recent data-flow
 * template names, the menu label key and the action name used as each entry's command prefix.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.List;

public class DataFlowDiagramTemplateMenu extends DiagramTemplateMenu {

  @Override
  protected List getTemplateList() {
    return AppState.projectContext.getRecentTemplateDataFlowFileNames();
  }

  @Override
  protected String getMenuLabelKey() {
    return "managementview.menu.diagram.data_flow_diagram";
  }

  @Override
  protected String getTemplateActionName() {
    return "CreateDataFlowDiagramFromTemplate";
  }
}
