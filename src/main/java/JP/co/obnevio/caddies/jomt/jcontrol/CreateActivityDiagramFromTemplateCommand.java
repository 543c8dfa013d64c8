package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;

import unnamed.Command;

/**
 * Diagram menu and project tree: makes an activity diagram from the template project named by the
 * argument (a project file, as the template menus list them). The template's first activity
 * diagram is copied with its elements into the package selected in the project tree, or into the
 * project's model, and opened. The flow chart, data-flow and mind map template commands only
 * change the kind of diagram looked for.
 */
public class CreateActivityDiagramFromTemplateCommand extends Command {

    private String templatePath;
    private UNamespace namespace;
    private UDiagram created;

    @Override
    public void setArgumentString(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setNamespace(UNamespace namespace) {
        this.namespace = namespace;
    }

    public UDiagram getCreatedDiagram() {
        return created;
    }

    /** The handler that loads the template and finds its diagram: here an activity diagram, neither flow chart nor DFD. */
    protected ProjectFileHandler createHandler() {
        return new ProjectFileHandler(UDiagram.ACTIVITY_DIAGRAM);
    }

    @Override
    public void execute() {
        // Without a namespace set by the caller, the one selected in the project tree is used.
        if (namespace == null) {
            namespace = CreateDiagramFromPrjCommand.selectedNamespace();
        }
        EntityStore project = MoveCommand.currentStore();
        // Fails with no diagram made when there is no template path, no namespace or no open
        // project.
        if (templatePath == null || namespace == null || project == null) {
            setEndState(FAIL_END);
            return;
        }
        ProjectFileHandler handler = createHandler();
        UDiagram template = handler.loadDiagram(new File(templatePath));
        // loading the template made its store the current one; the copy goes into the project's
        SimpleUmlUtil.setEntityStore(project);
        EntityStore.setCurrentStore(project);
        // A null template fails before any copy. The copy runs in one transaction on the project's
        // store, and if it fails nothing is opened.
        if (template == null || !CreateAttributeFromPropViewCommand.run(
                store -> created = handler.cloneDiagramFromProject(store, namespace, template))) {
            setEndState(FAIL_END);
            return;
        }
        CreateDiagramFromPrjCommand.open(created);
    }
}
