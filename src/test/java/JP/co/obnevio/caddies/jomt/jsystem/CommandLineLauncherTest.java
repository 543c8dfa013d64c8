package JP.co.obnevio.caddies.jomt.jsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line start that Jude.main hands on: without a licence it refuses before the project
 * is opened or any runner runs.
 */
class CommandLineLauncherTest {

    @Test
    void runRefusesWithoutLicenceBeforeAnyRunner(@TempDir Path dir) {
        // The output goes inside the temp folder, so its absence shows that no runner ran.
        String[] args = {"-model", "-f", dir.resolve("p.asta").toString(), "-o", dir.resolve("out").toString()};
        assertTrue(CommandLineLauncher.isCommandLine(args));
        // Exit status 1 means refused; this relies on no licence being present where the test
        // runs.
        assertEquals(1, CommandLineLauncher.run(args));
        assertFalse(Files.exists(dir.resolve("out")), "a runner wrote its output");
    }
}
