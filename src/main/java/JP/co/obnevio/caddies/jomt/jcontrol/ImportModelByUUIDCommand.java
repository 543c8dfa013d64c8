/*
 * Merges an imported model root (entityRoot) into the current project's entity store, pairing
 * elements that carry the same ID. execute runs the whole flow inside one store transaction:
 * initializeMergeData aligns model IDs and builds ID maps of both roots, buildConflictIndex
 * computes the diff items and indexes them by ID, checkConflictHistory pre-sets item sides from
 * the modify history, an optional merge dialog lets the user review them, and then history is
 * recorded before solveConflicts and finishImport commit the result. The ID maps, packageIds and
 * itemList are shared fields that must be filled in that order before later steps read them.
 * Failures roll the transaction back and report through MessageView.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.golf.util.ProgressMonitor;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelElementUserObject;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.AssociationLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyDiffItem;
import JP.co.obnevio.caddies.jomt.jview.DependencyLinkItem;
import JP.co.obnevio.caddies.jomt.jview.DiffItem;
import JP.co.obnevio.caddies.jomt.jview.EasyMergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jview.ModelElementConflict;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.matrix.MatrixUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.ComponentContainer;
import unnamed.ElementPresentationMapper;

/**
 * Imports a model and merges it into the current project, matching the elements by their IDs.
 */
public class ImportModelByUUIDCommand extends ImportModelCommand {

    /**
     * keepConflict adds each item it keeps on the base side here; being a set, an item kept twice
     * is held once.
     */
    private Set deferredConflictItems = new HashSet();
    /**
     * IDs from merger.findPackageIds for the imported root; index i lines up with
     * packageVersions[i] when finishImport stamps versions.
     */
    private List packageIds;
    /**
     * ID to element map of the current project's root, built in initializeMergeData;
     * replaceElementIds renames its keys when an element takes another ID.
     */
    private HashMap sourceElements;
    /**
     * ID to element map of the imported root, built the same way and renamed the same way in
     * checkout mode.
     */
    private HashMap targetElements;
    /**
     * Built by merger.createIdMap from the current root toward the imported one, restricted by
     * packageIds.
     */
    private HashMap sourceRelationMap;
    /**
     * Built by merger.createIdMap in the opposite direction; mergeModel reads it after reassignIds
     * may have renamed its keys.
     */
    private HashMap targetRelationMap;
    /**
     * Packages from merger.collectUnmappedPackages; finishImport sets the unsolved flag on each of
     * them.
     */
    private List changedPackages;
    /**
     * Maps an element ID to a List of DiffItems; each item is listed under its base object's ID
     * and, when different, its compared object's ID.
     */
    private HashMap conflictsById;

    public ImportModelByUUIDCommand() {
        // Every merger call in this class goes to this ModelMergeConflictFinder.
        merger = new ModelMergeConflictFinder();
    }

    ServerLongCommand serverCommand;

    public void setServerCommand(ServerLongCommand serverCommand){
        this.serverCommand = serverCommand;
    }

    /**
     * Checks the import and after the history and updates conflict elements.
     */
    @Override
    public void execute() {
        // Tracing is off for the whole import; the finally block turns it back on, and this early
        // return outside the try must do so itself.
        DebugFlags.traceEnabled = false;
        // Merging is refused while any referenced project file is counted; only a count of zero
        // lets the import go on.
        if (ReferModelUtil.getReferFileNumber() != 0) {
            MessageView.showWarning("app",
                    "tell_not_support_merge_because_has_refer_project.message");
            DebugFlags.traceEnabled = true;
            return;
        }

        // The recording state is saved so the finally block can restore it on every exit from the
        // try, including the early returns.
        boolean recording = ModifyHistoryManager.getManager().isRecord();
        try {
            // History recording is on only in checkout mode; otherwise the merge rewrites elements
            // without recording them.
            if (isCheckout()) {
                ModifyHistoryManager.getManager().setIsRecord(true);
            } else {
                ModifyHistoryManager.getManager().setIsRecord(false);
            }

            // With no current project the method returns before any transaction starts; finally
            // still restores recording and tracing.
            Project project = AppState.projectContext.getCurrentProject();
            if (project == null) {
                return;
            }
            entityStore = project.doc;

            // In template mode no file is loaded, so entityRoot must already be set or the
            // import is abandoned.
            if (!rootPreset) {
                // When rootPreset is set, entityRoot is used as already assigned and neither
                // loading nor the null check below runs.
                if (!templateMode) {
                    entityRoot = loadEntityRoot();
                }
                if (entityRoot == null) {
                    entityStore.rollbackTransaction();
                    return;
                }
            }
            // The order is required: initializeMergeData fills the ID maps, buildConflictIndex
            // reads them to build itemList and conflictsById, and checkConflictHistory walks
            // itemList; swapping them would read fields that are still null.
            entityStore.startTransaction();
            initializeMergeData();
            buildConflictIndex();
            checkConflictHistory(sourceElements, conflictsById);

            // With the conflict table turned off, mode 2 is forced, which always takes the
            // notifyConflictItems branch with mergeByServer false and never shows a dialog.
            boolean showConflictView = AppState.settings
                    .getBoolean("merge_model.show_conflict_table");
            if (!showConflictView) {
                setMergeMode(2);
            }
            // Modes 1 and 2 skip confirmation and let each item pick its default side, mode 1
            // passing mergeByServer true; any other mode shows the confirmation only when the
            // table setting is on.
            if (mergeMode != 1 && mergeMode != 2) {
                if (showConflictView) {
                    if (!confirmMerge(sourceElements, conflictsById)) {
                        // When the user declines and there are no diff items at all, package
                        // history is still cleared and finishImport runs before the rollback call.
                        if (itemList.isEmpty()) {
                            deleteHistoryOfPackages(packageIds, sourceElements);
                            finishImport(project);
                        }
                        entityStore.rollbackTransaction();
                        return;
                    }
                    // Runs only after approval, so action items follow the side the user chose for
                    // their namespace element.
                    resolveConflictActions();
                }

            } else {
                notifyConflictItems(mergeMode == 1);
            }
            // History is written from the final item sides before solveConflicts renames IDs and
            // clears UIDs.
            handleConflictStates(packageIds, sourceElements, itemList);
            solveConflicts();
            finishImport(project);
            LOG.debug("*********************");
        } catch (CancelException e) {
            updateMergeState(false);
            entityStore.rollbackTransaction();
        } catch (NonCompatibleException e) {
            openFailed = true;
            updateMergeState(false);
            entityStore.rollbackTransaction();
            MessageView
                    .showErrorDialog("app", e.getMessage() != null ? e.getMessage()
                            : "noncompatible_model_error.message");
        } catch (IOException e) {
            openFailed = true;
            updateMergeState(false);
            entityStore.rollbackTransaction();
            MessageView.showErrorDialog("app", "tell_open_fail.message");
        } catch (Exception ex) {
            updateMergeState(false);
            entityStore.rollbackTransaction();
            MessageView.reportBug(ex);
        } catch (OutOfMemoryError e) {
            updateMergeState(false);
            entityStore.rollbackTransaction();
            MessageView.showErrorDialog("app", "out_of_memory.message");
        } finally {

            // Restores the recording state saved before the try, whichever branch ended the
            // import.
            ModifyHistoryManager.getManager().setIsRecord(recording);

            DebugFlags.traceEnabled = true;
        }
    }

