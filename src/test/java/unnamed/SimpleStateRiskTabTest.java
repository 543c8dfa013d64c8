package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.commontable.CommonTable;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Risk tab of a flow chart action: its Add button gives the action a risk that the tab lists. */
class SimpleStateRiskTabTest {

    @TempDir
    File dir;

    @Test
    void addButtonGivesTheActionARiskThatTheTableShows() throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        try {
            TransactionManager.beginTransaction();
            IActivityDiagram chart = pa.getDiagramEditorFactory().getActivityDiagramEditor()
                    .createActivityDiagram(pa.getProject(), "Flow");
            // the flow chart mark is the program's own tag, which the API refuses to plug-ins
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement(JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext
                    .getCurrentProject().doc, ((unnamed.ElementAdapter) chart).getModelElement()).setTaggedValue("jude.biz.flow_chart", "true");
            // The tag is set inside the transaction, before the template command runs against the
            // diagram.
            TransactionManager.endTransaction();

            CreateActivityFromTemplateCommand create = new CreateActivityFromTemplateCommand();
            create.setLocation(new Pnt2d(40, 40));
            create.setArgumentString("1,1");
            create.setDiagram((UDiagram) ((ElementAdapter) chart).getModelElement());
            // The end state is not checked; if nothing was created, the cast below fails on null.
            CommandDispatcher.getInstance().executeWithEndState(create);
            USimpleState action = (USimpleState) create.getCreatedElement();

            SimpleStateRiskTab tab = new SimpleStateRiskTab();
            tab.setModel(action);
            // The first applyModel binds the tab to the action before the Add button is clicked.
            tab.applyModel();
            addButton(tab).doClick();

            // The click itself must add the risk to the model; the table is checked only after the
            // tab re-reads the model below.
            assertEquals(1, SimpleRisk.getRisksFromSimpleState(action).size());
            tab.applyModel();
            assertEquals(1, find(tab, CommonTable.class, 0).getRowCount());
        } finally {
            pa.close();
        }
    }

    /** The button that runs the tab's add action. */
    private static JButton addButton(SimpleStateRiskTab tab) {
        // This expects the first child to be a panel of rows, each led by a button, and it takes
        // the first button found; it returns null when there is none, so doClick would throw.
        for (Component child : ((Container) tab.getComponent(0)).getComponents()) {
            if (child instanceof Container && ((Container) child).getComponentCount() > 0
                    && ((Container) child).getComponent(0) instanceof JButton) {
                return (JButton) ((Container) child).getComponent(0);
            }
        }
        return null;
    }

    /**
     * Depth-first: a matching component is returned without looking inside it, and null means no
     * match anywhere below the container.
     */
    private static <T> T find(Container container, Class<T> type, int skip) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, skip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
