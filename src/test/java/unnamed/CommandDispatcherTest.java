package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.DeleteFromModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DownAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyNameCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Commands found by name through the dispatcher, run on a project made through the API. */
class CommandDispatcherTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;
    private IClass customer;

    /**
     * Each test gets a fresh project holding Customer with its attributes age and name, in that
     * order.
     */
    @BeforeEach
    void createProject() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        BasicModelEditor bme = ModelEditorFactory.getBasicModelEditor();
        customer = bme.createClass(pa.getProject(), "Customer");
        bme.createAttribute(customer, "age", "int");
        // The attribute type plays no part in these tests. The order of the two attributes
        // matters: the down test expects age to move below name.
        bme.createAttribute(customer, "name", "int");
        TransactionManager.endTransaction();
    }

    @AfterEach
    void close() {
        pa.close();
    }

    /**
     * Looks up a command by its name alone; an unknown name gives null.
     */
    private static Command byName(String name) {
        return XmiWriter.findCommand(name);
    }

    /**
     * This holds only for API elements backed by an ElementAdapter.
     */
    private static UModelElement model(Object apiElement) {
        return ((ElementAdapter) apiElement).getModelElement();
    }

    @Test
    void modifyNameFoundByNameRenamesTheClass() throws Exception {
        ModifyNameCommand command = (ModifyNameCommand) byName("ModifyName");
        command.setElement(model(customer));
        command.setArgumentString("Client");

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));

        assertEquals(1, pa.findElements(IClass.class, "Client").length);
        assertEquals(0, pa.findElements(IClass.class, "Customer").length);
    }

    @Test
    void modifyNameToATakenNameFailsAndKeepsTheOldName() throws Exception {
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Order");
        TransactionManager.endTransaction();
        ModifyNameCommand command = (ModifyNameCommand) byName("ModifyName");
        command.setElement(model(customer));
        command.setArgumentString("Order");

        // A name already taken by another class ends the command with FAIL_END and sets the
        // duplicate flag instead of renaming.
        assertEquals(Command.FAIL_END, CommandDispatcher.getInstance().executeWithEndState(command));

        assertTrue(command.hasDuplicateNameError());
        assertEquals(1, pa.findElements(IClass.class, "Customer").length);
    }

    @Test
    void deleteFromModelRemovesTheClass() throws Exception {
        DeleteFromModelCommand command = (DeleteFromModelCommand) byName("DeleteFromModel");
        command.setTargets(Collections.singletonList(model(customer)));

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));

        assertEquals(0, pa.findElements(IClass.class, "Customer").length);
    }

    @Test
    void downAttributeMovesItBelowTheNext() throws Exception {
        DownAttributeFromPropViewCommand command =
                (DownAttributeFromPropViewCommand) byName("DownAttributeFromPropView");
        // Attribute 0 is age, the first one made in createProject.
        command.setTarget(model(customer.getAttributes()[0]));

        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(command));

        IAttribute[] attributes = ((IClass) pa.findElements(IClass.class, "Customer")[0]).getAttributes();
        assertEquals("name", attributes[0].getName());
        assertEquals("age", attributes[1].getName());
    }

    @Test
    void unknownNameGivesNoCommand() {
        assertNull(byName("NoSuchThing"));
        // The text after "%" is the command's argument; an unknown name gives no executor even
        // when an argument follows.
        assertNull(CommandDispatcher.getInstance()
                .createExecutor(new TypedActionEvent(this, 0, "NoSuchThing%x", 0, 1)));
    }
}