    /**
     * Clears the presentation cache, resets store listeners and commits the transaction, then
     * rebuilds views when the application is not enabled, and finally stamps versions and unsolved
     * flags on packages. It is meant to run after solveConflicts, once IDs are final.
     */
    protected void finishImport(Project project) {
        ElementPresentationMapper.getInstance().clearCache();
        try {
            // A ClassNotFoundException from the listener reset is only logged, so the commit below
            // still happens.
            ViewControl.resetEntityStoreListener(entityStore);
        } catch (ClassNotFoundException e1) {
            if (LOG.isErrorEnabled()) {
                LOG.error("error has occurred.", e1);
            }
        }
        // Both doubtful flags are raised before the commit; undo edits are cleared right after, so
        // the merge itself cannot be undone.
        EntityStore.setEntityDoubtful(true);
        EntityStore.setEntityChangeDoubtful(true);
        entityStore.commitTransaction();
        JomtUtilities.ensureDefaultUMLProfile(entityStore);
        project.clearAllUndoableEdit();
        // When AppState.isEnabled() is false, the view manager and entity context are reset and a
        // CreateViewSeqCommand rebuilds the views for the project.
        if (!AppState.isEnabled()) {
            AppState.commandSupport.unInitializeViewManager(project);
            AppState.entityContext.clear();
            CreateViewSeqCommand c = new CreateViewSeqCommand();
            c.setProject(project);
            callCommand(c);
        }

        LOG.debug("*********************");
        LOG.debug("Set version when checkout");
        // packageIds[i] pairs with packageVersions[i], read from the imported root before the
        // merge; for example, if the imported package had version 5, the current package with that
        // ID is set to 5 and its unsolved flag cleared.
        for (int i = 0; i < packageIds.size(); i++) {
            Object obj = sourceElements.get(packageIds.get(i));
            if (obj instanceof UPackage) {
                UPackage up = (UPackage) obj;
                up.setVersion(packageVersions[i]);
                if (up.isUnsolvedFlag()) {
                    up.setUnsolvedFlag(false);
                }
                LOG.debug("{}={} unsolvedFlag : {}", up.getFullName(),
                        up.getVersion(), up.isUnsolvedFlag());
            }
        }
        // This runs after the loop above, so a package that is in both lists ends with its
        // unsolved flag set.
        Iterator iterChangePacks = changedPackages.iterator();
        while (iterChangePacks.hasNext()) {
            UPackage changedPacakge = (UPackage) iterChangePacks.next();
            changedPacakge.setUnsolvedFlag(true);
            LOG.debug("{} unsolvedFlag : {}", changedPacakge.getFullName(),
                    changedPacakge.isUnsolvedFlag());
        }

        // The refresh is skipped when no UI state exists.
        if (AppState.uiState != null) {
            AppState.uiState.getUiViewPeer().refresh();
        }
    }

    /**
     * Sorts the items with DiffItem.sortItems and lets each one set its default side, passing the
     * whole itemList so an item can look at the others.
     */
    protected void notifyConflictItems(boolean mergeByServer) {
        List l = DiffItem.sortItems(itemList, mergeByServer);

        for (Iterator i = l.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            item.updateSideDefault(mergeByServer, itemList);
        }
    }

    /**
     * Merges the base model and the imported model.
     */
    public void solveConflicts() throws CancelException{
        // A null monitor makes every progress call below a no-op.
        solveConflictsWithProgress(null, 0);
    }

    /**
     * Runs the merge steps in a fixed order and shares progressRemaining as 30, 60 and 10 percent
     * with integer division; for example 100 gives 30, 60 and 10, while 7 gives 2, 4 and 0. A
     * CancelException from the monitor leaves the remaining steps undone.
     */
    public void solveConflictsWithProgress(ProgressMonitor pmt, int progressRemaining ) throws CancelException {
        String prefix = "    ";
        ConfigReader props = MessageBundles.getProjectViewProps();

        setProgressMessage(pmt, prefix
                + props.getString("ui.progress.solving_conflicts.label"));


        // The list returned by mergeEntities is held until clearUids hands it to
        // merger.postProcess.
        List l = mergeEntities();
        // Must follow mergeEntities and precede mergeModel, because mergeModel reads
        // targetRelationMap, whose keys reassignIds may rename.
        reassignIds(sourceElements, targetElements, sourceRelationMap,
                this.targetRelationMap);

        mergeMatrixDependencies();
        replaceCopiedElements();
        advanceProgress(pmt, progressRemaining * 3 / 10);

        setProgressMessage(pmt, prefix
                + props.getString("ui.progress.merging.label"));

        mergeModel(targetRelationMap);

        advanceProgress(pmt, progressRemaining * 6 / 10);

        addPresentation();

        setProgressMessage(pmt, prefix
                + props.getString("ui.progress.post_merging.label"));


        clearUids(l, itemList);
        advanceProgress(pmt, progressRemaining * 1 / 10);
    }

    /**
     * Gathers matrix-value dependencies from both roots and the set of imported IDs that must
     * stay, then removes the other dependencies that have a visible cell from one side only: the
     * imported side when keepBaseMatrix is true, the current side otherwise.
     */
    private void mergeMatrixDependencies() {
        Collection baseMatrixValues = collectMatrixValues(entityStore.getRoot());
        Collection importedMatrixValues = collectMatrixValues(entityRoot);

        Collection ids = collectMatrixDependencies(importedMatrixValues);

        if(keepBaseMatrix) {
            // The store root is switched to the imported root only around the removal call and set
            // back immediately after.
            EntityRoot baseRoot = entityStore.getRoot();
            entityStore.setRoot(entityRoot);
            removeInvisibleDependencies(importedMatrixValues, sourceElements, ids) ;
            entityStore.setRoot(baseRoot);
        } else {
            removeInvisibleDependencies(baseMatrixValues, targetElements, ids) ;
        }
    }

    /**
     * An imported matrix dependency whose ID already exists in the current model is kept as is.
     * Otherwise the current matrix value between the mapped elements is looked up, with the
     * element mapped from the supplier's ID passed first; when one exists, both IDs are kept and
     * replaceReference ties the current dependency to the imported one.
     */
    private Collection collectMatrixDependencies(Collection importedMatrixValues) {
        Collection ids = new HashSet();

        Iterator i = importedMatrixValues.iterator();

        while(i.hasNext()) {
            UDependency dep = (UDependency)i.next();
            String id = getElementId(dep);

            if(sourceElements.containsKey(id)) {
                ids.add(id);
                continue;
            }
            // Each matrix dependency must have at least one supplier and one client, since get(0)
            // is read without a size check.
            UModelElement client = (UModelElement)sourceElements.get(getElementId(dep.getSupplier().get(0)));
            UModelElement supplier = (UModelElement)sourceElements.get(getElementId(dep.getClient().get(0)));
            UDependency vd = MatrixUtilities.getMatrixValueModel(client,supplier);
            if(vd!=null) {
                ids.add(getElementId(vd));
                ids.add(id);
                replaceReference(vd, dep);
            }

        }
        return ids;
    }

