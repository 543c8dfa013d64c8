package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/** Makes a data-flow diagram from the first data-flow diagram of a template project. */
public class CreateDataFlowDiagramFromTemplateCommand extends CreateActivityDiagramFromTemplateCommand {

    @Override
    protected ProjectFileHandler createHandler() {
        // A data-flow diagram is an activity diagram here. setTypeTwo(true) is what sets this
        // command apart from the activity-diagram one.
        ProjectFileHandler handler = new ProjectFileHandler(UDiagram.ACTIVITY_DIAGRAM);
        handler.setTypeTwo(true);
        return handler;
    }
}
