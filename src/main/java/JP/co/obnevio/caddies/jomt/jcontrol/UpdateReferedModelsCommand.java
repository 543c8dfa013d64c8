/*
 * Merges the models of one or more referenced project files into the current project's store, as a
 * progress task. execute removes duplicate paths, checks that each file exists and is readable,
 * switches the store's validator off, and inside one transaction loads, corrects and merges each
 * file by UUID, writing per-file timestamp and id tags on the project model. It then commits,
 * restores the validator, re-marks read-only references and reopens the open diagrams on the event
 * thread. Subclasses can replace the key table, the merge and correction commands and the two
 * empty hooks.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.model.ListRegistry;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelKeyTable;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyMarker;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.LicenseFeatures;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractProgressTask;
import unnamed.ElementPresentationMapper;

public class UpdateReferedModelsCommand extends AbstractProgressTask {

    public UpdateReferedModelsCommand() {
        // Installs a key table and validator, with the refresher that reports a refused change,
        // only when read-only support is available and no validator exists yet, so constructing
        // a second command does not replace the current ones.
        if (LicenseFeatures.isReadOnlyAvailable() && EntityStore.getValidator() == null) {
            EntityStore.setModelKeyTable(createModelStore());
            EntityStore.setValidator(new ReferenceModelValidator());
            EntityStore.setReadOnlyRefresher(new ReadOnlyRefresher());
        }
        this.succeeded = true;// 正常終了とみなす。
        // Read here from the settings; setUseBuiltinTime can override it before execute, and
        // getReferenceTimestamp passes it on.
        useBuiltinTime = AppState.settings.getBoolean("merge_model.use_builtin_time");
    }

    private static final Logger logger = LoggerFactory.getLogger(UpdateReferedModelsCommand.class);

    /**
     * Called only from the constructor, and only when it installs a validator.
     */
    protected ModelKeyTable createModelStore() {
        return new ModelKeyTable();
    }

    protected static final ConfigReader messages = MessageBundles.getProjectViewProps();

    /**
     * Set by setReferencePaths, then replaced in execute by its duplicate-free form; entries may
     * be relative and are resolved through ReferModelUtil when used.
     */
    protected String[] referencePaths;

    /**
     * Starts true and turns false only when the path check fails or the user cancels; exceptions
     * go to error instead, which is why isAutoCloseProgressAfterFinishSucessfully tests both.
     */
    public boolean succeeded; // 正常終了フラグ。

    private boolean useBuiltinTime;// 組み込みのタイムスタンプを利用するかのフラグ

    /** 進捗を別ウィンドウで見せるときのウィンドウ。ProgressWindowCloseListener が閉じてよいかを判断する */
    TaskProgressFrame progressWindow;

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * Converts each entry in place, so the caller's array itself is changed and then kept; a null
     * array throws NullPointerException.
     */
    public void setReferencePaths(final String[] referencePaths) {
        for (int i = 0; i < referencePaths.length; i++) {
            referencePaths[i] = JomtUtilities.convertForAllOsString(referencePaths[i]);
        }
        this.referencePaths = referencePaths;
    }

    @Override
    protected boolean isLongLayout() {
        return true;
    }

    @Override
    public boolean isAutoCloseProgressAfterFinishSucessfully() {
        return succeeded && error == null;
    }

    /**
     * Holds the throwable caught by execute, null when no exception occurred.
     */
    protected Throwable error;

    public Throwable getError() {
        return error;
    }

    @Override
    public void execute() {
        // The project and its store are taken before AppState.projectContext is replaced below, so
        // the whole merge works on this store.
        Project project = AppState.projectContext.getProject();
        JomtEntityStore doc = project.doc;

        // 整合性チェックの設定を退避する。
        ListRegistry validator = EntityStore.getValidator();

        // The validator saved above is restored after commit and again in finally, which puts it
        // back even when a merge throws.
        try {

            referencePaths = resolveReferencePaths();

            progress.addMessage(messages.getString("ui.progress.checking_reference_projects.label"));
            // A failed check returns before the transaction starts; the finally block still runs.
            if (!checkReferencePaths()) {
                progress.addMessage(messages.getString("ui.progress.fail.label"));
                this.succeeded = false;
                return;
            }
            // Progress budget: 5 after the check, 75 shared by the references, 90 after commit and
            // 100 at the end.
            progress.setProgress(5);

            if (AppState.uiState != null) {
                AppState.uiState.clearSelection();
            }

            AppState.projectContext = ProjectRecentList.getInstance();
            FramePresentation.NEED_UPDATED = false;
            ViewControl.resetEntityStoreListener(doc);

            // Read-only marks are cleared for the merge and set again from the merged model after
            // commit.
            ReadOnlyMarker.clearReadOnlyElements();

            // 整合性チェックを無効にする。
            EntityStore.setValidator((ListRegistry) null);

            // Transaction開始
            doc.startTransaction();
            // beforeMerge runs inside the transaction, before the first file is merged.
            beforeMerge();
            for (int i = 0; i < referencePaths.length; i++) {
                // Each file gets 75 / n as its own range, but progress is then set absolutely:
                // with 4 files the range is 18 and the bar goes to 23, 42, 61 and 80, so rounding
                // inside a file does not accumulate.
                mergeReferencedModel(doc, referencePaths[i], 75 / referencePaths.length);
                progress.setProgress(5 + (75 * (i + 1) / referencePaths.length));
            }

            // prepareProject runs after all merges and before the commit.
            prepareProject(project);

            // Transactionコミット
            progress.addMessage(messages.getString("ui.progress.commit_transaction.label"));
            ElementPresentationMapper.getInstance().clearCache();

            EntityStore.setEntityDoubtful(true);
            EntityStore.setEntityChangeDoubtful(true);

            doc.commitTransaction();

            progress.setProgress(90);

            // 整合性チェックを有効にする。
            EntityStore.setValidator(validator);

            ReadOnlyMarker.markReadOnlyReferences();

            // Undo history is cleared so the merge leaves no edits to undo.
            AppState.projectContext.getProject().clearAllUndoableEdit();

            // 表示情報の更新
            if (AppState.entityContext != null) {
                AppState.entityContext.refresh();
            }
            progress.addMessage(messages.getString("ui.progress.updating_view.label"));

            refreshViews(project);

            progress.setProgress(100);
            progress.addMessage(messages.getString("ui.progress.done.label"));

        } catch (OutOfMemoryError error) {
            // In these typed handlers a dialog appears only when AppState.isEnabled() is false;
            // the out-of-memory dialog is posted to the event thread, and each handler stores the
            // throwable in error instead of rethrowing.
            if (!AppState.isEnabled()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        MessageView.showErrorDialog("app", "error.outofmemory.message");
                    }
                });

            }
            this.error = error;
        } catch (IOException e) {
            if (!AppState.isEnabled()) {
                MessageView.showWarning("app", "tell_refer_file_not_exist.message", e.getMessage());
            }
            progress.addMessage(messages.getString("ui.progress.fail.label"));
            this.error = e;

        } catch (CancelException e) {
            if (!AppState.isEnabled()) {
                MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
            }
            progress.addMessage(messages.getString("ui.progress.fail.label"));
            this.error = e;

        } catch (NonCompatibleException e) {
            // The exception's own message is used as the message key when present, with a generic
            // incompatibility key as fallback.
            if (!AppState.isEnabled()) {
                MessageView.showOsSpecificMessage(
                        "app",
                        e.getMessage() != null ? e.getMessage() : "noncompatible_model_error.message");
            }
            progress.addMessage(messages.getString("ui.progress.fail.label"));
            this.error = e;

        } catch (Exception e) {
            // Any other exception is reported whatever AppState.isEnabled() returns.
            MessageView.reportBug(e);
            progress.addMessage(messages.getString("ui.progress.fail.label"));
            this.error = e;

        } finally {
            // プロジェクト更新後、View等の更新を行わなくするフラグの設定を戻す。
            FramePresentation.NEED_UPDATED = true;

            finished = true;
            // A failed run ends the progress box too; it then shows its log and an OK button.
            try {
                // setProgress can throw CancelException here; it is swallowed so the rollback and
                // the validator restore below still run.
                progress.setProgress(100);
            } catch (CancelException e) {
            }
            doc.rollbackTransaction();
            // 整合性チェックを有効にする。
            EntityStore.setValidator(validator);
        }
    }

    protected void prepareProject(Project project) {

    }

    protected void beforeMerge() {

    }

    /**
     * Keeps the first entry for each absolute path, in its original spelling, and drops later
     * ones; null or a single path is returned unchanged. Example: a relative path and its absolute
     * form naming the same file leave only the one listed first.
     */
    private String[] resolveReferencePaths() {
        if (referencePaths == null || referencePaths.length < 2) {
            return referencePaths;
        }

        final List list = new ArrayList();
        final Set set = new HashSet();
        for (int i = 0; i < referencePaths.length; i++) {
            String path = toAbsolutePath(referencePaths[i]);
            if (set.contains(path)) {
                continue;
            }
            list.add(referencePaths[i]);
            set.add(path);
        }
        return (String[]) list.toArray(new String[0]);
    }

    /**
     * 参照ファイルがすべて実在するかを調べ、その結果を返す。
     * 
     * @return すべてのファイルが存在する場合は<code>true</code>、
     *         存在しないファイルがある場合は<code>false</code>。
     * */
    protected boolean checkReferencePaths() {
        return verifyReferencePaths(true);
    }

    /** 参照ファイルがすべて、実在し、サポートされたサフィックスを持つ、読み込み可能ファイルかを調べ、その結果を返す。 */
    private boolean verifyReferencePaths(final boolean report) {
        // No paths counts as failure, with no path message.
        if (referencePaths == null || referencePaths.length == 0) {
            return false;
        }
        boolean result = true;
        for (int i = 0; i < referencePaths.length; i++) {
            String path = referencePaths[i];
            if (!ReferModelUtil.isAbsoluteFilePath(path)) {
                path = ReferModelUtil.convertRelativeToAbsolute(path);
            }
            File file = new File(path);
            // Stops at the first missing, unreadable or unsupported file, so only that one is
            // reported.
            if (!file.exists() || !(file.canRead()) || !isSupportedFile(path)) {
                result = false;
                reportMissingReference(report, i);
                break;
            }
        }
        return result;
    }

    //  サポートされたファイルの種類か?
    private boolean isSupportedFile(final String path) {
        boolean result = false;
        if (Project.isSupportedExtension(path)) {
            result = true;
        }
        return result;
    }

    /**
     * start passes false to check silently; execute passes true to log the bad path to the
     * progress window.
     */
    private void reportMissingReference(final boolean report, final int index) {
        if (report)
            progress.addMessage(messages.getString("ui.progress.reference_project.label") + referencePaths[index] + messages.getString("ui.progress.not_exists.label"));
    }

    /**
     * Uses progressRange in thirds: loading, conflict checking, then the merge, which gets the
     * last third; with a range of 25 each third is 8, and execute's absolute update takes up the
     * remainder.
     */
    @SuppressWarnings("unchecked")
    protected void mergeReferencedModel(final JomtEntityStore store, final String modelPath, final int progressRange)
            throws ClassNotFoundException, java.io.IOException, CancelException, NonCompatibleException {

        progress.addMessage(messages.getString("ui.progress.start_to_merge.label") + modelPath + "\"\n");

        progress.addMessage("    " + messages.getString("ui.progress.reading.label"));

        JomtEntityStore refStore = loadReferencedStore(toAbsolutePath(modelPath));

        // Ids of the loaded file are taken before merging and stored afterwards as this file's
        // models tag, which getReferencedModelIds reads back on a later run.
        String oldModelID = collectElementIds(refStore);

        progress.setProgress(progress.getProgress() + progressRange / 3);

        // The target store is made current before the merge command is created and prepared.
        EntityStore.setCurrentStore(store);

        MergeByUUIDCommand mergeCommand = createMergeCommand();
        mergeCommand.setTargetStore(store);

        mergeCommand.setSourceRoot(refStore.getRootEntity());

        // Limits the merge to ids this file recorded last time and no other reference recorded.
        Collection modelInReferProjectFile = getReferencedModelIds(modelPath);
        mergeCommand.setModelIds(modelInReferProjectFile);

        mergeCommand.setInteractive(false);

        // prepare, checkConflicts and merge are called in this order, non-interactively.
        mergeCommand.prepare();
        progress.addMessage("    " + messages.getString("ui.progress.checking_conflicts.label"));
        mergeCommand.checkConflicts();
        progress.setProgress(progress.getProgress() + progressRange / 3);

        mergeCommand.merge(progress, progressRange / 3);
        progress.addMessage("    " + messages.getString("ui.progress.resetting_tagged_values.label"));
        storeReferenceMetadata(modelPath, oldModelID);

    }

    /**
     * Absolute paths pass through unchanged; relative ones are resolved by ReferModelUtil, the
     * same rule verifyReferencePaths uses.
     */
    protected String toAbsolutePath(final String path) {
        String absolutePath = path;
        if (!ReferModelUtil.isAbsoluteFilePath(path)) {
            absolutePath = ReferModelUtil.convertRelativeToAbsolute(path);
        }
        return absolutePath;
    }

    private void refreshViews(final Project project) {
        // Nothing is reopened without a UI state, or when AppState.isEnabled() is true.
        if (AppState.uiState == null || AppState.isEnabled()) {
            return;
        }

        // On the event thread, which owns the editors' tabs: open editors drop their view elements
        // from the store, within its transaction, and open again. The diagrams that were open are
        // opened again in the order of their tabs, and the one in front is shown last, so it stays
        // in front; a diagram that the update removed is not found and stays closed.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // The limit -1 keeps trailing empty ids, which the loop below skips.
                String[] activationIds = AppState.uiState.getViewIds().split(",", -1);
                List views = AppState.uiState.getViews();
                List<String> openIds = new ArrayList<String>();
                for (int i = 0; i < views.size(); i++) {
                    // The view at tab i is found in the views list, and that list position selects
                    // its id from activationIds.
                    openIds.add(activationIds[views.indexOf(AppState.uiState.getView(i))]);
                }
                openIds.add(activationIds[activationIds.length - 1]);
                CreateAttributeFromPropViewCommand.run(store -> AppState.commandSupport.unInitializeViewManager(project));
                AppState.commandSupport.initializeViewManager(project);
                for (String id : openIds) {
                    if (id.length() > 0) {
                        OpenModelFromPrjCommand open = new OpenModelFromPrjCommand();
                        open.setArgumentString(id);
                        callCommand(open);
                    }
                }
            }
        });
    }

    protected MergeByUUIDCommand createMergeCommand() {
        return new MergeByUUIDCommand();
    }

    /**
     * Writes the timestamp and id-list tags under the file's reference index; a path that is not a
     * registered reference (index -1) gets no tags.
     */
    protected void storeReferenceMetadata(final String modelPath, final String oldModelId) {
        final SimpleModelElement projectModel = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ModelQueries.getCurrentProjectModel());
        int referedFileIndex = ReferModelUtil.getReferedFilePathIndex(modelPath);
        if (referedFileIndex != -1) {
            projectModel.setTaggedValue("jude.ref_prj.timestamp." + referedFileIndex, getReferenceTimestamp(modelPath));
            projectModel.setTaggedValue("jude.ref_prj.models." + referedFileIndex, oldModelId);
        }
    }

    protected String getReferenceTimestamp(final String filename) {
        // The timestamp is stored as its decimal string.
        return String.valueOf(ReferModelUtil.getProjectTimeStampValue(filename, useBuiltinTime));
    }

    /**
     * Builds a comma-terminated list such as "a,b," from the ids of elements and presentations,
     * skipping other entities and the tagged values owned by the file's project model.
     */
    private String collectElementIds(final EntityStore store) {
        UModel model = ModelQueries.getProjectModel(store);
        StringBuilder buffer = new StringBuilder();
        Iterator iterator = store.getEntityIterator();
        while (iterator.hasNext()) {
            Object element = iterator.next();
            if (element instanceof UTaggedValue && ((UTaggedValue) element).getInvTaggedValue() == model) {
                continue;
            }

            String idAsString = getElementId(element);
            if (idAsString == null) {
                continue;
            }
            buffer.append(idAsString);
            buffer.append(",");
        }
        return buffer.toString();
    }

    protected JomtEntityStore loadReferencedStore(final String path) throws ClassNotFoundException,
            java.io.IOException, CancelException, NonCompatibleException {

        // Loads synchronously, wraps the store in its own Project, and runs five correction
        // commands in a fixed order with argument "false"; the default font is applied with
        // apply-all only when the file's font differs.
        JomtEntityStore refStore = new JomtEntityStore();
        refStore.setAutoSave(true);
        refStore.setAsyncRead(false);
        refStore.setRootEntity(refStore.loadRoot(path));

        Project project = new Project(refStore);

        CorrectModelForProjectModelCommand c1 = createModelCorrectionCommand();
        c1.setProject(project);
        c1.setArgumentString("false");
        callCommand(c1);

        CorrectModelForInvalidNamespaceCommand c2 = new CorrectModelForInvalidNamespaceCommand();
        c2.setProject(project);
        c2.setArgumentString("false");
        callCommand(c2);

        CorrectModelForCommentAnnotatedElementCommand c3 = new CorrectModelForCommentAnnotatedElementCommand();
        c3.setProject(project);
        c3.setArgumentString("false");
        callCommand(c3);

        CorrectUML2Command c4 = new CorrectUML2Command();
        c4.setProject(project);
        c4.setArgumentString("false");
        callCommand(c4);

        CorrectUserDefinedTaggedValueCommand c5 = new CorrectUserDefinedTaggedValueCommand();
        c5.setProject(project);
        c5.setArgumentString("false");
        callCommand(c5);

        JFont font = TextMetrics.getDefaultJFont();
        if (!font.equals(TextMetrics.getFont(refStore))) {
            SetFontCommand c6 = new SetFontCommand();
            c6.setApplyAll(true);
            c6.setFont(font);
            c6.setStore(refStore);
            callCommand(c6);
        }

        return refStore;
    }

    protected CorrectModelForProjectModelCommand createModelCorrectionCommand() {
        return ReflectionUtil.getCorrectModelForProjectModelCommand();
    }

    // modelPath のマージ対象IDから、他の参照ファイルのIDを除いたIDのコレクションを返す。
    @SuppressWarnings("unchecked")
    protected Collection getReferencedModelIds(final String modelPath) {
        // Example: if this file recorded {A,B,C} and another reference recorded {B}, the set
        // becomes {A,C} before package resolution; no tag for this file gives an empty set.
        Collection modelIds = new HashSet();
        int referedFilePathIndex = ReferModelUtil.getReferedFilePathIndex(modelPath);

        // modelPath のマージ対象IDを取得
        Collection ids = readReferencedIds(referedFilePathIndex);
        if (ids == null || ids.size() == 0) { return modelIds;// 空
        }

        modelIds.addAll(ids);// マージ対象IDはとりあえず追加しておく

        // Every other reference index is visited; one with no tag is skipped.
        for (int t = 0; t < ReferModelUtil.getReferFileNumber(); t++) {
            if (t == referedFilePathIndex) continue;
            Collection s = readReferencedIds(t);
            if (s == null) continue;
            modelIds.removeAll(s);
        }

        return resolveReferencedIds(modelIds);
    }

    private Collection readReferencedIds(final int referedFilePathIndex) {
        String tag = "jude.ref_prj.models." + referedFilePathIndex;
        UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(ModelQueries.getCurrentProjectModel(), tag);
        if (taggedValue == null || taggedValue.getValue() == null
                || taggedValue.getValue().getBody() == null) { return null;// 空
        }

        String s = taggedValue.getValue().getBody();
        return CollectionUtil.tokenizeToSet(s, ",");
    }

    @SuppressWarnings("unchecked")
    private Collection resolveReferencedIds(final Collection referredIds) {
        // Ids unknown to the current project and non-package elements are kept; ER sub-packages
        // are dropped; an empty package is kept, and a non-empty one only when all its contents
        // are covered.
        Map idTable = ModelQueries.mapElementsById(AppState.projectContext.getProject().doc.getRootEntity());
        Collection result = new HashSet();
        List partialPackages = new ArrayList();

        Iterator i = referredIds.iterator();
        while (i.hasNext()) {
            String id = (String) i.next();
            Object element = idTable.get(id);
            if (element instanceof UPackage) {
                if (ERModelUtils.isERSubPackage((UPackage) element)) {
                    continue;
                }

                List contents = getPackageContents((UPackage) element);
                if (contents.isEmpty()) {
                    result.add(id);
                } else {
                    partialPackages.add(element);
                }
            } else {
                result.add(id);
            }
        }
        // Non-empty packages are checked after all other ids are in result, so their contents are
        // judged against the fuller set.
        for (Iterator i1 = partialPackages.iterator(); i1.hasNext();) {
            UPackage pkg1 = (UPackage) i1.next();
            if (isPackageFullyReferenced(pkg1, result)) {
                result.add(pkg1.getId());
            }
        }
        return result;
    }

    /**
     * Contents are owned elements plus behaviors.
     */
    private List getPackageContents(final UPackage element) {
        List result = new ArrayList();
        result.addAll(element.getAllOwnedElements());
        result.addAll(element.getBehavior());
        return result;
    }

    /**
     * A content id missing from the set is allowed only when it is a package whose own contents
     * are all covered, checked recursively.
     */
    private boolean isPackageFullyReferenced(final UPackage pkg, final Collection referredIds) {
        Iterator i = getPackageContents(pkg).iterator();
        while (i.hasNext()) {
            Object element = i.next();
            String id = getElementId(element);
            if (referredIds.contains(id)) {
                continue;
            }
            if (!(element instanceof UPackage)) { return false; }

            if (!isPackageFullyReferenced((UPackage) element, referredIds)) { return false; }
        }
        return true;
    }

    /**
     * Returns null for entities that are neither elements nor presentations; collectElementIds
     * skips them.
     */
    private String getElementId(final Object element) {
        if (element instanceof UElement) {
            return ((UElement) element).getId();
        } else if (element instanceof IUPresentation) {
            return ((IUPresentation) element).getId();
        } else {
            return null;
        }
    }

    @Override
    public void start() {
        // Checks paths silently and clears the selection only when all are valid; failures are
        // reported later by execute.
        if (verifyReferencePaths(false)) {
            if (AppState.uiState != null) {
                AppState.uiState.clearSelection();
            }
        }
        super.start();
        // A user cancel marks the run as not succeeded.
        setDialogListener(new AbstractProgressTask.DialogListener() {

            @Override
            public void userCanceled() {
                succeeded = false;
            }
        });
    }

    public void setUseBuiltinTime(final boolean useBuiltinTime) {
        this.useBuiltinTime = useBuiltinTime;
    }

}
