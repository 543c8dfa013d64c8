package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierUtil;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.java.JUDependencyImp;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tool > Java > Import: two source files go through the Java parser into the project model; a
 * missing file is reported and the others are still imported.
 */
class JavaParseCommandTest {

    @Test
    void importsTypesWithFeaturesAndRelations(@TempDir Path dir) throws Exception {
        Path animal = Files.writeString(dir.resolve("Animal.java"), "package zoo;\nimport java.util.List;\n"
                + "public abstract class Animal implements Named {\n private String name;\n protected int legs;\n"
                + " public List<String> tags;\n public String getName() { return name; }\n"
                + " public abstract String speak(int times, String word);\n}\n");
        Path dog = Files.writeString(dir.resolve("Dog.java"), "package zoo;\n"
                + "public class Dog extends Animal {\n private Animal friend;\n"
                + " public String speak(int times, String word) { return word; }\n}\n"
                + "interface Named {\n String getName();\n}\n");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("zoo.asta").toString());
        try {
            AppState.settings.setValue("file.import_java_char_set.selected", "UTF-8");
            JavaParseCommand command = new JavaParseCommand();
            command.importSources((JomtEntityStore) AppState.projectContext.getCurrentProject().doc,
                    Arrays.asList(animal.toFile(), new File(dir.toFile(), "Missing.java"), dog.toFile()));

            assertTrue(command.monitor.getMessages().contains("File not found: " + dir.resolve("Missing.java")));
            UNamespace zoo = (UNamespace) owned(ModelQueries.getCurrentProjectModel(), "zoo");
            UClassifier a = (UClassifier) owned(zoo, "Animal");
            UClassifier d = (UClassifier) owned(zoo, "Dog");
            UClassifier named = (UClassifier) owned(zoo, "Named");
            assertTrue(a.isAbstract());
            assertEquals("name:String legs:int tags:", features(a.getStructuralFeatures()));
            UOperation speak = (UOperation) owned(a, "speak");
            assertEquals("String", ((UParameter) speak.getReturnParameters().get(0)).getType().getNameString());
            assertEquals("times:int word:String", features(speak.getParametersWithoutReturnKind()));
            UDependency realize = (UDependency) a.getClientDependencys().get(0);
            assertTrue(ClassifierUtil.isRealizeDependency(realize));
            assertEquals(named, realize.getSupplier().get(0));
            assertTrue(ClassifierUtil.isInterfaceClassifier(named));
            assertEquals(a, ((UGeneralization) d.getGeneralizations().get(0)).getSupertype());
            assertEquals("friend:Animal", features(d.getStructuralFeatures()));
        } finally {
            accessor.close();
        }
    }

    @Test
    void nestedLibraryClassOfAnOnDemandImportIsPlacedInItsOuterClass(@TempDir Path dir) throws Exception {
        Path a = Files.writeString(dir.resolve("A.java"), "package zoo;\nimport java.util.*;\n"
                + "public class A {\n private Map.Entry entry;\n}\n");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("zoo.asta").toString());
        try {
            new JavaParseCommand().importSources((JomtEntityStore) AppState.projectContext.getCurrentProject().doc,
                    Arrays.asList(a.toFile()));
            UNamespace util = (UNamespace) owned((UNamespace) owned(ModelQueries.getCurrentProjectModel(), "java"), "util");
            owned((UNamespace) owned(util, "Map"), "Entry");
        } finally {
            accessor.close();
        }
    }

    @Test
    void storesInitialValuesAndAnnotationsAsWritten(@TempDir Path dir) throws Exception {
        Path zoo = Files.writeString(dir.resolve("Zoo.java"), "public class Zoo {\n Zoo a = new Zoo();\n int n = ~m;\n"
                + " Object[] arr = { new Zoo(), (Zoo) a };\n @Tag(f(1)) int q;\n"
                + " Object[] anon = { new Object() { public @interface Tag { } } };\n}\n");
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create(dir.resolve("zoo.asta").toString());
        try {
            AppState.settings.setValue("file.import_java_char_set.selected", "UTF-8");
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new JavaParseCommand().importSources(
                    (JomtEntityStore) AppState.projectContext.getCurrentProject().doc, Arrays.asList(zoo.toFile())));
            StringBuilder values = new StringBuilder();
            UClassifier c = (UClassifier) owned(ModelQueries.getCurrentProjectModel(), "Zoo");
            for (Object o : c.getStructuralFeatures()) {
                UAttribute at = (UAttribute) o;
                values.append(at.getNameString()).append('=').append(at.getInitialValue().getBody().getBody()).append(' ');
            }
            assertTrue(values.toString().startsWith("a=new Zoo() n=~m arr={newZoo(),(Zoo)a} q= anon="), values.toString());
            assertEquals("@Tag(f(1))", ERModelUtils.getAnnotatedValue((UAttribute) owned(c, "q")));
        } finally {
            accessor.close();
        }
    }

    /** A Java dependency made between two classes of a package is in the store and the package, with its ends. */
    @Test
    void javaDependencyIsMadeInTheStoreBetweenItsEnds() {
        EntityStore store = new EntityStore();
        store.startTransaction();
        UPackageImp zoo = new UPackageImp();
        store.addEntity(zoo);
        UClassifier dog = new SimpleClass(store).createClass(zoo, "Dog");
        UClassifier animal = new SimpleClass(store).createClass(zoo, "Animal");
        JSimpleDependency made = new JSimpleDependency(store);
        UDependency dependency = made.createDependency(zoo, dog, animal);
        made.setDependencyType(JUDependencyImp.REFINEMENT);
        assertTrue(store.containsEntity(dependency));
        assertEquals(Arrays.asList(dependency), dog.getClientDependencys());
        assertEquals(Arrays.asList(animal), dependency.getSupplier());
        assertEquals(zoo, dependency.getNamespace());
    }

    private static UModelElement owned(UNamespace ns, String name) {
        List all = new ArrayList(ns.getAllOwnedElements());
        if (ns instanceof UClassifier) {
            all.addAll(((UClassifier) ns).getBehavioralFeatures());
        }
        for (Iterator it = all.iterator(); it.hasNext();) {
            UModelElement e = (UModelElement) it.next();
            if (name.equals(e.getNameString())) {
                return e;
            }
        }
        throw new AssertionError(name + " not in " + ns.getNameString());
    }

    private static String features(List list) {
        StringBuilder buf = new StringBuilder();
        for (Iterator it = list.iterator(); it.hasNext();) {
            Object o = it.next();
            UClassifier type = o instanceof UAttribute ? ((UAttribute) o).getType() : ((UParameter) o).getType();
            buf.append(buf.length() == 0 ? "" : " ").append(((UModelElement) o).getNameString()).append(':')
                    .append(type == null ? "" : type.getNameString());
        }
        return buf.toString();
    }
}
