/*
 * Reads a model file into a separate import-mode store, repairs it with a fixed sequence of
 * correction commands, and merges it into the current project's store inside one transaction.
 * execute drives the flow. It calls loadEntityRoot unless a root was preset with setRootPreset and
 * setEntityRoot, then runs a class-id conflict check, then builds the diff item list with
 * mergeWithCompare, then calls mergeEntities, mergeModel and addPresentation. These merge steps
 * all delegate to the ModelMergeConflictFinder held in merger. State passes between the steps in
 * fields, so itemList must be built before mergeEntities and mergeModel read it. After the commit
 * the views are rebuilt and the undo history is cleared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.PropertiesFileFilter;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.AssociationLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.ComponentWrapper;
import unnamed.PerformanceTimer;

/**
 * モデルファイルを読み込み、現在のプロジェクトにマージするコマンド。
 */
public class ImportModelCommand extends Command {
    private static final Logger logger = LoggerFactory.getLogger(ImportModelCommand.class);
    /**
     * Does the comparing and merging. The constructor installs a ReferenceModelMergeCommand.
     */
    protected ModelMergeConflictFinder merger;
    /**
     * When true, choosing a file does not change the work directory.
     */
    protected boolean useExisting = false;
    protected File modelFile;
    /**
     * Set only when a file without a supported extension still cannot be read after the default
     * extension is appended.
     */
    protected boolean openFailed;
    /**
     * The target store, which is the current project's document. entityRoot is the root being
     * imported into it.
     */
    protected JomtEntityStore entityStore;
    protected EntityRoot entityRoot;
    /**
     * The store the file is read into. project wraps it so the correction commands can run on the
     * imported model.
     */
    protected JomtEntityStore loadedStore;
    protected Project project;
    protected boolean rootPreset;
    /**
     * Diff items from mergeWithCompare, read later by mergeEntities and mergeModel.
     */
    protected List itemList;
    /**
     * Empty by default. hasNoTargets treats it like null, which turns on the package-version
     * adjustment and passes true as mergeRoot's last argument.
     */
    protected String[] targetIds = new String[0];
    protected int[] indexes;
    protected boolean compareDetail = false;
    private static final PerformanceTimer perfTracer = new PerformanceTimer(logger);

    public ImportModelCommand() {
        merger = new ReferenceModelMergeCommand();
    }

    @Override
    public void execute() {
        try {
            perfTracer.startTimer("[client]ImportModelCommand.execute()");
            Project pj = AppState.projectContext.getCurrentProject();
            // With no open project, execute returns before any timer lap or transaction.
            if( pj==null ) return;
            entityStore = pj.doc;

            perfTracer.begin();
            if(!rootPreset) {
                entityRoot = loadEntityRoot();
                if(entityRoot == null) return;
            }
            // Copied before merging, so the imported project model carries the current project's
            // name.
            ModelQueries.getProjectModel(entityRoot).setNameString(ModelQueries.getProjectModel(entityStore).getNameString());

            // check id of each element.
            String classNames = checkClassIds();

            // A non-empty report names classes that share an id but differ. The user is warned,
            // and the import still goes on.
            if ((classNames != null) && !(classNames.equals(""))) {
                MessageView.showWarning(
                        "app", "alert_for_defferent_class_with_same_id.message", classNames);
            }

            perfTracer.lap("checkClassIDString");

            // start transaction
            try {
                // Merging, adding presentations and resetting the listeners all happen in one
                // transaction. Any exception other than the two caught first rolls it back.
                entityStore.startTransaction();

                //マージし、EntityRootを統合
                SimpleUmlUtil.setEntityStore(entityStore);
                // The four maps are fresh and thrown away afterwards. Only the returned item list
                // is kept.
                itemList = mergeWithCompare(new HashMap(), new HashMap(), new HashMap(), new HashMap());
                mergeEntities();

                //モデルをマージ
                HashMap addedIds = new HashMap();
                mergeModel(addedIds);

                perfTracer.lap("mergeModel");

                //マージ後、不足している表示要素を補完
                addPresentation();

                perfTracer.lap("addPresentation");

                //EntityStoreのリスナを再セット
                ViewControl.resetEntityStoreListener(entityStore);

                entityStore.commitTransaction();

                perfTracer.lap("commit");

                // The view manager is uninitialised and CreateViewSeqCommand then rebuilds the
                // project's views from the merged model.
                AppState.commandSupport.unInitializeViewManager(pj);

                CreateViewSeqCommand cmd = new CreateViewSeqCommand();
                cmd.setProject(pj);
                callCommand(cmd);

                perfTracer.lap("createView");

                // Delete undoable edits got during execution this command from Undo manager.

                pj.clearAllUndoableEdit();
            } finally {
                // The timer stops whether or not the merge succeeded.
                perfTracer.stopTimer("[client]ImportModelCommand.execute()");
            }
        } catch(CancelException e) {
            // Cancellation and incompatible models only show a message, with no rollback. Any
            // other exception rolls the transaction back and is reported as a bug.
            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
        } catch(NonCompatibleException e) {
            MessageView.showOsSpecificMessage("app", "noncompatible_model_error.message");
        } catch(Exception e) {
            entityStore.rollbackTransaction();
            MessageView.reportBug(e);
        }
    }

