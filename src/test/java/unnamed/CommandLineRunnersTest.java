package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.MindmapEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IMindMapDiagram;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.apache.commons.cli.Options;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line runners, from just behind the launcher's licence check: the same set-up as
 * jsystem.CommandLineLauncher, a small project made through the API, then each runner's
 * parseArguments and its commands executed through the dispatcher on the event thread.
 */
class CommandLineRunnersTest {

    /**
     * The directory is static, so all tests share one. Each test writes under its own subfolder so
     * that textUnder never picks up another test's files.
     */
    @TempDir
    static Path dir;

    /**
     * One project is shared by all tests. Tests that replace or change it call makeProject
     * afterwards.
     */
    static ProjectAccessor accessor;

    @BeforeAll
    static void openProject() throws Exception {
        // The same set-up as the launcher, in the same order: settings, then the entity store,
        // then the API is initialised, and only then is the accessor taken.
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        makeProject();
    }

    /**
     * Makes Customer with age, and a class diagram Main showing Customer. Later tests search their
     * output for these two names.
     */
    static void makeProject() throws Exception {
        accessor.create();
        TransactionManager.beginTransaction();
        BasicModelEditor bme = accessor.getModelEditorFactory().getBasicModelEditor();
        IClass c = bme.createClass(accessor.getProject(), "Customer");
        bme.createAttribute(c, "age", "int");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        de.createClassDiagram(accessor.getProject(), "Main");
        de.createNodePresentation(c, new Point2D.Double(10, 10));
        TransactionManager.endTransaction();
    }

    @AfterAll
    static void closeProject() {
        accessor.close();
    }

