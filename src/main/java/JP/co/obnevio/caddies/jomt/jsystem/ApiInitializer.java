/*
 * Sets up the application's shared state in AppState, either for a full start through initialize
 * or for API use through initializeForApi and resetSystem. initialize reads command-line switches,
 * writes a system-information header and every system property to a log, and fetches the shared
 * singletons (recent-project list, login state, licence manager, main view, widget factory,
 * message view, view controller, profile manager) into AppState. When AppState.isEnabled() is
 * false it also builds the management window and restores the recent-file and template lists from
 * AppState.settings, so settings must already be set in that case. The API path instead creates
 * fresh settings and enables the entity store, so the window setup and recent-state restore are
 * skipped.
 */
package JP.co.obnevio.caddies.jomt.jsystem;

import JP.co.obnevio.caddies.jomt.server.CollaborationProperties;
import JP.co.obnevio.caddies.golf.model.PasteBuffer;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.view.swing.ComponentFactory;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewControl;
import JP.co.obnevio.caddies.jomt.jcontrol.ViewController;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectStyles;
import JP.co.obnevio.caddies.jomt.jmodel.ClipboardPasteChecker;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.WebServiceLogger;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ManagementView;
import JP.co.obnevio.caddies.jomt.jview.ViewManager;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingMainView;
import JP.co.obnevio.caddies.jomt.jview.swing.SwingJomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.jomt.server.LoginState;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.astah.extension.plugin.ui.PluginLoader;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandDispatcher;
import unnamed.GraphicObject;
import unnamed.SplashManager;

/**
 * One process-wide instance; the initialized flag lives on that instance.
 */
public class ApiInitializer {
    private ApiInitializer() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ApiInitializer getInstance() {
        if (initializer == null) {
            initializer = new ApiInitializer();
        }
        return initializer;
    }

