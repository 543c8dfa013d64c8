/*
 * Holds process-wide state as public static fields: the shared singletons that ApiInitializer
 * creates and publishes, mode and licence flags, and the working, template and Java directories.
 * No field is synchronized here; GlobalFlags wraps a few of these flags in synchronized accessors.
 * The directories default to the JVM's start directory or subfolders of it and are overridden from
 * settings at start-up. clearReferences drops some of the references, and a later reset rebuilds
 * them.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.golf.model.PasteBuffer;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewController;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.jomt.server.LoginState;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.filechooser.FileSystemView;

public class AppState {

    public static UMLProfileManager profileManager = null;

    public static LicenseManager license = null;

    public static ViewManager uiState = null;

    public static MainView view = null;

    public static JomtWidgetFactory widgetFactory = null;

    public static ViewControl commandSupport = null;

    public static ProjectRecentList projectContext = null;

    public static MessageView messageDispatcher = null;

    public static ViewController viewContext = null;

    public static ClipboardPasteChecker entityContext = null;

    public static PasteBuffer golfModel = null;

    public static FolderLayoutHelper settings = null;

    public static CollaborationProperties serverConnection = null;

    public static LoginState serverManager = null;

    public static boolean evaluationMode = false;
    public static boolean evaluationLicensed = false;

    public static boolean sharedFlag = false;

    public static boolean volumeLicenseActivationOverdue = false;

    public static boolean sharedSwitch = true;

    public static boolean auxiliaryMode = false;

    /**
     * Defaults to true; ApiInitializer builds the management window and restores recent state only
     * when this is false. Change it through setEntityStoreEnabled so JomtEntityStore events stay
     * in step.
     */
    private static boolean enabled = true;

    public static boolean alternateMode = false;

    public static boolean secondaryMode = false;

    public static boolean validationMode = false;

    public static boolean extendedMode = false;

    public static boolean specialMode = false;

    public static boolean validateOnLoad = false;

    public static boolean additionalMode = false;

    /** Set when running inside an applet host; a desktop start leaves it false. */
    private static boolean applet = false;

    public static boolean isApplet() {
        return applet;
    }

    /** True when no display is available, so no dialog may be opened. */
    public static boolean headless = java.awt.GraphicsEnvironment.isHeadless();

    /** Message dialogs are not shown while set. */
    public static boolean silentMode = false;

    public static boolean showDebugView = false;

    public static boolean startMinimized = false;

    public static boolean skipVersionCheck = false;

    public static boolean validationViewEnabled = false;

    public static boolean projectAccessorEnabled = false;

    public static boolean flagU = false;

    public static boolean skipStoreRegistration = false;

    public static boolean suppressDocumentUpdate = false;

    public static boolean suppressSelectionForwarding = false;

    public static boolean suppressMaximize = false;

    public static boolean suppressCustomEdgeColor = false;

    public static void setWorkDir(String workDir) {
        AppState.workDir = workDir;
    }

    public static String getWorkDir() {
        return workDir;
    }

    /**
     * Starts as the JVM's user.dir; loadWorkDirSettings replaces it with ui.workdir when that key
     * is set.
     */
    private static String workDir = System.getProperty("user.dir");

    public static void setTemplateProjectDir(String templateProjectDir) {
        AppState.templateProjectDir = templateProjectDir;
    }

    public static String getTemplateProjectDir() {
        return templateProjectDir;
    }

    /**
     * The template defaults resolve under user.dir: with user.dir /home/u on Unix this one is
     * /home/u/template/project, and the others end in mindmap, activity_diagram, flowchart and
     * dataflow_diagram.
     */
    private static String templateProjectDir = System
            .getProperty("user.dir")
            + File.separator + "template" + File.separator + "project";

    public static void setTemplateMindmapDir(String templateMindmapDir) {
        AppState.templateMindmapDir = templateMindmapDir;
    }

    public static String getTemplateMindmapDir() {
        return templateMindmapDir;
    }

    private static String templateMindmapDir = System
            .getProperty("user.dir")
            + File.separator + "template" + File.separator + "mindmap";

    public static void setTemplateActivityDiagramDir(
            String templateActivityDiagramDir) {
        AppState.templateActivityDiagramDir = templateActivityDiagramDir;
    }

    public static String getTemplateActivityDiagramDir() {
        return templateActivityDiagramDir;
    }

    private static String templateActivityDiagramDir = System
            .getProperty("user.dir")
            + File.separator + "template" + File.separator + "activity_diagram";

    public static void setTemplateFlowchartDir(String templateFlowchartDir) {
        AppState.templateFlowchartDir = templateFlowchartDir;
    }

    public static String getTemplateFlowchartDir() {
        return templateFlowchartDir;
    }

    private static String templateFlowchartDir = System
            .getProperty("user.dir")
            + File.separator + "template" + File.separator + "flowchart";

    public static void setTemplateDataflowDir(String templateDataflowDir) {
        AppState.templateDataflowDir = templateDataflowDir;
    }

    public static String getTemplateDataflowDir() {
        return templateDataflowDir;
    }

    private static String templateDataflowDir = System
            .getProperty("user.dir")
            + File.separator + "template" + File.separator + "dataflow_diagram";

    /**
     * Replaced at start-up by the ui.javadir setting when present.
     */
    public static String javaDir = System.getProperty("user.dir");

    public static boolean extraMode;

    public static boolean eXquto = false;

    public static boolean roseXmi = false;

    public static boolean roseXmiOnlyModel = false;

    public static boolean roseXmiJapanese = false;

    public static void setJavaDir(String javaDir) {
        AppState.javaDir = javaDir;
    }

    public static String getJavaDir() {
        return javaDir;
    }

    public static boolean isValidationMode() {
        return validationMode;
    }

    public static void setValidationMode(boolean validationMode) {
        AppState.validationMode = validationMode;
    }

    /**
     * Nulls eight references, settings among them; license, view, widgetFactory, commandSupport,
     * profileManager and golfModel are kept. With settings null, ApiInitializer.resetSystem will
     * rebuild the state, and countCommandLog must not be called until settings is set again.
     */
    public static void clearReferences() {
        uiState = null;
        projectContext = null;
        messageDispatcher = null;
        viewContext = null;
        entityContext = null;
        settings = null;
        serverConnection = null;
        serverManager = null;
    }

    /**
     * Also switches JomtEntityStore event delivery to the same value.
     */
    public static void setEntityStoreEnabled(boolean isEnabled) {
        enabled = isEnabled;
        JomtEntityStore.setEventsEnabled(isEnabled);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getHomeDirectoryPath() {
        return FileSystemView.getFileSystemView().getHomeDirectory()
                .getAbsolutePath();
    }

    /**
     * Maps a command id to its use count, stored as a decimal string rather than an integer.
     */
    public static Map commandLogCounts = new HashMap();

    /**
     * A null id is ignored, and counting happens only while the setting jude.report_command_log is
     * true; settings must be non-null. The stored string is parsed, incremented and stored back,
     * so "2" becomes "3"; a new id starts at "1".
     */
    public static void countCommandLog(String commandId) {
        if (commandId == null) {
            return;
        }

        if (settings.getBoolean("jude.report_command_log") == false) {
            return;
        }

        if (commandLogCounts.containsKey(commandId)) {
            String count = (String) commandLogCounts.get(commandId);
            commandLogCounts.put(commandId, Integer.toString(Integer
                    .parseInt(count) + 1));
        } else {
            commandLogCounts.put(commandId, Integer.toString(1));
        }
    }
}
