package JP.co.obnevio.caddies.jomt.jcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Command;
import unnamed.XmiWriter;

/**
 * Tool > External tools: a tool kept in the settings runs its program with the project file as
 * argument, and a missing program fails; View > Look and feel: a look named by its short id
 * switches and is kept in the settings.
 */
class ExternalToolAndLookTest {

    @Test
    void aLookByItsShortIdSwitchesAndAToolRunsWithTheProjectFileOrFailsWithoutItsProgram(@TempDir Path dir) throws Exception {
        ProjectAccessor pa = ProjectAccessorFactory.getProjectAccessor();
        Jude.createAstahPropFilesFolder();
        AppState.settings = new FolderLayoutHelper();
        MessageView.setSuppressed(true);
        // the start's steps behind the licence check: the views the look is applied to
        ApiInitializer.getInstance().initialize(new String[0]);
        // The current look's class name is kept so the finally block can restore it for the steps
        // below and any later tests in this JVM.
        String metal = UIManager.getLookAndFeel().getClass().getName();
        try {
            Command motif = XmiWriter.findCommand("ChangeLookAndFeel");
            motif.setArgumentString("Motif");
            motif.execute();
            assertEquals("Motif", UIManager.getLookAndFeel().getID());
            assertTrue(AppState.settings.getString("ui.look_and_feel").endsWith("MotifLookAndFeel"));
        } finally {
            UIManager.setLookAndFeel(metal);
        }

        pa.create(new File(dir.toFile(), "p.asta").getPath());
        File out = dir.resolve("args.txt").toFile();
        File script = dir.resolve("tool.sh").toFile();
        // The script writes all its arguments, joined by spaces, as one line of args.txt, so the
        // expanded "file: ${project_file}" reads back whole.
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$@\" > " + out + "\n");
        // Without the executable bit the tool's program could not be started.
        script.setExecutable(true);
        AppState.settings.setString("tool.a.program", script.getPath());
        AppState.settings.setString("tool.a.arguments", "file: ${project_file}");

        Command run = XmiWriter.findCommand("ExecuteExternalTool");
        run.setArgumentString("tool.a");
        run.execute();
        assertEquals(Command.NORMAL_END, run.getEndState());
        // The tool runs as its own process, so the file is polled every 100 ms, at most 50 times
        // (5 s), until it has content.
        for (int i = 0; i < 50 && out.length() == 0; i++) {
            Thread.sleep(100);
        }
        String projectFile = AppState.projectContext.getCurrentProject().doc.getDocumentName();
        assertEquals("file: " + projectFile, Files.readString(out.toPath()).trim());

        // The same tool key is pointed at a path that does not exist, which must end the command
        // with FAIL_END.
        AppState.settings.setString("tool.a.program", dir.resolve("no-such-tool").toString());
        Command missing = XmiWriter.findCommand("ExecuteExternalTool");
        missing.setArgumentString("tool.a");
        missing.execute();
        assertEquals(Command.FAIL_END, missing.getEndState());
        pa.close();
    }
}
