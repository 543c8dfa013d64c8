package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.UsagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.TypedActionEvent;

/**
 * Class diagram: an operation's signature and an attribute's notation typed on the diagram, the
 * name of a new class in a reopened project, and the realization line that dropping a Java-imported
 * class draws.
 */
class OperationTextReopenAndRealizationTest {

    /**
     * Returns the end state; NORMAL_END means success.
     */
    private static int run(Command command) {
        return CommandDispatcher.getInstance().executeWithEndState(command);
    }

    /**
     * Fails the test outright instead of returning null, unlike the other tests' helpers.
     */
    private static UDiagram classDiagramFromMenu() {
        List<Object> before = new ArrayList<>(AppState.projectContext.getCurrentProject().doc.getEntityList());
        CommandDispatcher.getInstance().execute(new TypedActionEvent(OperationTextReopenAndRealizationTest.class, 0,
                "CreateDiagramFromPrj%class", 0, 0));
        for (Object o : AppState.projectContext.getCurrentProject().doc.getEntityList()) {
            if (o instanceof UDiagram && !before.contains(o)) {
                return (UDiagram) o;
            }
        }
        throw new AssertionError("no class diagram");
    }

    /** A class placed by a double-click on the diagram. */
    private static ClassifierPresentation doubleClick(UDiagram diagram, double x) {
        ClassifierPresentation p = new ClassifierPresentation();
        // Initialised first, as a double-click does, before it gets its location.
        PresentationInitializer.initClassifierPresentation(p);
        p.setLocation(new Pnt2d(x, 10));
        CreateClassCommand command = new CreateClassCommand();
        command.setPresentation(p);
        command.setDiagram(diagram);
        assertEquals(Command.NORMAL_END, run(command));
        return p;
    }

    /** Text typed over an operation's or attribute's label, as DiagramMode.applyNameEdit hands it on. */
    private static void type(UModelElement feature, String text) {
        // The feature serves as both edit context and edited element, just as for a label edited
        // on the diagram.
        ModifyNameCommand edit = new ModifyNameCommand();
        edit.setEditContext(feature);
        edit.setElement(feature);
        edit.setName(text);
        assertEquals(Command.NORMAL_END, run(edit));
    }

    /** A model element dropped from the structure tree onto the diagram. */
    private static ClassifierPresentation drop(UDiagram diagram, UClassifier model, double x) {
        // The presentation made first is the dropped class's own shape; every drop is at y = 200.
        CreateModelPresentationCommand drop = new CreateModelPresentationCommand();
        drop.setDiagram(diagram);
        drop.setLocation(new Pnt2d(x, 200));
        drop.setModels(new HashSet<>(Collections.singleton(model)));
        assertEquals(Command.NORMAL_END, run(drop));
        return (ClassifierPresentation) drop.getPresentations().get(0);
    }

