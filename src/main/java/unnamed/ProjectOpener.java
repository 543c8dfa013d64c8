/*
 * Opens a project into the owner's entity store from a file or an input stream. execute runs the
 * work on the Swing Event Dispatch Thread: directly when already on it, or otherwise by queuing
 * this Callable and blocking until it finishes. After a successful run, execute notifies the
 * owner's API object. run either loads the store itself through saveProject, when AppState is
 * enabled, or dispatches an open command through CommandDispatcher. After a direct load,
 * correctProject runs a fixed chain of correction commands and setProjectName names the project
 * model.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForCommentAnnotatedElementCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForInvalidNamespaceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectModelForProjectModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectPresentationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectTypeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectUML2Command;
import JP.co.obnevio.caddies.jomt.jcontrol.CorrectUserDefinedTaggedValueCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqFromStreamCommand;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyMarker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.FileLockGuard;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;

import com.fenralia.jude.api.inf.exception.NonCompatibleException;
import com.fenralia.jude.api.inf.exception.ProjectLockedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * プロジェクト開く時の動作をするクラスです。
 *
 */
class ProjectOpener implements Callable {


    /**
     * Each constructor sets either file or stream and leaves the other null. runOpenCommand uses
     * stream when it is set and otherwise needs file.
     */
    protected File file = null;
    protected InputStream stream = null;
    /**
     * Passed as given to setSkipVersionCheck in saveProject. The open commands built in
     * runOpenCommand do not receive it.
     */
    protected boolean checkVersion = false;
    /**
     * checkLock goes to FileLockGuard.acquire or to the open command. readOnlyAllowed decides
     * whether a locked file opens read-only or fails with ProjectLockedException.
     */
    protected boolean checkLock = false;
    protected boolean readOnlyAllowed = false;
    /**
     * Only run reads this. When it is true, the open command runs with the store's quiet mode
     * forced on; nothing in this class changes it from true.
     */
    protected boolean lockStore = true;
    final ProjectAccessorImpl owner;

    /**
     * コンストラクタ
     *
     * @param file ファイル
     * @param checkVersion
     */
    ProjectOpener(ProjectAccessorImpl owner, File file,
                  boolean checkVersion) {
        super();
        this.owner = owner;
        this.file = file;
        this.checkVersion = checkVersion;
        // This constructor always checks the lock and refuses the read-only fallback, so a locked
        // file raises ProjectLockedException.
        this.checkLock = true;
        this.readOnlyAllowed = false;
    }

    /**
     * コンストラクタ
     *
     * @param file ファイル
     * @param checkVersion
     * @param checkLock
     * @param readOnlyAllowed
     */
    ProjectOpener(ProjectAccessorImpl owner, File file,
                  boolean checkVersion, boolean checkLock,
                  boolean readOnlyAllowed) {
        super();
        this.owner = owner;
        this.file = file;
        this.checkVersion = checkVersion;
        this.checkLock = checkLock;
        this.readOnlyAllowed = readOnlyAllowed;
    }

    /**
     * コンストラクタ
     *
     * @param stream InputStream
     * @param checkVersion
     */
    ProjectOpener(ProjectAccessorImpl owner, InputStream stream,
                  boolean checkVersion) {
        super();
        this.owner = owner;
        // The stream constructor leaves checkLock and readOnlyAllowed false. saveProject only
        // consults FileLockGuard when file is set.
        this.stream = stream;
        this.checkVersion = checkVersion;
    }

