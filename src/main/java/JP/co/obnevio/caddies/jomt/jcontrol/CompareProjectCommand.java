/*
 * Compares the open project with another project file and shows the differences in a compare
 * dialog, reusing the merge preparation it inherits from ImportModelByUUIDCommand. execute loads
 * the other file as entityRoot, with the open document as entityStore. It then prepares the merge
 * data and conflict index and either reports that nothing differs or opens CompareDialog.
 * mergeWithCompare matches elements with the current project's root first and the loaded root
 * second, passing along a setting that decides whether detail diagrams are compared.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.DebugFlags;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.CompareDialog;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;


/**
 * 2つのプロジェクトファイルの差分を確認します。
 *
 */
public class CompareProjectCommand extends ImportModelByUUIDCommand {

    /**
     * プロジェクト間比較を実行します。
     */
    public void execute() {
        // Tracing is switched off for the rest of the process; execute never switches it back on.
        DebugFlags.traceEnabled = false;

        try {
            Project project = AppState.projectContext.getProject();
            // With no open project, the command returns without setting any end state.
            if (project == null) {
                return;
            }

            // Both fields must be set before the preparation calls below and before
            // mergeWithCompare, which reads entityStore and entityRoot.
            entityStore = project.doc;
            entityRoot = loadEntityRoot();

            // A null root counts as a failure only when openFailed is set; otherwise the command
            // ends quietly with its end state unchanged.
            if (entityRoot == null) {
                if (openFailed) {
                    setEndState(FAIL_END);
                }
                return;
            }

            initializeMergeData();
            buildConflictIndex();

            // hasConflicts is checked only after both preparation steps have run; when it finds
            // nothing, the user gets a feedback message and no dialog opens.
            if (!hasConflicts()) {
                MessageView.askFeedback("app", "compare_project_no_difference_found.message");
                return;
            }

            // The main frame owns the dialog; -diff and a project without an open editor have no
            // current view.
            JFrame owner = (JFrame) RTFConvertCommand.getMainFrame();
            // The dialog gets the current project's root, the loaded root, itemList and the
            // compared file's name to show.
            MergeDialog dialog = new CompareDialog(owner,
                                                   itemList,
                                                   entityStore.getRootEntity(),
                                                   entityRoot,
                                                   modelFile.getName());

            dialog.setTitle(MessageBundles.getProjectViewProps().getString("ui.compare_project_dialog.title"));
            dialog.setVisible(true);
        } catch (CancelException c) {
        } catch (IOException ioe) {
            // A CancelException ends the command without changing its end state. An IOException
            // marks FAIL_END and shows the open-failure message.
            setEndState(FAIL_END);
            MessageView.showOsSpecificMessage("app", "tell_open_fail.message");
        } catch (NonCompatibleException ncx) {
            setEndState(FAIL_END);
            // The exception's own message is used as the message key when present; otherwise the
            // default incompatibility key is used.
            MessageView.showOsSpecificMessage("app",
                                                 ncx.getMessage() != null ? ncx.getMessage()
                                                                         : "noncompatible_model_error.message");
        } catch (Exception ex) {
            setEndState(FAIL_END);
            // Any other exception is marked FAIL_END and handed to the bug report.
            MessageView.reportBug(ex);
        }
    }

    /**
     * 比較用に ModelMerger で要素の対応付けを行います。
     */
    @Override
    public List mergeWithCompare(HashMap sourceModelIdToSourceUuidMap,
                            HashMap sourceUuidToTargetIdMap,
                            HashMap sourceIdToSourceElementMap,
                            HashMap targetUuidToElementMap) {
        List multiplicityCandidates;
        // The setting is read again on every call, so a change takes effect the next time this
        // method runs.
        boolean isComparingDetailDiagram = AppState.settings
                                              .getBoolean("merge_model.compare_detail_diagram_when_compare");

        // The four maps pass through to the merger unchanged, and the merger's list is returned as
        // is.
        multiplicityCandidates = merger.merge(entityStore.getRootEntity(),
                                                entityRoot,
                                                sourceModelIdToSourceUuidMap,
                                                sourceUuidToTargetIdMap,
                                                sourceIdToSourceElementMap,
                                                targetUuidToElementMap,
                                                isComparingDetailDiagram);

        return multiplicityCandidates;
    }
}
