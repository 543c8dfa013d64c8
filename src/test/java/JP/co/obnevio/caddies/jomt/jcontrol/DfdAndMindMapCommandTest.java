package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/** Data flow diagrams and mind maps: their shapes and topic commands, run as the editor runs them. */
class DfdAndMindMapCommandTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
    }

    @AfterEach
    void close() {
        pa.close();
    }

    private static UDiagram make(String kind) {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(DfdAndMindMapCommandTest.class, 0,
                "CreateDiagramFromPrj%" + kind, 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError(kind);
    }

    @Test
    void aDoubleClickOnADataFlowDiagramDrawsAProcess() {
        UDiagram dfd = make("dataflow");
        CreateDfdProcessBoxFromDgmCommand command = new CreateDfdProcessBoxFromDgmCommand();
        command.setModels(new HashSet<>(Collections.singleton(new UActionStateImp())));
        command.setDiagram(dfd);
        command.setLocation(new Pnt2d(100, 100));
        CommandDispatcher.getInstance().execute(new TypedActionEvent(this, 0, "CreateDfdProcessBoxFromDgm", command, 0));
        long processes = dfd.getPresentations().stream().filter(p -> p instanceof ISubactivityStatePresentation).count();
        assertEquals(1, processes);
    }
}