    /** モデル読取 */
    protected EntityRoot loadEntityRoot() throws ClassNotFoundException,
                                         IOException, CancelException, NonCompatibleException {
        String message = "";

        /* Trying to open the existing model file. */
        if(useExisting)
            AppState.getTemplateMindmapDir();
        else
            AppState.getWorkDir();

        // With no preset file, the user picks one. An AWT FileDialog filtered by
        // PropertiesFileFilter is used when isUtilFlagOne is true, and the widget factory's file
        // chooser otherwise. A cancelled choice returns null, which makes execute stop.
        if(modelFile == null) {
            if(MessageBundles.isUtilFlagOne()) {
                Frame frame = (Frame)(((ComponentWrapper)AppState.uiState.getMainView().getComponent()).getWindow());
                FileDialog fd = new FileDialog(frame);
                fd.setMode(FileDialog.LOAD);
                fd.setFilenameFilter(new PropertiesFileFilter());
                fd.setDirectory(AppState.getWorkDir());
                fd.setVisible(true);
                if(fd.getFile()==null){
                    return null;
                }
                modelFile = new File(fd.getDirectory() + fd.getFile());
            } else {
                modelFile = AppState.widgetFactory.getFileChooser().select();
                if(modelFile == null) {
                    return null;
                }
            }

            // The chosen file's folder becomes the new work directory unless useExisting is set.
            if(!useExisting) {
                AppState.setWorkDir(modelFile.getParent());
            }
        }

        // A name without a supported extension gets Project.FILE_EXTENTION_ASTA appended. If that
        // file cannot be read, the user is told, openFailed is set and null is returned.
        if(!Project.isSupportedExtension(modelFile.getAbsolutePath().toLowerCase())) {
            modelFile = new File(modelFile.getAbsolutePath() + Project.FILE_EXTENTION_ASTA);
            if (!modelFile.canRead()) {
                MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
                openFailed = true;
                return null;
            }
        }

        // The file is read into a fresh store in import mode, not into the current one, so the
        // corrections below act on the imported model's own Project.
        loadedStore = new JomtEntityStore();
        loadedStore.setImportMode(true);

        // When AppState.isEnabled is false, the read is asynchronous and uses the main view
        // component as its stream context. Otherwise it runs synchronously.
        if(!AppState.isEnabled()) {
            loadedStore.setStreamContext(AppState.uiState.getMainView().getComponent());
        }
        loadedStore.setAsyncRead(!AppState.isEnabled());

        EntityRoot entityRoot = loadedStore.loadRoot(modelFile.getAbsolutePath());
        loadedStore.setRootEntity(entityRoot);

        //インポートモデルのプロジェクトを生成
        project = new Project(loadedStore);
        onEntityStoreCreated(loadedStore);

        perfTracer.lap("createEntityRootFromFile");

        // The correction commands run in a fixed order on the imported project, each with the
        // argument "false". The project-model and presentation commands come from overridable
        // getters, so subclasses can supply their own.
        CorrectModelForProjectModelCommand cmdProj = getCorrectProjectModelCommand();
        cmdProj.setProject(project);
        cmdProj.setArgumentString("false");
        callCommand(cmdProj);

        perfTracer.lap("CorrectModelForProjectModel");

        CorrectModelForInvalidNamespaceCommand comm = new CorrectModelForInvalidNamespaceCommand();
        comm.setProject(project);
        comm.setArgumentString("false");
        callCommand(comm);

        perfTracer.lap("CorrectModelForInvalidNamespace");

        CorrectModelForCommentAnnotatedElementCommand comm2 = new CorrectModelForCommentAnnotatedElementCommand();
        comm2.setProject(project);
        comm2.setArgumentString("false");
        callCommand(comm2);

        perfTracer.lap("CorrectModelForCommentAnnotatedElement");

        CorrectModelCommand corPres = getCorrectPresentationCommand();
        corPres.setProject(project);
        corPres.setArgumentString("false");
        callCommand(corPres);

        perfTracer.lap("CorrectPresentation");
        CorrectTypeCommand correctType = new CorrectTypeCommand();
        correctType.setProject(project);
        correctType.setArgumentString("false");
        callCommand(correctType);

        CorrectUML2Command correctUML = new CorrectUML2Command();
        correctUML.setProject(project);
        correctUML.setArgumentString("false");
        callCommand(correctUML);

        perfTracer.lap("CorrectUML2");

        CorrectUserDefinedTaggedValueCommand expand = new CorrectUserDefinedTaggedValueCommand();
        expand.setProject(project);
        expand.setArgumentString("false");
        callCommand(expand);

        perfTracer.lap("CorrectUserDefinedTaggedValue");

        // The root is returned and also stays set in loadedStore.
        return entityRoot;
    }

