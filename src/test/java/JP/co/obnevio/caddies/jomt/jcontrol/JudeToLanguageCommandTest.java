package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IOperation;
import com.fenralia.jude.api.inf.model.IPackage;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool > Java / C# / C++ > Export: a chosen package of two classes gives one source file per class
 * in each language, with the attributes and their initial values, operations and the generalization;
 * the Java files compile. A final attribute read by Tool > Java > Import stays constant in each language,
 * and an imported template class and attributes typed by bound templates keep their parameters and arguments;
 * C# uses the namespaces of the types from other packages.
 */
class JudeToLanguageCommandTest {

    /**
     * Two classes in one package, exported to Java, C# and C++; the Java output must also compile.
     */
    @Test
    void writesOneSourceFilePerClassInEachLanguage(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("shapes.asta").toString());
        try {
            // Model edits through the API must happen inside a transaction; it is ended before the
            // project model is read, so the new package is there.
            TransactionManager.beginTransaction();
            BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
            IPackage shapes = editor.createPackage(accessor.getProject(), "shapes");
            IClass shape = editor.createClass(shapes, "Shape");
            IClass circle = editor.createClass(shapes, "Circle");
            editor.createAttribute(shape, "sides", "int").setInitialValue("1");
            editor.createAttribute(circle, "next", shape);
            IOperation area = editor.createOperation(shape, "area", "double");
            editor.createParameter(area, "scale", "int");
            editor.createParameter(editor.createOperation(circle, "area", "double"), "scale", "int");
            editor.createGeneralization(circle, shape, "");
            TransactionManager.endTransaction();
            // The export takes the inner model element, not the API's IPackage, so the package is
            // looked up by name; the last owned element named "shapes" wins.
            Object pkg = null;
            for (Iterator it = ModelQueries.getCurrentProjectModel().getAllOwnedElements().iterator(); it.hasNext();) {
                UModelElement e = (UModelElement) it.next();
                pkg = "shapes".equals(e.getNameString()) ? e : pkg;
            }

            // Each language gets a fresh command and its own output directory, so one language's
            // files can never satisfy another language's checks.
            for (String language : new String[] {"java", "c_sharp", "c_plus"}) {
                JudeToLanguageCommand command = new JudeToLanguageCommand();
                command.setArgumentString(language);
                command.export(Collections.singletonList(pkg), dir.resolve(language).toFile(), "UTF-8");
            }

            File java = dir.resolve("java/shapes").toFile();
            // The system compiler returns 0 only when both files compile; the class files go to
            // dir/classes so nothing lands beside the sources.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
                    dir.resolve("classes").toString(), new File(java, "Shape.java").getPath(),
                    new File(java, "Circle.java").getPath()));
            String cs = Files.readString(dir.resolve("c_sharp/shapes/Circle.cs"));
            assertTrue(cs.contains("public class Circle : Shape"), cs);
            // Circle.area redefines Shape.area, so C# writes override here and virtual in the base
            // class.
            assertTrue(cs.contains("public override double area(int scale) {"), cs);
            String shapeCs = Files.readString(dir.resolve("c_sharp/shapes/Shape.cs"));
            assertTrue(shapeCs.contains("public virtual double area(int scale) {"), shapeCs);
            assertTrue(shapeCs.contains("int sides = 1;"), shapeCs);
            assertTrue(Files.readString(java.toPath().resolve("Shape.java")).contains("int sides = 1;"));
            String cpp = Files.readString(dir.resolve("c_plus/shapes/Circle.h"));
            // The include path is relative to the header's own directory, which is why it climbs
            // out and back into shapes.
            assertTrue(cpp.contains("#include \"../shapes/Shape.h\""), cpp);
            assertTrue(cpp.contains("class Circle : public Shape {"), cpp);
            String shapeH = Files.readString(dir.resolve("c_plus/shapes/Shape.h"));
            assertTrue(shapeH.contains("virtual double area(int scale) {"), shapeH);
            assertTrue(shapeH.contains("int sides = 1;"), shapeH);
        } finally {
            accessor.close();
        }
    }

    /**
     * A constant read from Java source stays a constant: final in Java, readonly in C#, const in
     * C++.
     */
    @Test
    void keepsAnImportedFinalAttributeConstantInEachLanguage(@TempDir Path dir) throws Exception {
        Path source = Files.writeString(dir.resolve("Limits.java"),
                "public class Limits {\n public static final int MAX = 10;\n}\n");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("limits.asta").toString());
        try {
            new JavaParseCommand().importSources((JomtEntityStore) AppState.projectContext.getCurrentProject().doc,
                    List.of(source.toFile()));
            // With automatic properties on, the C# constant must still come out as a readonly
            // field. The setting is shared across tests, so finally sets it back.
            AppState.settings.setBoolean("ui.export_csharp.automatic_properties", true);
            for (String language : new String[] {"java", "c_sharp", "c_plus"}) {
                JudeToLanguageCommand command = new JudeToLanguageCommand();
                command.setArgumentString(language);
                // Nothing is chosen, yet the imported class is still written; being in the default
                // package, it lands straight under each language directory.
                command.export(Collections.emptyList(), dir.resolve(language).toFile(), "UTF-8");
            }

            String java = Files.readString(dir.resolve("java/Limits.java"));
            assertTrue(java.contains("public static final int MAX = 10;"), java);
            String cs = Files.readString(dir.resolve("c_sharp/Limits.cs"));
            assertTrue(cs.contains("public static readonly int MAX = 10;"), cs);
            String cpp = Files.readString(dir.resolve("c_plus/Limits.h"));
            // In the C++ header the access specifier shares the line with the member.
            assertTrue(cpp.contains("public: static const int MAX = 10;"), cpp);
        } finally {
            AppState.settings.setBoolean("ui.export_csharp.automatic_properties", false);
            accessor.close();
        }
    }

    /**
     * Generic types survive import and export: Tray's type parameter, and the bound arguments of
     * List and Tray.
     */
    @Test
    void writesImportedTemplatesWithTheirParametersAndArguments(@TempDir Path dir) throws Exception {
        Path tray = Files.writeString(dir.resolve("Tray.java"), "public class Tray<T> {\n T item;\n}\n");
        // The source only has to parse, not compile; the exported Garden.java does have to
        // compile.
        Path garden = Files.writeString(dir.resolve("Garden.java"),
                "public class Garden {\n java.util.List<String> seeds;\n Tray<Integer> trays;\n"
                        + " String[] names(int[] ids) {}\n}\n");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("garden.asta").toString());
        try {
            new JavaParseCommand().importSources((JomtEntityStore) AppState.projectContext.getCurrentProject().doc,
                    List.of(tray.toFile(), garden.toFile()));
            for (String language : new String[] {"java", "c_sharp", "c_plus"}) {
                JudeToLanguageCommand command = new JudeToLanguageCommand();
                command.setArgumentString(language);
                command.export(Collections.emptyList(), dir.resolve(language).toFile(), "UTF-8");
            }

            String java = Files.readString(dir.resolve("java/Garden.java"));
            assertTrue(java.contains("import java.util.List;") && java.contains("List<String> seeds;")
                    && java.contains("Tray<Integer> trays;"), java);
            // Both files are compiled together because Garden refers to Tray.
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d",
                    dir.resolve("classes").toString(), dir.resolve("java/Tray.java").toString(),
                    dir.resolve("java/Garden.java").toString()));
            assertTrue(Files.readString(dir.resolve("c_sharp/Tray.cs")).contains("public class Tray<T>"));
            String cs = Files.readString(dir.resolve("c_sharp/Garden.cs"));
            assertTrue(cs.contains("List<string> seeds;") && cs.contains("Tray<Integer> trays;"), cs);
            // C# gets a using line for each namespace of a type from another package: java.util
            // for List, java.lang for Integer; String becomes string.
            assertTrue(cs.startsWith("using System;\nusing java.util;\nusing java.lang;\n"), cs);
            assertTrue(Files.readString(dir.resolve("c_plus/Tray.h")).contains("template<typename T>\nclass Tray {"));
            String cpp = Files.readString(dir.resolve("c_plus/Garden.h"));
            // C++ forward-declares the template, holds class-typed members and arrays through
            // pointers, and maps String to std::string.
            assertTrue(cpp.contains("template<typename T> class Tray;") && cpp.contains("List<std::string>* seeds;")
                    && cpp.contains("Tray<Integer>* trays;") && cpp.contains("std::string* names(int* ids)"), cpp);
        } finally {
            accessor.close();
        }
    }
}
