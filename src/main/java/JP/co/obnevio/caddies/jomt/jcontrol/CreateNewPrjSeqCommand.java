package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModelInitializer;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 新しいプロジェクトを作る。テンプレートが指定されていればその内容から作り、名前は付けない。
 */
public class CreateNewPrjSeqCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreateNewPrjSeqCommand.class);

    /**
     * Every new project gets this document name, template-based ones included.
     */
    private static final String NO_TITLE = "no_title";

    private String templatePath;
    private boolean readOnly = false;
    private boolean showDialog = true;
    private boolean fromTemplate = false;
    private boolean checkVersion = true;

    public void setTemplatePath(String path) {
        this.templatePath = path;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setFromTemplate(boolean fromTemplate) {
        this.fromTemplate = fromTemplate;
    }

    public void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }

    @Override
    public void execute() {
        try {
            // The project list is created on first use.
            if (AppState.projectContext == null) {
                AppState.projectContext = ProjectRecentList.getInstance();
            }
            Project old = AppState.projectContext.getProject();
            // Declining the save prompt fails the command before the old project is closed.
            if (!AppState.isEnabled() && showDialog && !ClosePrjCommand.askSave(old, ClosePrjCommand.ASK_SAVE)) {
                setEndState(FAIL_END);
                return;
            }
            // The old project is closed before the new one is built.
            if (old != null) {
                ClosePrjCommand close = new ClosePrjCommand();
                close.setProject(old);
                close.execute();
            }
            Project project = new Project();
            JomtEntityStore doc = project.doc;
            // Reading synchronously keeps the template fully loaded before the steps below.
            doc.setAsyncRead(false);
            doc.setSkipVersionCheck(!checkVersion);
            // A missing template file quietly falls back to the default model.
            if (fromTemplate && templatePath != null && new File(templatePath).exists()) {
                doc.loadFile(templatePath);
            } else {
                ModelInitializer.createDefaultModel(doc, false);
            }
            doc.setDocumentName(NO_TITLE);
            project.setReadOnlyMode(readOnly);
            AppState.projectContext.addProject(project);
            project.syncProperty();
            JomtUtilities.ensureDefaultUMLProfile(doc);
            JomtUtilities.ensureDefaultMMUserIcon(doc);
            // The project is marked unmodified only after the profile and icon steps, which would
            // otherwise count as changes.
            doc.setModified(false);
            // what readying the project did is no step to undo, as it leaves the project unmodified
            project.clearAllUndoableEdit();
            // Views are created only when the dialog path is active.
            if (!AppState.isEnabled() && showDialog) {
                CreateViewSeqCommand views = new CreateViewSeqCommand();
                views.setProject(project);
                callCommand(views);
            }
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
        }
    }
}
