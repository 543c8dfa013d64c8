/*
 * Configures the template-menu updater for flow charts by supplying the recent flow-chart template
 * names, the menu label key and a fully qualified action name used as each entry's command prefix.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;

import java.util.List;

public class FlowChartDiagramTemplateMenu extends DiagramTemplateMenu {

  @Override
  protected List getTemplateList() {
    return AppState.projectContext.getRecentTemplateFlowChartFileNames();
  }

  @Override
  protected String getMenuLabelKey() {
    return "managementview.menu.diagram.flow_chart_diagram";
  }

  @Override
  protected String getTemplateActionName() {
    return "com.fenralia.judebiz.control.CreateFlowChartFromTemplate";
  }
}
