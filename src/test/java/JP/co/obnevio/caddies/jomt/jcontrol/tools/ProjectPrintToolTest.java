package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.inf.editor.ClassDiagramEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.geom.Point2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Printing as the print preview does it: the tool makes a book of the chosen diagrams, each on the
 * page of its print settings (the diagram's, else the project's), and the tool's own printer job prints it; with no printer here it prints to a
 * PostScript file.
 */
class ProjectPrintToolTest {

    @TempDir
    Path dir;

    private ProjectAccessor accessor;

    @AfterEach
    void closeProject() {
        accessor.close();
    }

    @Test
    void printingSendsOnePagePerDiagramOnThePageOfItsPrintSettings() throws Exception {
        accessor = ProjectAccessorFactory.getProjectAccessor();
        // The project must exist before the style maps below can be read through ModelQueries.
        ApiInitializer.getInstance().initialize(new String[0]); // the views' toolkit, as the runners' start sets it up
        accessor.create(dir.resolve("p.asta").toString());
        // All model and diagram edits up to the end of the transaction go in one transaction.
        TransactionManager.beginTransaction();
        IClass customer = accessor.getModelEditorFactory().getBasicModelEditor().createClass(accessor.getProject(), "Customer");
        ClassDiagramEditor diagrams = accessor.getDiagramEditorFactory().getClassDiagramEditor();
        diagrams.createClassDiagram(accessor.getProject(), "one");
        diagrams.createNodePresentation(customer, new Point2D.Double(20, 20));
        diagrams.createClassDiagram(accessor.getProject(), "two");
        ((SimpleModel) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel()))
                .addStyleMap("basic.print.orientation", "0");
        // get() throws if no diagram is named "one", so a wrong name fails here rather than at the
        // asserts.
        UDiagram one = (UDiagram) ModelQueries.getCurrentDiagrams().stream()
                .filter(d -> "one".equals(((UDiagram) d).getNameString())).findFirst().get();
        ((SimpleDiagram) SimpleUmlUtil.getSimpleUml(one)).addStyleMap("basic.print.orientation", "1");
        TransactionManager.endTransaction();

        ProjectPrintTool tool = new ProjectPrintTool();
        tool.setDiagrams(ModelQueries.getCurrentDiagrams());
        Book book = tool.createBook(true);
        assertEquals(2, book.getNumberOfPages());
        // Pages follow the order of the tool's style maps, not the order the diagrams were created
        // in, so the page of "one" is looked up.
        int onePage = tool.getStyleMaps().indexOf(one);
        // the diagram's own print settings come before the project's
        assertEquals(PageFormat.PORTRAIT, book.getPageFormat(onePage).getOrientation());
        // With exactly two pages, 1 - onePage is the other diagram's page.
        assertEquals(PageFormat.LANDSCAPE, book.getPageFormat(1 - onePage).getOrientation());

        Path ps = dir.resolve("out.ps");
        try (OutputStream out = new FileOutputStream(ps.toFile())) {
            PrinterJob job = tool.getPrinterJob();
            // Takes the first PostScript stream factory; the index throws if the runtime offers
            // none.
            job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(out));
            job.setPageable(book);
            job.print();
        } finally {
            // Releases the tool's job even when printing throws.
            tool.release();
        }
        // ISO-8859-1 maps every byte to one char, so binary bytes in the PostScript cannot make
        // the decoding fail.
        String text = new String(Files.readAllBytes(ps), StandardCharsets.ISO_8859_1);
        // Each printed page writes one "%%Page: " comment, so N pages split the text into N + 1
        // pieces.
        assertEquals(2, text.split("%%Page: ").length - 1);
    }
}