    /**
     * プロジェクトオープン処理です。
     * Event Dispatch Thread以外から呼び出された場合、
     * プロジェクトオープン処理をEvent Dispatch Threadで同期的に実行します。
     *
     * @throws NonCompatibleException 対象ファイルが未サポートである場合
     * @throws ClassNotFoundException ファイル読み込み中にクラスが見つからなかった場合
     * @throws IOException ファイル読み込み中に発生, <br/>変換中にファイルが見つからなかった場合
     * @throws ProjectLockedException プロジェクトがロックされている場合
     */
    public void execute()
    throws NonCompatibleException, ClassNotFoundException, IOException,
           ProjectLockedException {
        if (SwingUtilities.isEventDispatchThread()) {
            run();
        } else {
            // Off the EDT, this object is wrapped in a FutureTask and queued with invokeLater.
            // task.get then blocks the calling thread until run has finished on the EDT.
            FutureTask task = new FutureTask(this);
            SwingUtilities.invokeLater(task);
            try {
                task.get();
            } catch (InterruptedException e) {
                // An interrupted wait is reported as InterruptedIOException, which fits the
                // declared IOException; the queued task is not cancelled.
                throw new InterruptedIOException(e.getMessage());
            } catch (ExecutionException e) {
                // A declared checked exception, RuntimeException or Error is rethrown as its own
                // type. Any other Throwable is wrapped in IllegalStateException.
                Throwable cause = e.getCause();
                if (cause instanceof NonCompatibleException) {
                    throw (NonCompatibleException) cause;
                } else if (cause instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) cause;
                } else if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof ProjectLockedException) {
                    throw (ProjectLockedException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        // Reached only when run returned normally on either path, so the API object hears of the
        // open only after success.
        owner.astahAPI.projectOpened();
    }

    public Void run()
    throws NonCompatibleException, ClassNotFoundException, IOException,
           ProjectLockedException {
        if (AppState.isEnabled()) {
            saveProject();
        } else {
            if (lockStore) {
                // The current quiet mode is saved and restored in finally, even when the command
                // fails.
                boolean savedQuiet = JomtEntityStore.isQuietMode();
                JomtEntityStore.setQuietMode(true);
                try {
                    runOpenCommand();
                } finally {
                    JomtEntityStore.setQuietMode(savedQuiet);
                }
            } else {
                runOpenCommand();
            }
        }
        // Void has no instances, so null is the only possible return value.
        return null;
    }

    protected void saveProject()
    throws NonCompatibleException, ClassNotFoundException, IOException,
           ProjectLockedException {
        try {
            // Any project the owner already holds is closed before the new Project and its store
            // are created.
            if (owner.hasProject()) {
                owner.close();
            }

            Project openedProject = new Project();
            JomtEntityStore doc = openedProject.doc;
            doc.setAsyncRead(false);

            // Quiet mode is switched on here and, unlike in run, it is not restored afterwards.
            JomtEntityStore.setQuietMode(true);

            doc.setSkipVersionCheck(checkVersion);

            // A true result from acquire is treated as the file being locked. Without
            // readOnlyAllowed, the open stops with ProjectLockedException before anything is
            // loaded; otherwise the project opens read-only. For a stream, acquire is not called
            // and the project is writable.
            if ((file != null)
                && FileLockGuard.getInstance().acquire(
                    file.getAbsolutePath(), checkLock)) {

                if (!readOnlyAllowed) {
                    throw new ProjectLockedException();
                }

                openedProject.setReadOnlyMode(true);

            } else {
                openedProject.setReadOnlyMode(false);
            }

            // file takes precedence over stream. If neither is set, nothing is loaded and the
            // remaining steps run on the empty document.
            if (file != null) {
                doc.loadFile(file.getAbsolutePath());
            } else if (stream != null) {
                doc.loadFromStream(stream);
            }

            // The project context is set and the owner's listeners are attached before the project
            // is added to that context.
            AppState.projectContext = ProjectRecentList.getInstance();
            owner.attachDocumentListeners();

            AppState.projectContext.addProject(openedProject);
            openedProject.syncProperty();
            // UML プロファイルの補正を行う
            JomtUtilities.ensureDefaultUMLProfile(doc);
            // MM ユーザアイコンの補正を行う
            JomtUtilities.ensureDefaultMMUserIcon(doc);

            correctProject();
            openedProject.countModelIndex();
            setProjectName(doc.getDocumentName());

            // Read Only Markerを適用する。
            owner.loadReferenceRules();
            ReadOnlyMarker.clearReadOnlyElements();
            ReadOnlyMarker.markReadOnlyReferences();
        } catch (ProjectLockedException plex) {
            throw plex;
        } catch (JP.co.obnevio.caddies.golf.util.NonCompatibleException e) {
            throw new NonCompatibleException();
        } catch (java.lang.ClassNotFoundException cex) {
            throw cex;
        } catch (java.io.IOException ioex) {
            throw ioex;
        } catch (Exception e) {
            ProjectAccessorImpl.logger.error(
                "error has occurred.", //$NON-NLS-1$
                e
            );
            throw new IOException(e);
        }
    }

    protected void runOpenCommand()
    throws NonCompatibleException, ClassNotFoundException, IOException,
           ProjectLockedException {
        // A stream takes priority. Otherwise file must be non-null, because its absolute path
        // becomes the command argument.
        if (stream != null) {
            OpenPrjSeqFromStreamCommand cmd = createOpenStreamCommand();
            cmd.setInputStream(stream);
            cmd.setCheckLock(checkLock);
            cmd.setReadOnlyAllowed(readOnlyAllowed);
            runCommand(cmd);
        } else {
            OpenPrjSeqCommand cmd = createOpenCommand();
            cmd.setArgumentString(file.getAbsolutePath());
            cmd.setCheckLock(checkLock);
            cmd.setReadOnlyAllowed(readOnlyAllowed);
            runCommand(cmd);
        }
    }

    /**
     * The command class is read from the jude.open_prj_seq property and instantiated by
     * reflection. Any failure, such as a missing property, an unknown class or a class that is not
     * an OpenPrjSeqCommand, falls back to a plain OpenPrjSeqCommand.
     */
    private OpenPrjSeqCommand createOpenCommand() {
        try {
            String className = MessageBundles.getJudeProps().
                getValue("jude.open_prj_seq"); //$NON-NLS-1$
            Class clazz = Class.forName(className);
            return (OpenPrjSeqCommand) clazz.newInstance();
        } catch (Exception e) {
            return new OpenPrjSeqCommand();
        }
    }

    /**
     * Uses the same lookup as createOpenCommand, with the jude.open_prj_seq_stream property and
     * OpenPrjSeqFromStreamCommand as the fallback.
     */
    private OpenPrjSeqFromStreamCommand createOpenStreamCommand() {
        try {
            String className = MessageBundles.getJudeProps().
                getValue("jude.open_prj_seq_stream"); //$NON-NLS-1$
            Class clazz = Class.forName(className);
            return (OpenPrjSeqFromStreamCommand) clazz.newInstance();
        } catch (Exception e) {
            return new OpenPrjSeqFromStreamCommand();
        }
    }

    /**
     * name must be non-null. The extension match ignores case, and flavour "T" always uses
     * FILE_EXTENTION_JUTH; otherwise the project extension, JUTH or ASTA. On a match, the
     * directory and everything from the first occurrence of the extension are removed. A name without the extension is used unchanged.
     */
    public void setProjectName(String name) {
        String lname = name.toLowerCase();
        String ext = ""; //$NON-NLS-1$
        String appFlavor = MessageBundles.getTargetName();

        if (appFlavor.equals("T")) { //$NON-NLS-1$
            ext = Project.FILE_EXTENTION_JUTH;
        } else if (lname.endsWith(Project.FILE_EXTENTION)) {
            ext = Project.FILE_EXTENTION;
        } else if (lname.endsWith(Project.FILE_EXTENTION_JUTH)) {
            ext = Project.FILE_EXTENTION_JUTH;
        } else {
            ext = Project.FILE_EXTENTION_ASTA;
        }

        // For example, if ext is ".x" and name is "/d/Plan.X", then lname ends with ".x" and
        // truename is "Plan.X". Its lowercase form first contains ".x" at index 4, so the name
        // becomes "Plan".
        if (lname.endsWith(ext)) {
            // 入力されたファイル名からディレクトリとExtentionを削除してプロジェクト名とする
            File f = new File(name);
            String truename = f.getName();
            name = truename.substring(
                0, truename.toLowerCase().indexOf(ext));
        }

        // The project model is looked up in the owner's store under the ProjectModel key and
        // renamed only when its current name differs.
        UModel projectModel =
            (UModel) owner.getEntityStore().getEntry(
                "ProjectModel" //$NON-NLS-1$
            );
        if (!name.equals(projectModel.getNameString())) {
            projectModel.setNameString(name);
        }
    }

    /**
     * Protected so a subclass can supply another project-model correction command; by default
     * ReflectionUtil provides it, as it does the presentation command below.
     */
    protected CorrectModelForProjectModelCommand newCorrectProjectModelCommand() {
        return ReflectionUtil.
        getCorrectModelForProjectModelCommand();
    }

    protected CorrectPresentationCommand newCorrectPresentationCommand() {
        return ReflectionUtil.
        getCorrectPresentationCommand();
    }

    /**
     * Runs seven correction commands in a fixed order against a temporary Project that wraps the
     * owner's store. Each command gets the argument string "false" and goes through runCommand. A
     * log mark is set once presentation correction has been dispatched.
     */
    protected void correctProject() {
        JomtEntityStore doc = owner.getEntityStore();
        Project tempProject = new Project(doc);

        CorrectModelForProjectModelCommand correctModelForProjectCmd =
            newCorrectProjectModelCommand();
        correctModelForProjectCmd.setProject(tempProject);
        correctModelForProjectCmd.setArgumentString(Boolean.FALSE.toString());
        runCommand(correctModelForProjectCmd);

        CorrectModelForInvalidNamespaceCommand correctModelForInvalidNamespaceCmd =
            new CorrectModelForInvalidNamespaceCommand();
        correctModelForInvalidNamespaceCmd.setProject(tempProject);
        correctModelForInvalidNamespaceCmd.setArgumentString(
                Boolean.FALSE.toString());
        runCommand(correctModelForInvalidNamespaceCmd);

        CorrectModelForCommentAnnotatedElementCommand correctModelForCommentCmd =
            new CorrectModelForCommentAnnotatedElementCommand();
        correctModelForCommentCmd.setProject(tempProject);
        correctModelForCommentCmd.setArgumentString(
                Boolean.FALSE.toString());
        runCommand(correctModelForCommentCmd);

        CorrectModelCommand correctPresentationCmd = newCorrectPresentationCommand();
        correctPresentationCmd.setProject(tempProject);
        correctPresentationCmd.setArgumentString(Boolean.FALSE.toString());
        runCommand(correctPresentationCmd);
        ProjectAccessorImpl.log.mark("CorrectPresentation"); //$NON-NLS-1$

        CorrectTypeCommand correctTypeCmd = new CorrectTypeCommand();
        correctTypeCmd.setProject(tempProject);
        correctTypeCmd.setArgumentString(Boolean.FALSE.toString());
        runCommand(correctTypeCmd);

        CorrectUML2Command correctUML2Cmd = new CorrectUML2Command();
        correctUML2Cmd.setProject(tempProject);
        correctUML2Cmd.setArgumentString(Boolean.FALSE.toString());
        runCommand(correctUML2Cmd);

        CorrectUserDefinedTaggedValueCommand correctUTVCmd =
            new CorrectUserDefinedTaggedValueCommand();
        correctUTVCmd.setProject(tempProject);
        correctUTVCmd.setArgumentString(Boolean.FALSE.toString());
        runCommand(correctUTVCmd);
    }

    /**
     * Commands are dispatched with state 1 unless a caller uses the protected overload to pass
     * another state.
     */
    private void runCommand(Command cmd) {
        runCommand(cmd, 1);
    }

    protected void runCommand(Command cmd, int state) {
        TypedActionEvent te = new TypedActionEvent(this, 0, "", cmd, 0, state); //$NON-NLS-1$
        dispatchEvent(te);
    }

    /**
     * <code>TypedActionEvent</code>をシステムにポストします。<br>
     * <code>CommandDispatcher</code>のインスタンスが存在しなければ何もしません。
     *
     * @param ev 発生させるイベント
     */
    private void dispatchEvent(TypedActionEvent ev) {
        if (CommandDispatcher.getInstance() != null) {
            CommandDispatcher.getInstance().execute(ev);
        }
    }

    /**
     * Lets the FutureTask in execute run the open on the EDT. Exceptions thrown by run reach
     * execute wrapped in ExecutionException.
     */
    @Override
    public Object call() throws Exception {
        return run();
    }
}
