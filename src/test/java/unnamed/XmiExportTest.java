package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.xmi.reader.XmiPreReader;

import com.fenralia.jude.api.inf.editor.BasicModelEditor;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XMI export through the API's ProjectAccessor (it checks the edition, not the licence): the file
 * it writes is recognised by the program's own XMI pre-reader as its own format and holds the
 * model. (The import half of the round trip does not work yet; see tests-export-report.md.)
 */
class XmiExportTest {

    @Test
    void exportedXmiIsReadAsTheProgramsOwnFormat(@TempDir Path dir) throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create();
        try {
            TransactionManager.beginTransaction();
            BasicModelEditor bme = pa.getModelEditorFactory().getBasicModelEditor();
            bme.createAttribute(bme.createClass(pa.getProject(), "Order"), "buyer",
                    bme.createClass(pa.getProject(), "Customer"));
            TransactionManager.endTransaction();
            File xmi = dir.resolve("p.xml").toFile();
            pa.exportXMI(xmi.getPath());

            String body = XmiPreReader.preRead(xmi);
            assertEquals(1, XmiPreReader.getFormatVersion());
            assertNotNull(body);
            assertTrue(body.contains("name=\"Order\"") && body.contains("name=\"Customer\""), body);
        } finally {
            pa.close();
        }
    }
}
