/*
 * Removes external project references from the open project. checkReferencePaths accepts the paths
 * only if every one is already registered. For each path, mergeReferencedModel deletes the
 * elements whose IDs getReferencedModelIds reports, except built-in ER data types. It then calls
 * storeReferenceMetadata, which drops that reference's tagged values and renumbers the remaining
 * entries so their indices again run from 0 without gaps.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ConfigReader;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.ERModelUtils;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UName;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 外部プロジェクト参照の削除機能を保持します。
 *
 */
public class DeleteReferedModelsCommand extends UpdateReferedModelsCommand {

    /**
     * This override does not call the base check. Each path is absolutized and looked up among the
     * registered paths, and the first one that is not found makes the method return false. An
     * empty referencePaths returns true.
     */
    protected boolean checkReferencePaths() {
        String[] referedFiles = ReferModelUtil.getAllReferedAbsoluteFilePaths();
        for (int i = 0; i < referencePaths.length; i++) {
            String referedFile = ReferModelUtil.convertRelativeToAbsolute(referencePaths[i]);
            if (!Arrays.asList(referedFiles).contains(referedFile)) {
                if (!AppState.isEnabled()) {
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Despite its name, this method deletes rather than merges. It collects the reference's model
     * IDs, resolves them to deletable elements, and runs the delete command only when that set is
     * non-empty. The metadata is cleared and the progress bar is advanced by size in every case.
     */
    protected void mergeReferencedModel(JomtEntityStore referedStore, String targetPath, int size)
            throws ClassNotFoundException, IOException, CancelException, NonCompatibleException {

        ConfigReader propertyReader = MessageBundles.getProjectViewProps();
        progress.setMessage(propertyReader.getString("ui.progress.start_to_delete.label") + targetPath + "\"\n");

        Collection referencedModelIds = getReferencedModelIds(targetPath);
        Set deletableElements = toDeletableElements(referencedModelIds);
        if (!deletableElements.isEmpty()) {
            DeleteFromModelCommand command = JomtUtilities.getDeleteFromModelCommand();

            command.setTargetElements(deletableElements);
            // The delete runs with no confirmation prompt and with its transaction flag set to
            // false.
            command.setConfirmation(false);
            command.setUseTransaction(false);

            callCommand(command);
        }
        // The models argument is ignored by this class's storeReferenceMetadata, so an empty
        // string is passed.
        storeReferenceMetadata(targetPath, "");
        progress.setValue(progress.getValue() + size);
    }

    protected void storeReferenceMetadata(String path, String models) {
        UModel project = ModelQueries.getCurrentProjectModel();
        SimpleModelElement projectSimpleUml = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(project);
        // The index must be looked up while the path tag still exists, so this lookup has to come
        // before the removals.
        int referFileIndex = ReferModelUtil.getReferedFilePathIndex(path);
        projectSimpleUml.removeTaggedValue("jude.ref_prj.path." + referFileIndex);
        projectSimpleUml.removeTaggedValue("jude.ref_prj.timestamp." + referFileIndex);
        projectSimpleUml.removeTaggedValue("jude.ref_prj.models." + referFileIndex);

        // 残った参照のインデックスを0から詰め直す
        int numberOfRefFile = ReferModelUtil.getReferFileNumber();
        int rewriteIndex = 0;
        for (int i = 0; i < numberOfRefFile; i++) {
            UTaggedValue referenceTagPath = SimpleModelElement.getTaggedValue(project,
                                                                               "jude.ref_prj.path." + i);
            if (referenceTagPath != null) {
                referenceTagPath.setTag(new UName("jude.ref_prj.path." + rewriteIndex));

                UTaggedValue referenceTagTS = SimpleModelElement.getTaggedValue(project,
                                                                                 "jude.ref_prj.timestamp." + i);
                if (referenceTagTS != null) {
                    referenceTagTS.setTag(new UName("jude.ref_prj.timestamp."
                                                     + rewriteIndex));
                }

                UTaggedValue referenceTagModels = SimpleModelElement.getTaggedValue(project,
                                                                                     "jude.ref_prj.models."
                                                                                                   + i);
                if (referenceTagModels != null) {
                    referenceTagModels.setTag(new UName("jude.ref_prj.models."
                                                         + rewriteIndex));
                }

                rewriteIndex++;
            }
        }

        // Removing the last reference drops the num tag entirely; otherwise num goes down by one,
        // for example from "3" to "2".
        if (numberOfRefFile == 1) {
            projectSimpleUml.removeTaggedValue("jude.ref_prj.num");
        } else {
            projectSimpleUml.setTaggedValue("jude.ref_prj.num",
                                            String.valueOf(numberOfRefFile - 1));
        }
    }

    /**
     * 引数のIDの要素で構成される集合から、削除可能な要素の集合を返します。
     */
    private Set toDeletableElements(Collection ids) {
        // Each ID is resolved against an ID-to-element map of the current project's root. IDs with
        // no match, or that map to something other than a UModelElement, are skipped, and
        // duplicates collapse in the HashSet.
        Map elementMap = ModelQueries.mapElementsById(AppState.projectContext.getProject().doc
                                                         .getRootEntity());

        Set deletableElements = new HashSet();
        for (Iterator i = ids.iterator(); i.hasNext();) {
            Object element = elementMap.get(i.next());
            if (element instanceof UModelElement && isDeletable((UModelElement) element)) {
                deletableElements.add(element);
            }
        }
        return deletableElements;
    }

    /**
     * Only an ER data-type classifier whose name is a built-in data type is kept; every other
     * element is deletable. Subclasses may override this rule.
     */
    protected boolean isDeletable(UModelElement elem) {
        if (elem instanceof UClassifier && ERModelUtils.isERDataType((UClassifier) elem)
            && ERUtilities.isBuiltInDataType(((UClassifier) elem).getNameString())) {
            return false;
        }
        return true;
    }

}
