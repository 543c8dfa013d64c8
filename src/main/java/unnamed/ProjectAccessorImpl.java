/*
 * Implements the project-level API: opening, creating, saving and closing a project, XMI import
 * and export, reference-project management, merging and comparing, element search, and relaying
 * editor events to plugin listeners. Project state is read through getEntityStore, which takes the
 * document of the current project in ProjectRecentList, so most calls throw
 * ProjectNotFoundException when no project is loaded. The heavy work is handed to helper objects
 * (ProjectOpener, ProjectSaver, XmiImporter) or to editor commands, and some of those commands are
 * run on the Swing event thread through runOnEventThread. The instance registers itself on the
 * project context and on the document, and turns store, property and element-change events into
 * ProjectEventListener and EntityEditListener callbacks. Checks on MessageBundles.getTargetName
 * decide which edition may use the XMI, editing and merge calls.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jsystem.LicenseFileChecker;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.EntityStoreEvent;
import JP.co.obnevio.caddies.golf.model.EntityStoreChangeListener;
import JP.co.obnevio.caddies.golf.model.EntityStoreEventListener;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.jomt.jcontrol.ClearReferenceModelInformationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ClosePrjCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CompareProjectCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNewPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementChangeListener;
import JP.co.obnevio.caddies.jomt.jcontrol.ElementChangeNotifier;
import JP.co.obnevio.caddies.jomt.jcontrol.ImportModelByUUIDCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ModifyReferencedPathCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ReferenceModelValidator;
import JP.co.obnevio.caddies.jomt.jcontrol.SavePrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.ValidationCommands;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelKeyTable;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFeatures;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtCacheUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.FileLockGuard;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.license.LicenseManager;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import com.fenralia.jude.api.imp.AstahAPIImp;
import com.fenralia.jude.api.imp.editor.DiagramEditorFactoryImpl;
import com.fenralia.jude.api.imp.editor.ModelEditorFactoryImpl;
import com.fenralia.jude.api.imp.editor.TransactionManagerImpl;
import com.fenralia.jude.api.imp.view.ViewManagerImpl;
import com.fenralia.jude.api.inf.editor.IDiagramEditorFactory;
import com.fenralia.jude.api.inf.editor.IModelEditorFactory;
import com.fenralia.jude.api.inf.editor.ITransactionManager;
import com.fenralia.jude.api.inf.editor.TransactionManager;
import com.fenralia.jude.api.inf.exception.InvalidEditingException;
import com.fenralia.jude.api.inf.exception.InvalidUsingException;
import com.fenralia.jude.api.inf.exception.LicenseNotFoundException;
import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;
import com.fenralia.jude.api.inf.exception.ProjectNotFoundException;
import com.fenralia.jude.api.inf.model.IDataFlow;
import com.fenralia.jude.api.inf.model.IElement;
import com.fenralia.jude.api.inf.model.IEntity;
import com.fenralia.jude.api.inf.model.IModel;
import com.fenralia.jude.api.inf.model.INamedElement;
import com.fenralia.jude.api.inf.project.EntityEditListener;
import com.fenralia.jude.api.inf.project.ModelFinder;
import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;
import com.fenralia.jude.api.inf.project.ProjectEvent;
import com.fenralia.jude.api.inf.project.ProjectEventListener;
import com.fenralia.jude.api.inf.view.IViewManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * One object serves as the API entry point and as the listener for entity-store events, store
 * changes, element changes and property changes, so the same instance can be attached to both the
 * project context and the current document.
 */
