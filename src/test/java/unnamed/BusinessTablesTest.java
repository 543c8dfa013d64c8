package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.golf.commontable.CommonTableResources;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IActivityDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.judebiz.control.AddBusinessElementCommand;
import com.fenralia.judebiz.control.CreateActivityFromTemplateCommand;
import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Organization;
import com.fenralia.judebiz.model.Risk;
import com.fenralia.judebiz.view.OrganizationBusinessTableModel;
import com.fenralia.judebiz.view.RiskControlMatrixCommonTableModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


/**
 * Tool > Business tables: an organization with two businesses, an IT system, a role and an
 * employee are made and edited in their tables and kept in the saved project; a risk of a flow
 * chart action shows in the business's risk and control matrix, where a cell is set.
 */
class BusinessTablesTest {

    /**
     * A fresh directory for each test; biz.asta is saved in it and then reopened from it.
     */
    @TempDir
    File dir;

    /**
     * Runs AddBusinessElementCommand through the dispatcher the way a menu item would, and returns
     * what it created. A null chart gives a null flow chart. Any other chart must be an activity
     * diagram, or the cast fails.
     */
    private static Object add(String kind, Organization organization, Business business, UDiagram chart) {
        AddBusinessElementCommand command = new AddBusinessElementCommand();
        command.setArgumentString(kind);
        command.setOrganization(organization);
        command.setBusiness(business);
        command.setFlowChart(chart == null ? null : ((UActivityDiagram) chart).getActivityGraph());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(command, 0, "AddBusinessElement", command, 0));
        return command.getCreated();
    }

    @Test
    void businessElementsAreMadeEditedSavedAndTheMatrixShowsTheRisks() throws Exception {
        String path = new File(dir, "biz.asta").getPath();
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(path);
        try {
            TransactionManager.beginTransaction();
            IActivityDiagram flow = pa.getDiagramEditorFactory().getActivityDiagramEditor()
                    .createActivityDiagram(pa.getProject(), "Flow");
            // the flow chart mark is the program's own tag, which the API refuses to plug-ins
            new JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement(JP.co.obnevio.caddies.jomt.jsystem.AppState.projectContext
                    .getCurrentProject().doc, ((unnamed.ElementAdapter) flow).getModelElement()).setTaggedValue("jude.biz.flow_chart", "true");
            // The transaction is ended before the template command runs on the chart.
            TransactionManager.endTransaction();
            UDiagram chart = (UDiagram) ((ElementAdapter) flow).getModelElement();
            CreateActivityFromTemplateCommand action = new CreateActivityFromTemplateCommand();
            action.setLocation(new Pnt2d(40, 40));
            action.setArgumentString("1,1");
            action.setDiagram(chart);
            CommandDispatcher.getInstance().executeWithEndState(action);
            // The risk is attached to the state the template command just created; the cast fails
            // if that element is not a USimpleState.
            TransactionManager.beginTransaction();
            Risk risk = new SimpleRisk(AppState.projectContext.getCurrentProject().doc)
                    .createRisk("Risk1", (USimpleState) action.getCreatedElement());
            TransactionManager.endTransaction();

            // The organization is made first because the businesses and the IT system need it.
            // Sales is the first business made and billing the second, and later checks rely on
            // that order.
            Organization organization = (Organization) add("organization", null, null, null);
            Business sales = (Business) add("business", organization, null, null);
            Business billing = (Business) add("business", organization, null, null);
            add("it_system", organization, null, null);
            add("role", null, sales, null);
            add("employee", null, null, null);
            // The matrix belongs to billing and is given the chart, so the risk made on that chart
            // becomes its one row.
            add("matrix", null, billing, chart);

            OrganizationBusinessTableModel businesses = new OrganizationBusinessTableModel(
                    CommonTableResources.loadBundle("com.fenralia.judebiz.resource.OrganizationBusinessTable"), organization);
            // New businesses are named in creation order, Business1 then Business2, in column 1.
            assertEquals(List.of("Business1", "Business2"), List.of(businesses.getValueAt(0, 1), businesses.getValueAt(1, 1)));
            businesses.setValueAt("Sales", 0, 1);
            // Column 1 is the name and column 2 the comment; the reopened project must give back
            // "Takes orders" as sales's comment.
            businesses.setValueAt("Takes orders", 0, 2);
            assertEquals("Sales", sales.getNameString());

            RiskControlMatrixCommonTableModel matrix = new RiskControlMatrixCommonTableModel(
                    CommonTableResources.loadBundle("com.fenralia.judebiz.resource.RiskControlMatrixTable"),
                    billing.getRiskControlMatrix());
            assertEquals(1, matrix.getRowCount());
            assertEquals("Risk1", matrix.getValueAt(0, 1));
            // Column 2 of a matrix row writes the risk's "brief".
            matrix.setValueAt("Wrong amount", 0, 2);
            assertEquals("Wrong amount", risk.getString("brief"));
            // saved from just behind the licence check, as saveAs does once the check passes
            new ProjectSaver((ProjectAccessorImpl) pa, path).execute();
        } finally {
            // The project is closed before it is reopened, so the checks below read only what was
            // saved to the file.
            pa.close();
        }

        pa.open(path);
        try {
            List<String> kept = new ArrayList<String>();
            for (Object each : ModelQueries.getCurrentProjectModel().getAllOwnedElements()) {
                if (each instanceof Organization) {
                    Organization organization = (Organization) each;
                    // Index 0 is sales, the first business added.
                    Business sales = (Business) organization.getBusinesses().get(0);
                    kept.add(sales.getNameString() + "/" + sales.getString("comment") + "/"
                            + organization.getItSystems().size() + "/" + sales.getRoles().size());
                }
            }
            // The line reads name/comment/IT systems/roles for each organization. A list of
            // exactly one entry also proves that only one organization was saved.
            assertEquals(List.of("Sales/Takes orders/1/1"), kept);
        } finally {
            pa.close();
        }
    }
}
