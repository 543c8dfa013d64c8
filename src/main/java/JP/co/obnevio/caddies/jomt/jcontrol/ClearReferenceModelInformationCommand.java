package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyMarker;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 参照プロジェクトの登録（jude.ref_prj.*）を外す。取り込んだ要素は残し、
 * 読み取り専用の印を付け直したあとで画面を更新する。
 */
public class ClearReferenceModelInformationCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ClearReferenceModelInformationCommand.class);

    private static final String PREFIX = "jude.ref_prj.";
    private static final String[] KEYS = { "path.", "timestamp.", "models." };

    private String[] referencePaths = new String[0];
    private boolean succeeded = false;

    public void setReferencePaths(String[] paths) {
        this.referencePaths = paths == null ? new String[0] : paths;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    /**
     * 画面を作り直すコマンドを、このコマンドから呼び出す。
     */
    static void invokeCommand(ClearReferenceModelInformationCommand command, CreateViewSeqCommand views) {
        command.callCommand(views);
    }

    @Override
    public void execute() {
        succeeded = false;
        UModel project = ModelQueries.getCurrentProjectModel();
        if (project == null) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            SimpleModelElement sm = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(project);
            for (int p = 0; p < referencePaths.length; p++) {
                int index = ReferModelUtil.getReferedFilePathIndex(referencePaths[p]);
                if (index < 0) {
                    throw new IllegalArgumentException("not referenced: " + referencePaths[p]);
                }
                int count = ReferModelUtil.getReferFileNumber(project);
                // 後ろの登録を一つずつ前に詰める
                for (int i = index; i < count; i++) {
                    for (int k = 0; k < KEYS.length; k++) {
                        UTaggedValue next = SimpleModelElement.getTaggedValue(project, PREFIX + KEYS[k] + (i + 1));
                        if (i + 1 < count && next != null && next.getValue() != null) {
                            sm.setTaggedValue(PREFIX + KEYS[k] + i, next.getValue().getBody());
                        } else {
                            sm.removeTaggedValue(PREFIX + KEYS[k] + i);
                        }
                    }
                }
                sm.setTaggedValue(PREFIX + "num", String.valueOf(count - 1));
            }
            if (own) {
                doc.commitTransaction();
            }
            ReadOnlyMarker.clearReadOnlyElements();
            ReadOnlyMarker.markReadOnlyReferences();
            succeeded = true;
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            if (own) {
                try {
                    doc.rollbackTransaction();
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
            return;
        }
        if (!AppState.isEnabled()) {
            Project current = AppState.projectContext.getCurrentProject();
            SwingUtilities.invokeLater(new ClearReferenceTask(this, current));
        }
    }
}