    /**
     * Obtained through ReflectionUtil. Override it to use another command.
     */
    protected CorrectModelForProjectModelCommand getCorrectProjectModelCommand() {
        return ReflectionUtil.getCorrectModelForProjectModelCommand();
    }

    protected CorrectPresentationCommand getCorrectPresentationCommand() {
        return ReflectionUtil.getCorrectPresentationCommand();
    }

    /**
     * 読込用のストア生成後に呼ばれるフック。<br>
     *
     * @param entityStore 読込用のストア
     */
    protected void onEntityStoreCreated(JomtEntityStore entityStore) throws CancelException {
    }

    /**
     * モデルをマージする。<br>
     *
     * @return マージ結果
     */
    protected List mergeEntities() {
        // Package versions are adjusted only when there are no target ids. A package that exists
        // only on the compared side of a dependency link is reset to version 0. A package paired
        // by an association link that is not on the base side takes the base package's version.
        if (hasNoTargets()) {

            Iterator iterator = itemList.iterator();

            while (iterator.hasNext()) {
                DiffItem item = (DiffItem) iterator.next();
                if (item instanceof DependencyLinkItem) {

                    if (
                            (item.getBaseObject() == null)
                                    && (item.getComparedObject() instanceof UPackage)) {

                        UPackage compared = (UPackage) item.getComparedObject();
                        compared.setVersion(0);
                    }
                } else if (
                        item instanceof AssociationLinkItem
                                && !item.isOnBaseSide()
                                && (item.getBaseObject() instanceof UPackage)
                                && (item.getComparedObject() instanceof UPackage)) {
                    UPackage base = (UPackage) item.getBaseObject();
                    UPackage compared = (UPackage) item.getComparedObject();

                    compared.setVersion(base.getVersion());
                }
            }

        }

        // The merge itself is done by merger.mergeIntoStore with the current itemList.
        List mergedList = merger.mergeIntoStore(entityStore, entityRoot, itemList);
        return mergedList;
    }

    /**
     * Null and a zero-length array both count as having no targets.
     */
    protected boolean hasNoTargets() {
        return (targetIds == null) || (targetIds.length == 0);
    }

    /**
     * マージ時のクラスIDを確認する。
     *
     * @return IDが同じで異なるクラスの名前
     */
    protected String checkClassIds() {

        // Returns the names of classes whose id is also used by a different class, for execute's
        // warning.
        return merger.buildAliasConflictReport(entityStore, entityRoot);
    }

    /**
     * モデルをマージする。<br>
     *
     * @param addedIds
     */
    protected void mergeModel(HashMap addedIds) {

    	// compareDetail and the result of hasNoTargets are passed as the last two flags. addedIds
    	// arrives from execute as an empty map.
    	merger.mergeRoot(
                entityStore,
                entityRoot,
                addedIds,
                itemList,
                compareDetail,
                hasNoTargets()
        );
    }

    /**
     * マージ後の表示要素<br>
     */
    protected void addPresentation() {
        merger.storePresentations(entityStore, entityRoot);
    }

    @Override
    public void setArgumentString(String argument) {
        // A null or empty argument leaves modelFile unchanged. A path that does not exist clears
        // it, so loadEntityRoot will ask the user for a file.
        if(argument != null && !argument.equals("")) {
            modelFile = new File(argument);
            if(!modelFile.exists()) {
                modelFile = null;
            }
        }
    }

    /**
     * When this is true, execute skips loading and uses the root given to setEntityRoot.
     */
    public void setRootPreset(boolean b) {
        rootPreset = b;
    }

    public void setEntityRoot(EntityRoot root) {
        entityRoot = root;
    }

    public List mergeWithCompare(
            HashMap removedIds, HashMap likelyRemovedIds, HashMap addedIds, HashMap addedDiagramIds) {
        // Compares the current store's root with the imported root. The last flag comes from the
        // merge_model.compare_detail_diagram_when_merge setting.
        return merger.merge(
                entityStore.getRootEntity(),
                entityRoot,
                removedIds,
                likelyRemovedIds,
                addedIds,
                addedDiagramIds,
                AppState.settings.getBoolean("merge_model.compare_detail_diagram_when_merge"));
    }

    public void setEntityStore(JomtEntityStore store) {
        entityStore = store;
    }

    public void setModelFile(File file) {
        modelFile = file;
    }

    public boolean isOpenFailed() {
        return openFailed;
    }

}
