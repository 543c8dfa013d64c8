package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateActivityDiagramFromTemplateCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ProjectFileHandler;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/** Makes a flow chart from the first flow chart of a template project. */
public class CreateFlowChartFromTemplateCommand extends CreateActivityDiagramFromTemplateCommand {

    @Override
    protected ProjectFileHandler createHandler() {
        // The handler looks for activity diagrams, and the flow chart is taken from among them.
        ProjectFileHandler handler = new ProjectFileHandler(UDiagram.ACTIVITY_DIAGRAM);
        handler.setTypeOne(true);
        return handler;
    }
}