    /**
     * Runs once: a later call after a completed run only logs and returns. initialized is set at
     * the very end, so if any step throws, the next call starts over from the beginning.
     */
    public void initialize(String[] args) {
        logger.debug("start initializing for API.");

        if (initialized) {
            return;
        }

        // Comes first so the log writer is handed to DebugFlags, MessageView and WebServiceLogger
        // before the rest of start-up.
        writeSystemInfoLog(hasOption(args, "-Debug"));
        AppState.validateOnLoad = hasOption(args, "-validate");
        AppState.eXquto = hasOption(args, "-eXquto");
        // The non-short-circuit | evaluates all three lookups; roseXmi is true when any of the
        // three Rose XMI switches is given, so each variant switch implies it.
        AppState.roseXmi = hasOption(args, "-rose_xmi")
                | hasOption(args, "-rose_xmi_only_model")
                | hasOption(args, "-rose_xmi_japanese");
        AppState.roseXmiOnlyModel = hasOption(args, "-rose_xmi_only_model");
        AppState.roseXmiJapanese = hasOption(args, "-rose_xmi_japanese");
        AppState.entityContext = new ClipboardPasteChecker();
        AppState.golfModel = new PasteBuffer();
        ProjectRecentList recentProjects = ProjectRecentList.getInstance();
        LoginState loginState = LoginState.getInstance();
        LicenseManager licenseManager = LicenseManager.getInstance();

        // The result is unused; the call only makes sure the component factory singleton exists
        // before the Swing views are fetched.
        ComponentFactory.getInstance();

        MainView uiview = SwingMainView.getInstance();
        AppState.view = uiview;
        ViewManager uiState = ViewManager.getInstance();
        JomtWidgetFactory widgeFactory = SwingJomtWidgetFactory.getInstance();
        AppState.widgetFactory = widgeFactory;
        ViewControl commandSupport = ReflectionUtil
                .getCommandSupportInstance();
        MessageView messageDispatcher = MessageView.getInstance();
        // Routes MessageView output to the listener of the main view fetched above.
        MessageView.setListener(uiview.getMessageListener());
        ViewController viewContext = ViewController.getInstance();
        UMLProfileManager profileManager = UMLProfileManager.instance();

        // Publishes the collected singletons to AppState; recentProjects becomes projectContext,
        // which restoreRecentState fills later.
        AppState.projectContext = recentProjects;
        AppState.serverManager = loginState;
        AppState.serverConnection = new CollaborationProperties();
        AppState.license = licenseManager;
        AppState.uiState = uiState;
        AppState.view = uiview;
        AppState.widgetFactory = widgeFactory;
        AppState.commandSupport = commandSupport;
        AppState.messageDispatcher = messageDispatcher;
        AppState.viewContext = viewContext;
        AppState.profileManager = profileManager;

        // The custom security manager, which allows System.exit by default, is installed except in
        // validation mode.
        if (!AppState.isValidationMode()) {
            System.setSecurityManager(JomtSecurityManager.getInstance());
        }

        // The splash, plug-ins and management window are set up only when the entity store is
        // disabled; resetState enables it, so the API path skips this block.
        if (!AppState.isEnabled()) {
            // The splash is disposed only when it is enabled and a display exists.
            if (MessageBundles.isSplashScreenEnabled()
                    && !GraphicsEnvironment.isHeadless()) {
                SplashManager.getInstance().disposeSplash();
            }
            // waits for the main window, then loads the plug-ins
            PluginLoader.start();
            ManagementView managementView = new ManagementView();

            // Wires the management view to the recent-project list, the view manager and the login
            // state so changes in those objects reach the window.
            uiState.setMainView(managementView);
            managementView.attachModelListener(recentProjects);
            managementView.applyRecentFiles(recentProjects);
            managementView.attachListeners(uiState);
            managementView.attachServerListener(loginState);
        }

        // Registers the command classes of the jcontrol package with the dispatcher; resetState
        // does the same for the API path.
        CommandDispatcher.getInstance().registerCommand("JP.co.obnevio.caddies.jomt.jcontrol");
        // Runs after the management view has attached to recentProjects, the same object as
        // AppState.projectContext that this call fills.
        restoreRecentState();

        logger.debug("end initializing..");
        initialized = true;
    }

    /**
     * If the log file cannot be opened, output falls back to stderr. In that case the writer is
     * not handed to DebugFlags, MessageDialogs or WebServiceLogger.
     */
    private void writeSystemInfoLog(boolean isDebug) {
        DebugFlags.debugEnabled = isDebug;
        PrintWriter out = null;
        try {
            // FileWriter truncates an existing file, so each start writes a fresh log in the
            // folder returned by Jude.createAstahPropFilesFolder.
            String dir = Jude.createAstahPropFilesFolder();
            FileWriter fileWriter = new FileWriter(dir + File.separator
                    + JomtUtilities2.logFilePath);
            out = new PrintWriter(fileWriter);
            DebugFlags.setWriter(out);
            MessageView.getInstance().setWriter(out);
            WebServiceLogger hyperlinkable = WebServiceLogger.getInstance();
            hyperlinkable.setWriter(out);
        } catch (IOException e) {
            out = new PrintWriter(System.err);
        }

        // The header uses the platform line separator so it matches the rest of the log.
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append(
                "===========================================================")
                .append(newLine);
        sb.append(JomtUtilities2.logFilePath).append(newLine);
        sb.append("date: ");
        Calendar cal = Calendar.getInstance();
        // LONG style with Locale.UK keeps the date format the same whatever the user's locale.
        sb.append(DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.LONG, Locale.UK).format(cal.getTime())).append(newLine);
        sb.append("ver: ").append(LicenseFileChecker.getEditionAndVersion())
        .append(newLine);
        sb.append("java ver: ").append(System.getProperty("java.version"))
        .append(newLine);
        sb.append("java vendor: ").append(System.getProperty("java.vendor"))
        .append(newLine);
        sb.append("os name: ").append(System.getProperty("os.name"))
        .append(newLine);
        sb.append("os ver: ").append(System.getProperty("os.version"))
        .append(newLine);
        sb.append("look and feel: ")
        .append(UIManager.getLookAndFeel().getName()).append(newLine);
        // The percent pattern multiplies by 100, so a scale of 1.5 prints as 150.00%.
        String resolution = new DecimalFormat("##0.00%")
        .format(JomtUtilities2.getIconDefaultScale());
        sb.append("system scale: ").append(resolution).append(newLine);
        sb.append(
                "===========================================================")
                .append(newLine);
        sb.append(
                "----------------------------------------------------------")
                .append(newLine);
        sb.append(
                "                   System Properties                      ")
                .append(newLine);
        sb.append(
                "----------------------------------------------------------")
                .append(newLine);
        // The header goes through DebugFlags.log, while the property dump below writes to out
        // directly; when the file could not be opened, out is stderr.
        DebugFlags.log(sb.toString());
        sb.delete(0, sb.length());

