/*
 * Reloads the project files that the current project model references through its jude.ref_prj.*
 * tagged values, and merges their contents into the open project. execute first takes a snapshot
 * of the reference tags. It then loads each referenced file into its own store, runs load-time
 * corrections on it, folds all loaded stores into the first one, and merges that combined store
 * into the project's store by UUID inside one transaction. Afterwards it rewrites the reference
 * tags with compacted numbering and deletes elements the references no longer supply. Every later
 * step reads the field state that loadRefModelState builds, so that method must run first.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.CollectionUtil;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ProjectRecentList;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyMarker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jutil.TextMetrics;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.PerformanceTimer;

public class MergeReferedModelsCommand extends ServerLongCommand {
	
	private static final Logger logger = LoggerFactory.getLogger(MergeReferedModelsCommand.class);


	private UModel model;
	private JomtEntityStore entityStore;
	/**
	 * Maps each reference path to its action string. loadRefModelState fills it in tag order, and
	 * the delete logic also tests for "delete" and "remain".
	 */
	private Map actions;
	/**
	 * Reference paths as read at load; a path's position here indexes refModelTags and
	 * refModelTimestamps.
	 */
	private List currentRefPaths;
	private UTaggedValue referenceModelsTag;
	
	/**
	 * Tags captured before the merge for indices 0..num-1, so they line up with currentRefPaths.
	 * saveRefState copies from them for paths that were not reloaded.
	 */
	private List refModelTags = new ArrayList();
	private List refModelTimestamps = new ArrayList();
	/**
	 * Element ids of the merged reference store, set in execute after the merge. While the list is
	 * empty, deleteModelsOf removes every listed package.
	 */
	private List keptNames = new ArrayList();
	
	
	/**
	 * Comma-joined element ids, one entry per entry of refPaths and in the same order; a missing
	 * file keeps its previous list. saveRefState writes entry i as the models tag of path i.
	 */
	private List modelIds = new ArrayList();
	/**
	 * A second read of the reference paths; loadReferredStores loads the files in this order.
	 */
	private List refPaths;
	/**
	 * Stays null until loadReferredStores runs, and also when there are no reference paths.
	 */
	private List loadedStores;
	private Project project;
	private boolean useSecondaryPaths = true;
	
	/**
	 * When true, execute neither starts nor commits a transaction on the project store.
	 */
	public boolean keepEntityStore = false;
	
	/**
	 * Shared timer: loadEntityStore records laps, and the finally block of execute logs the total.
	 */
	private static final PerformanceTimer stopwatch = new PerformanceTimer(logger);
	
	@Override
	public void execute() {
		loadRefModelState();
		if (AppState.uiState != null) {
			AppState.uiState.prepareReload();
		}
		
		if(!AppState.isEnabled()){
			setProgressVisible(true);
		}
		
		try {
			// Suppressed for the whole reload. The finally block sets it back on every exit,
			// including the early returns from the catch blocks.
			FramePresentation.NEED_UPDATED = false;

			AppState.projectContext = ProjectRecentList.getInstance();
			project = AppState.projectContext.getProject();
			entityStore = project.doc;
			ViewControl.resetEntityStoreListener(entityStore);
			
			// Null when there are no reference paths or every referenced file is missing; in that
			// case only the reference tags are rewritten.
			JomtEntityStore mergedStore = mergeLoadedStores();
			
			// Registered after mergeLoadedStores, which adds and then removes a temporary project
			// of its own.
			AppState.projectContext.addProject(project);
			
			ReadOnlyMarker.clearReadOnlyElements();
			
			if (!keepEntityStore) {
				entityStore.startTransaction();
			}
			
	        if (mergedStore != null) {
	            // The merged reference content is the source and the project store is the target.
	            // The kept model ids come from the tags as they stand before saveRefState rewrites
	            // them.
	            MergeByUUIDCommand command = createMergeCommand();
	            command.setEntityStore(entityStore);
	            command.setSourceRoot(mergedStore.getRootEntity());
	            command.setReferenceModelIds(collectKeptModels());
	            command.setInternalMerge(false);
	            command.prepare();
	            command.merge();
	            // Captured between merge and complete. deleteModelsOf later uses these ids to
	            // spare packages that the references still supply.
	            keptNames = collectElementNames(mergedStore);
	            command.complete();
	            saveRefState();
	        } else {
	            saveRefState();
	        }

		
			if (!keepEntityStore) {
				entityStore.commitTransaction();
			}
			
			// Both deletions run after saveRefState, so they read the rewritten, renumbered models
			// tags. deleteMarkedModels also uses the tags captured at load.
			deleteReferencedModels();
			deleteMarkedModels();
			
			ReadOnlyMarker.markReadOnlyReferences();
			
			// Undo history is cleared, so the reload itself cannot be undone.
			AppState.projectContext.getProject().clearAllUndoableEdit();
		    
			if (AppState.entityContext != null) {
				AppState.entityContext.refresh();
			}
			
			if (AppState.uiState != null) {
				// When the app state is not enabled, the project's views are torn down here and
				// rebuilt later on the Swing event thread.
				if(!AppState.isEnabled()) {
					AppState.commandSupport.unInitializeViewManager(project);
					SwingUtilities.invokeLater(new ViewSeqLauncher(this));
				}
			}
			
		} catch (OutOfMemoryError e) {
			entityStore.rollbackTransaction();
			
			int ret = MessageView.showConfirmDialog(
				"app",
				"out_of_memory.message");
			logger.error("OutOfMemoryError has occurred.", e);
			logger.info("choose value: {}", ret);
			return;
			
		} catch (CancelException e) {
			// The message is shown only when AppState.isEnabled() is false.
			if(!AppState.isEnabled()) {
				MessageView.showOsSpecificMessage("app","tell_open_fail.message");
			}
			return;
			
		} catch (NonCompatibleException e) {
			logger.error("error has occurred.", e);
			if(!AppState.isEnabled()) {
				MessageView.showOsSpecificMessage("app", "noncompatible_model_error.message");
			}

			return;
			
		} catch (Exception e) {
			logger.error("error has occurred.", e);
			entityStore.rollbackTransaction();
			MessageView.reportBug(e);
			return;
			
		} finally {
			FramePresentation.NEED_UPDATED = true;
			stopwatch.logTotal();
			endCommand();
		}
	}

	/**
	 * Deletes the packages listed in each models tag under the rewritten numbering. A missing
	 * count tag, value or body means there is nothing to delete.
	 */
	private void deleteReferencedModels() {
    UTaggedValue prjNumTag=SimpleModelElement.getTaggedValue(model, "jude.ref_prj.num");

		if (prjNumTag == null || prjNumTag.getValue() == null
            || prjNumTag.getValue().getBody() == null) {
			return;
		}

		// A non-numeric count throws NumberFormatException, which reaches the generic handler in
		// execute.
		int prjNum = Integer.valueOf(prjNumTag.getValue().getBody()).intValue();
		for (int index = 0; index < prjNum; index++) {
			UTaggedValue refModelsTag =
				SimpleModelElement.getTaggedValue(
					model,
                "jude.ref_prj.models." + String.valueOf(index));
			deleteModelsOf(refModelsTag);
		}
	}

	/**
	 * loadRefModelState marks every path "update", so every path captured at load goes through
	 * deleteModelsFor.
	 */
	private void deleteMarkedModels() {
		for (Iterator it = actions.keySet().iterator(); it.hasNext();) {
			String path = (String) it.next();
			if (actions.get(path).equals("delete") || actions.get(path).equals("update")) {
				deleteModelsFor(path);
			}
		}

	}
	

	/**
	 * Finds the models tag through the path's position among the model's tags as they are now.
	 * findRefModelTag, by contrast, uses the tags captured at load.
	 */
	private UTaggedValue getRefModelTag(String path) {
		int targetIndex = findRefModelIndex(path);

		return SimpleModelElement.getTaggedValue(
				model,
				"jude.ref_prj.models." + String.valueOf(targetIndex));
	}

	/**
	 * The path's position in currentRefPaths selects the tag that loadRefModelState captured.
	 */
	private UTaggedValue findRefModelTag(String path) {
		int index = currentRefPaths.indexOf(path);
		return((UTaggedValue)refModelTags.get(index));
	}

	// Returns the numeric suffix of the tag whose value equals the given path, or -1.
	private int findRefModelIndex(String path) {
		Iterator it = model.getTaggedValue().iterator();
		while (it.hasNext()) {
			UTaggedValue tag = (UTaggedValue) it.next();
			if (tag.getValue().getBody().equals(path)) {
				String[] keys =
					CollectionUtil.splitByDelimiters(
						tag.getTag().toString(),
						".");
				// For example, the tag "jude.ref_prj.path.3" whose value equals the path gives
				// keys ending in "3", so the result is 3. The first matching tag wins.
				return Integer.valueOf(keys[keys.length - 1]).intValue();

			}
		}
		return -1;
	}

	/**
	 * Takes a snapshot of the reference state before anything changes: the paths, the actions, the
	 * project model, the jude.referenceModels tag, and the models and timestamp tags by index.
	 */
	private void loadRefModelState() {
		currentRefPaths = readRefPaths();
		// Every referenced path is reloaded, so each is marked for update, in tag order.
		actions = new LinkedHashMap();
		for (Iterator it = currentRefPaths.iterator(); it.hasNext();) {
			actions.put(it.next(), "update");
		}
        if (useSecondaryPaths) {
            refPaths = readRefPaths();
        }
	
		model = ModelQueries.getCurrentProjectModel();	
		
		
		referenceModelsTag = SimpleModelElement.getTaggedValue(model, "jude.referenceModels");
		
		UTaggedValue prjNumTag=SimpleModelElement.getTaggedValue(model, "jude.ref_prj.num");
		if (prjNumTag != null) {
			int prjNum =
				Integer.valueOf(prjNumTag.getValue().getBody()).intValue();
			for (int index = 0; index < prjNum; index++) {
				refModelTags.add(
					SimpleModelElement.getTaggedValue(
						model,
                "jude.ref_prj.models." + String.valueOf(index)));
				refModelTimestamps.add(
						SimpleModelElement.getTaggedValue(
								model,
	                "jude.ref_prj.timestamp." + String.valueOf(index)));
			}
		}
	}
	
	/**
	 * Factory for the merge command, used for both the final merge and the internal merges;
	 * subclasses can override it.
	 */
	protected MergeByUUIDCommand createMergeCommand() {
	    return new MergeByUUIDCommand();
	}

	private void deleteModelsOf(UTaggedValue modelsTag) {
		if (modelsTag == null) {
			return;
		}
		String proxy = modelsTag.getValue().getBody();
        String[] modelIds = proxy != null ? 
                CollectionUtil.splitByDelimiters(proxy, ",") : null;
        if (modelIds == null) return;
		Map map = ModelQueries.mapElementsById(entityStore.getRootEntity());
		Set delModels = new HashSet();
		for (int index = 0; index < modelIds.length; index++) {
			Object del = map.get(modelIds[index]);
            if (del instanceof UPackage) {
            	// When kept ids exist, a listed package is removed only if the merged references
            	// no longer contain its id and it owns no elements. Otherwise every listed package
            	// is removed.
            	if(keptNames != null && keptNames.size() > 0){
            		if(!keptNames.contains(((UPackage)del).getId()) 
					&& ((UPackage)del).getAllOwnedElements().size() == 0)
            			delModels.add(del);
            	}
            	else{
            		delModels.add(del);
            	}
                
            }
		}
		DeleteFromModelCommand delCommand = JomtUtilities.getDeleteFromModelCommand();
		delCommand.setTargets(delModels);
		callCommand(delCommand);
	}

	/**
	 * Returns element ids, not names: every key of the store's id map except the project model and
	 * its jude.profiles and jude.usericons tags.
	 */
	private List collectElementNames(JomtEntityStore store) {
		UModel model = ModelQueries.getProjectModel(store);
      UTaggedValue profile =
        SimpleModelElement.getTaggedValue(model, "jude.profiles");
      UTaggedValue usericons =
        SimpleModelElement.getTaggedValue(model, "jude.usericons");
		List elementNames = new ArrayList();
		Map entries = ModelQueries.mapElementsById(store.getRootEntity());
		for (Iterator it = entries.keySet().iterator(); it.hasNext();) {
			String id = (String) it.next();
			Object obj = entries.get(id);
          if (obj != model && obj != profile && obj != usericons) {
              elementNames.add(id);
          }
		}
		return elementNames;
	}

	/**
	 * The "jude.referenceModels" tag wins when present. Otherwise the ids come from the models tag
	 * of each path that is still in refPaths. Either way each entry is a single id.
	 */
	private List collectKeptModels() {
        List keptModels = new ArrayList();
        SimpleModel referrer_model;
        if (referenceModelsTag != null) {
            String proxy = referenceModelsTag.getValue().getBody();
            if (proxy != null) {
                String[] modelIds = CollectionUtil
                        .splitByDelimiters(proxy, ",");
                for (int index = 0; index < modelIds.length; index++) {
                    keptModels.add(modelIds[index]);
                }
            }
        } else {
           referrer_model = new SimpleModel(entityStore, model);
           UTaggedValue refCount = referrer_model.getTaggedValue("jude.ref_prj.num");
           if ( refCount != null ) {
              int prjCount = Integer.valueOf(refCount.getValue().getBody());
              String refPathTag = "";
              String refModelTag = "";
              for ( int i = 0; i < prjCount; ++i){
                 refPathTag = referrer_model.getTaggedValue("jude.ref_prj.path." + String.valueOf(i)).getValue().getBody();
                 if( refPaths.contains(refPathTag) ) {
                    refModelTag = referrer_model.getTaggedValue("jude.ref_prj.models." + String.valueOf(i)).getValue().getBody();
                    keptModels.addAll(Arrays.asList(CollectionUtil.splitByDelimiters(refModelTag, ",")));
                 }
              }
           }
        }
        return keptModels;
	}

	/**
	 * Returns the path tag bodies for indices 0..num-1 in order, or an empty list when there is no
	 * count tag. It reads the current project model on each call.
	 */
	private List readRefPaths() {
		List paths = new ArrayList();
		UModel model = ModelQueries.getCurrentProjectModel();
      UTaggedValue refTag =
        SimpleModelElement.getTaggedValue(model, "jude.ref_prj.num");
		if (refTag != null) {
			int prjNum = Integer.valueOf(refTag.getValue().getBody()).intValue();
			for (int index = 0; index < prjNum; index++) {
				UTaggedValue pathTag =
					SimpleModelElement.getTaggedValue(
						model,
                   "jude.ref_prj.path." + String.valueOf(index));
				paths.add(pathTag.getValue().getBody());
			}
		}
		return paths;
	}

	/**
	 * Keeps the insertion order of actions, which saveRefState uses as the new tag numbering.
	 */
	private List collectNotDeleted() {
		List paths = new ArrayList();
		Iterator it = actions.keySet().iterator();
		while (it.hasNext()) {
			String path = (String) it.next();
			if (!actions.get(path).equals("delete")) {
				paths.add(path);
			}
		}
		return paths;
	}

	/**
	 * Deletes this path's listed elements that no longer have a reference. A non-empty package
	 * goes only together with all of its contents.
	 */
	private void deleteModelsFor(String path) {
		Object owner = null;

		UTaggedValue remainTag = findRefModelTag(path);
		if(remainTag == null) {
			return;
		}
		String proxy = remainTag.getValue().getBody();
		List packages = new ArrayList(0);
		String[] modelIds = (proxy != null) ? 
				CollectionUtil.splitByDelimiters(proxy, ",") : null;
		if (modelIds == null) return;
		Map map = ModelQueries.mapElementsById(entityStore.getRootEntity());
		Set delModels = new HashSet();
		for (int index = 0; index < modelIds.length; index++) {
			// For an "update" path, an id is deleted only when no path's current models tag lists
			// it. For example, if id x appears under path b's rewritten tag, isNotReferenced(x) is
			// false and x stays. For a "delete" path, an id is deleted only when a "remain" path
			// lists it.
			if ((!actions.get(path).equals("delete") || isRemainReferenced(modelIds[index]))
				&&
				(!actions.get(path).equals("update") || isNotReferenced(modelIds[index]))) 
			{
	
				Object del = map.get(modelIds[index]);
				// Only model elements and presentations are deleted; other objects in the id map
				// are ignored.
				if (del instanceof UModelElement || del instanceof IUPresentation) {
					if (del instanceof UPackage) {
						if (((UPackage) del).getAllOwnedElements().isEmpty()) {
							delModels.add(del);
						} else {
							packages.add(del);
						}
					} else {
						delModels.add(del);
					}
				}
			}
		}
		// A non-empty package is deleted only when all its owned elements are deleted too.
		Iterator itr = packages.iterator();
		while (itr.hasNext()) {
			UPackage pkg = (UPackage)itr.next();
			if (delModels.containsAll(pkg.getAllOwnedElements())) {
				delModels.add(pkg);
			}
		}
		DeleteFromModelCommand delCommand = JomtUtilities.getDeleteFromModelCommand();
		delCommand.setTargets(delModels);
		callCommand(delCommand);
	}

	/**
	 * True when some path marked "remain" lists the id in its current models tag.
	 */
	private boolean isRemainReferenced(String id) {
		for (Iterator it = actions.keySet().iterator(); it.hasNext();) {
			String path = (String) it.next();
			if (actions.get(path).equals("remain")) {
				if (containsName(id, getRefModelTag(path))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when no path in actions lists the id in its current models tag.
	 */
	private boolean isNotReferenced(String id) {
		for (Iterator it = actions.keySet().iterator(); it.hasNext();) {
			String path = (String) it.next();
			if (containsName(id, getRefModelTag(path))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes an exact match against each comma-separated id; a null tag is read as an empty body.
	 */
	private boolean containsName(String id, UTaggedValue tag) {
      String proxy = "";
		if( tag!=null ) {
			proxy = tag.getValue().getBody();
		}
		String[] modelIds = (proxy != null) ? 
				CollectionUtil.splitByDelimiters(proxy, ",") : null;
		for (int index = 0; index < modelIds.length; index++) {
			if (id.equals(modelIds[index])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites the jude.ref_prj.* tags. For example, if refPaths is [a,b] and modelIds is
	 * ["x,y","z"], it writes path.0=a, models.0="x,y", path.1=b, models.1="z" and num=2, each with
	 * a fresh timestamp.
	 */
	private void saveRefState() {
      SimpleModel refModel = new SimpleModel(entityStore, model);
      refModel.removeTaggedValue("jude.referenceModelPaths");
      refModel.removeTaggedValue("jude.referenceModelsTimeStamp");
		List notDeleted = collectNotDeleted();
		List timestamps = computeTimestamps(refPaths);
		int count = 0;
		for (int index = 0; index < notDeleted.size(); index++) {
        String path = "jude.ref_prj.path.";
        String timestamp = "jude.ref_prj.timestamp.";
        String models = "jude.ref_prj.models.";
			// A reloaded path takes the fresh timestamp and ids at its refPaths position. The
			// output is numbered by count, not index, so the keys stay contiguous.
			if (refPaths.contains(
				notDeleted.get(index))) {
				int pathIndex = refPaths.indexOf(notDeleted.get(index));
				refModel.setTaggedValue(path + String.valueOf(count), (String) refPaths.get(pathIndex));
				refModel.setTaggedValue(timestamp + String.valueOf(count), (String) timestamps.get(pathIndex));
				refModel.setTaggedValue(models + String.valueOf(count), (String) modelIds.get(pathIndex));
				count++;
			} else if (actions.get(notDeleted.get(index)).equals("delete")) {
				refModel.removeTaggedValue(path + String.valueOf(index));
				refModel.removeTaggedValue(timestamp + String.valueOf(index));
				refModel.removeTaggedValue(models + String.valueOf(index));
			} else {
				// A path that was not reloaded keeps the models and timestamp captured at load,
				// renumbered to count.
				UTaggedValue modelTag =
					(UTaggedValue) refModelTags.get(
						currentRefPaths.indexOf(notDeleted.get(index)));
				UTaggedValue timestampTag =
					(UTaggedValue) refModelTimestamps.get(
						currentRefPaths.indexOf(notDeleted.get(index)));
              refModel.setTaggedValue(path + String.valueOf(count), (String) notDeleted.get(index));
              refModel.setTaggedValue(timestamp + String.valueOf(count), timestampTag.getValue().getBody());
              refModel.setTaggedValue(models + String.valueOf(count), modelTag.getValue().getBody());
				count++;
			}
		}
		refModel.setTaggedValue("jude.ref_prj.num", String.valueOf(count));
		// With jude.referenceModels removed, later calls to collectKeptModels use the per-path
		// models tags.
		if( refModel.getTaggedValue("jude.referenceModels") != null) {
			refModel.removeTaggedValue("jude.referenceModels");
		}
	}

	/**
	 * One entry per path, in order, holding the resolved file's lastModified value as a decimal
	 * string, so index i matches path i.
	 */
	private List computeTimestamps(List paths) {
		List list = new ArrayList();
		for (int index = 0; index < paths.size(); index++) {
			list.add(
				index,
				String.valueOf(
					ReferModelUtil.checkAbsolutePath(
						paths.get(index).toString()).lastModified()));
		}
		return list;
	}

	/**
	 * Keeps, in order, the ids that map to an element in the store. For example, [a,b] where only
	 * b exists gives [b].
	 */
	private List filterExisting(JomtEntityStore store, List paths) {
		List existing = new ArrayList();
		Map map = ModelQueries.mapElementsById(store.getRootEntity());
		for (Iterator it = paths.iterator(); it.hasNext();) {
			String id = (String) it.next();
			if (map.get(id) != null) {
				existing.add(id);
			}
		}
		return existing;
	}

	/**
	 * For example, [a,b,c] with "," gives "a,b,c", and an empty list gives "".
	 */
	private String join(List list, String delimiter) {
		StringBuilder buffer = new StringBuilder();
		if ( !list.isEmpty() ) {
			buffer.append(list.get(0).toString());
			for (int i=1; i<list.size(); i++) {
				buffer.append(delimiter);
				buffer.append(list.get(i).toString());
			}
		}
		return buffer.toString();
	}

	private String joinComma(List list) {
		return join(list, ",");
	}

	/**
	 * Folds every loaded store into the first one and returns it, or returns null when none
	 * loaded.
	 */
	private JomtEntityStore mergeLoadedStores()
			throws ClassNotFoundException, IOException,
			CancelException, NonCompatibleException {
        if (loadedStores == null) {
            loadReferredStores();
        }
		JomtEntityStore stack = null;
		if (loadedStores != null && loadedStores.size() > 0) {
			stack = (JomtEntityStore) loadedStores.get(0);
			Project pj = new Project(stack);
            // The transaction and the temporary project registration are used only when there is a
            // second store to merge in.
            if (loadedStores.size() > 1) {
                AppState.projectContext.addProject(pj);
                stack.startTransaction();
            }
			for (int i = 1; i < loadedStores.size(); i++) {
				mergeStore(stack, (JomtEntityStore)loadedStores.get(i));
			}
            if (loadedStores.size() > 1) {
                stack.commitTransaction();
                AppState.projectContext.removeProject(pj);
            }
		}
		return stack;
	}

	/**
	 * Merges one loaded store into the basis by UUID as an internal merge; the basis is changed in
	 * place and returned.
	 */
	private JomtEntityStore mergeStore(final JomtEntityStore basis, final JomtEntityStore newStore)
			throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {

        MergeByUUIDCommand command = createMergeCommand();
        command.setEntityStore(basis);
        command.setSourceRoot(newStore.getRootEntity());
        command.setInternalMerge(true);
        command.prepare();
        command.merge();
        command.complete();

		return basis;
	}

	/**
	 * Loads one referenced file into a new auto-saving store, gives its diagram presentations the
	 * default font, and runs the model correction commands on it.
	 */
	private JomtEntityStore loadEntityStore(String path) throws ClassNotFoundException,
			IOException, CancelException, NonCompatibleException {
		
		JomtEntityStore mergedStore = new JomtEntityStore();
		mergedStore.setAutoSave(true);


		// When the app is not enabled, reading is tied to the main view's component; otherwise
		// reading is made synchronous.
		if(!AppState.isEnabled()) {
			mergedStore.setStreamContext(AppState.uiState.getMainView().getComponent());
		} else {
		    mergedStore.setAsyncRead(false);
		}
		mergedStore.setRootEntity(mergedStore.loadRoot( path ));


	    Project proj = new Project(mergedStore);
	    stopwatch.lap("createEntityRootFromFile");

        // Collect the presentations of all diagrams except mind maps.
        List diagrams = ModelQueries.getDiagrams(mergedStore);
        List presentationList = new ArrayList();
        for (Iterator it = diagrams.iterator(); it.hasNext();) {
            UDiagram diagram = (UDiagram) it.next();
            if (diagram != null && !(diagram instanceof UMindMapDiagram)) {
                presentationList.addAll(diagram.getPresentations());
            }
        }
        UPresentation[] presentations =
            (UPresentation[]) presentationList.toArray(new UPresentation[presentationList.size()]);
        JFont font = TextMetrics.getDefaultJFont();

        // Every non-mind-map presentation gets the default font before the corrections run.
        SetFontCommand command = new SetFontCommand();
        command.setPresentations(presentations);
        command.setFont(font);
        command.setEntityStore(mergedStore);
        callCommand(command);

		// The corrections run in this order, each on the new project with the argument "false",
		// and each is timed by a stopwatch lap.
		CorrectModelForProjectModelCommand fixProjectFile = createCorrectModelCommand();
		fixProjectFile.setProject(proj);
		fixProjectFile.setArgumentString("false");
		callCommand(fixProjectFile);
		stopwatch.lap("CorrectModelForProjectModel");

      CorrectModelForInvalidNamespaceCommand fixInvalidNamespace = new CorrectModelForInvalidNamespaceCommand();
      fixInvalidNamespace.setProject(proj);
      fixInvalidNamespace.setArgumentString("false");
      callCommand(fixInvalidNamespace);
      stopwatch.lap("CorrectModelForInvalidNamespace");

      CorrectModelForCommentAnnotatedElementCommand fixCommentRelation = new CorrectModelForCommentAnnotatedElementCommand();
      fixCommentRelation.setProject(proj);
      fixCommentRelation.setArgumentString("false");
      callCommand(fixCommentRelation);
      stopwatch.lap("CorrectModelForCommentAnnotatedElement");
      CorrectUML2Command correctUML2 = new CorrectUML2Command();
      correctUML2.setProject(proj);
      correctUML2.setArgumentString("false");
      callCommand(correctUML2);
      stopwatch.lap("CorrectUML2");

      CorrectUserDefinedTaggedValueCommand correctUserDefinedTaggedValueCommand = new CorrectUserDefinedTaggedValueCommand();
      correctUserDefinedTaggedValueCommand.setProject(proj);
      correctUserDefinedTaggedValueCommand.setArgumentString("false");
      callCommand(correctUserDefinedTaggedValueCommand);
      stopwatch.lap("CorrectUserDefinedTaggedValue");
		return mergedStore;
	}

	protected CorrectModelForProjectModelCommand createCorrectModelCommand() {
	    return ReflectionUtil.getCorrectModelForProjectModelCommand();
	}

	private void loadReferredStores()
			throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {
    // With no paths, loadedStores stays null and mergeLoadedStores returns null.
    if (refPaths == null || refPaths.size() == 0) {
      return;
    }
		loadedStores = new ArrayList();
		for (Iterator it = refPaths.iterator(); it.hasNext();) {
			String path = (String) it.next();
			
			if(!ReferModelUtil.isAbsoluteFilePath(path)) {
				path = ReferModelUtil.convertRelativeToAbsolute(path);
			}

			// A missing file is reported and skipped, so loadedStores can hold fewer entries than
			// refPaths. modelIds keeps the path's old models list so that it stays aligned with
			// refPaths.
			if (!(new File(path)).exists()) {
				MessageView.showErrorDialog(
					"app",
					"tell_refer_file_not_exist.message");
				// modelIds.size() equals this path's index in refPaths, because exactly one entry
				// is added per path.
				UTaggedValue oldModels = getRefModelTag((String) refPaths.get(modelIds.size()));
				modelIds.add(oldModels == null ? "" : oldModels.getValue().getBody());
				continue;
			}
			JomtEntityStore store = loadEntityStore(path);

			// The store's element ids, joined with commas, become this path's new models list.
			List names = collectElementNames(store);
			filterExisting(store, keptNames);
			String ids = joinComma(names);
			modelIds.add(ids);
			loadedStores.add(store);
		}
	}
}
