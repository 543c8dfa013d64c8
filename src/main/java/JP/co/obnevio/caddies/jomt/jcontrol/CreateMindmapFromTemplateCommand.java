package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

/** Makes a mind map from the first mind map of a template project. */
public class CreateMindmapFromTemplateCommand extends CreateActivityDiagramFromTemplateCommand {

    @Override
    protected ProjectFileHandler createHandler() {
        // Only the diagram type differs from the activity diagram template command.
        return new ProjectFileHandler(UDiagram.MINDMAP_DIAGRAM);
    }
}
