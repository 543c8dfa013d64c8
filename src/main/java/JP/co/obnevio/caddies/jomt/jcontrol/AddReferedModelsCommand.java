/*
 * Adds new external project references to the open project. checkReferencePaths runs the base
 * checks, then rejects the candidate paths if any of them points at the open project file or is
 * already registered. storeReferenceMetadata then appends one reference entry to the project's
 * tagged values at the next free index. getReferencedModelIds gives back a new empty set for every
 * path.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * 外部プロジェクト参照インポートの機能を保持します。
 *
 */
public class AddReferedModelsCommand extends UpdateReferedModelsCommand {

    /**
     * Accepts the paths only if the base checks pass, none of them points at the open project, and
     * none is already referenced. Dialogs appear only when AppState.isEnabled() is false.
     */
    protected boolean checkReferencePaths() {
        // When the base checks fail, this returns false at once, so neither the self-reference
        // check nor the duplicate check runs and neither of their messages is shown.
        if (!super.checkReferencePaths()) {
            return false;
        }

        if (isCurrentProjectReferred()) {
            if (!AppState.isEnabled()) {
                MessageView.showMessage("app", "tell_no_self_refer.message");
            }
            return false;
        }

        // The list of registered absolute paths is read once, before the loop. Each candidate is
        // converted to absolute form first, so a relative and an absolute spelling of the same
        // file match. The loop stops at the first duplicate, and the warning names only that path.
        String[] referedFiles = ReferModelUtil.getAllReferedAbsoluteFilePaths();
        for (int i = 0; i < referencePaths.length; i++) {
            String referedFile = ReferModelUtil.convertRelativeToAbsolute(referencePaths[i]);
            if (Arrays.asList(referedFiles).contains(referedFile)) {
                if (!AppState.isEnabled()) {
                    MessageView.showWarning("app", "refer_file_duplicate.message", "\n"
                                                                            + referencePaths[i]);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * No model IDs are reported for a path being added, whatever the path.
     */
    protected Collection getReferencedModelIds(String path) {
        return new HashSet();
    }

    protected void storeReferenceMetadata(String path, String models) {
        UModel project = ModelQueries.getCurrentProjectModel();
        SimpleModelElement projectSimpleUml = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(project);
        // The new entry takes the index equal to the current count. For example, with references
        // at indices 0 and 1, the count is 2, so the new path, timestamp and models are stored
        // under index 2 and num becomes "3". This relies on the indices running without gaps from
        // 0, which DeleteReferedModelsCommand keeps by renumbering.
        int numberOfRefFile = ReferModelUtil.getReferFileNumber();
        projectSimpleUml.setTaggedValue("jude.ref_prj.num",
                                        String.valueOf(numberOfRefFile + 1));
        projectSimpleUml.setTaggedValue("jude.ref_prj.path." + numberOfRefFile, path);
        projectSimpleUml.setTaggedValue("jude.ref_prj.timestamp." + numberOfRefFile,
                                        getReferenceTimestamp(path));
        projectSimpleUml.setTaggedValue("jude.ref_prj.models." + numberOfRefFile, models);
    }

    private boolean isCurrentProjectReferred() {
        // The open document's name is normalized with convertForAllOsString. It is then compared
        // with each absolutized candidate by exact String.equals, so the two must match character
        // for character.
        String currentFilePath = JomtUtilities.convertForAllOsString(AppState.projectContext.getProject()
                                                                      .doc
                                                                      .getDocumentName());
        for (int i = 0; i < referencePaths.length; i++) {
            String referencePath = ReferModelUtil.convertRelativeToAbsolute(referencePaths[i]);
            if (referencePath.equals(currentFilePath)) {
                return true;
            }
        }
        return false;
    }
}