    /**
     * Copies the collection to an array first, because removing a dependency model while iterating
     * the live collection could disturb it.
     */
    private void removeInvisibleDependencies(Collection matrixValues,
            HashMap elementMap, Collection ids) {
        Object[] deps = matrixValues.toArray();
        for(int j=0;j<deps.length;j++) {
            UDependency dep = (UDependency)deps[j];
            String id = dep.getId();
            // Dependencies whose IDs were collected are left alone; the others are removed only
            // when hasVisibleCell is true for their client and supplier.
            if(!ids.contains(id)) {
                UModelElement supplier = (UModelElement)elementMap.get(getElementId(dep.getSupplier().get(0)));
                UModelElement client = (UModelElement)elementMap.get(getElementId(dep.getClient().get(0)));
                if(MatrixUtilities.hasVisibleCell(client, supplier)){
                    removeDependencyModel(dep);
                }
            }
        }
    }

    /**
     * Scans every entity of the given root and keeps the UDependency objects that ERModelUtils
     * marks as matrix values, in iterator order.
     */
    private Collection collectMatrixValues(EntityRoot root) {
        Collection matrixValues = new ArrayList();
        Iterator i = root.entityIterator();
        while(i.hasNext()) {
            Object obj = i.next();
            if(obj instanceof UDependency && ERModelUtils.isMatrixValue((UDependency)obj)) {
                matrixValues.add(obj);
            }
        }
        return matrixValues;
    }

    /**
     * Detaches every presentation from the dependency before removing them all, then removes the
     * model through its SimpleUml wrapper when one exists.
     */
    private void removeDependencyModel(UDependency vd) {
        Object[] presentations = vd.getPresentations().toArray();
        for(int i=0;i<presentations.length;i++) {
            IUPresentation present = (IUPresentation)presentations[i];
            // An IllegalModelTypeException from one presentation is ignored so the remaining
            // presentations are still detached.
            try {
                present.setModel(null);
            } catch (IllegalModelTypeException ignore) {
                // Ignore for exception.
            }
        }
        vd.removeAllPresentations();
        SimpleUml obj = SimpleUmlUtil.getSimpleUml(vd);
        if(obj!=null) {
            obj.remove();
        }
    }

    /**
     * A null monitor does nothing; setProgress may throw CancelException, which propagates to
     * execute and rolls the import back.
     */
    private void advanceProgress(ProgressMonitor pmt,
            int amont) throws CancelException {
        if (pmt != null) {
            pmt.setProgress(pmt.getProgress()
                    + amont);
        }
    }

    private void setProgressMessage(ProgressMonitor pmt,
            String message) {
        if (pmt != null) {
            pmt.setMessage(message);
        }
    }

    /**
     * For items resolved to the imported side, swaps the compared object for the result of
     * copyElement. Conflict items are skipped when the compared object is the imported project
     * model; association links are handled only when both objects are UElements of exactly the
     * same class.
     */
    private void replaceCopiedElements() {

        for ( Iterator iter = itemList.iterator(); iter.hasNext(); ) {
            DiffItem item = (DiffItem) iter.next();
            if ( item instanceof ModelElementConflict ) {
                if ( ( item.getComparedObject() instanceof UElement ) && item.getComparedObject() != ModelQueries.getProjectModel( entityRoot ) && !( item.isOnBaseSide() ) ) {
                    item.setComparedObject( copyElement( (UElement) item.getComparedObject() ) );
                }
            } else if ( item instanceof AssociationLinkItem ) {
                if ( item.getBaseObject() instanceof UElement &&
                        item.getComparedObject() instanceof UElement &&
                        item.getBaseObject().getClass().equals( item.getComparedObject().getClass() ) ) {
                    if ( !( item.isOnBaseSide() ) ) {
                        item.setComparedObject( copyElement( (UElement) item.getComparedObject() ) );
                    }
                }
            }
        }
    }

    @SneakyThrows
    private UElement copyElement( UElement element ) {
        UElement newElement = element;
        if ( element instanceof UUseCase ) {
            UUseCase orgeElement = (UUseCase) element;
            UUseCase useCase = new UUseCaseImp();
            newElement = useCase;

            for ( Iterator iter = orgeElement.getAdditionInvs().iterator(); iter.hasNext(); ) {
                useCase.addAdditionInv( (UInclude) iter.next() );
            }
        } else if ( element instanceof UClassifier ) {
            UClassifier orgeClassifier = (UClassifier) element;
            UClassifier classifier = new UClassifierImp();
            newElement = classifier;

            for ( Iterator iter = orgeClassifier.getStructuralFeatures().iterator(); iter.hasNext(); ) {
                classifier.addStructuralFeature( (UStructuralFeature) iter.next() );
            }
            for ( Iterator iter = orgeClassifier.getBehavioralFeatures().iterator(); iter.hasNext(); ) {
                classifier.addBehavioralFeature( (UBehavioralFeature) iter.next() );
            }
            UTemplateSignature oldValue = orgeClassifier.getOwnedTemplateSignature();
            if(oldValue!=null) {
                classifier.setOwnedTemplateSignature((UTemplateSignature)oldValue.clone());
            }

        } else if ( element instanceof USubsystem ) {
            USubsystem orgeSubSystem = (USubsystem) element;
            USubsystem subsystem = new USubsystemImp();
            newElement = subsystem;

            for ( Iterator iter = orgeSubSystem.getOwnedElementOwnerships().iterator(); iter.hasNext(); ) {
                subsystem.addOwnedElementOwnership( (UElementOwnership) iter.next() );
            }
            for ( Iterator iter = orgeSubSystem.getBehavioralFeatures().iterator(); iter.hasNext(); ) {
                subsystem.addBehavioralFeature( (UBehavioralFeature) iter.next() );
            }
        } else if ( element instanceof UPackage ) {
            UPackage orgePackage = (UPackage) element;
            UPackage uPackage = new UPackageImp();
            newElement = uPackage;

            for ( Iterator iter = orgePackage.getOwnedElementOwnerships().iterator(); iter.hasNext(); ) {
                uPackage.addOwnedElementOwnership( (UElementOwnership) iter.next() );
            }
        }
        return newElement;
    }

