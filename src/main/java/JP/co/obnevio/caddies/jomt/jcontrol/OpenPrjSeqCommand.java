package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyMarker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.FileLockGuard;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.File;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * プロジェクトファイル（引数文字列がパス、無ければファイル選択で選ぶ）を開く。ファイルを確かめて
 * 読み込んでから現在のプロジェクトを閉じ、モデルの補正を行い、最近使ったファイルに加え、画面を合わせる。
 * 見つからないファイルや読めないファイルは、知らせて今のプロジェクトを開いたままにする。
 * ロックされたファイルは、読み取り専用を許すときだけ読み取り専用で開く。
 */
public class OpenPrjSeqCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(OpenPrjSeqCommand.class);

    protected String path;
    protected InputStream inputStream;
    protected boolean checkLock = true;
    protected boolean readOnlyAllowed = false;
    protected boolean locked = false;

    @Override
    public void setArgumentString(String path) {
        this.path = path;
    }

    public void setInputStream(InputStream in) {
        this.inputStream = in;
    }

    public void setCheckLock(boolean checkLock) {
        this.checkLock = checkLock;
    }

    public void setReadOnlyAllowed(boolean readOnlyAllowed) {
        this.readOnlyAllowed = readOnlyAllowed;
    }

    /** ロックされていて開けなかったとき true */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void execute() {
        if (path == null && inputStream == null && !AppState.isEnabled()) {
            File chosen = AppState.widgetFactory.getFileChooser().select();
            path = chosen == null ? null : chosen.getAbsolutePath();
        }
        if (path == null && inputStream == null) {
            setEndState(FAIL_END);
            return;
        }
        if (path != null && !new File(path).exists()) {
            fail("tell_open_fail.message");
            return;
        }
        if (path != null && !isSupportedFile(new File(path))) {
            fail("noncompatible_model_error.message");
            return;
        }
        // Cancel keeps the open project, and nothing is read.
        if (!AppState.isEnabled() && AppState.projectContext != null
                && !ClosePrjCommand.askSave(AppState.projectContext.getProject(), ClosePrjCommand.ASK_SAVE)) {
            return;
        }
        try {
            if (AppState.projectContext == null) {
                AppState.projectContext = ProjectRecentList.getInstance();
            }
            Project project = new Project();
            JomtEntityStore doc = project.doc;
            doc.setAsyncRead(false);
            // A file that can't be read leaves the open project as it is.
            load(doc);
            Project old = AppState.projectContext.getProject();
            if (old != null) {
                ClosePrjCommand close = new ClosePrjCommand();
                close.setProject(old);
                close.execute();
            }
            boolean readOnly = false;
            if (path != null && FileLockGuard.getInstance().acquire(new File(path).getAbsolutePath(), checkLock)) {
                if (!readOnlyAllowed) {
                    locked = true;
                    setEndState(FAIL_END);
                    return;
                }
                readOnly = true;
            }
            project.setReadOnlyMode(readOnly);
            AppState.projectContext.addProject(project);
            project.syncProperty();
            JomtUtilities.ensureDefaultUMLProfile(doc);
            JomtUtilities.ensureDefaultMMUserIcon(doc);
            correct(project);
            project.countModelIndex();
            // A project with reference models gets the key table, so its references are marked.
            ReferModelUtil.setupReadOnlyFrameworkIfNeed();
            ReadOnlyMarker.clearReadOnlyElements();
            ReadOnlyMarker.markReadOnlyReferences(doc);
            doc.setModified(false);
            // what readying the project did is no step to undo, as it leaves the project unmodified
            project.clearAllUndoableEdit();
            if (path != null && Project.isSupportedExtension(new File(path))) {
                ProjectRecentList.getInstance().addRecentFile(new File(path).getAbsolutePath(), "");
            }
            if (!AppState.isEnabled()) {
                CreateViewSeqCommand views = new CreateViewSeqCommand();
                views.setProject(project);
                callCommand(views);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            fail("tell_open_fail.message");
        }
    }

    private void fail(String messageKey) {
        if (!AppState.isEnabled()) {
            MessageView.showErrorDialog("app", messageKey);
        }
        setEndState(FAIL_END);
    }

    /** A project file's extension; OpenXmiCommand takes the XMI files its chooser offers. */
    protected boolean isSupportedFile(File file) {
        return Project.isSupportedExtension(file);
    }

    /**
     * ストアに読み込む。
     */
    protected void load(JomtEntityStore doc) throws Exception {
        if (inputStream != null) {
            doc.loadFromStream(inputStream);
        } else {
            doc.loadFile(new File(path).getAbsolutePath());
        }
    }

    /**
     * 読み込んだモデルを補正する。引数 "false" で、補正したことは知らせない。
     */
    protected void correct(Project project) {
        CorrectModelCommand[] commands = {
            ReflectionUtil.getCorrectModelForProjectModelCommand(), new CorrectModelForInvalidNamespaceCommand(),
            new CorrectModelForCommentAnnotatedElementCommand(), ReflectionUtil.getCorrectPresentationCommand(),
            new CorrectTypeCommand(), new CorrectUML2Command(), new CorrectUserDefinedTaggedValueCommand() };
        for (int i = 0; i < commands.length; i++) {
            commands[i].setProject(project);
            commands[i].setArgumentString(Boolean.FALSE.toString());
            commands[i].execute();
        }
    }
}
