package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAttributeFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetProjectPropertyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UndoCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shadows on elements follow the project's own style: when it is opened, when System properties
 * apply their value to it, and when that change is undone.
 */
class ShadowStyleTest {

    @Test
    void shadowsFollowTheProjectStyle(@TempDir Path dir) throws Exception {
        ProjectAccessor accessor = ProjectAccessorFactory.getProjectAccessor();
        accessor.create();
        // The project's own style map stores shadows off, while the System setting below says on,
        // so opening must take the project's value over the System one.
        assertTrue(CreateAttributeFromPropViewCommand.run(store -> new SimpleModel(store,
                ModelQueries.getProjectModel(store)).addStyleMap("shadow.on.elements", "false")));
        String path = dir.resolve("shade.juth").toString();
        AppState.projectContext.getCurrentProject().doc.saveAs(path);
        AppState.settings.setValue("shadow.on.elements", "true");
        try {
            // Start from true so the check after opening proves the open reset the flag, rather
            // than it being left false from before.
            GraphicObject.shadowOnElements = true;
            OpenPrjSeqCommand open = new OpenPrjSeqCommand();
            open.setArgumentString(path);
            assertEquals(Command.NORMAL_END, CommandDispatcher.getInstance().executeWithEndState(open));
            assertFalse(GraphicObject.shadowOnElements);

            SetProjectPropertyCommand apply = new SetProjectPropertyCommand();
            // "system" applies the System properties' value (true here) to the project, which
            // turns shadows on.
            apply.setArgumentString("system");
            apply.execute();
            assertTrue(GraphicObject.shadowOnElements);

            new UndoCommand().execute();
            assertFalse(GraphicObject.shadowOnElements);
        } finally {
            // The settings are shared application state, so the System value is put back for any
            // test that runs after this one.
            AppState.settings.setValue("shadow.on.elements", "false");
            accessor.close();
        }
    }
}
