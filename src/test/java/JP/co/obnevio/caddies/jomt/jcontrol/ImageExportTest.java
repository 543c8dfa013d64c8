package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.model.IDiagram;
import com.fenralia.jude.api.inf.model.IGeneralization;
import com.fenralia.jude.api.inf.presentation.INodePresentation;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;
import unnamed.EmfGraphicsWriter;
import unnamed.ExportImageRunner;
import unnamed.ImageExportOptions;
import unnamed.ResourceImage;
import unnamed.TypedActionEvent;

/**
 * Image export of a class diagram (Order with an attribute and an operation, Customer extends
 * Order) through the {@code -image} runner, from just behind the launcher's licence check, one
 * test a format; and the bitmap that Edit > Copy as image puts on the clipboard.
 */
class ImageExportTest {

    @TempDir
    static Path dir;

    static ProjectAccessor accessor;

    static UDiagram diagram;

    @BeforeAll
    static void openProject() throws Exception {
        AppState.settings = new FolderLayoutHelper();
        AppState.setEntityStoreEnabled(true);
        ApiInitializer.getInstance().initialize(new String[0]);
        accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        TransactionManager.beginTransaction();
        BasicModelEditor bme = accessor.getModelEditorFactory().getBasicModelEditor();
        IClass order = bme.createClass(accessor.getProject(), "Order");
        bme.createAttribute(order, "count", "int");
        bme.createOperation(order, "total", "int");
        IClass customer = bme.createClass(accessor.getProject(), "Customer");
        IGeneralization g = bme.createGeneralization(customer, order, "");
        ClassDiagramEditor de = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        IDiagram d = de.createClassDiagram(accessor.getProject(), "Main");
        INodePresentation po = de.createNodePresentation(order, new Point2D.Double(300, 200));
        INodePresentation pc = de.createNodePresentation(customer, new Point2D.Double(300, 400));
        de.createLinkPresentation(g, pc, po);
        TransactionManager.endTransaction();
        diagram = (UDiagram) ((ElementAdapter) d).getModelElement();
    }

    @AfterAll
    static void closeProject() {
        accessor.close();
    }

    /** Runs "-image -f p.asta -o out -t type" as the launcher does; the end state of its command. */
    static int export(Path out, String type) throws Exception {
        List commands = new ExportImageRunner().parseArguments(ImageExportOptions.getOptions(),
                new String[] {"-image", "-f", "p.asta", "-o", out.toString(), "-t", type});
        assertEquals(1, commands.size());
        int[] state = new int[1];
        SwingUtilities.invokeAndWait(() -> state[0] = CommandDispatcher.getInstance()
                .executeWithEndState((Command) commands.get(0)));
        return state[0];
    }

    static boolean dark(BufferedImage image, int x, int y) {
        return (image.getRGB(x, y) & 0xff) < 128;
    }