    @Test
    void typedSignatureNextNameAfterReopenAndDroppedRealization(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        String path = dir.resolve("bank.asta").toString();
        accessor.create(path);
        try {
            UDiagram diagram = classDiagramFromMenu();
            ClassifierPresentation accountShape = doubleClick(diagram, 10);
            UClassifier account = (UClassifier) accountShape.getModel();
            // The second class gets Class1, after Account's Class0.
            UClassifier class1 = (UClassifier) doubleClick(diagram, 300).getModel();
            assertEquals("Class1", class1.getNameString());
            UOperation[] operations = new UOperation[3];
            UAttribute[] attributes = new UAttribute[3];
            // All features are made in one run; run returns true when it succeeds.
            assertTrue(CreateAttributeFromPropViewCommand.run(store -> {
                operations[0] = new SimpleOperation(store).createOperation(account, "operation0");
                operations[1] = new SimpleOperation(store).createOperation(account, "operation1");
                operations[2] = new SimpleOperation(store).createOperation(account, "operation2");
                for (int i = 0; i < attributes.length; i++) {
                    attributes[i] = new SimpleAttribute(store).createAttribute(account, JomtUtilities.getAttrDefType(), "attribute" + i);
                }
            }));
            // "-" sets PRIVATE, "Class1" resolves to the existing class, "= 0" becomes the initial
            // value, and a bare name keeps the default type.
            type(attributes[0], "- id : int");
            type(attributes[1], "count : Class1 = 0 {readOnly}");
            type(attributes[2], "balance");
            assertEquals("id", attributes[0].getNameString());
            assertEquals(UVisibilityKind.PRIVATE, attributes[0].getVisibility());
            assertEquals("- id : int", accountShape.getDummyDrawingAttrStr((String[]) accountShape.getAttributeInfos().get(0)));
            assertEquals("count", attributes[1].getNameString());
            assertEquals(class1, attributes[1].getType());
            assertEquals("0", attributes[1].getInitialValue().getBody().getBody());
            // Visibility was never typed, so it is drawn as "+".
            assertEquals("+ count : Class1 = 0 {readOnly}",
                    ClassifierPresentationUtil.getFullSignatureAttrString((String[]) accountShape.getAttributeInfos().get(1), true));
            assertEquals("balance", attributes[2].getNameString());
            assertEquals(JomtUtilities.getAttrDefType(), attributes[2].getType());
            type(operations[0], "deposit(amount:int):void");
            type(operations[1], "- reset()");
            assertEquals("deposit", operations[0].getNameString());
            UParameter amount = (UParameter) operations[0].getParametersWithoutReturnKind().get(0);
            assertEquals("amount int", amount.getNameString() + " " + amount.getType().getNameString());
            assertEquals("void", ClassifierPresentationUtil.getReturnType(operations[0]));
            assertEquals("reset", operations[1].getNameString());
            assertEquals(UVisibilityKind.PRIVATE, operations[1].getVisibility());
            assertEquals(0, operations[1].getParameters().size());
            // brackets give the array, "= 0" the default value; no class "int[]" is asked for
            type(operations[2], "+ sum(values : int[], start : int = 0) : int[2]");
            assertEquals(null, ModelQueries.findClassifierByName("int[]"));
            UParameter start = (UParameter) operations[2].getParametersWithoutReturnKind().get(1);
            assertEquals("start int 0", start.getNameString() + " " + start.getType().getNameString() + " "
                    + start.getDefaultValue().getBody().getBody());
            // The drawn signature leaves out the default value but keeps the return multiplicity
            // [2].
            assertEquals("+ sum(values : int[], start : int) : int[2]",
                    accountShape.getDummyDrawingMethodStr((List) accountShape.getOperationInfos().get(2)));

            // saved from just behind the licence check, then File > Open
            AppState.projectContext.getCurrentProject().doc.saveAs(path);
            OpenPrjSeqCommand open = new OpenPrjSeqCommand();
            open.setArgumentString(path);
            assertEquals(Command.NORMAL_END, run(open));
            assertFalse(AppState.projectContext.getCurrentProject().canUndo());   // readying it is no step to undo
            // typed on an operation from the file (its parameter removed) while the helpers still hold the closed store
            UOperation sum = (UOperation) ModelQueries.findClassifierByName("Class0").getBehavioralFeatures().get(2);
            type(sum, "sum(values : long[]) : double");
            // The parameter's type is named long, not long[], following the same array rule as
            // int[].
            assertEquals("long double", ((UParameter) sum.getParametersWithoutReturnKind().get(0)).getType().getNameString()
                    + " " + ClassifierPresentationUtil.getReturnType(sum));
            UDiagram reopened = classDiagramFromMenu();
            // Diagram numbering continues from the reopened file, as class naming does below.
            assertEquals("Class Diagram1", reopened.getNameString());
            // Class0 and Class1 come from the saved file, so the next class is Class2.
            assertEquals("Class2", doubleClick(reopened, 600).getModel().getNameString());

            Path pet = Files.writeString(dir.resolve("Pet.java"), "public interface Pet {\n void play(int minutes);\n}\n");
            Path dog = Files.writeString(dir.resolve("Dog.java"),
                    "public class Dog implements Pet {\n public void play(int minutes) {}\n}\n");
            // The charset that importSources reads the Java files with.
            AppState.settings.setValue("file.import_java_char_set.selected", "UTF-8");
            new JavaParseCommand().importSources((JomtEntityStore) AppState.projectContext.getCurrentProject().doc,
                    Arrays.asList(pet.toFile(), dog.toFile()));
            // Pet is on the diagram first, so dropping Dog has a shape to draw the realization to.
            ClassifierPresentation petShape = drop(reopened, ModelQueries.findClassifierByName("Pet"), 10);
            UClassifier dogClass = ModelQueries.findClassifierByName("Dog");
            drop(reopened, dogClass, 300);
            // Dog's first client dependency is the one made from "implements Pet".
            UDependency realize = (UDependency) dogClass.getClientDependencys().get(0);
            // The realization line is drawn as a UsagePresentation.
            assertTrue(realize.getPresentations().get(0) instanceof UsagePresentation);
            assertTrue(petShape.containsRealization());
        } finally {
            accessor.close();
        }
    }
}
