package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IAttribute;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IClassDiagram;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.model.IRequirement;
import com.fenralia.jude.api.inf.presentation.IPresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjByTemplateSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project file through the API: the guarded save is refused without a licence; the saving
 * itself runs from just behind that check (ProjectSaver, as saveAs calls it) and open reads it back;
 * File>Open keeps the open project when the file can't be opened; File>New from template copies the
 * shipped template project.
 */
class ProjectFileTest {

    @TempDir
    Path dir;

    private ProjectAccessor accessor;

    @BeforeEach
    void getAccessor() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
    }

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void saveIsRefusedWithoutLicence() throws Exception {
        String path = dir.resolve("p.asta").toString();
        accessor.create(path);
        assertThrows(LicenseNotFoundException.class, accessor::save);
        assertThrows(LicenseNotFoundException.class, () -> accessor.saveAs(path));
        assertFalse(new File(path).exists());
    }

    @Test
    void savedProjectReopensWithElementsAndTypes() throws Exception {
        String path = dir.resolve("shop.asta").toString();
        accessor.create(path);
        TransactionManager.beginTransaction();
        BasicModelEditor editor = ModelEditorFactory.getBasicModelEditor();
        IClass customer = editor.createClass(accessor.getProject(), "Customer");
        IClass vip = editor.createClass(accessor.getProject(), "Vip");
        editor.createAttribute(customer, "age", "int");
        editor.createAttribute(customer, "friend", vip);
        editor.createOperation(customer, "pay", "void");
        editor.createGeneralization(vip, customer, "");
        editor.createRequirement(accessor.getProject(), "R1");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagrams.createClassDiagram(accessor.getProject(), "overview");
        diagrams.createNodePresentation(customer, new Point2D.Double(20, 20));
        TransactionManager.endTransaction();

        new ProjectSaver((ProjectAccessorImpl) accessor, path).execute();
        accessor.close();
        assertTrue(new File(path).length() > 0);
        accessor.open(path);

        IClass c = (IClass) accessor.findElements(IClass.class, "Customer")[0];
        IAttribute[] attributes = c.getAttributes();
        assertEquals(2, attributes.length);
        IAttribute age = "age".equals(attributes[0].getName()) ? attributes[0] : attributes[1];
        IAttribute friend = age == attributes[0] ? attributes[1] : attributes[0];
        assertEquals("int", age.getType().getName());      // primitive types survive the load-time type check
        assertEquals("Vip", friend.getType().getName());
        assertEquals("void", c.getOperations()[0].getReturnTypeExpression());
        IClass v = (IClass) accessor.findElements(IClass.class, "Vip")[0];
        assertEquals("Customer", v.getGeneralizations()[0].getSuperType().getName());
        assertEquals(1, accessor.findElements(IRequirement.class, "R1").length);
        IClassDiagram overview = (IClassDiagram) accessor.findElements(IClassDiagram.class, "overview")[0];
        boolean shown = false;
        for (IPresentation p : overview.getPresentations()) {
            shown |= p.getModel() instanceof INamedElement && "Customer".equals(((INamedElement) p.getModel()).getName());
        }
        assertTrue(shown);
    }

    @Test
    void projectSavedWithoutZipOpensFromAStream() throws Exception {
        EntityStore.setZipFormat(false);
        String path;
        try {
            path = projectWithClass("plain.asta", "Plain");
        } finally {
            EntityStore.setZipFormat(true);
        }
        try (InputStream in = new FileInputStream(path)) {
            accessor.open(in);
        }
        assertEquals(1, accessor.findElements(IClass.class, "Plain").length);
    }

    @Test
    void openRefusesMissingAndForeignFiles() throws Exception {
        assertThrows(ProjectNotFoundException.class, () -> accessor.open(dir.resolve("none.asta").toString()));
        Path text = Files.writeString(dir.resolve("notes.txt"), "x");
        assertThrows(NonCompatibleException.class, () -> accessor.open(text.toString()));
        Path zip = dir.resolve("photos.asta");   // a zip archive, but no project in it
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("photo.txt"));
        }
        assertThrows(IOException.class, () -> accessor.open(zip.toString()));
    }

    /** Saves a project holding one class of the given name, from just behind the licence check. */
    private String projectWithClass(String file, String className) throws Exception {
        String path = dir.resolve(file).toString();
        accessor.create(path);
        TransactionManager.beginTransaction();
        ModelEditorFactory.getBasicModelEditor().createClass(accessor.getProject(), className);
        TransactionManager.endTransaction();
        new ProjectSaver((ProjectAccessorImpl) accessor, path).execute();
        accessor.close();
        return path;
    }

    @Test
    void referenceProjectAddsReadOnlyElementsBesideTheOwnAndRemovalTakesThemAway() throws Exception {
        String lib = projectWithClass("lib.asta", "LibType");
        accessor.open(projectWithClass("main.asta", "Own"));

        accessor.addReferenceProject(lib);
        assertEquals(2, accessor.findElements(IClass.class).length);
        assertEquals(1, accessor.findElements(IClass.class, "Own").length);
        assertEquals(1, accessor.getReferenceProjectPaths().length);
        IClass libType = (IClass) accessor.findElements(IClass.class, "LibType")[0];
        IClass own = (IClass) accessor.findElements(IClass.class, "Own")[0];
        TransactionManager.beginTransaction();
        assertEquals(InvalidEditingException.READ_ONLY_KEY,
                assertThrows(InvalidEditingException.class, () -> libType.setName("Renamed")).getKey());
        ModelEditorFactory.getBasicModelEditor().createAttribute(own, "lib", libType);
        TransactionManager.endTransaction();   // a referenced class may type an attribute of the own

        accessor.removeReferenceProject(lib);
        assertEquals(0, accessor.findElements(IClass.class, "LibType").length);
        assertEquals(1, accessor.findElements(IClass.class, "Own").length);
        assertEquals(0, accessor.getReferenceProjectPaths().length);
        assertEquals("int", own.getAttributes()[0].getType().getName());   // the default type
    }

    @Test
    void easyMergeAddsTheOtherProjectsClassAndRefusesMissingFile() throws Exception {
        String other = projectWithClass("other.asta", "Merged");
        accessor.open(projectWithClass("base.asta", "Own"));

        accessor.easyMerge(other, false);
        assertEquals(1, accessor.findElements(IClass.class, "Merged").length);
        assertEquals(1, accessor.findElements(IClass.class, "Own").length);
        assertThrows(InvalidEditingException.class, () -> accessor.easyMerge(dir.resolve("none.asta").toString(), false));
    }

    @Test
    void openKeepsTheOpenProjectWhenTheFileIsMissingOrNotAProject() throws Exception {
        accessor.create(dir.resolve("kept.asta").toString());
        Project kept = AppState.projectContext.getProject();
        Path text = Files.writeString(dir.resolve("text.asta"), "just text");
        for (String path : new String[] { dir.resolve("none.asta").toString(), text.toString() }) {
            OpenPrjSeqCommand open = new OpenPrjSeqCommand();
            open.setArgumentString(path);
            assertEquals(Command.FAIL_END, CommandDispatcher.getInstance().executeWithEndState(open));
            assertSame(kept, AppState.projectContext.getProject());
        }
    }

    @Test
    void openedProjectIsInTheRecentListOfTheSettingsReadAtTheNextStart() throws Exception {
        String path = projectWithClass("recent.asta", "Own");
        Jude.createAstahPropFilesFolder();
        AppState.projectContext.setMaxRecentFiles(AppState.settings.getIntWithDefault("jude.recent_file_number"));
        OpenPrjSeqCommand open = new OpenPrjSeqCommand();
        open.setArgumentString(path);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(open));
        AppState.settings.save();   // as File > Quit does

        FolderLayoutHelper next = new FolderLayoutHelper();
        assertEquals(new File(path).getAbsolutePath(), next.getString("jude.recent_file_0"));
        assertEquals("", next.getString("jude.recent_file_0_opened_diagrams"));
        assertEquals("", next.getString("jude.recent_file_1"));
    }

    @Test
    void newFromTemplateCopiesTheShippedTemplateProject() throws Exception {
        CreateNewPrjByTemplateSeqCommand create = new CreateNewPrjByTemplateSeqCommand();
        create.setArgumentString(JomtUtilities2.getInstalledPath() + "template/project/Plain.asta");
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(create));
        assertEquals("no_title", AppState.projectContext.getProject().doc.getDocumentName());
        assertEquals("Class Diagram", ((UDiagram) ModelQueries.getCurrentDiagrams().get(0)).getNameString());
    }
}
