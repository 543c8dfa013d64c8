package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 参照プロジェクトのパスを変更する。新しいパスが指定されていなければ、画面があるときだけ
 * ファイル選択ダイアログで選ばせる。
 */
public class ModifyReferencedPathCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(ModifyReferencedPathCommand.class);

    private String oldPath;
    private String newPath;
    private boolean succeeded = false;

    public void setOldPath(String path) {
        this.oldPath = path;
    }

    public void setNewPath(String path) {
        this.newPath = path;
    }

    /** 変更する参照のパス。新しいパスはダイアログで選ぶ */
    public void setReferencePath(String path) {
        this.oldPath = path;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    @Override
    public void execute() {
        succeeded = false;
        UModel project = ModelQueries.getCurrentProjectModel();
        int index = oldPath == null ? -1 : ReferModelUtil.getReferedFilePathIndex(oldPath);
        if (project == null || index < 0) {
            setEndState(FAIL_END);
            return;
        }
        String path = newPath;
        if (path == null && !AppState.isEnabled()) {
            JFileChooser chooser = new JFileChooser(new File(ReferModelUtil.convertRelativeToAbsolute(oldPath)));
            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                path = chooser.getSelectedFile().getAbsolutePath();
            }
        }
        if (path == null || !new File(ReferModelUtil.convertRelativeToAbsolute(path)).isFile()) {
            setEndState(FAIL_END);
            return;
        }
        EntityStore doc = MoveCommand.currentStore();
        boolean own = useTransaction && doc != null && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(project)).setTaggedValue("jude.ref_prj.path." + index, path);
            if (own) {
                doc.commitTransaction();
            }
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
        }
    }
}