    /**
     * Collects the conflict items and indexes them by element ID.
     */
    public void buildConflictIndex() {

        // A non-empty alert from checkClassIds is stored in alertArgs as bundle name, message key
        // and alert text.
        String alert = checkClassIds();
        if (alert != null && !alert.equals("")) {
            alertArgs[0] = "app";
            alertArgs[1] = "alert_for_defferent_class_with_same_id.message";
            alertArgs[2] = alert;
        }

        // The diff is computed only when itemList is still null, so a list set beforehand is
        // reused.
        if (itemList == null) {
            itemList = mergeWithCompare(sourceElements, targetElements,
                    sourceRelationMap, this.targetRelationMap);
        }

        conflictsById = new HashMap();
        // Indexes each item under the IDs of both of its objects.
        for (Iterator itr = itemList.iterator(); itr.hasNext();) {
            DiffItem item = (DiffItem) itr.next();
            // Example: an item with base ID a and compared ID b is listed under both keys; when
            // both IDs are equal it is listed once.
            String id = getElementId(item.getBaseObject());
            if (id != null) {
                addToConflictIndex(item, conflictsById, id);
            }

            String comparedId = getElementId(item.getComparedObject());
            if (comparedId != null && !comparedId.equals(id)) {
                addToConflictIndex(item, conflictsById, comparedId);
            }
        }
    }

    public void initializeMergeData() {
        // The store is handed to SimpleUmlUtil before any alignment step runs.
        SimpleUmlUtil.setEntityStore(entityStore);
        // IDs of the models are aligned first, so the maps built afterwards key matching elements
        // on the same IDs.
        collectRelatedElementsForMerge();
        packageIds = merger.findPackageIds(entityRoot, targetIds);

        sourceElements = ModelQueries.mapElementsById(entityStore.getRoot());
        targetElements = ModelQueries.mapElementsById(entityRoot);
        // The relation maps are built in both directions, each filtered by packageIds and the
        // other root's element map.
        sourceRelationMap = merger.createIdMap(entityStore.getRoot(), entityRoot,
                targetElements, packageIds);
        targetRelationMap = merger.createIdMap(entityRoot, entityStore.getRoot(),
                sourceElements, packageIds);
        packageVersions = getPackageVersions(targetElements, packageIds);
        changedPackages = merger.collectUnmappedPackages(sourceElements, entityRoot,
                targetIds);
        // The imported project model takes the current project model's name, so both carry the
        // same name before comparison.
        ModelQueries.getProjectModel(entityRoot).setNameString(ModelQueries.getProjectModel(entityStore).getNameString());
    }

    protected void collectRelatedElementsForMerge() {
        // The project models are aligned first, then the models, frame IDs and dependency
        // presentations in that order.
        replaceReference(ModelQueries.getProjectModel(entityStore),
                ModelQueries.getProjectModel(entityRoot));

        mergeModels();

        merger.copyFrameIds(entityStore,entityRoot);

        mergeDependencyPresentations();
    }

    private void mergeModels() {
        // The common and propagation models are always paired; analysis models only when both
        // roots have one.
        UModel baseCommonModel = ModelQueries.getCommonModel(entityStore);
        UModel importedCommonModel = ModelQueries.getCommonModel(entityRoot);

        replaceReference(baseCommonModel, importedCommonModel);

        replaceReference(ModelQueries.getPropagationModel(entityStore), ModelQueries.getPropagationModel(entityRoot));

        UModel importedAnalysisModel = ModelQueries.getAnalysisModel(entityStore);
        UModel baseAnalysisModel = ModelQueries.getAnalysisModel(entityRoot);

        if (importedAnalysisModel != null && baseAnalysisModel != null) {
            replaceReference(importedAnalysisModel, baseAnalysisModel);

            // Matches the classifiers of both analysis models by name.
            List baseAnaObjects = importedAnalysisModel.getAllOwnedElements();
            List importedAnaObjects = baseAnalysisModel.getAllOwnedElements();
            // Each imported classifier is paired with at most one current classifier: the first
            // with an equal name and a different ID. Every owned element must be a UClassifier, or
            // the cast fails.
            for (Iterator i = importedAnaObjects.iterator(); i.hasNext(); ) {
                UClassifier importedAnaObject = (UClassifier) i.next();
                for (Iterator j = baseAnaObjects.iterator(); j.hasNext(); ) {
                    UClassifier baseAnaObject = (UClassifier) j.next();
                    if (baseAnaObject.getNameString().equals(importedAnaObject.getNameString())
                            && !baseAnaObject.getId().equals(importedAnaObject.getId())) {
                        replaceReference(baseAnaObject, importedAnaObject);
                        break;
                    }
                }
            }
        }

        // Top packages of the two common models are aligned last.
        replaceReference(ModelQueries.getTopPackage(baseCommonModel),
                ModelQueries.getTopPackage(importedCommonModel));
    }

    /**
     * The replaceReferences of a base model is performed with the imported model
     * elements.
     */
    protected void replaceReference(Object toElement, Object fromElement) {
        // The copy direction depends on isCheckout().
        merger.copyIdBetween(isCheckout(), toElement, fromElement);
    }

    /**
     * Hidden dependencies are removed from both roots first, so only remaining dependency
     * presentations are matched.
     */
    private void mergeDependencyPresentations() {
        merger.removeHiddenDependencies(entityStore, entityStore.getRoot());
        merger.removeHiddenDependencies(entityStore, entityRoot);

        List basePresentations = ModelQueries.getPresentations(entityStore.getRoot());
        List importedPresentations = ModelQueries.getPresentations(entityRoot);
        for(Iterator i = basePresentations.iterator();i.hasNext();) {
            Object obj = i.next();
            if(!(obj instanceof IDependencyPresentation)) {
                continue;
            }
            IDependencyPresentation baseP = (IDependencyPresentation)obj;
            IDependencyPresentation importedP = findMatchingPresentation(
                    baseP, importedPresentations);
            // Presentations and their models are aligned only when a match exists under a
            // different ID; equal IDs already pair up.
            if (importedP != null && !importedP.getId().equals(baseP.getId())) {
                replaceReference((Object) baseP, (Object) importedP);
                replaceReference(baseP.getModel(), importedP.getModel());
            }
        }
    }

    /**
     * Returns the first imported dependency presentation that has the same ID, or whose servers
     * include every server of the current one by ID, and null if none does. A current presentation
     * with no servers matches the first candidate.
     */
    private IDependencyPresentation findMatchingPresentation(
            IDependencyPresentation targetP,
            List imps) {
        for(Iterator i = imps.iterator();i.hasNext();) {
            Object obj = i.next();
            if(!(obj instanceof IDependencyPresentation)) {
                continue;
            }
            IDependencyPresentation sourceP = (IDependencyPresentation)obj;
            if(!sourceP.getId().equals(targetP.getId()) && !serversCovered(sourceP, targetP)) {
                continue;
            }
            return sourceP;
        }
        return null;
    }