public class ProjectAccessorImpl
        implements EntityStoreEventListener,
        EntityStoreChangeListener, ElementChangeListener,
        ProjectAccessor, PropertyChangeListener {
    
    /**
     * Set only by create, to the path given there, which may be null; while it is non-null, save
     * sends every call to saveAs with this path.
     */
    private String createdTemplateOrPath;
    
    /**
     * Created lazily by getTransactionManager and set back to null by close, so the next project
     * gets a new instance bound to this accessor.
     */
    private ITransactionManager transactionManager;
    
    /**
     * Lazily created by getModelEditorFactory; close resets it to null together with the other two
     * editor objects.
     */
    private IModelEditorFactory modelEditorFactory;
    
    /**
     * Lazily created by getDiagramEditorFactory and reset by close, in the same way as the other
     * editor objects.
     */
    private IDiagramEditorFactory diagramEditorFactory;
    
    /**
     * Receives projectOpened, projectChanged and projectClosed. Listeners that also implement
     * PropertyChangeListener are forwarded documentName changes as well. addProjectEventListener
     * rejects null and duplicates, and each notify method iterates over a copy, so a listener may
     * remove itself during a callback.
     */
    private List projectEventListeners =
            new ArrayList();
    
    /**
     * Receives preDeleteEntity and preRenameEntity callbacks. addEntityEditListener rejects null
     * and duplicates.
     */
    private List entityEditListeners =
            new ArrayList();
    
    /**
     * Guards attachDocumentListeners so this object is added to the project context only once. It
     * becomes true only when a context existed at attach time, and it is cleared when the last
     * project listener is removed.
     */
    private boolean listeningToProject;
    
    /**
     * Registered at the end of create and unregistered in clearProjectState; the no-argument
     * constructor leaves it null.
     */
    AstahAPIImp astahAPI;
    
    static final Logger logger =
            LoggerFactory.getLogger(ProjectAccessorImpl.class);
    
    static final PerformanceTimer log =
            new PerformanceTimer(logger);
    
    /**
     * A single static instance is shared by all accessors, and every constructor calls initialize
     * on it again.
     */
    private static final ApiInitializer commandExecutor =
            new ApiInitializer();
    
    public ProjectAccessorImpl() {
        // Delegates to the main constructor with no API object.
        this(null);
    }
    
    /**
     * @param astahAPI API
     */
    public ProjectAccessorImpl(AstahAPIImp astahAPI) {
        super();
        this.astahAPI = astahAPI;
        // Runs on every construction, not once per class.
        commandExecutor.initialize();
    }
    
    @Override
    public void open(String path)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            ProjectLockedException {
        // Defaults to a writable open; the overload below then adds the backup-restore and
        // compatibility defaults.
        open(path, false);
    }
    
    @Override
    public void open(String path, boolean readOnly)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            ProjectLockedException {
        // Fills in checkBackupRestore as true and checkCompatibility as false, so open(path)
        // equals open(path, false, true, false).
        open(path, readOnly, true, false);
    }
    
    @Override
    public void open(String pjPath, boolean readOnly,
            boolean checkBackupRestore, boolean checkCompatibility)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            ProjectLockedException {
        // The two flags arrive in openProject as allowRestore and allowIncompatible, in the same
        // order.
        openProject(pjPath, readOnly,
                checkBackupRestore, checkCompatibility);
    }
    
    private void openProject(String pjPath, boolean readOnly,
            boolean allowRestore, boolean allowIncompatible)
            throws ProjectNotFoundException,
            LicenseNotFoundException,
            IOException,
            ClassNotFoundException,
            NonCompatibleException,
            ProjectLockedException {
        
        // Existence is checked before the extension, so a missing file with an unsupported
        // extension is reported as ProjectNotFoundException rather than NonCompatibleException.
        File file = new File(pjPath);
        if (!file.exists()) {
            throw new ProjectNotFoundException();
        }
        if (!Project.isSupportedExtension(file)) {
            throw new NonCompatibleException();
        }
        
        // ProjectOpener does the actual loading; this method only validates the file and brackets
        // the load with validation mode.
        ProjectOpener opener =
                new ProjectOpener(this, file,
                readOnly, allowRestore, allowIncompatible);
        
        // 読み込み中は検証モードにし、終了後に元の状態へ戻す
        boolean validationMode = false;
        try {
            // The previous mode is read inside the try, so if reading it throws, the finally block
            // restores the initial false.
            validationMode = AppState.isValidationMode();
            AppState.setValidationMode(true);
            opener.execute();
        } finally {
            AppState.setValidationMode(validationMode);
        }
    }
    
    /**
     * The stream variant skips the existence and extension checks and the validation-mode bracket,
     * and uses the three-argument ProjectOpener constructor.
     */
    private void openStream(InputStream in, boolean readOnly)
            throws ProjectNotFoundException,
            LicenseNotFoundException,
            IOException,
            ClassNotFoundException,
            NonCompatibleException,
            ProjectLockedException {
        new ProjectOpener(this, in, readOnly).execute();
    }
    
    /**
     * @param c the command
     * @throws InterruptedException 
     */
    private void runOnEventThread(Command c)
            throws InterruptedException {
        // SwingUtilities.invokeAndWait throws an Error when called from the event thread itself,
        // so commands already on that thread are executed inline.
        if (SwingUtilities.isEventDispatchThread()) {
            c.execute();
        } else {
            try {
                // The caller blocks until the command has run on the event thread; an interruption
                // while waiting surfaces as InterruptedException, which each caller turns into its
                // own exception.
                SwingUtilities.invokeAndWait(
                        new TaskRunnable(this, c));
            } catch (InvocationTargetException e) {
                // Unchecked exceptions and errors from the command are rethrown unchanged, so
                // callers see the original failure; any checked exception is wrapped in
                // IllegalStateException.
                Throwable t = e.getTargetException();
                if (t instanceof RuntimeException) {
                    throw (RuntimeException)t;
                } else if (t instanceof Error) {
                    throw (Error)t;
                } else {
                    throw new IllegalStateException(t);
                }
            }
        }
    }
    
    @Override
    public IModel getProject() throws ProjectNotFoundException {
        // Without a current project there is no store to look in, so the call fails before any
        // lookup.
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        // The root model is held in the store under the key "ProjectModel"; if that entry is
        // missing, the same ProjectNotFoundException is thrown as for no project.
        UModel pm = (UModel)getEntityStore().getEntry("ProjectModel");
        if (pm == null) {
            throw new ProjectNotFoundException();
        }
        // The internal UModel is wrapped as an API IModel by the shared ElementPresentationMapper.
        return (IModel)ElementPresentationMapper.getInstance().createModelElement(pm);
    }
    
    @Override
    public boolean hasProject() {
        // True exactly when ProjectRecentList has a current project, because getEntityStore
        // returns null only in that case.
        if (getEntityStore() == null) {
            return false;
        }
        return true;
    }
    
    @Override
    public IModel getCurrentProject() throws ProjectNotFoundException {
        // Same result and exceptions as getProject.
        return getProject();
    }
    
    @Override
    public void validateProject()
            throws ProjectNotFoundException, InvalidEditingException {
        if (getProject() == null) {
            throw new ProjectNotFoundException();
        }
        // The validation command is run synchronously on the calling thread, and its result is
        // read through isValid only after execute returns.
        ModelValidationCommand validation = ValidationCommands.getModelValidationCommand();
        validation.execute();
        if (!validation.isValid()) {
            throw new InvalidEditingException("hasInvalidModel",
                    "Invalid models are found.");
        }
    }
    
    @Override
    public void close() {
        if (!hasProject()) {
            return;
        }
        // An open transaction is aborted, not committed, before closing, so its uncommitted edits
        // are discarded; both steps are logged as warnings.
        if (TransactionManager.isInTransaction()) {
            logger.warn(
                    "Transaction should be committed before "
                    + "closing project.");
            TransactionManager.abortTransaction();
            logger.warn("The transaction was aborted.");
        }
        // When AppState.isEnabled, the project is torn down directly: clear the store, release the
        // file lock, drop the project from the context and clear the cached state. Otherwise
        // ClosePrjCommand is run for the current project.
        if (AppState.isEnabled()) {
            getEntityStore().clear();
            FileLockGuard.getInstance().release();
            Project p =
                    AppState.projectContext.getProject();
            if (p != null) {
                AppState.projectContext.removeProject(p);
            }
            clearProjectState();
        } else {
            Project p =
                    AppState.projectContext.getProject();
            ClosePrjCommand c = new ClosePrjCommand();
            c.setProject(p);
            c.execute();
        }
        // Both branches end here, so the next call to any editor getter builds a fresh object;
        // this is not reached when there was no project to close.
        transactionManager = null;
        modelEditorFactory = null;
        diagramEditorFactory = null;
    }
    
    /**
     * Clears the static caches of SimpleUmlUtil, ElementPresentationMapper and JomtCacheUtil and
     * unregisters astahAPI. It is public, so it can also be called without going through close.
     */
    public void clearProjectState() {
        SimpleUmlUtil.clear();
        ElementPresentationMapper.getInstance().clearCache();
        astahAPI.unregister();
        JomtCacheUtil.clear();
    }
    
    @Override
    public void saveAs(String path)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            IOException,
            ProjectLockedException {
        
        // The target name "J" always refuses saving, and other targets refuse it when the license
        // check fails. This runs before the project check, so without a license a missing project
        // is reported as LicenseNotFoundException.
        boolean check = MessageBundles.getTargetName().equals("J") 
                || !LicenseManager.getInstance().checkLicense();
        
        if (check){
            throw new LicenseNotFoundException();
        }
        
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        FileLockGuard lockManager = FileLockGuard.getInstance();
        // A true result from acquire(path, true) is reported as ProjectLockedException and stops
        // the save before ProjectSaver is created.
        if (lockManager.acquire(path, true)) {
            throw new ProjectLockedException();
        }
        
        // ProjectSaver writes the current project to the given path.
        ProjectSaver saver = new ProjectSaver(this, path);
        saver.execute();
    }

    
    @Override
    public void importXMI(String path)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            InvalidUsingException {
        // Defaults to a writable import.
        importXMI(path, false);
    }
    
    @Override
    public void importXMI(String path, boolean readOnly)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            InvalidUsingException {
        
        // The target names "J", "U" and "Y" are rejected before the file is touched, with a
        // warning logged and InvalidUsingException thrown.
        if (MessageBundles.getTargetName().equals("J")
                || MessageBundles.getTargetName().equals("U")
                || MessageBundles.getTargetName().equals("Y")) {
            logger.warn("Can't use this method in Astah community, Astah UML, Astah SysML.");
            throw new InvalidUsingException(
                            "illegalUseXmiError",
                            "XMI API is not available in astah* community and astah* UML or astah* SysML.");
        }
        
        // The edition check is done, so the file checks and the import happen in importXmiFile.
        importXmiFile(path, readOnly);
    }
    
    /**
     * 
     * XMIファイル読み取りの実処理
     * 
     * @param path
     *            XMIファイルのパス
     * @param readOnly
     *            読み取り専用モードなら true
     * @throws ProjectNotFoundException
     *             ファイル不在
     * @throws IOException
     *             入出力に問題があった
     */
    private void importXmiFile(String path, boolean readOnly)
            throws ProjectNotFoundException, LicenseNotFoundException,
            IOException, ClassNotFoundException, NonCompatibleException {
        // A missing file is reported as ProjectNotFoundException before the importer is built.
        File f = new File(path);
        if (!f.exists()) {
            throw new ProjectNotFoundException();
        }
        XmiImporter importer = new XmiImporter(this, f, readOnly);
        try {
            // A ProjectLockedException from the importer is only logged, so the call returns
            // normally; this is why the method does not declare that exception.
            importer.execute();
        } catch (ProjectLockedException e) {
            logger.error("error has occurred.", e);
        }
    }
    
    @Override
    public void exportXMI(String path)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            IOException,
            InvalidUsingException {
        
        // "J" and "Y" are always rejected. "U" is allowed only when the boolean setting read here
        // is true, and every other target passes.
        if (MessageBundles.getTargetName().equals("J")
                || (MessageBundles.getTargetName().equals("U")
                && !AppState.settings.getBoolean(
                        "file.export_obfuscated_xmi"))
                || MessageBundles.getTargetName().equals("Y")
                ) {
            logger.warn("Can't use this method in Astah community, Astah UML, Astah SysML.");
            throw new InvalidUsingException(
                        "illegalUseXmiError",
                        "XMI API is not available in astah* community and astah* UML or astah* SysML.");
        }
        
        // The project check comes after the edition check, so an unsupported edition is reported
        // first even when no project is open.
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        // The writer's character encoding comes from XmiExporter.encodingOf for the current
        // AppState.roseXmi value, so the file encoding follows that setting.
        OutputStreamWriter writer = new OutputStreamWriter(out, XmiExporter.encodingOf(AppState.roseXmi));
        try {
            // The exporter's mode is set up before writing and reset in the finally block, so a
            // failed export does not leave it set for the next call.
            XmiExporter.initObfuscatedExport();
            try {
                XmiExporter.exportEntityStore(getEntityStore(), writer);
            } catch (IOException e) {
                logger.error("error has occurred.", e);
                throw e;
            } catch (SAXException e) {
                logger.error("error has occurred.", e);
                // A SAXException is logged and replaced by an IOException with no message or
                // cause, so the details are kept only in the log.
                throw new IOException();
            }
        } finally {
            XmiExporter.resetObfuscatedExport();
            // The writer is closed last, after the exporter mode is reset; closing it also closes
            // the underlying FileOutputStream.
            writer.close();
        }
    }
    
    @Override
    public void open(InputStream in)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            ProjectLockedException {
        
        // Defaults to a writable open of the stream.
        open(in, false);
    }
    
    @Override
    public void open(InputStream in, boolean readOnly)
            throws LicenseNotFoundException,
            ProjectNotFoundException,
            NonCompatibleException,
            IOException,
            ClassNotFoundException,
            ProjectLockedException {
        
        // Goes through openStream, which skips the file checks that path-based opening performs.
        openStream(in, readOnly);
    }
    
    @Override
    public void create() throws IOException {
        // create() becomes create(null, false), then create(null, null, false): no save path, no
        // template, writable.
        create((String)null);
    }
    
    @Override
    public void create(String path) throws IOException {
        create(path, false);
    }
    
    @Override
    public void create(String path, boolean readOnly) throws IOException {
        try {
            // A ProjectNotFoundException from the full variant is logged and swallowed, which is
            // why this overload declares only IOException.
            create(path, null, readOnly);
        } catch (ProjectNotFoundException e) {
            logger.error("error has occurred.", e);
        }
    }
    
    @Override
    public void create(String path, String template) 
            throws IOException, ProjectNotFoundException {
        
        // Defaults to a writable project.
        create(path, template, false);
    }
    
    @Override
    public void create(
            String path, String template, boolean readOnly)
            throws IOException, ProjectNotFoundException {
        
        // A template is resolved first, then must exist and have a supported extension; either
        // failure throws IOException before any field or context is changed.
        if (template != null) {
            // 組み込みテンプレートならフルパスに解決
            template = resolveTemplatePath(template);
            // テンプレートファイルの存在確認
            File tf = new File(template);
            if (!tf.exists()) {
                throw new IOException(
                        "template file : " + template + " not exists.");
            }
            if (!Project.isSupportedExtension(tf)) {
                throw new IOException(
                        "template file : " + template + " isn't supported.");
            }
        }
        
        createdTemplateOrPath = path; // パス指定してれば保存時にそのパスになる
        // The context is replaced by the ProjectRecentList singleton before listeners are
        // attached, so attachDocumentListeners registers on that context and the project created
        // below becomes what getEntityStore reads.
        AppState.projectContext = ProjectRecentList.getInstance();
        attachDocumentListeners();

        CreateNewPrjSeqCommand c = new CreateNewPrjSeqCommand();
        if (template != null) {
            c.setTemplatePath(template);
        }
        c.setReadOnly(readOnly);
        if (AppState.isEnabled()) {
            // Validation mode is switched on only when AppState is enabled, and this method does
            // not restore it, unlike openProject.
            AppState.setValidationMode(true);
        }
        // No dialog is shown and no version check is made, so the command runs without user
        // interaction.
        c.setShowDialog(false);
        // The from-template flag mirrors whether a template was given.
        if (template != null) {
            c.setFromTemplate(true);
        } else {
            c.setFromTemplate(false);
        }
        c.setCheckVersion(false);
        c.execute();
        
        // Assumes the command has created a project; if it has not, getEntityStore returns null
        // here.
        getEntityStore().setAsyncRead(false);

        // The API object is registered only after the new project exists.
        astahAPI.register();
    }
    
    /**
     * デフォルトテンプレートに限りフルパスを解決。
     * そうでなければそのまま。
     * @param template テンプレーファイルパス
     * @return フルパス or テンプレーファイルパス
     */
    private String resolveTemplatePath(String template) {
        // Only built-in names are expanded. For example, "Java5.asta" becomes the installed path
        // followed by "template", "project" and "Java5.asta" joined with File.separator. No
        // separator is added after the installed path, so its value is used as a direct prefix.
        String rtnPath = template;
        if (isBuiltinTemplate(template)) {
            String is = JomtUtilities2.getInstalledPath();
            StringBuffer path = new StringBuffer();
            path.append(is)
                .append("template").append(File.separator)
                .append("project").append(File.separator)
                .append(template);
            rtnPath = path.toString();
        }
        return rtnPath;
    }
    
    /**
     * 組み込みテンプレートかどうか判断する
     * @param template テンプレーファイルパス
     * @return true:組み込みテンプレート false:それ以外
     */
    private boolean isBuiltinTemplate(String template) {
        // SysMLの時
        if (MessageBundles.getTargetName().equals("Y")) {
            // Under target "Y", only this one name counts as built-in; under any other target, the
            // four names below do.
            return "SysML1.3.asml".equals(template);
        } else {
            // Names are compared exactly, so a different case or a path ending in one of these
            // names is not treated as built-in and is used as given.
            return "C_Sharp.asta".equals(template)
                || "C++.asta".equals(template)
                || "Java1.4.asta".equals(template)
                || "Java5.asta".equals(template);
        }
    }
    
    @Override
    public void save()
            throws LicenseNotFoundException, 
            ProjectNotFoundException,
            IOException,
            ProjectLockedException {
        // The store is read first but checked only on the second branch; the path branch relies on
        // saveAs to check for a project.
        JomtEntityStore es = getEntityStore();
        if (createdTemplateOrPath != null) {
            // After create with a path, every save goes through saveAs, including its license and
            // lock checks.
            saveAs(createdTemplateOrPath);
        } else {
            if (es == null) {
                throw new ProjectNotFoundException();
            }
            if (AppState.isEnabled()) {
                // A project whose document name is still "no_title" has no file to save to, so the
                // call fails instead of writing.
                if ("no_title".equals(
                        es.getDocumentName())) {
                    throw new IOException("Not specified path");
                }
                // A null path is passed to ProjectSaver here, whereas saveAs passes an explicit
                // one.
                ProjectSaver saver = new ProjectSaver(this, null);
                saver.execute();
            } else {
                // In the non-enabled mode, saving goes through the editor command without a
                // dialog, and failure becomes an IOException with no message.
                SavePrjSeqCommand c = new SavePrjSeqCommand();
                c.setShowDialog(false);
                c.execute();
                if (!c.isSucceeded()) {
                    throw new IOException();
                }
            }
        }
    }
    
    final void loadReferenceRules() {
        // The rules are installed only when at least one reference file exists, the read-only
        // feature is available and no validator is set yet, so a second call after installation
        // does nothing.
        if (ReferModelUtil.getReferFileNumber() > 0) {
            if (LicenseFeatures.isReadOnlyAvailable()
                    && EntityStore.getValidator() == null) {
                // The read-only rule is set before ReferenceModelValidator, in that order.
                EntityStore.setValidator(createReadOnlyRule());
                EntityStore.setValidator(new ReferenceModelValidator());
            }
        }
    }
    
    /**
     * Creates the rule class named by the property "jude.read_only_element_rule" through its
     * no-argument constructor and returns null when the property source is missing.
     */
    private ModelKeyTable createReadOnlyRule() {

        Object instance = null;
        
        ConfigReader reader = MessageBundles.getJudeProps();
        if (reader == null) {
            return null;
        }
        try {
            String readRulePath =
                    reader.getProperty("jude.read_only_element_rule");
            // Every failure is logged and turned into a null result: a missing property
            // (Class.forName throws NullPointerException on null), an unknown class, a failed
            // constructor, or a class that is not a ModelKeyTable.
            return (ModelKeyTable)Class.forName(readRulePath).newInstance();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            return null;
        }
    }
    
    @Override
    public void addReferenceProject(String path)
            throws ProjectNotFoundException, InvalidEditingException {
        // The edition check comes first, then the extension, so an unsupported edition is reported
        // even for a bad path.
        checkReadOnlyMergeAllowed();
        if (!Project.isSupportedExtension(path)) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        
        // ReflectionUtil supplies the command, and the one path is passed as a single-element
        // array.
        UpdateReferedModelsCommand c =
                ReflectionUtil.getAddReferedModelsCommand();
        c.setReferencePaths(new String[] {path});
        
        try {
            // The command runs on the event thread; an interruption restores the thread's
            // interrupt flag and is reported as the generic parameter error.
            runOnEventThread(c);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        // a failure caught inside the command is kept in its error, not in isSucceeded
        if (!c.isSucceeded() || c.getError() != null) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
    }
    
    @Override
    public void removeReferenceProject(String path)
            throws ProjectNotFoundException, InvalidEditingException {
        checkReadOnlyMergeAllowed();
        // Unlike adding, removal does not check the extension of the path; an unknown path is
        // reported through the command's result.
        UpdateReferedModelsCommand c =
                ReflectionUtil.getDeleteReferedModelsCommand();
        c.setReferencePaths(new String[] {path});
        
        try {
            runOnEventThread(c);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        // a failure caught inside the command is kept in its error, not in isSucceeded
        if (!c.isSucceeded() || c.getError() != null) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
    }
    
    @Override
    public void updateReferenceProject(String path)
            throws ProjectNotFoundException, InvalidEditingException {
        checkReadOnlyMergeAllowed();
        // Update also skips the extension check, and its failures are detected through both
        // isSucceeded and getError.
        UpdateReferedModelsCommand c =
                ReflectionUtil.getUpdateReferedModelsCommand();
        c.setReferencePaths(new String[] {path});
        
        try {
            runOnEventThread(c);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        // a failure caught inside the command is kept in its error, not in isSucceeded
        if (!c.isSucceeded() || c.getError() != null) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
    }
    
    @Override
    public void clearReferenceProject(String path)
            throws ProjectNotFoundException, InvalidEditingException {
        checkReadOnlyMergeAllowed();
        // This command is built directly and executed on the calling thread, not through
        // runOnEventThread, and only isSucceeded is checked.
        ClearReferenceModelInformationCommand c =
                new ClearReferenceModelInformationCommand();
        c.setReferencePaths(new String[] {path});
        c.execute();
        if (!c.isSucceeded()) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
    }
    
    @Override
    public void changeReferenceProject(String oldPath, String newPath)
            throws ProjectNotFoundException, InvalidEditingException {
        checkReadOnlyMergeAllowed();
        // An unsupported new extension and a failed command both end in the same parameter error
        // below; oldPath is not checked here.
        if (Project.isSupportedExtension(newPath)) {
            ModifyReferencedPathCommand c =
                    ReflectionUtil.getModifyReferencedPathCommand();
            c.setOldPath(oldPath);
            c.setNewPath(newPath);
            c.execute();
            if (c.isSucceeded()) {
                return;
            }
        }
        throw new InvalidEditingException(
                "parameterError",
                "Parameter should be set correctly.");
    }
    
    @Override
    public String[] getReferenceProjectPaths() throws ProjectNotFoundException {
        // Returns ReferModelUtil's list as is; easyMerge and easyCompare treat a null and an empty
        // result the same way.
        return ReferModelUtil.getAllReferedFilePaths();
    }
    
    @Override
    public int getReferenceProjectStatus(String path) throws ProjectNotFoundException {
        // A path that is not registered gives index -1 and an unchecked IllegalArgumentException,
        // not ProjectNotFoundException.
        int index = ReferModelUtil.getReferedFilePathIndex(path);
        if (index == -1) {
            throw new IllegalArgumentException();
        }
        // The status compares the merged timestamp stored at that index with the referenced file's
        // timestamp; the "merge_model.use_builtin_time" setting selects how that timestamp is
        // read.
        return ReferModelUtil.getFileStateForAPI(
                ReferModelUtil.getMergedTimeStamp(index),
                ReferModelUtil.getProjectTimeStamp(path,
                        AppState.settings.getBoolean("merge_model.use_builtin_time")));
    }
    
    public boolean existsElement(IElement element) {
        // Precondition: the element must be a ClassifierImpl and a project must be open, since the
        // cast and the store lookup are made without checks.
        return getEntityStore().containsEntity(((ClassifierImpl)element).getUmlElement());
    }
    
    /**
     * Editing calls are refused only for target "J"; merge calls also refuse "Y", and read-only
     * merge calls refuse "J", "U" and "Y".
     */
    private void checkEditingAllowed() throws InvalidEditingException {
        String targetName = MessageBundles.getTargetName();
        if (targetName.equals("J")) {
            throw new InvalidEditingException(
                    "illegalVersionError",
                    "Editing API is not available in Astah community.");
        }
    }
    
    private void checkMergeAllowed() throws InvalidEditingException {
        String targetName = MessageBundles.getTargetName();
        if (targetName.equals("J") || targetName.equals("Y")) {
            throw new InvalidEditingException(
                    "illegalMergeVersionError",
                    "Merge API is not available in Astah community, SysML.");
        }
    }
    
    /**
     * for readonly merge
     */
    private void checkReadOnlyMergeAllowed() throws InvalidEditingException {
        String targetName = MessageBundles.getTargetName();
        if (targetName.equals("J")
                || targetName.equals("U")
                || targetName.equals("Y")) {
            throw new InvalidEditingException(
                    "illegalReadOnlyMergeVersionError",
                    "ReadOnly Merge API is not available in Astah community, UML, SysML.");
        }
    }
    
    @Override
    public void easyMerge(String path, boolean save)
            throws ProjectNotFoundException, InvalidEditingException {
        // Checks run in order: edition, file extension, no open transaction, then no reference
        // projects in the current project.
        checkMergeAllowed();
        if (!Project.isSupportedExtension(path)) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        if (TransactionManager.isInTransaction()) {
            throw new InvalidEditingException(
                    "CanNotMergeInTransaction",
                    "Can not merge in transaction.");
        }

        String[] referenceProjectPaths =
                getReferenceProjectPaths();
        if (referenceProjectPaths!= null && referenceProjectPaths.length > 0) {
            throw new InvalidEditingException(
                    "CanNotMergeWhenCurrentHasReferenceProject",
                    "Can not merge when the current project has reference models.");
        }
        
        String key = "managementview.menu.file.import_model_by_uuid.action";
        // The command class is looked up by name from the management window properties; if the
        // lookup gives null or another type, the method returns without merging or reporting
        // anything.
        Command c = XmiWriter.createCommand(
                MessageBundles.getManagementWindowProps().getProperty(key));
        if (c != null && c instanceof ImportModelByUUIDCommand) {
            ImportModelByUUIDCommand command =
                    (ImportModelByUUIDCommand)c;
            command.setModelFile(new File(path));
            // save set to true selects merge mode 1, and false selects mode 2.
            command.setMergeMode(save ? 1 : 2);
            
            try {
                runOnEventThread(command);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new InvalidEditingException(
                        "parameterError",
                        "Parameter should be set correctly.");
            }
            // isOpenFailed is the only failure result read from the merge command.
            if (command.isOpenFailed()) {
                throw new InvalidEditingException(
                        "parameterError",
                        "Parameter should be set correctly.");
            }
        }
    }
    
    @Override
    public void easyCompare(String path)
            throws ProjectNotFoundException,
            InvalidEditingException,
            InvalidUsingException {
        
        // Comparing needs an edition that allows editing and a running UI, because
        // AppState.uiState is null outside a plugin.
        checkEditingAllowed();
        
        if (AppState.uiState == null) {
            throw new InvalidUsingException(
                    "illegalUseErrorPlugin",
                    "This API is not available in non-plugin");
        }
        String[] referenceProjectPaths =
                getReferenceProjectPaths();
        if (referenceProjectPaths!= null && referenceProjectPaths.length > 0) {
            throw new InvalidEditingException(
                    "CanNotMergeWhenCurrentHasReferenceProject",
                    "Can not merge when the current project has reference models.");
        }
        
        CompareProjectCommand command = new CompareProjectCommand();
        command.setModelFile(new File(path));
        try {
            // On the event thread the command goes through CommandDispatcher; off it,
            // CompareProjectRunnable is run with invokeAndWait, and the caller waits for it to
            // finish.
            if (SwingUtilities.isEventDispatchThread()) {
                CommandDispatcher.getInstance().execute(command);
            } else {
                CompareProjectRunnable runnable =
                        new CompareProjectRunnable(this, command);
                SwingUtilities.invokeAndWait(runnable);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // Both an interruption and an exception thrown inside the runnable are reported as the
            // same parameter error.
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        } catch (InvocationTargetException e) {
            Thread.currentThread().interrupt();
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
        if (command.isOpenFailed()) {
            throw new InvalidEditingException(
                    "parameterError",
                    "Parameter should be set correctly.");
        }
    }
    
    @Override
    public ITransactionManager getTransactionManager() {
        // Created on first use and bound to this accessor; close resets it so the next project
        // gets a new manager.
        if (transactionManager == null) {
            transactionManager = new TransactionManagerImpl(this);
        }
        return transactionManager;
    }
    
    @Override
    public IModelEditorFactory getModelEditorFactory() {
        if (modelEditorFactory == null) {
            modelEditorFactory = new ModelEditorFactoryImpl(this);
        }
        return modelEditorFactory;
    }
    
    @Override
    public IDiagramEditorFactory getDiagramEditorFactory() {
        if (diagramEditorFactory == null) {
            diagramEditorFactory = new DiagramEditorFactoryImpl(this);
        }
        return diagramEditorFactory;
    }
    
    @Override
    public INamedElement[] findElements(
            Class type, String name)
            throws ProjectNotFoundException {
        // Scans every entity in the store in getEntityList order. It skips entities that are not
        // UElements and hidden elements, wraps each remaining one through the mapper and keeps
        // those that matchesElement accepts. An empty result is an empty array, not null.
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        List elements = new ArrayList();
        JomtEntityStore entityStore = getEntityStore();
        for (Object o : entityStore.getEntityList()) {
            if (!(o instanceof UElement)) {
                continue;
            }
            UElement element = (UElement)o;
            if (isHiddenElement(element)) {
                continue;
            }
            IElement e =
                    ElementPresentationMapper.getInstance().getElement(element);
            if (!matchesElement(type, name, e)) {
                continue;
            }
            elements.add(e);
        }
        return
                (INamedElement[])
                elements.toArray(new INamedElement[] {});
    }
    
    @Override
    public INamedElement[] findElements(Class clazz)
            throws ProjectNotFoundException {
        // A null name makes the match depend on the type alone.
        return findElements(clazz, null);
    }
    
    @Override
    public INamedElement[] findElements(ModelFinder finder)
            throws ProjectNotFoundException {
        // Uses the same scan and hiding rules as the name search, but only INamedElement wrappers
        // reach the finder, which alone decides what is kept.
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        List elements = new ArrayList();
        JomtEntityStore entityStore = getEntityStore();
        for (Object entity : entityStore.getEntityList()) {
            if (!(entity instanceof UElement)) {
                continue;
            }
            UElement uelement = (UElement)entity;
            if (isHiddenElement(uelement)) {
                continue;
            }
            IElement e = ElementPresentationMapper.getInstance().getElement(uelement);
            if (!(e instanceof INamedElement)) {
                continue;
            }
            if (finder.isTarget((INamedElement)e)) {
                elements.add(e);
            }
        }

        return
        (INamedElement[])
            elements.toArray(new INamedElement[0]);
    }
    
    /**
     * The element kinds tested here are left out of both findElements variants, and so also out of
     * getEntity and hasSameElement.
     */
    private boolean isHiddenElement(UElement element) {
        if ((element instanceof UClassifierInState
                && ERModelUtils.isClassifierInStateForDFD(
                (UClassifierInState) element)) 
                || (element instanceof UClassifierInState
                    && isObjectFlowState((UClassifierInState) element))

                || (element instanceof UClassifier
                    && ERModelUtils.isClassifierForDFD((UClassifier) element))

                || (element instanceof ERRelationshipEnd)
                || isTemplateParameterClassifier(element)) {
            return true;
        } else {
            return false;
        }
    }
    
    private boolean isObjectFlowState(UClassifierInState classifier) {
        // Only the first entry of the list is checked; an empty list gives false.
        List list = classifier.getTypeInv();
        return (list.size() > 0 && (list.get(0) instanceof UObjectFlowState));
    }
    
    private boolean isTemplateParameterClassifier(Object element) {
        return element instanceof UClassifier && 
        ((UClassifier) element).getOwningParameter() instanceof UClassifierTemplateParameter;
    }
    
    /**
     * For example, with name "x", an element named "x" matches, and a data flow named "[x]"
     * matches too. With a null or empty name, any INamedElement of the given type matches. type
     * must be non-null, since isInstance is called on it.
     */
    private boolean matchesElement(Class type, String name, IElement e) {
        if (!(e instanceof INamedElement)) {
            return false;
        }
        if (!type.isInstance(e)) {
            return false;
        }
        if ("".equals(name) || name == null) {
            // no matter what name e has. only type matters
            return true;
        }
        if (((INamedElement)e).getName().equals(name)) {
            return true;
        }
        if (e instanceof IDataFlow
                && ((IDataFlow)e).getName().equals("[" + name + "]")) {
            // hit against 'DataFlow'
            return true;
        }
        return false;
    }
    
    @Override
    public int getAstahAPIModelVersion() {
        // The version and edition getters all return LicenseFileChecker's values and need no
        // project.
        return LicenseFileChecker.getApiModelVersion();
    }
    
    @Override
    public String getAstahAPIVersion() {
        return LicenseFileChecker.getApiVersion();
    }
    
    @Override
    public String getAstahEdition() {
        return LicenseFileChecker.getProductEdition();
    }
    
    @Override
    public int getAstahModelVersion() {
        return LicenseFileChecker.getModelVersion();
    }
    
    @Override
    public String getAstahVersion() {
        return LicenseFileChecker.getProductVersion();
    }
    
    @Override
    public int getProjectModelVersion() throws ProjectNotFoundException {
        if (!hasProject()) {
            throw new ProjectNotFoundException();
        }
        // A project without management info reports model version 0.
        ModelManageInfo manageInfo = getEntityStore().getModelManageInfo();
        if (manageInfo == null) {
            return 0;
        }
        return manageInfo.getCurrentModelVersion();
    }
    
    @Override
    public IViewManager getViewManager() throws InvalidUsingException {
        // The view manager exists only with a running UI; outside a plugin this throws instead of
        // returning null.
        if (AppState.uiState == null) {
            throw new InvalidUsingException(
                    "illegalUseErrorPlugin",
                    "This API is not available in non-plugin");
        }
        
        return ViewManagerImpl.getInstance();
    }
    
    @Override
    public void addProjectEventListener(ProjectEventListener listener) {
        // Attaching happens before the null and duplicate checks, so even a null listener hooks
        // this object into the project context and document.
        attachDocumentListeners();
        if (listener == null) {
            return;
        }
        if (projectEventListeners.contains(listener)) {
            return;
        }
        projectEventListeners.add(listener);
    }
    
    final void attachDocumentListeners() {
        // Returns early once attached. Because the flag is set only when a context exists, a call
        // made before any context exists does not block a later attach.
        if (listeningToProject) {
            return;
        }
        if (AppState.projectContext != null) {
            AppState.projectContext.addPropertyChangeListener(this);
            listeningToProject = true;
        }
        // The document listeners can be attached only when a project is loaded; otherwise
        // notifyProjectOpened adds them when the context reports that a project has loaded.
        if (hasProject()) {
            Project p = AppState.projectContext.getProject();
            p.doc.addEntityStoreListener(this);
            p.doc.addEditListener(this);
            p.doc.addPropertyChangeListener(
                    "documentName", this);
        }
    }
    
    @Override
    public void removeProjectEventListener(ProjectEventListener listener) {
        // When the list becomes empty, this object detaches from the context and the current
        // document; this also happens when removing a listener that was never registered while the
        // list is empty.
        projectEventListeners.remove(listener);
        if (projectEventListeners.isEmpty()) {
            if (AppState.projectContext != null) {
                AppState.projectContext.removePropertyChangeListener(this);
                listeningToProject = false;
            }
            if (hasProject()) {
                Project p = AppState.projectContext.getProject();
                p.doc.removeEntityStoreListener(this);
                p.doc.removeEditListener(this);
                p.doc.removePropertyChangeListener(
                        "documentName", this);
            }
        }
    }
    
    @Override
    public void entityStoreChanged(EntityStoreEvent event) {
        // Only edit type 1 becomes a projectClosed notification; other edit types are handled by
        // onEvent or ignored.
        if (projectEventListeners.isEmpty()) {
            return;
        }
        EntityEventWrapper wrapper = new EntityEventWrapper(event);
        if (event.getEditType() == 1) {
            notifyProjectClosed(wrapper);
        }
    }
    
    private void notifyProjectChanged(ProjectEvent event) {
        // Listeners are called from a copy of the list, so one may remove itself during its own
        // callback without disturbing the loop.
        List listeners = new ArrayList(projectEventListeners);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ProjectEventListener listener = (ProjectEventListener)it.next();
            try {
                listener.projectChanged(event);
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(ProjectEventListener::projectChanged())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    private void notifyProjectClosed(ProjectEvent event) {
        List listeners = new ArrayList(projectEventListeners);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ProjectEventListener listener = (ProjectEventListener)it.next();
            try {
                listener.projectClosed(event);
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(ProjectEventListener::projectClosed())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // An isLoadedPrj change from the current context whose old value was FALSE means a project
        // has just loaded and fires projectOpened; documentName changes go only to listeners that
        // also implement PropertyChangeListener.
        if (event.getPropertyName().equals("isLoadedPrj")
                && event.getSource().equals(AppState.projectContext)) {
            if (event.getOldValue().equals(Boolean.FALSE)) {
                notifyProjectOpened();
            }
        } else if (event.getPropertyName().equals("documentName")) {
            List listeners = new ArrayList(projectEventListeners);
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ProjectEventListener listener = (ProjectEventListener)it.next();
                if (!(listener instanceof PropertyChangeListener)) {
                    continue;
                }
                try {
                    ((PropertyChangeListener)listener).propertyChange(event);
                } catch (Exception e) {
                    logger.warn(
                            "Exception in a plugin(ProjectEventListener::propertyChange())");
                    logger.warn("The listener = {}", listener);
                    logger.error("error has occurred.", e);
                }
            }
        }
    }
    
    private void notifyProjectOpened() {
        Project p = AppState.projectContext.getProject();
        // The document listeners are attached to the newly loaded document, because they are tied
        // to one document and not to the context.
        p.doc.addEntityStoreListener(this);
        p.doc.addEditListener(this);
        p.doc.addPropertyChangeListener("documentName", this);

        ProjectEvent event = null;
        List listeners = new ArrayList(projectEventListeners);
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            ProjectEventListener listener = (ProjectEventListener)it.next();
            try {
                listener.projectOpened(event);
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(ProjectEventListener::projectOpened())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    @Override
    public void addEntityEditListener(EntityEditListener listener) {
        // ElementChangeNotifier is joined only when the list is empty on entry, that is on the
        // first add, and this happens before the null check.
        if (entityEditListeners.isEmpty()) {
            ElementChangeNotifier notifier = ElementChangeNotifier.getInstance();
            notifier.addListener(this);
        }
        if (listener == null) {
            return;
        }
        if (entityEditListeners.contains(listener)) {
            return;
        }
        entityEditListeners.add(listener);
    }
    
    @Override
    public void removeEntityEditListener(EntityEditListener listener) {
        // Removing the last listener does not detach from ElementChangeNotifier; the callbacks
        // then return early because the list is empty.
        entityEditListeners.remove(listener);
    }
    
    @Override
    public void onElementsChanged(UElement[] elements) {
        if (elements == null || elements.length == 0) {
            return;
        }
        if (entityEditListeners.isEmpty()) {
            return;
        }
        // Each changed UElement is mapped to its API wrapper, and every listener receives the same
        // array in preDeleteEntity.
        IEntity[] entities = new IEntity[elements.length];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = ElementPresentationMapper.getInstance().getElement(elements[i]);
        }
        
        List listeners = entityEditListeners;

        for (Iterator it = listeners.iterator(); it.hasNext();) {
            EntityEditListener listener = (EntityEditListener)it.next();
            try {
                listener.preDeleteEntity(entities);
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(EntityEditListener::preDeleteEntity())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    @Override
    public void onPresentationsChanged(IUPresentation[] presentations) {
        if (presentations == null || presentations.length == 0) {
            return;
        }
        List presentationList = Arrays.asList(presentations);
        // Presentations are wrapped as API entities first; unlike onElementsChanged there is no
        // early return for an empty listener list, and a new array is built for each listener.
        List entityList =
                ElementPresentationMapper.getInstance().wrapPresentations(presentationList);
        List listeners = entityEditListeners;

        for (Iterator it = listeners.iterator(); it.hasNext();) {
            EntityEditListener listener = (EntityEditListener) it.next();
            try {
                listener.preDeleteEntity(
                        (IEntity[]) entityList.toArray(new IEntity[]{}));
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(EntityEditListener::preDeleteEntity())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    @Override
    public void onElementPropertyChanged(
            UElement element, String newPropertyValue) {
        if (entityEditListeners.isEmpty()) {
            return;
        }
        // A property change on one element is reported to each listener as preRenameEntity with
        // the new value.
        IElement uml2Element =
                ElementPresentationMapper.getInstance().getElement(element);
        List listeners = entityEditListeners;

        for (Iterator it = listeners.iterator(); it.hasNext();) {
            EntityEditListener listener = (EntityEditListener)it.next();
            try {
                listener.preRenameEntity(uml2Element, newPropertyValue);
            } catch (Exception e) {
                logger.warn(
                        "Exception in a plugin(EntityEditListener::preRenameEntity())");
                logger.warn("The listener = {}", listener);
                logger.error("error has occurred.", e);
            }
        }
    }
    
    @Override
    public String getProjectPath() throws ProjectNotFoundException {
        JomtEntityStore entityStore = getEntityStore();
        if (entityStore == null) {
            throw new ProjectNotFoundException();
        }
        // Returns the document name, which save treats as having no path when it is "no_title".
        return entityStore.getDocumentName();
    }
    
    @Override
    public String getAstahInstallPath() {
        return JomtUtilities2.getInstalledPath();
    }
    
    /**
     * @return 現在のプロジェクトのエンティティストア。プロジェクトがなければ null
     */
    final JomtEntityStore getEntityStore() {
        // Reads the ProjectRecentList singleton, not AppState.projectContext, so all methods that
        // use the store see that list's current project.
        Project p = ProjectRecentList.getInstance().getProject();
        if (p == null) {
            return null;
        }
        return p.doc;
    }
    
    @Override
    public void onEvent(EntityStoreEvent event) {
        if (projectEventListeners.isEmpty()){
            return;
        }
        
        EntityEventWrapper wrapper = new EntityEventWrapper(event);
        // Only edit type 0 becomes a projectChanged notification; projectClosed comes from
        // entityStoreChanged.
        if (event.getEditType() == 0) {
            notifyProjectChanged(wrapper);
        }
    }
    
    @Override
    public IEntity getEntity(String id) {
        try {
            // Runs the finder-based search, so hidden elements are never returned; with no
            // project, the error is logged and null is returned.
            FindByIdModelFinder finder = new FindByIdModelFinder(id);
            findElements(finder);
            return finder.getMatchedEntity();
        } catch (ProjectNotFoundException e) {
            logger.error("error has occurred.", e);
            return null;
        }
    }
    
    @Override
    public boolean isProjectModified() {
        // Reads the modified flag through AppState.projectContext, so a project must be loaded
        // when this is called.
        if (AppState.projectContext.getProject().doc.isModified()){
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * @param name 確認したい name（空文字なら false を返す）
     * @param type 対象とする要素の型
     * @return 同じ name の要素がなければ false
     * @throws InvalidEditingException 指定した型で同じ name の要素が既に存在する場合
     */
    @Override
    public boolean hasSameElement(String name, Class type) throws InvalidEditingException {

        // An empty name returns false without searching. A null name goes on and matches every
        // element of the type, so with a non-null type any such element counts as a duplicate.
        if (name != null && name.isEmpty()) {
            return false;
        }

        boolean hasSameElement = false;

        ProjectAccessor projectAccessor = null;
        try {
            // Searches through the accessor given by ProjectAccessorFactory rather than this
            // instance, and a failure to obtain it is reported as the parameter error.
            projectAccessor = ProjectAccessorFactory.getProjectAccessor();
        } catch (Exception e) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        try {
            INamedElement[] elements = projectAccessor.findElements(IElement.class,name);

            if (elements.length > 0) {
                for (INamedElement element : elements) {
                    // IModel results never count, and a null type never matches, so
                    // hasSameElement(name) with no type cannot find a duplicate.
                    if (!(element instanceof IModel)) {
                        if (type != null && type.isInstance(element)) {
                            hasSameElement = true;
                        }
                    }
                }
            }
        } catch (ProjectNotFoundException e) {
            throw new InvalidEditingException("parameterError", "Parameter should be set correctly.");
        }

        // A duplicate is reported by throwing, so the method returns only false.
        if (hasSameElement) {
            throw new InvalidEditingException("nameDoubleError", "An element with the same name already exists.");
        } else {
            return hasSameElement;
        }
    }

    /**
     * 型を指定せずに確認する
     * @param name 確認したい name
     * @return 同じ name の要素がなければ false
     * @throws InvalidEditingException 確認に失敗した場合
     */
    @Override
    public boolean hasSameElement(String name) throws InvalidEditingException {
        // With a null type the search cannot match, so this returns false unless the accessor or
        // the project is missing, in which case it throws.
        Class type = null;
        return hasSameElement(name,type);
    }

}