    /** Parses like the launcher and runs every command; returns the first end state that is not normal. */
    static int run(AbstractCommandBase runner, Options options, String... args) throws Exception {
        List commands = runner.parseArguments(options, args);
        assertFalse(commands.isEmpty(), "no command built");
        // A one-element array, so the lambda can write the end state back.
        int[] state = {Command.NORMAL_END};
        // The commands run on the event thread, and the test waits for them. An exception thrown
        // there comes back wrapped by invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            for (Object c : commands) {
                // Once a command ends other than normally, the rest are skipped and that state is
                // returned.
                if (state[0] == Command.NORMAL_END) {
                    state[0] = CommandDispatcher.getInstance().executeWithEndState((Command) c);
                }
            }
        });
        return state[0];
    }

    /** The text of every file at or under p ("" when nothing was written). */
    static String textUnder(Path p) throws Exception {
        StringBuilder text = new StringBuilder();
        // A path that was never written gives "".
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                // The cast turns the stream into an Iterable for the loop. The try-with-resources
                // block closes the directory walk.
                for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Files are joined with no separator; the checks look only for contained text.
                    text.append(new String(Files.readAllBytes(f), "UTF-8"));
                }
            }
        }
        return text.toString();
    }

    @Test
    void structWritesTheStructureFile() throws Exception {
        Path out = dir.resolve("struct");
        assertEquals(Command.NORMAL_END, run(new ExportStructRunner(), StructOptions.getOptions(),
                "-struct", "-f", "p.asta", "-o", out.toString()));
        assertTrue(textUnder(out).contains("Customer"), "no Customer at " + out);
    }

    @Test
    void modelWritesTheModelDirectory() throws Exception {
        Path out = dir.resolve("model");
        assertEquals(Command.NORMAL_END, run(new ExportModelRunner(), ModelOptions.getOptions(),
                "-model", "-f", "p.asta", "-o", out.toString()));
        assertTrue(textUnder(out).contains("Customer"), "no Customer under " + out);
    }

    @Test
    void presentationWritesItsFiles() throws Exception {
        Path out = dir.resolve("pres");
        assertEquals(Command.NORMAL_END, run(new ExportPresentationRunner(), PresentationOptions.getOptions(),
                "-presentation", "-f", "p.asta", "-o", out.toString()));
        assertTrue(textUnder(out).contains("Main"), "no diagram Main at " + out);
    }

    @Test
    void imageWritesAPngOfTheDiagram() throws Exception {
        Path out = dir.resolve("image");
        assertEquals(Command.NORMAL_END, run(new ExportImageRunner(), ImageExportOptions.getOptions(),
                "-image", "-f", "p.asta", "-o", out.toString()));
        try (Stream<Path> s = Files.walk(out)) {
            // get() throws when no .png was written.
            Path png = s.filter(f -> f.toString().endsWith(".png")).findFirst().get();
            BufferedImage image = ImageIO.read(png.toFile());
            assertNotNull(image, png + " is no image");
            // The class box is the first dark outline; its name "Customer" must be drawn inside it.
            int x0 = 0, y0 = 0;
            // Scans row by row, left to right. The first dark pixel found is the top-left corner
            // of the box. The test fails once the scan runs off the bottom of the image.
            while (!dark(image, x0, y0)) {
                if (++x0 == image.getWidth()) {
                    x0 = 0;
                    assertTrue(++y0 < image.getHeight(), "nothing drawn in " + png);
                }
            }
            int x1 = x0, y1 = y0, inside = 0;
            while (dark(image, x1 + 1, y0)) x1++;
            while (dark(image, x0, y1 + 1)) y1++;
            // Two pixels are skipped on each side to keep the outline out of the count. For a box
            // from x 0 to 100, the columns counted are 2 to 98.
            for (int x = x0 + 2; x < x1 - 1; x++) {
                for (int y = y0 + 2; y < y1 - 1; y++) {
                    inside += dark(image, x, y) ? 1 : 0;
                }
            }
            // More than 20 dark pixels inside the box are taken as the drawn name.
            assertTrue(inside > 20, "no name drawn in the class box of " + png);
        }
    }

    /** A mind map exports too: its two topics are drawn, so the PNG is not blank. */
    @Test
    void imageWritesAPngOfAMindMap() throws Exception {
        TransactionManager.beginTransaction();
        MindmapEditor editor = accessor.getDiagramEditorFactory().getMindmapEditor();
        IMindMapDiagram map = editor.createMindmapDiagram(accessor.getProject(), "ideas");
        editor.createTopic(map.getRoot(), "first");
        TransactionManager.endTransaction();
        Path out = dir.resolve("mindmap");
        assertEquals(Command.NORMAL_END, run(new ExportImageRunner(), ImageExportOptions.getOptions(),
                "-image", "-f", "p.asta", "-id", map.getId(), "-o", out.toString()));
        try (Stream<Path> s = Files.walk(out)) {
            BufferedImage image = ImageIO.read(s.filter(f -> f.toString().endsWith(".png")).findFirst().get().toFile());
            int drawn = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    drawn += dark(image, x, y) ? 1 : 0;
                }
            }
            assertTrue(drawn > 100, "the mind map's topics are not drawn");
        }
    }

    /**
     * A pixel is dark when its red, green and blue sum below 384, an average under 128. White sums
     * to 765 and black to 0. Grey (128,128,128) sums to exactly 384 and is not dark.
     */
    static boolean dark(BufferedImage image, int x, int y) {
        int rgb = image.getRGB(x, y);
        return ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) < 384;
    }

    /** A project opened from a .juth file is named by its base name, as the GUI names it. */
    @Test
    void structNamesAJuthProjectByItsBaseName() throws Exception {
        Path file = dir.resolve("kiln.juth");
        // Plain.asta must be on the test class path; otherwise the stream is null and the copy
        // fails.
        try (InputStream in = getClass().getResourceAsStream("/template/project/Plain.asta")) {
            Files.copy(in, file);
        }
        // The shared accessor now holds kiln; the finally block rebuilds the usual project for the
        // tests that follow.
        accessor.open(file.toString());
        try {
            Path out = dir.resolve("struct-juth");
            assertEquals(Command.NORMAL_END, run(new ExportStructRunner(), StructOptions.getOptions(),
                    "-struct", "-f", file.toString(), "-o", out.toString()));
            assertTrue(textUnder(out).contains("<Project name=\"kiln\""), textUnder(out));
        } finally {
            makeProject();
        }
    }

    /** A statechart and an activity diagram, owned by the package they are behaviours of, are listed once. */
    @Test
    void structAndApiListBehaviourDiagramsOnce() throws Exception {
        // The two diagrams added here would stay in the shared project, so the finally block
        // rebuilds it.
        try {
            TransactionManager.beginTransaction();
            IDiagram life = accessor.getDiagramEditorFactory().getStateMachineDiagramEditor()
                    .createStatemachineDiagram(accessor.getProject(), "life");
            IDiagram flow = accessor.getDiagramEditorFactory().getActivityDiagramEditor()
                    .createActivityDiagram(accessor.getProject(), "flow");
            TransactionManager.endTransaction();
            List<String> ids = new ArrayList<>();
            for (IDiagram d : accessor.getProject().getDiagrams()) {
                ids.add(d.getId());
            }
            assertEquals(1, Collections.frequency(ids, life.getId()), ids.toString());
            assertEquals(1, Collections.frequency(ids, flow.getId()), ids.toString());
            Path out = dir.resolve("struct-behaviours");
            assertEquals(Command.NORMAL_END, run(new ExportStructRunner(), StructOptions.getOptions(),
                    "-struct", "-f", "p.asta", "-o", out.toString()));
            String text = textUnder(out);
            // With a limit of -1, split keeps trailing empty parts. The part count minus one is
            // then the exact number of matches, even when one ends the text.
            assertEquals(1, text.split("<StateChartDiagram name=\"life\"", -1).length - 1, text);
            assertEquals(1, text.split("<ActivityDiagram name=\"flow\"", -1).length - 1, text);
        } finally {
            makeProject();
        }
    }

    /** -js writes the diagram images and then the structure file with their ids and image paths. */
    @Test
    void jsWritesImagesAndStructure() throws Exception {
        Path out = dir.resolve("js");
        Path struct = dir.resolve("js-struct");
        // -o takes the image folder and -s the structure file.
        assertEquals(Command.NORMAL_END, run(new ExportAllRunner(), ExportJsOptions.getOptions(),
                "-js", "-f", "p.asta", "-o", out.toString(), "-s", struct.toString()));
        try (Stream<Path> s = Files.walk(out)) {
            assertTrue(s.anyMatch(f -> f.toString().endsWith(".png")), "no image under " + out);
        }
        assertTrue(textUnder(struct).contains("Customer"), "no Customer at " + struct);
        // The structure file refers to the diagram image by a path, checked here as "Main".
        assertTrue(textUnder(struct).contains("path=\"Main\""), textUnder(struct));
    }
}