    private boolean serversCovered(
            IDependencyPresentation find,
            IDependencyPresentation base) {
        // Example: current servers A and B against candidate servers A, B and C gives true;
        // against A alone it gives false.
        for(int i=0;i<base.getServerNum();i++) {
            if(!containsPresentationId(base.getServer(i), find.getServers())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Compares by ID rather than identity because the two lists come from different roots.
     */
    private boolean containsPresentationId(IUPresentation obj, List servers){
        Iterator i = servers.iterator();
        while (i.hasNext()) {
            IUPresentation p = (IUPresentation) i.next();
            if (p.getId().equals(obj.getId())) {
                return true;
            }
        }
        return false;
    }


    private void addToConflictIndex(DiffItem item, HashMap ht, String id) {
        // An item already listed under an ID is not added again, so each list holds distinct
        // items.
        if (ht.containsKey(id)) {
            List v = (List) ht.get(id);
            if (!v.contains(item)) {
                v.add(item);
            }

        } else {
            List v = new ArrayList();
            v.add(item);
            ht.put(id, v);
        }
    }

    protected String getElementId(Object obj) {
        String id = null;
        // Returns null for any other type; a ModelElementUserObject gives its presentation's ID
        // when it has one, else its element's ID.
        if (obj instanceof UElement) {
            id = ((UElement) obj).getId();

        } else if (obj instanceof IUPresentation) {
            id = ((IUPresentation) obj).getId();

        } else if (obj instanceof ModelElementUserObject) {
            ModelElementUserObject tmpObj = (ModelElementUserObject) obj;
            if (tmpObj.getPresentation() != null) {
                id = tmpObj.getPresentation().getId();
            } else if (tmpObj.getElement() instanceof UElement) {
                id = tmpObj.getElement().getId();
            }
        }
        return id;
    }

    private void handleConflictStates(List pidList, HashMap orgMap, List items) {
        // Checkout mode clears history for the imported packages; otherwise the other branches set
        // history from the item sides.
        if (checkoutMode) {
            deleteHistoryOfPackages(pidList, orgMap);

        } else if (isCheckout()) {
            discardAllHistory();

        } else {
            applyHistoryChanges(orgMap, items);
        }
    }

    private void applyHistoryChanges(Map orgMap, List l) {
        // Recording is forced on for the loop and restored afterwards to the state read here.
        boolean orgStatus = ModifyHistoryManager.getManager().isRecord();
        ModifyHistoryManager.getManager().setIsRecord(true);
        List elems = ModelQueries.getPackages(entityRoot);

        for (Iterator i = l.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();

            // Inactive items are skipped. Unforced items on the imported side lose their history
            // unless they are submachine conflicts; forced flipped items on the imported side lose
            // it too.
            if (item.isActive() == false) {
                continue;
            }
            if (item.isForced() == false) {
                if (item.isOnBaseSide()) {
                    continue;
                }
                if (!isSubmachineConflict(item, l)) {
                    Object target = item.getBaseObject() != null ? item
                            .getBaseObject() : item.getComparedObject();
                    discardHistory(target);
                }

            } else {
                if (item.isFlipped()) {
                    if (item.isOnBaseSide()) {
                        continue;
                    }
                    Object target = item.getBaseObject() != null ? item
                            .getBaseObject() : item.getComparedObject();
                    discardHistory(target);

                } else {

                    // Forced, unflipped items on the base side record history with the operation
                    // type; on the imported side only submachine conflicts record it.
                    int operation = historyOperationType(item);
                    if (item.isOnBaseSide()) {
                        // A dependency link present only in the imported model gets its ownership
                        // saved under the current package mapped from its owning package, or under
                        // the imported package itself. The compared element must lie inside a
                        // package of the imported root, since pack is used without a null check.
                        if ((item instanceof DependencyLinkItem)
                                && (item.getBaseObject() == null)) {

                            Object obj = item.getComparedObject();
                            UPackage pack = ModelQueries.findOwningPackage(
                                    elems, toElement(item.getComparedObject()));
                            UPackage pack2 = findOwnerPackage(pack, orgMap, l);
                            if (pack2 != null) {
                                ModifyHistoryManager.getManager()
                                        .saveOwnerShip(obj, pack2.getId());
                            } else {
                                ModifyHistoryManager.getManager()
                                        .saveOwnerShip(obj, pack.getId());
                            }

                            ModifyHistoryManager.getManager().addHistory(obj,
                                    operation);

                        } else {
                            Object target = item.getBaseObject() != null ? item
                                    .getBaseObject() : item.getComparedObject();
                            ModifyHistoryManager.getManager().addHistory(target,
                                    operation);
                        }

                    } else {
                        // Submachine confilict
                        if (isSubmachineConflict(item, l)) {
                            Object target = item.getBaseObject() != null ? item
                                    .getBaseObject() : item.getComparedObject();
                            ModifyHistoryManager.getManager().addHistory(target,
                                    operation);
                        }
                    }
                }
            }
        }
        ModifyHistoryManager.getManager().setIsRecord(orgStatus);
    }

    /**
     * True only for a DependencyDiffItem whose compared diagram contains every presentation of a
     * submachine state belonging to one of the collected state chart diagrams. A submachine state
     * with no presentations matches any diagram, because containsAll of an empty collection is
     * true.
     */
    private boolean isSubmachineConflict(DiffItem item, List allItems) {

        if (item instanceof DependencyDiffItem) {
            // To check Conflict belongs to Submachine.
            Object obj = item.getComparedObject();
            if (obj instanceof UStateChartDiagram) {
                UStateChartDiagram diagram = (UStateChartDiagram) obj;
                List diagrams = collectStateChartDiagrams(allItems);
                for (Iterator i = diagrams.iterator(); i.hasNext();) {
                    UStateChartDiagram dgr = (UStateChartDiagram) i.next();
                    List submachineinvs = dgr.getStateMachine()
                            .getSubmahinceInvs();
                    for (Iterator ii = submachineinvs.iterator(); ii.hasNext();) {
                        USubmachineState state = (USubmachineState) ii.next();
                        Collection c = diagram.getPresentations();
                        if (c.containsAll(state.getPresentations())) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Collects the opposite objects of dependency link items with no selected object whose
     * opposite is a state chart diagram.
     */
    private List collectStateChartDiagrams(List items) {
        List diagrams = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            if (item instanceof DependencyLinkItem
                    && item.getSelectedObject() == null
                    && item.getOppositeObject() instanceof UStateChartDiagram) {
                diagrams.add(item.getOppositeObject());
            }
        }
        return diagrams;
    }

    private void discardHistory(Object target) {
        // Interaction, state chart and mind map diagrams are cleared as whole diagram history;
        // other objects have their own history deleted.
        if (isDiagramElement(target)) {
            ModifyHistoryManager.getManager().clearDiagramHistory(
                    (UDiagram) target);

        } else {
            ModifyHistoryManager.getManager().deleteHistory(target);
        }
    }

    private UElement toElement(Object obj) {
        UElement result = null;
        // A presentation is mapped to its diagram; objects of any other type give null.
        if (obj instanceof IUPresentation) {
            result = ((IUPresentation) obj).getDiagram();

        } else {
            if (obj instanceof UElement) {
                result = (UElement) obj;
            }
        }
        return result;
    }

    private UPackage findOwnerPackage(UPackage pack, Map orgMap, List items) {

        // Looks the package up in the current map by ID first; otherwise an association link whose
        // compared object is this very package supplies its base object, and null is returned when
        // neither matches.
        if (orgMap.containsKey(pack.getId())) {
            return (UPackage) orgMap.get(pack.getId());
        } else {
            for (Iterator i = items.iterator(); i.hasNext();) {
                DiffItem item = (DiffItem) i.next();
                if ((item instanceof AssociationLinkItem)
                        && (item.getComparedObject() == pack)) {
                    return (UPackage) item.getBaseObject();
                }
            }
            return null;
        }
    }

    private int historyOperationType(DiffItem item) {
        // Plain items get 1; dependency links get 0 when a base object exists and 2 when only the
        // compared object exists.
        int operation = 1;
        if (item instanceof DependencyLinkItem) {
            if (item.getBaseObject() != null) {
                operation = 0;
            } else {
                operation = 2;
            }
        }
        return operation;
    }

    private void deleteHistoryOfPackages(List pidList, HashMap orgMap) {
        for (Iterator i = pidList.iterator(); i.hasNext();) {
            String id = (String) i.next();

            Object o = orgMap.get(id);
            // An ID with no current element clears history by ID; a UPackage clears it by object;
            // other element types are left alone.
            if (o == null) {
                ModifyHistoryManager.getManager().deleteHistoryOfPackage(id,
                        false);
                continue;

            } else if (o instanceof UPackage) {
                ModifyHistoryManager.getManager().deleteHistoryOfPackage(
                        (UPackage) o, false);
            }
        }
    }

    private void discardAllHistory() {
        for (Iterator i = itemList.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            // Only items not on the base side have their history deleted, using the base object
            // when present.
            if (item != null && !item.isOnBaseSide()) {
                Object target = item.getBaseObject() != null ? item
                        .getBaseObject() : item.getComparedObject();
                ModifyHistoryManager.getManager().deleteHistory(target);
            }
        }
    }

    protected void clearUids(List l1, List l2) {
        // Runs as the last merge step: postProcess gets the merged entity list and the items, then
        // every entity in the store has its UID cleared.
        merger.postProcess(entityStore, l1, l2);
        for (Iterator elementsIterator = entityStore.entityIterator(); elementsIterator
                .hasNext();) {
            JomtUtilities.clearUid(elementsIterator.next());
        }

    }

    private void updateMergeState(boolean ep) {
        // Nothing happens while the application is enabled; otherwise a MergeStateRunnable is
        // started with the given flag.
        if (AppState.isEnabled()) {
            return;
        }

        MergeStateRunnable runnable = new MergeStateRunnable(this, ep);
        runnable.start();
        runnable = null;
    }

    private void reassignIds(HashMap sourceElements, HashMap targetElements,
            HashMap sourceMap, HashMap targetMap) {
        List ids = new ArrayList();
        List targetIds = new ArrayList();
        // Walks itemList from the end, using only association links that merger does not mark as
        // incompatible and whose two objects are UElements. The local targetIds hides the field of
        // the same name used in initializeMergeData.
        for (int i = itemList.size() - 1; i >= 0; i--) {
            DiffItem item = (DiffItem) itemList.get(i);
            if (!(item instanceof AssociationLinkItem)) {
                continue;
            } else if (merger.isIncompatibleChange(item)) {
                continue;

            } else {
                if (item.getBaseObject() instanceof UElement
                        && item.getComparedObject() instanceof UElement) {
                    UElement baseObject = (UElement) item.getBaseObject();
                    UElement comparedObject = (UElement) item
                            .getComparedObject();

                    EntityStore.markModified(baseObject);
                    // Each pair's IDs are recorded before changeElementId renames anything.
                    // Example: current b1 and imported c1; outside checkout, history changes b1 to
                    // c1, the key b1 becomes c1 and the current element takes c1; in checkout the
                    // imported element takes b1 instead.
                    ids.add(baseObject.getId());
                    targetIds.add(comparedObject.getId());
                    changeElementId(sourceElements, targetElements, sourceMap,
                            targetMap, baseObject, comparedObject);
                }
            }
        }
        changeIds(sourceElements, targetElements, ids, targetIds);
    }

    protected void changeIds(HashMap sourceElements, HashMap targetElements,
            List ids, List targetIds) {
        // In both modes the first list holds the IDs the elements had before renaming and the
        // second the IDs they carry now.
        if (isCheckout()) {
            merger.processMappings(targetElements, targetIds, ids);
        } else {
            merger.processMappings(sourceElements, ids, targetIds);
        }
    }

    protected void changeElementId(HashMap sourceElements,
            HashMap targetElements, HashMap sourceMap, HashMap targetMap,
            UElement baseObject, UElement comparedObject) {
        // In checkout mode the imported element takes the current element's ID; otherwise history
        // is moved first and the current element takes the imported ID.
        if (isCheckout()) {
            replaceElementIds(targetElements, targetMap, baseObject,
                    comparedObject);
        } else {
            ModifyHistoryManager.getManager().changeId(baseObject.getId(),
                    comparedObject.getId());
            replaceElementIds(sourceElements, sourceMap, comparedObject,
                    baseObject);
        }
    }

    protected void replaceElementIds(HashMap sourceElements,
            HashMap sourceMap, UElement from, UElement to) {
        // Keys are renamed while to still holds its old ID; doing setId first would make the
        // lookup miss. The target then takes from's ID and version.
        renameMapKey(sourceElements, to.getId(), from.getId());
        renameMapKey(sourceMap, to.getId(), from.getId());
        // Font color IDs are redirected for operations and attributes before the ID changes.
        if (to instanceof UOperation || to instanceof UAttribute) {
            merger.replaceFontColorIds(sourceElements, (UFeature) from,
                    (UFeature) to);
        }

        to.setId(from.getId());
        to.setVersion(from.getVersion());
    }

    /**
     * An absent key leaves the map unchanged; otherwise the value moves, so map {x: e} renamed
     * from x to y becomes {y: e}.
     */
    private void renameMapKey(Map map, String before, String after) {
        Object obj = map.get(before);
        if (obj != null) {
            map.put(after, obj);
            map.remove(before);
        }
    }

    private void resolveConflictActions() {
        copyActionStates();
    }

    /**
     * Each item holding a UAction on either side takes its side from the conflict item of the
     * action's namespace element.
     */
    private void copyActionStates() {
        for (Iterator i = itemList.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            UAction action = getAction(item);
            if (action != null) {
                copyActionState(item, action.getXMINamespace());
            }
        }
    }

    private void copyActionState(DiffItem item, UElement implementation) {
        if (implementation != null) {
            // A different-attributes item is preferred over an only-in-one-store item; when
            // neither exists the item keeps its side.
            DiffItem conflictItem = findConflictItem(implementation,
                    DiffItem.DIFFERENT_ATTRIBUTES_LABEL);
            if (conflictItem == null) {
                conflictItem = findConflictItem(implementation,
                        DiffItem.ONLY_IN_ONE_ENTITYSTORE_LABEL);
            }

            if (conflictItem != null) {
                item.setOnBaseSide(conflictItem.isOnBaseSide());
            }
        }
    }

    private UAction getAction(DiffItem item) {
        UAction action = null;
        // The base object is checked first, so an action there wins over one on the compared side.
        if (item.getBaseObject() instanceof UAction) {
            action = (UAction) item.getBaseObject();
        } else if (item.getComparedObject() instanceof UAction) {
            action = (UAction) item.getComparedObject();
        }
        return action;
    }

    private DiffItem findConflictItem(UElement object, String label) {
        for (Iterator i = itemList.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            // Returns the first item whose text equals the label and whose base or compared object
            // is this exact instance.
            if (item.getText().equals(label)
                    && (item.getBaseObject() == object || item
                            .getComparedObject() == object)) {
                return item;
            }
        }
        return null;
    }

    /**
     * In checkout mode, approval comes from the confirmed flag or an OK answer. Otherwise a merge
     * dialog appears only when some item is active; with none, the result is false. On approval,
     * itemList is replaced by the dialog's list and the matrix choice is read.
     */
    private boolean confirmMerge(HashMap sourceElements,
            HashMap targetElements) {
        boolean fullFilled = false;

        if (checkoutMode) {
            if (confirmed) {
                fullFilled = true;
            } else {
                updateMergeState(false);
                if (MessageView.showConfirmDialog("app", "confirm_get_clean.message") == JOptionPane.OK_OPTION) {
                    fullFilled = true;
                } else {
                    fullFilled = false;
                }
                updateMergeState(true);
            }

        } else if (hasConflicts()) {
            updateMergeState(false);

            MergeDialog mergeDialog = createMergeDialog(
                    (JFrame) ((ComponentContainer) AppState.uiState.getMainView()
                            .getComponent()).getFrame(),
                    itemList, entityStore.getRoot(),
                    entityRoot);
            mergeDialog.setTitle(MessageBundles.getProjectViewProps().getString("ui.easy_merge_dialog.title"));

            // In template mode the dialog applies its template choices without being shown and
            // counts as approved; the dialog must then be an EasyMergeDialog.
            if (templateMode) {
                ((EasyMergeDialog) mergeDialog).applyByTemplate();
                fullFilled = true;
            } else {
                mergeDialog.setVisible(true);
                fullFilled = mergeDialog.isApprove();
            }

            if (fullFilled) {
                updateMergeState(true);
                itemList = mergeDialog.getConflictElements();
                keepBaseMatrix = mergeDialog.isKeepBaseMatrixValue();
            } else {
                updateMergeState(false);
            }
        }

        return fullFilled;
    }

    private MergeDialog createMergeDialog(
            JFrame parent, List items, EntityRoot baseRoot,
            EntityRoot ghostRoot) {
        // The dialog class is looked up from the configuration.
        String className = MessageBundles.getJudeProps().getString("jude.easy_merge_dialog");
        try {
            // The class named in the properties must have a public method instance taking a frame,
            // a list, two roots and a boolean; invoke ignores the target for a static method. Any
            // reflection failure is only logged and null is returned.
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod("instance", new Class[] {
                    javax.swing.JFrame.class, List.class, EntityRoot.class,
                    EntityRoot.class, Boolean.TYPE });
            return (MergeDialog) method.invoke(clazz, new Object[] { parent,
                    items, baseRoot, ghostRoot, Boolean.valueOf(isCheckout()) });
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
            LOG.error("error has occurred.", e);
            }
        }
        return null;
    }

    protected boolean hasConflicts() {
        // Returns true at the first active item; an empty list gives false.
        for (Iterator i = itemList.iterator(); i.hasNext();) {
            DiffItem diffItem = (DiffItem) i.next();
            if (diffItem.isActive()) {
                return true;
            }
        }
        return false;
    }

    protected void checkConflictHistory(HashMap sourceElements,
            HashMap targetElements) {
        // Inactive and flipped items are skipped. In checkout mode every remaining item goes to
        // the imported side; otherwise items are decided from history only when this setting is
        // on.
        boolean showDialog = AppState.settings
                .getBoolean("merge_model.set_conflict_table");
        List importedPackages = ModelQueries.getPackages(entityRoot);

        for (Iterator i = itemList.iterator(); i.hasNext();) {
            DiffItem item = (DiffItem) i.next();
            if (!item.isActive()) {
                continue;
            }
            if (item.isFlipped()) {
                continue;
            }

            if (checkoutMode) {
                acceptConflict(item, targetElements);

            } else if (showDialog && !isCheckout()) {
                resolveConflictItem(
                        item, sourceElements,
                        targetElements,
                        importedPackages);
            }
        }
    }

    private void resolveConflictItem(
            DiffItem item,
            HashMap orgMap,
            HashMap importedMap,
            List importedPackages) {

        ModifyHistoryManager manager = ModifyHistoryManager.getManager();

        // Pairs of presentations go to the imported side when neither has history or the current
        // one is unmodified; otherwise the owning package decides.
        if ((item.getBaseObject() instanceof IUPresentation)
                && (item.getComparedObject() instanceof IUPresentation)) {
            if (manager.getHistoryOperation(item.getComparedObject()) == null
                    && manager.getHistoryOperation(item.getBaseObject()) == null) {
                acceptConflict(item, importedMap);
            } else {
                if (!isModifiedElement(item.getBaseObject())) {
                    acceptConflict(item, importedMap);
                } else {
                    resolveOwnerConflict(item, item.getComparedObject(), orgMap,
                            importedMap, importedPackages);
                }
            }

        }

        else if ((item.getBaseObject() instanceof UElementOwnership)
                && (item.getComparedObject() instanceof UElementOwnership)) {
            // For ownerships, the history of the element owned on the compared side decides.
            UModelElement element = ((UElementOwnership) item
                    .getComparedObject()).getOwnedElement();
            if (manager.getHistoryOperation(element) == null) {
                acceptConflict(item, importedMap);
            } else {
                resolveOwnerConflict(item, element, orgMap, importedMap,
                        importedPackages);
            }
        } else if ((item.getBaseObject() instanceof ModelElementUserObject)
                && (item.getComparedObject() instanceof ModelElementUserObject)) {
            // For user objects, both the wrapped object and its element must lack history to go to
            // the imported side; an object without an element is judged by its own history alone.
            ModelElementUserObject uObj = (ModelElementUserObject) item
                    .getBaseObject();
            UElement element = uObj.getElement();
            if (element != null) {
                if (manager.getHistoryOperation(uObj.getObject()) == null
                        && manager.getHistoryOperation(element) == null) {
                    acceptConflict(item, importedMap);
                } else {
                    resolveOwnerConflict(item, element, orgMap, importedMap,
                            importedPackages);
                }
            } else {
                if (manager.getHistoryOperation(uObj.getObject()) == null) {
                    acceptConflict(item, importedMap);
                } else {
                    resolveOwnerConflict(item, uObj.getObject(), orgMap, importedMap,
                            importedPackages);
                }
            }
        }
        else if (item.getBaseObject() == null) {
            // An object only in the imported model goes to the imported side unless it has
            // history, in which case the owning package decides.
            if (manager.getHistoryOperation(item.getComparedObject()) == null) {
                acceptConflict(item, importedMap);
            } else {
                resolveOwnerConflict(item, item.getComparedObject(), orgMap,
                        importedMap, importedPackages);
            }
        } else if (item.getComparedObject() == null) {
            // An object only in the current model goes to the imported side without history and
            // stays on the base side when history marks its ID as added.
            if (manager.getHistoryOperation(item.getBaseObject()) == null) {
                acceptConflict(item, importedMap);
            } else if (ModifyHistoryManager.getManager().isAdded(
                    getElementId(item.getBaseObject()))) {
                keepConflict(item, importedMap);
            } else {
                // item.getBaseObject() = element isn't deleted.
                // item.getComparedObject() = element was already deleted.
                // an indication of conflict.
                item.setForced(false);
            }
        } else if (isSameId(item.getBaseObject(), item.getComparedObject())) {
            if (!isModifiedElement(item.getBaseObject())) {
                acceptConflict(item, importedMap);
            } else {
                resolveOwnerConflict(item, item.getComparedObject(), orgMap,
                        importedMap, importedPackages);
            }
        } else {
            item.setForced(false);
        }
    }

    private boolean isModifiedElement(Object obj) {
        ModifyHistoryManager manager = ModifyHistoryManager.getManager();
        // Diagrams are checked with isModified, other objects by having any history operation.
        if (isDiagramElement(obj)) {
            return manager.isModified(obj);
        } else {
            return manager.getHistoryOperation(obj) != null;
        }
    }

    private boolean isDiagramElement(Object obj) {
        if ( !( obj instanceof UInteractionDiagram ) && !( obj instanceof UStateChartDiagram ) && !( obj instanceof UMindMapDiagram ) ) {
            return false;
        }
        return true;
    }

    /**
     * Keeps the base side when the owning package version is unchanged, otherwise leaves the item
     * for the user. When no owning package is found, the item is left as it is.
     */
    private void resolveOwnerConflict(DiffItem item,
            Object elem, HashMap orgMap, HashMap importedMap,
            List importedPackages) {
        UPackage pack = null;
        if (elem instanceof UPackage) {
            pack = (UPackage) elem;
        } else {
            UElement ele = toElement(elem);
            if (ele != null) {
                pack = ModelQueries.findOwningPackage(importedPackages,
                        ele);
            }
        }

        if (pack == null) {
            return;
        }
        // A result of -1 means no deleted-package version is recorded. When one is, an equal
        // imported version keeps the base side: recorded 3 with imported 3 keeps it, while
        // imported 4 leaves the item for the user.
        int version = ModifyHistoryManager.getManager().getDeletedPackageVersion(pack.getId());
        if (version != -1) {
            if (version == pack.getVersion()) {
                keepConflict(item, importedMap);
            } else {
                item.setForced(false);
            }
            return;
        }

        UPackage basePackage;
        // Walks up the owner packages until one exists in the base model.
        do {
            // Ends with no decision when the walk runs out of owner packages.
            if (pack == null) {
                return;
            }
            basePackage = (UPackage) orgMap.get(pack.getId());
            if (basePackage == null) {
                pack = ModelQueries.findOwningPackage(importedPackages, pack);
            }
        } while (basePackage == null);

        // Equal versions of the current and imported package keep the base side; differing
        // versions leave the item unforced.
        if (basePackage.getVersion() == pack.getVersion()) {
            keepConflict(item, importedMap);
        } else {
            item.setForced(false);
        }

    }

    private boolean isSameId(Object obj1, Object obj2) {
        // Mixed kinds or other types give false; both IDs are read without a null check.
        if (obj1 instanceof UElement && obj2 instanceof UElement) {
            return ((UElement) obj1).getId().equals(((UElement) obj2).getId());
        } else if (obj1 instanceof UPresentation
                && obj2 instanceof UPresentation) {
            return ((UPresentation) obj1).getId().equals(
                    ((UPresentation) obj2).getId());
        }
        return false;
    }

    private void acceptConflict(DiffItem item, HashMap importedMap) {
        // Puts the item on the imported side, unflipped, and lets it update the other items
        // through collectSurvivingItems.
        item.setForced(true);
        item.setOnBaseSide(false);
        item.setFlipped(false);
        item.collectSurvivingItems(itemList);
    }

    private void keepConflict(DiffItem item, HashMap orgMap) {
        // Puts the item on the base side, flipped, and records it in deferredConflictItems before
        // updating the other items.
        item.setForced(true);
        item.setOnBaseSide(true);
        item.setFlipped(true);
        deferredConflictItems.add(item);
        item.collectSurvivingItems(itemList);
    }

    private int[] getPackageVersions(HashMap idMap, List packageIds) {
        // Returns null when no ID resolves to a package; unresolved IDs are skipped, so the array
        // has one entry per package found, in packageIds order.
        int versions[] = null;
        List list = new ArrayList();
        for (int i = 0; i < packageIds.size(); i++) {
            UPackage pack = (UPackage) idMap.get(packageIds.get(i));
            if (pack != null) {
                list.add(pack);
            }
        }
        if (!list.isEmpty()) {
            versions = new int[list.size()];
            for (int i = 0; i < list.size(); i++) {
                UPackage pack = (UPackage) list.get(i);
                versions[i] = pack.getVersion();
            }
        }
        return versions;
    }

    /**
     * Values 1 and 2 select the default-side path in execute; any other value goes through
     * confirmation when the table is shown.
     */
    public void setMergeMode(int mergeMode) {
        this.mergeMode = mergeMode;
    }

    /**
     * isCheckout returns this flag, so both always agree.
     */
    private boolean checkoutMode = false;

    public boolean isCheckout() {
        return checkoutMode;
    }

    /** テンプレートから取り込むとき true。ファイルは読まず、設定されたルートを使う */
    private boolean templateMode = false;

    /** 取り込む前の、取り込み先のパッケージの版 */
    private int[] packageVersions;

    /** マージのダイアログで、取り込み先のマトリックスを残すと選んだとき true */
    private boolean keepBaseMatrix = false;

    /**
     * Slots 0 to 2 hold bundle name, message key and alert text, filled by buildConflictIndex.
     */
    private String[] alertArgs = new String[3];

    /**
     * In checkout mode, true skips the confirmation dialog.
     */
    private boolean confirmed = false;

    /**
     * Starts at 0, which takes the confirmation path unless the conflict table setting is off.
     */
    private int mergeMode;

    private static final Logger LOG = LoggerFactory.getLogger(ImportModelByUUIDCommand.class);

}