    /** The smallest rectangle {x0, y0, x1, y1} holding every dark pixel. */
    static int[] drawnArea(BufferedImage image) {
        int[] r = {image.getWidth(), image.getHeight(), -1, -1};
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (dark(image, x, y)) {
                    r[0] = Math.min(r[0], x);
                    r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x);
                    r[3] = Math.max(r[3], y);
                }
            }
        }
        return r;
    }

    /** Both boxes, 200 apart, are drawn whole inside the image, clear of its edges. */
    static void assertDiagramInside(BufferedImage image) {
        int[] r = drawnArea(image);
        assertTrue(r[2] >= 0, "nothing drawn");
        assertTrue(r[0] > 0 && r[1] > 0 && r[2] < image.getWidth() - 1 && r[3] < image.getHeight() - 1,
                "drawing touches the edge of the " + image.getWidth() + "x" + image.getHeight() + " image");
        assertTrue(r[3] - r[1] > 200, "both boxes are not in the image");
    }

    @Test
    void pngHoldsTheWholeDiagramInAFolderItMakes() throws Exception {
        Path out = dir.resolve("png").resolve("new");
        EntityStore doc = AppState.projectContext.getCurrentProject().doc;
        doc.setModified(false);
        assertEquals(Command.NORMAL_END, export(out, "png"));
        assertFalse(doc.isModified());   // exporting is no change to save
        BufferedImage image = ImageIO.read(out.resolve("Main.png").toFile());
        assertDiagramInside(image);
        // Customer's empty bottom compartment shows the class fill colour under its separators.
        int[] r = drawnArea(image);
        assertEquals(0xffffcc, image.getRGB(r[0] + 5, r[3] - 5) & 0xffffff);
    }

    @Test
    void jpgHoldsTheWholeDiagram() throws Exception {
        Path out = dir.resolve("jpg");
        assertEquals(Command.NORMAL_END, export(out, "jpg"));
        assertDiagramInside(ImageIO.read(out.resolve("Main.jpg").toFile()));
    }

    @Test
    void emfIsAMetafileWithTheClassTexts() throws Exception {
        Path out = dir.resolve("emf");
        assertEquals(Command.NORMAL_END, export(out, "emf"));
        byte[] emf = Files.readAllBytes(out.resolve("Main.emf"));
        ByteBuffer b = ByteBuffer.wrap(emf).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, b.getInt(0), "no EMR_HEADER record first");
        assertEquals(0x464D4520, b.getInt(40), "no \" EMF\" signature");
        assertEquals(emf.length, b.getInt(48), "header size is not the file size");
        // The records follow one another up to EMR_EOF, which ends the file.
        int at = b.getInt(4);
        int type = 0;
        while (at < emf.length) {
            type = b.getInt(at);
            int size = b.getInt(at + 4);
            assertTrue(size >= 8 && size % 4 == 0, "bad record size " + size + " at " + at);
            at += size;
        }
        assertEquals(emf.length, at);
        assertEquals(14, type, "the last record is not EMR_EOF");
        String text = new String(emf, StandardCharsets.UTF_16LE) + new String(emf, 1, emf.length - 1, StandardCharsets.UTF_16LE);
        for (String s : new String[] {"Order", "Customer", "count", "total"}) {
            assertTrue(text.contains(s), s + " is not written");
        }
    }

    /** The EMF's frame lies over its bounds, nothing moves the drawing off it, and a document reads its size. */
    @Test
    void emfFrameAndSizeAreTheDiagrams() throws Exception {
        Path out = dir.resolve("emf-frame");
        assertEquals(Command.NORMAL_END, export(out, "emf"));
        Path file = out.resolve("Main.emf");
        byte[] emf = Files.readAllBytes(file);
        ByteBuffer b = ByteBuffer.wrap(emf).order(ByteOrder.LITTLE_ENDIAN);
        int left = b.getInt(8);
        int top = b.getInt(12);
        int width = b.getInt(16) - left;
        int height = b.getInt(20) - top;
        double hundredthsOfMm = (b.getInt(32) - b.getInt(24)) / (double) width;
        assertEquals(left * hundredthsOfMm, b.getInt(24), hundredthsOfMm, "frame is not over the bounds");
        assertEquals(top * hundredthsOfMm, b.getInt(28), hundredthsOfMm, "frame is not over the bounds");
        for (int at = b.getInt(4); at < emf.length; at += b.getInt(at + 4)) {
            if (b.getInt(at) == 12) {   // EMR_SETVIEWPORTORGEX
                assertEquals(0, b.getInt(at + 8) | b.getInt(at + 12), "viewport origin moved at " + at);
            }
        }
        com.lowagie.text.Image image = ResourceImage.load(file.toString(), true);
        assertEquals(width, image.width(), 0.0);
        assertEquals(height, image.height(), 0.0);
    }

    /**
     * The window origin goes out as EMR_SETWINDOWORGEX (10), the extent as EMR_SETWINDOWEXTEX (9),
     * then EMR_SETBKMODE (18) and EMR_SETPOLYFILLMODE (19).
     */
    @Test
    void windowAndModeRecordsKeepTheirTypes() {
        EmfGraphicsWriter w = new EmfGraphicsWriter(new java.awt.Rectangle(0, 0, 8, 8));
        w.setWindowOrigin(1, 2);
        w.setWindowExtent(3, 4);
        w.setBkMode(1);
        w.setPolyFillMode(1);
        ByteBuffer b = ByteBuffer.wrap(w.getOutput().toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        int at = b.getInt(4);
        assertEquals(List.of(10, 1, 9, 3, 18, 19), List.of(b.getInt(at), b.getInt(at + 8),
                b.getInt(at + 16), b.getInt(at + 24), b.getInt(at + 32), b.getInt(at + 44)));
    }

    /** Asking twice for the metafile gives the same bytes, not a second header and EOF. */
    @Test
    void theMetafileIsAssembledOnce() {
        EmfGraphicsWriter w = new EmfGraphicsWriter(new java.awt.Rectangle(0, 0, 8, 8));
        byte[] first = w.getOutput().toByteArray();
        assertArrayEquals(first, w.getOutput().toByteArray());
    }

    /**
     * A drawn path goes out whole as EMR_MOVETOEX (27), EMR_POLYBEZIERTO (5) and EMR_CLOSEFIGURE (61):
     * a line as a straight cubic, a quadratic segment as the same curve in cubic form, and each open
     * subpath too; then EMR_STROKEANDFILLPATH (63) draws it.
     */
    @Test
    void aDrawnPathKeepsEverySegment() {
        java.awt.geom.GeneralPath path = new java.awt.geom.GeneralPath();
        path.moveTo(0, 0);
        path.lineTo(30, 0);
        path.quadTo(30, 30, 0, 30);
        path.closePath();
        path.moveTo(40, 0);
        path.lineTo(50, 0);
        path.moveTo(0, 40);
        path.lineTo(0, 50);
        EmfGraphicsWriter w = new EmfGraphicsWriter(new java.awt.Rectangle(0, 0, 60, 60));
        w.drawPath(path);
        byte[] emf = w.getOutput().toByteArray();
        ByteBuffer b = ByteBuffer.wrap(emf).order(ByteOrder.LITTLE_ENDIAN);
        List<Integer> records = new java.util.ArrayList<>();
        for (int at = b.getInt(4); at < emf.length; at += b.getInt(at + 4)) {
            int type = b.getInt(at);
            if (type == 27 || type == 5 || type == 61 || type == 63) {
                records.add(type);
                for (int i = type == 5 ? 28 : 8; i < b.getInt(at + 4); i += 4) {
                    records.add(b.getInt(at + i));
                }
            }
        }
        assertEquals(List.of(27, 0, 0, 5, 30, 0, 30, 0, 30, 0, 30, 20, 20, 30, 0, 30, 61,
                27, 40, 0, 5, 50, 0, 50, 0, 50, 0, 27, 0, 40, 5, 0, 50, 0, 50, 0, 50,
                63, 0, 0, 60, 60), records);
    }

    @Test
    void svgHoldsVectorElements() throws Exception {
        Path out = dir.resolve("svg");
        assertEquals(Command.NORMAL_END, export(out, "svg"));
        String svg = Files.readString(out.resolve("Main.svg"));
        assertFalse(svg.contains("<image"), "the diagram is a picture in the SVG");
        assertTrue(svg.contains("<path") && svg.contains("<rect"), "no shapes");
        for (String s : new String[] {">Order<", ">Customer<", "count", "total"}) {
            assertTrue(svg.contains(s), s + " is not a text of the SVG");
        }
    }

    @Test
    void aRequirementTableIsNoDrawingAndTheDiagramsAfterItAreWritten() throws Exception {
        for (String kind : new String[] {"requirement_table", "class"}) {
            SwingUtilities.invokeAndWait(() -> CommandDispatcher.getInstance().execute(
                    new TypedActionEvent(ImageExportTest.class, 0, "CreateDiagramFromPrj%" + kind, 0, 0)));
        }
        Path out = dir.resolve("table");
        assertEquals(Command.NORMAL_END, export(out, "png"));
        try (Stream<Path> files = Files.list(out)) {
            assertEquals(List.of("Class Diagram0.png", "Main.png"),
                    files.map(f -> f.getFileName().toString()).sorted().collect(Collectors.toList()));
        }
    }

    @Test
    void anOutputFolderThatCannotBeMadeFailsTheExport() throws Exception {
        Path file = Files.writeString(dir.resolve("plain-file"), "x");
        assertEquals(Command.FAIL_END, export(file.resolve("sub"), "png"));
    }

    @Test
    void copyAsImagePutsTheDiagramBitmapOnTheClipboard() throws Exception {
        Transferable[] contents = new Transferable[1];
        SwingUtilities.invokeAndWait(() -> {
            DiagramView view = new JudeToPngCommand().createOffscreenView(diagram);
            try {
                contents[0] = new CopyDiagramImageCommand().createContents(view);
            } finally {
                view.remove();
            }
        });
        BufferedImage image = (BufferedImage) contents[0].getTransferData(DataFlavor.imageFlavor);
        assertNotNull(image);
        assertDiagramInside(image);
    }
}
