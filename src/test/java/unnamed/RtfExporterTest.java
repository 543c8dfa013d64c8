package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;

import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RTF export of the open project, the work RTFConvertCommand runs after its dialog (the command
 * itself opens a dialog first). The project holds a class diagram, so element icons are written too;
 * the class and the diagram get their own sections under the default export options.
 */
class RtfExporterTest {

    @Test
    void exportWritesAnRtfDocument(@TempDir Path dir) throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        try {
            TransactionManager.beginTransaction();
            pa.getModelEditorFactory().getBasicModelEditor().createClass(pa.getProject(), "Customer");
            pa.getDiagramEditorFactory().getClassDiagramEditor().createClassDiagram(pa.getProject(), "Ordering");
            TransactionManager.endTransaction();
            // The option dialog hands on the checked packages, here the model.
            RtfHelper.setPackages(java.util.Collections.singletonList(ModelQueries.getCurrentProjectModel()));
            Path rtf = dir.resolve("p.rtf");
            new RtfExporter(rtf.toFile()).export();
            String text = new String(Files.readAllBytes(rtf), "ISO-8859-1");
            assertTrue(text.startsWith("{\\rtf1") && text.trim().endsWith("}"), text);
            assertTrue(text.contains("Customer") && text.contains("Ordering"), text);
        } finally {
            pa.close();
        }
    }
}
