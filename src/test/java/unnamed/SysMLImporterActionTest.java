package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sysml.importer.SysMLImporterAction;

/** Tool > Convert to SysML model... of a project whose attributes were typed in two sessions. */
class SysMLImporterActionTest {

    @TempDir
    Path dir;

    @Test
    void eachPrimitiveTypeIsWrittenOnce() throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        String path = dir.resolve("car.asta").toString();
        accessor.create(path);
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        TransactionManager.beginTransaction();
        IClass car = editor.createClass(accessor.getProject(), "Car");
        editor.createAttribute(car, "wheels", "int");
        editor.createAttribute(car, "speed", "double");
        TransactionManager.endTransaction();
        // "int" is used in both sessions: once here before the save and reopen, then again for
        // doors. Saving through ProjectSaver keeps the file the API reopens.
        new ProjectSaver((ProjectAccessorImpl) accessor, path).execute();
        accessor.close();
        accessor.open(path);
        TransactionManager.beginTransaction();
        editor.createAttribute((IClass) accessor.findElements(IClass.class, "Car")[0], "doors", "int");
        TransactionManager.endTransaction();
        Path uml = dir.resolve("car.uml");
        // The conversion runs while the project is still open, because the model is taken from the
        // live accessor.
        SysMLImporterAction.convert((UModel) ((ElementAdapter) accessor.getProject()).getModelElement(), uml.toFile());
        accessor.close();
        // [^>]* keeps each match inside a single tag, so a name is paired only with its own
        // PrimitiveType element.
        Matcher types = Pattern.compile("uml:PrimitiveType[^>]*name=\"(\\w+)\"").matcher(Files.readString(uml));
        int ints = 0;
        while (types.find()) {
            ints += types.group(1).equals("int") ? 1 : 0;
        }
        // The whole file is the failure message, so a second int definition shows up at once.
        assertEquals(1, ints, Files.readString(uml));
    }
}