        // Writes the properties after the header so the dump sits under the System Properties
        // banner.
        dumpSystemProperties(out);

        if (null != out) {
            out.flush();
        }
    }

    /**
     * Prints one key=value line per entry in the hash table's own order; keys and values go
     * through toString, so non-string entries are printed too.
     */
    private static void dumpSystemProperties(PrintWriter out) {
        Properties properties = System.getProperties();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            out.println(key + "=" + value);
        }
    }

    /**
     * Does nothing while the entity store is enabled. Work directories, the recent-file limit and
     * the recent-file lists are read before the headless check, so they apply even with no
     * display; template lists, their limits and external tools are read only when a display
     * exists.
     */
    private void restoreRecentState() {
        if (AppState.isEnabled()) {
            return;
        }

        loadWorkDirSettings();

        List<String> recentFiles = getRecentFiles();
        List<String> recentFileDiagrams = getRecentFileDiagrams();

        if (GraphicsEnvironment.isHeadless()) {
            return;
        }

        // Iterates in reverse, presumably because each add puts an entry at the front, so the
        // stored order is kept. Index i of recentFileDiagrams matches recentFiles.
        for (int i = recentFiles.size() - 1; i >= 0; i--) {
            String path = recentFiles.get(i);
            String diagram = recentFileDiagrams.get(i);
            AppState.projectContext.addRecentFile(path, diagram);
        }

        List<String> project = getRecentTemplateProjectFiles();
        // With no stored template projects the loop below adds nothing, so a change event is fired
        // directly to notify listeners.
        if (project.isEmpty()) {
            AppState.projectContext.fireRecentTemplateProjectChanged();
        }

        for (int i = project.size() - 1; i >= 0; i--) {
            AppState.projectContext.addRecentTemplateProject(project
                    .get(i));
        }

        List<String> mm = getRecentTemplateMmFiles();

        for (int i = mm.size() - 1; i >= 0; i--) {
            AppState.projectContext.addRecentTemplateMMFile(mm.get(i));
        }

        List<String> activity = getRecentTemplateActivityFiles();

        for (int i = activity.size() - 1; i >= 0; i--) {
            AppState.projectContext.addRecentTemplateActivity(activity
                    .get(i));
        }

        List<String> flawchart = getRecentTemplateFlowchartFiles();

        for (int i = flawchart.size() - 1; i >= 0; i--) {
            AppState.projectContext.addRecentTemplateFlowChart(flawchart
                    .get(i));
        }

        List<String> dataflow = getRecentTemplateDataflowFiles();

        for (int i = dataflow.size() - 1; i >= 0; i--) {
            AppState.projectContext.addRecentTemplateDataFlow(dataflow
                    .get(i));
        }

        // External tools are restored for every target name except J, U, T and H; with an empty
        // stored list, saveRecentExternalTools is called instead of adding entries.
        String targetName = MessageBundles.getTargetName();
        if (!targetName.equals("J") && !targetName.equals("U")
                && !targetName.equals("T") && !targetName.equals("H")) {
            List<String> externalTools = getRecentExternalTools();
            if (externalTools.isEmpty()) {
                AppState.projectContext.saveRecentExternalTools();
            }
            for (int i = externalTools.size() - 1; i >= 0; i--) {
                String externalTool = externalTools.get(i);
                AppState.projectContext.addRecentExternalTool(externalTool);
            }
        }

        // Applies the stored element-shadow style globally to GraphicObject.
        GraphicObject.setShadowOnElements(ProjectStyles
                .getBooleanStyle("shadow.on.elements"));
    }

    /**
     * Each key overrides the AppState default only when present; a missing key keeps the
     * start-directory-based default.
     */
    private void loadWorkDirSettings() {
        String workdir = AppState.settings.getProperty("ui.workdir");
        if (workdir != null) {
            AppState.setWorkDir(workdir);
        }
        String templateProjectDir = AppState.settings
                .getProperty("ui.workdir.template.project");
        if (templateProjectDir != null) {
            AppState.setTemplateProjectDir(templateProjectDir);
        }
        String templateMindmapDir = AppState.settings
                .getProperty("ui.workdir.template.mm");
        if (templateMindmapDir != null) {
            AppState.setTemplateMindmapDir(templateMindmapDir);
        }
        String templateActivityDiagramDir = AppState.settings
                .getProperty("ui.workdir.template.activity.diagram");
        if (templateActivityDiagramDir != null) {
            AppState
            .setTemplateActivityDiagramDir(templateActivityDiagramDir);
        }
        String templateFlawchartDir = AppState.settings
                .getProperty("ui.workdir.template.flowchart");
        if (templateFlawchartDir != null) {
            AppState.setTemplateFlowchartDir(templateFlawchartDir);
        }
        String javaDir = AppState.settings
                .getProperty("ui.javadir");
        if (javaDir != null) {
            AppState.setJavaDir(javaDir);
        }
    }

    /**
     * The count key uses getIntWithDefault, unlike the template counts, which use getInt; the
     * limit is set on projectContext before the entries are read.
     */
    private List<String> getRecentFiles() {
        int fileNumber = AppState.settings
                .getIntWithDefault("jude.recent_file_number");
        AppState.projectContext.setMaxRecentFiles(fileNumber);
        return getRecentList(fileNumber, "jude.recent_file_");
    }

    /**
     * Reads slots keyPrefix0 to keyPrefix(number-1) and drops null or empty ones, so the list can
     * be shorter than number and positions shift. With number 3 and slot 1 empty, the result holds
     * slots 0 and 2 at indexes 0 and 1. A number of zero or less gives an empty list.
     */
    private List<String> getRecentList(int number, String keyPrefix) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < number; i++) {
            String key = keyPrefix + i;
            String path = AppState.settings
                    .getString(key);
            if (path != null && !path.equals("")) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * Each template getter follows the same steps: read the count, set it as projectContext's
     * limit, then read the numbered slots.
     */
    private List<String> getRecentTemplateProjectFiles() {
        int fileNumber = AppState.settings
                .getInt("jude.recent_template_project_file_number");
        AppState.projectContext.setMaxRecentTemplateProjects(fileNumber);
        return getRecentList(fileNumber, "jude.recent_template_project_file_");
    }

    private List<String> getRecentTemplateMmFiles() {
        int fileNumber = AppState.settings
                .getInt("jude.recent_template_mm_file_number");
        AppState.projectContext.setMaxRecentTemplateMMFiles(fileNumber);
        return getRecentList(fileNumber, "jude.recent_template_mm_file_");
    }

    private List<String> getRecentTemplateActivityFiles() {
        int fileNumber = AppState.settings
                .getInt("jude.recent_template_activity_file_number");
        AppState.projectContext.setMaxRecentTemplateActivities(fileNumber);
        return getRecentList(fileNumber, "jude.recent_template_activity_file_");
    }

    private List<String> getRecentTemplateFlowchartFiles() {
        int fileNumber = AppState.settings
                .getInt("jude.recent_template_flowchart_file_number");
        AppState.projectContext.setMaxRecentTemplateFlowCharts(fileNumber);
        return getRecentList(fileNumber, "jude.recent_template_flowchart_file_");
    }

    private List<String> getRecentTemplateDataflowFiles() {
        int fileNumber = AppState.settings
                .getInt("jude.recent_template_dataflow_file_number");
        AppState.projectContext.setMaxRecentTemplateDataFlows(fileNumber);
        return getRecentList(fileNumber, "jude.recent_template_dataflow_file_");
    }

    /**
     * Skips the same slots as getRecentFiles (no file), so index i matches its file; a missing
     * diagram entry gives "".
     */
    private List<String> getRecentFileDiagrams() {
        int fileNumber = AppState.settings
                .getIntWithDefault("jude.recent_file_number");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < fileNumber; i++) {
            String file = AppState.settings.getString("jude.recent_file_" + i);
            if (file == null || file.equals("")) {
                continue;
            }
            String key = "jude.recent_file_" + i
                    + "_opened_diagrams";
            String path = AppState.settings
                    .getString(key);
            list.add(path == null ? "" : path);
        }
        return list;
    }

    /**
     * A missing key gives an empty list; the result is a new ArrayList, so callers may change it.
     */
    private List<String> getRecentExternalTools() {
        String value = AppState.settings.getString("jude.recent_external_tool");
        String[] tools = value == null ? new String[0] : CollectionUtil.split(value);
        return new ArrayList<String>(Arrays.asList(tools));
    }

    /**
     * Skipped once initialize has completed; it never sets initialized itself, so each call before
     * that rebuilds the state in resetState.
     */
    public void initializeForApi() {
        if (initialized) {
            return;
        }
        logger.debug("start initializing for API.");
        resetState();
        logger.debug("end initializing for API.");
    }

    /**
     * Resets only while AppState.settings is null, for example after AppState.clearReferences;
     * when settings exist it does nothing.
     */
    public void resetSystem() {
        if (null != AppState.settings) {
            return;
        }
        logger.debug("start reset system for API.");
        resetState();
        logger.debug("end reset system for API.");
    }

    /**
     * Matches whole arguments, ignoring case, so "-DEBUG" and "-debug" both match "-Debug"; an
     * option's value, if any, is not read.
     */
    private boolean hasOption(String[] args, String option) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equalsIgnoreCase(option)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates fresh settings and reloads resources, then fetches the singletons into AppState.
     * Unlike initialize, it installs the security manager even in validation mode, and it turns
     * the entity store on, which switches JomtEntityStore events on and makes restoreRecentState
     * return at once.
     */
    private void resetState() {
        AppState.settings = new FolderLayoutHelper();

        MessageBundles.loadResources();
        AppState.widgetFactory = SwingJomtWidgetFactory.getInstance();
        AppState.setEntityStoreEnabled(true);
        JP.co.obnevio.caddies.golf.model.EntityStore.setZipFormat(true);
        MessageView.setSuppressed(true);
        AppState.license = LicenseManager.getInstance();
        System.setSecurityManager(JomtSecurityManager.getInstance());
        AppState.profileManager = UMLProfileManager.instance();
        AppState.serverManager = LoginState.getInstance();
        CommandDispatcher.getInstance().registerCommand("JP.co.obnevio.caddies.jomt.jcontrol");
    }

    /**
     * Set only when initialize finishes; initializeForApi also checks it.
     */
    private boolean initialized = false;

    private static ApiInitializer initializer;

    private static final Logger logger = LoggerFactory.getLogger(ApiInitializer.class);
}
