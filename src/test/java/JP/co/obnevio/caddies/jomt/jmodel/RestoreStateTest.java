package JP.co.obnevio.caddies.jomt.jmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.GolfStateEdit;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UClassifierRoleImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuardImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleStateImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateMachineImp;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransitionImp;

import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActionStateImp;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UArgListsExpression;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;

import com.fenralia.judebiz.model.BusinessImp;
import com.fenralia.judebiz.model.EmployeeImp;
import com.fenralia.judebiz.model.OrganizationImp;
import com.fenralia.judebiz.model.RiskControlMatrixImp;
import com.fenralia.judebiz.model.RoleImp;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Undo and Redo hand restoreState only the keys whose values changed (StateEdit drops the
 * others): a missing key keeps the current value, as in a CRUD header cell and a communication
 * message.
 */
class RestoreStateTest {

    @Test
    void undoAndRedoKeepTheValuesThatDidNotChange() {
        HeaderCellPresentation header = new HeaderCellPresentation();
        header.setHeaderType(IHeaderCellPresentation.HEADER_TYPE_ROW);
        GolfStateEdit edit = new GolfStateEdit(header);
        header.setVisible(false);
        edit.end();
        edit.undo();
        assertTrue(header.isVisible());
        assertEquals(IHeaderCellPresentation.HEADER_TYPE_ROW, header.getHeaderType());

        MessageCLPresentation message = new MessageCLPresentation();
        message.setIndex("1");
        edit = new GolfStateEdit(message);
        message.setPointRatio(0.25);
        edit.end();
        edit.undo();
        assertEquals(0.5, message.getPointRatio());
        assertEquals("1", message.getIndex());
        edit.redo();
        assertEquals(0.25, message.getPointRatio());
        assertEquals("1", message.getIndex());
    }

    /** A base class given to a lifeline goes again on Undo; a rename's Undo keeps it. */
    @Test
    void undoTakesOffABaseClassGivenSinceAndKeepsOneThatStayed() {
        UClassifierRoleImp lifeline = new UClassifierRoleImp();
        UClassImp base = new UClassImp();
        GolfStateEdit edit = new GolfStateEdit(lifeline);
        lifeline.setBase(base);
        edit.end();
        edit.undo();
        assertNull(lifeline.getBase());
        edit.redo();
        assertSame(base, lifeline.getBase());

        edit = new GolfStateEdit(lifeline);
        lifeline.setNameString("a");
        edit.end();
        edit.undo();
        assertSame(base, lifeline.getBase());
    }

    /** Undo takes off the guard that the edit gave a transition; undoing another edit keeps it. */
    @Test
    void undoTakesOffAnAddedGuardOnly() {
        UTransitionImp transition = new UTransitionImp();
        UGuardImp guard = new UGuardImp();
        GolfStateEdit edit = new GolfStateEdit(transition);
        transition.setGuard(guard);
        edit.end();
        edit.undo();
        assertNull(transition.getGuard());
        edit.redo();
        assertSame(guard, transition.getGuard());

        edit = new GolfStateEdit(transition);
        transition.setTarget(new USimpleStateImp());
        edit.end();
        edit.undo();
        assertSame(guard, transition.getGuard());
    }

    /** A state machine's context and top given since the edit go again on Undo and come back on Redo. */
    @Test
    void undoTakesOffAStateMachinesContextAndTopGivenSince() {
        UStateMachineImp machine = new UStateMachineImp();
        UClassImp context = new UClassImp();
        GolfStateEdit edit = new GolfStateEdit(machine);
        machine.setContext(context);
        machine.setTop(new USimpleStateImp());
        edit.end();
        edit.undo();
        assertNull(machine.getContext());
        assertNull(machine.getTop());
        edit.redo();
        assertSame(context, machine.getContext());
    }

    /** A note anchor's annotated element given since the edit goes again on Undo. */
    @Test
    void undoTakesOffAnAnnotatedElementGivenSince() {
        MessageBundles.loadResources();
        NoteAnchorPresentation anchor = new NoteAnchorPresentation();
        UClassImp annotated = new UClassImp();
        GolfStateEdit edit = new GolfStateEdit(anchor);
        anchor.setAnnotatedElement(annotated);
        edit.end();
        edit.undo();
        assertNull(anchor.getAnnotatedElement());
        edit.redo();
        assertSame(annotated, anchor.getAnnotatedElement());
    }

    /** An employee of Tool > Business tables: Undo brings back its name and its comment. */
    @Test
    void undoBringsBackTheNameAndCommentOfAnEmployee() {
        EmployeeImp employee = new EmployeeImp();
        employee.setString("name", "Ann");
        employee.setString("comment", "Sales");
        GolfStateEdit edit = new GolfStateEdit(employee);
        employee.setString("name", "Bob");
        employee.setString("comment", "Audit");
        edit.end();
        edit.undo();
        assertEquals("Ann", employee.getString("name"));
        assertEquals("Sales", employee.getString("comment"));
    }

    /** A business's organization changed since the edit comes back on Undo, and a matrix added since goes again. */
    @Test
    void undoBringsBackABusinesssOrganizationAndTakesOffAnAddedMatrix() {
        BusinessImp business = new BusinessImp();
        OrganizationImp sales = new OrganizationImp();
        business.setOrganization(sales);
        GolfStateEdit edit = new GolfStateEdit(business);
        business.setOrganization(new OrganizationImp());
        business.addRiskControlMatrix(new RiskControlMatrixImp());
        edit.end();
        edit.undo();
        assertSame(sales, business.getOrganization());
        assertNull(business.getRiskControlMatrix());
    }

    /** Dynamic arguments given to an action state since the edit go again on Undo. */
    @Test
    void undoTakesOffDynamicArgumentsGivenSince() {
        UActionStateImp action = new UActionStateImp();
        GolfStateEdit edit = new GolfStateEdit(action);
        action.setDynamicArguments(new UArgListsExpression());
        edit.end();
        edit.undo();
        assertNull(action.getDynamicArguments());
    }

    /** A role without contents is renamed through its parameters, as the property view does. */
    @Test
    void aRoleWithoutContentsTakesANewName() {
        RoleImp role = new RoleImp();
        new SimpleRole(null, role).setParameters(Map.of("n0", "Buyer"));
        assertEquals("Buyer", role.getNameString());
    }

    /** Merging copies a presentation's attributes (attributesCopy): moving the copy leaves the source where it was. */
    @Test
    void aCopiedPlaceOrLineMovesWithoutTheSource() {
        RectPresentation box = new RectPresentation();
        box.setLocation(new Pnt2d(10, 20));
        RectPresentation boxCopy = new RectPresentation();
        boxCopy.attributesCopy(box);
        boxCopy.move(new Vec2d(5, 5));
        assertEquals(new Pnt2d(10, 20), box.getLocation());

        PolyLinePresentation line = new PolyLinePresentation();
        line.setPoints(new Pnt2d[] { new Pnt2d(0, 0), new Pnt2d(40, 0) });
        PolyLinePresentation lineCopy = new PolyLinePresentation();
        lineCopy.attributesCopy(line);
        lineCopy.move(new Vec2d(5, 5));
        assertEquals(new Pnt2d(40, 0), line.getPoints()[1]);

        PathPresentation path = new PathPresentation();
        path.setPoints(new Pnt2d[] { new Pnt2d(0, 0), new Pnt2d(40, 0) });
        PathPresentation pathCopy = new PathPresentation();
        pathCopy.attributesCopy(path);
        pathCopy.move(new Vec2d(5, 5));
        assertEquals(new Pnt2d(40, 0), path.getPoints()[1]);
    }
}
