package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.HyperlinkHelper;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.editor.ModelEditorFactory;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.model.IClass;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.ElementAdapter;

/**
 * Hyperlinks (job 22): the Hyperlink tab's Add file puts a link to a file on a class, and once the
 * file is gone the link counts as invalid (the search for invalid hyperlinks lists it).
 */
class HyperlinkCommandTest {

    @TempDir
    File dir;

    private ProjectAccessor pa;

    @AfterEach
    void close() {
        pa.close();
    }

    @Test
    void linkToFileIsAddedAndInvalidOnceTheFileIsGone() throws Exception {
        pa = ProjectAccessorFactory.getProjectAccessor();
        pa.create(new File(dir, "p.asta").getPath());
        TransactionManager.beginTransaction();
        IClass c = ModelEditorFactory.getBasicModelEditor().createClass(pa.getProject(), "Customer");
        TransactionManager.endTransaction();
        UModelElement customer = (UModelElement) ((ElementAdapter) c).getModelElement();
        File notes = Files.writeString(new File(dir, "notes.txt").toPath(), "x").toFile();

        // What HyperlinkPanel's Add file makes of the chosen file.
        Hyperlink link = new Hyperlink();
        link.setOwner(customer);
        link.setType("file");
        link.setComment("");
        link.setName("notes.txt");
        link.setPath(dir.getPath());
        AddHyperlinkCommand add = new AddHyperlinkCommand();
        add.setHyperlink(link);
        assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(add));

        List links = HyperlinkHelper.collectHyperlinks(customer);
        assertEquals(1, links.size());
        Hyperlink stored = (Hyperlink) links.get(0);
        assertEquals("notes.txt", stored.getName());
        assertTrue(HyperlinkFileChecker.isAvailable(stored));

        assertTrue(notes.delete());
        assertFalse(HyperlinkFileChecker.isAvailable(stored));
    }
}
