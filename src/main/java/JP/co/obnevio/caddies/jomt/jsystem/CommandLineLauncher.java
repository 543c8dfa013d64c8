package JP.co.obnevio.caddies.jomt.jsystem;

import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.util.Iterator;
import java.util.List;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CliOptions;
import unnamed.Command;
import unnamed.CommandDispatcher;
import unnamed.CompareProjectRunner;
import unnamed.ExportAllRunner;
import unnamed.ExportImageRunner;
import unnamed.ExportJsOptions;
import unnamed.ExportModelRunner;
import unnamed.ExportPresentationRunner;
import unnamed.ExportStructRunner;
import unnamed.ModelOptions;
import unnamed.PresentationOptions;
import unnamed.StructOptions;
import unnamed.ThumbnailOptions;

/**
 * Command-line run: the first argument picks the runner (-image, -struct, -model, -presentation,
 * -js, -diff), the project file ("-f", for -diff the second argument) is opened through the
 * ProjectAccessor, and the runner's commands are executed in order on the event thread. Only
 * -diff shows its result in a dialog, so only it opens the main window. The licence check runs
 * before the project is opened.
 */
public class CommandLineLauncher {

    private static final Logger logger = LoggerFactory.getLogger(CommandLineLauncher.class);

    private CommandLineLauncher() {
    }

    /**
     * True when the first argument names a runner.
     */
    public static boolean isCommandLine(String[] args) {
        // An empty array gives false without reading args[0]; an unrecognized first argument also
        // gives false.
        return args.length > 0 && getOptions(args[0]) != null;
    }

    /**
     * "-image" takes the thumbnail set, which is the image set plus the "-w" that the runner reads.
     */
    private static Options getOptions(String mode) {
        if ("-image".equals(mode)) {
            return ThumbnailOptions.getOptions();
        } else if ("-struct".equals(mode)) {
            return StructOptions.getOptions();
        } else if ("-model".equals(mode)) {
            return ModelOptions.getOptions();
        } else if ("-presentation".equals(mode)) {
            return PresentationOptions.getOptions();
        } else if ("-js".equals(mode)) {
            return ExportJsOptions.getOptions();
        } else if ("-diff".equals(mode)) {
            return CliOptions.getOptions();
        }
        return null;
    }

    /**
     * Has the runner of the mode parse the arguments into its commands.
     */
    private static List parseArguments(String mode, Options options, String[] args)
            throws ParseException, InvalidUsingException {
        if ("-image".equals(mode)) {
            return new ExportImageRunner().parseArguments(options, args);
        } else if ("-struct".equals(mode)) {
            return new ExportStructRunner().parseArguments(options, args);
        } else if ("-model".equals(mode)) {
            return new ExportModelRunner().parseArguments(options, args);
        } else if ("-presentation".equals(mode)) {
            return new ExportPresentationRunner().parseArguments(options, args);
        } else if ("-js".equals(mode)) {
            return new ExportAllRunner().parseArguments(options, args);
        }
        // Every other mode, which here means -diff, goes to CompareProjectRunner.
        return new CompareProjectRunner().parseArguments(options, args);
    }

    /**
     * Runs the command line and returns the exit status: 0 when every command ended normally.
     */
    public static int run(String[] args) {
        // args must be non-empty and start with a mode that getOptions knows, as isCommandLine
        // checks; otherwise options is null.
        String mode = args[0];
        Options options = getOptions(mode);
        ProjectAccessor accessor = null;
        try {
            // CompareProjectRunner reads the two project files by position, like its command.
            if ("-diff".equals(mode) && args.length != 3) {
                throw new ParseException("-diff takes two project files: -diff base.asta other.asta");
            }
            // For the other modes getOptionValue gives null when "-f" is absent.
            String projectPath = "-diff".equals(mode) ? args[1]
                    : new BasicParser().parse(options, args).getOptionValue("f");
            AppState.settings = new FolderLayoutHelper();
            // With the entity store enabled, initialize sets up the views without opening the
            // management window; only -diff shows its result in a window.
            AppState.setEntityStoreEnabled(!"-diff".equals(mode));
            ApiInitializer.getInstance().initialize(args);
            accessor = ProjectAccessorFactory.getProjectAccessor();
            // An exit asked for inside the check (declined licence) must not end the run with 0.
            JomtSecurityManager.getInstance().setExitAllowed(false);
            if (!checkLicense()) {
                logger.info("no valid licence; exiting.");
                // The finally block still closes the accessor and allows exit again.
                return 1;
            }
            accessor.open(projectPath);
            // The runner parses its commands only after the project is open; a ParseException from
            // here prints usage like the early one.
            List commands = parseArguments(mode, options, args);
            return execute(commands);
        } catch (ParseException e) {
            System.err.println(e.getMessage());
            new HelpFormatter().printHelp("jude " + mode, options);
            return 1;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            System.err.println(e);
            return 1;
        } finally {
            // The accessor is null only when the failure came before getProjectAccessor; otherwise
            // it is closed even if open failed.
            if (accessor != null) {
                accessor.close();
            }
            // Restored on every path, including failures, so exit is never left disabled after the
            // run.
            JomtSecurityManager.getInstance().setExitAllowed(true);
        }
    }

    /**
     * True while any visible modal dialog exists; non-modal windows do not hold the run open.
     */
    private static boolean isMessageShowing() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without a display the licence dialogs cannot open; that counts as no licence.
     */
    private static boolean checkLicense() {
        try {
            // Only runtime failures are caught; they count as no licence and give status 1.
            return AppState.license.checkLicense();
        } catch (RuntimeException e) {
            logger.error("licence check failed.", e);
            return false;
        }
    }

    /**
     * Executes the commands through the dispatcher on the event thread, as the program's image
     * export does, and stops at the first that does not end normally.
     */
    private static int execute(final List commands) throws Exception {
        // A one-element array, because the lambda cannot assign a local; it carries the end state
        // back from the event thread.
        final int[] state = {Command.NORMAL_END};
        // invokeAndWait cannot be called from the event thread itself, so run must be called from
        // another thread.
        SwingUtilities.invokeAndWait(() -> {
            // Stops after the first command whose state is not NORMAL_END and returns that state;
            // the rest never run. An empty list returns NORMAL_END.
            for (Iterator it = commands.iterator(); it.hasNext() && state[0] == Command.NORMAL_END;) {
                state[0] = CommandDispatcher.getInstance().executeWithEndState((Command) it.next());
            }
        });
        // Messages are shown later on the event thread: wait until they are closed before ending.
        SwingUtilities.invokeAndWait(() -> { });
        // Polls every 200 ms; a modal dialog that is never closed keeps run from returning.
        while (isMessageShowing()) {
            Thread.sleep(200);
        }
        return state[0];
    }
}
