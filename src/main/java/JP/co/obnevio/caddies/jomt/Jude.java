package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jsystem.ApiInitializer;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.CommandLineLauncher;
import JP.co.obnevio.caddies.jomt.jsystem.FolderLayoutHelper;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.LatestVersionChecker;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.EditionResolver;

/**
 * The program's start: sets the edition, loads the settings, initializes the application (which
 * opens the main window), and then runs the licence check; without a valid licence the program
 * ends. When the first argument names a command-line runner (-image, -struct, -model,
 * -presentation, -js, -diff), the run goes to CommandLineLauncher instead, which also passes the
 * licence check first, and the program ends with its status.
 */
public class Jude {

    private static final Logger logger = LoggerFactory.getLogger(Jude.class);

    private Jude() {
    }

    /**
     * Returns the folder that holds the user's settings, log and licence files, creating it first
     * when it is missing.
     */
    public static String createAstahPropFilesFolder() {
        // Resources are loaded first because the folder path comes from them.
        MessageBundles.loadResources();
        File folder = new File(MessageBundles.getUserConfigPath());
        // A failure to create the folder is only logged. The start goes on and the path is still
        // returned.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            logger.warn("cannot create {}", folder);
        }
        return folder.getAbsolutePath();
    }

    public static void main(String[] args) {
        // The splash image, if any, is shown by the JVM from the jar manifest; initialize closes
        // it before the main window opens.
        EditionResolver.applyEditionProperty();
        createAstahPropFilesFolder();
        // A command-line run exits here with the runner's status and never opens the main window.
        if (CommandLineLauncher.isCommandLine(args)) {
            System.exit(CommandLineLauncher.run(args));
        }
        // Settings must exist before initialize and before the licence check, which saves them
        // when it fails.
        AppState.settings = new FolderLayoutHelper();
        // The desktop start runs with the entity store disabled, so initialize opens the
        // management (main) window and restores the recent lists.
        AppState.setEntityStoreEnabled(false);
        ApiInitializer.getInstance().initialize(args);

        // The check runs after the main window is open. Without a licence, settings are saved,
        // then the program exits with status 1.
        if (!AppState.license.checkLicense()) {
            logger.info("no valid licence; exiting.");
            AppState.settings.save();
            System.exit(1);
        }
        // With "check for a newer version at start" set, the update server is asked in the
        // background; a newer version is announced once.
        if (AppState.settings.getBooleanOrDefault("check_latest.at_launching")) {
            // Runs on its own thread so the version query does not hold up the start.
            new Thread(new LatestVersionChecker()).start();
        }
    }
}
