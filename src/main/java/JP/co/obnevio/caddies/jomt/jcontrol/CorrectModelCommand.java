package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jview.MessageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;

/**
 * 読み込んだプロジェクトのモデルの不整合を補正するコマンドの基本クラス。
 * 引数文字列 "true" のときは補正した件数をログに加えて標準の警告としても出す。
 */
public abstract class CorrectModelCommand extends Command {

    protected static final Logger logger = LoggerFactory.getLogger(CorrectModelCommand.class);

    /** 補正するプロジェクト。null のときは現在のプロジェクト */
    protected Project project;

    /** 補正した件数を知らせるかどうか */
    protected boolean notify = false;

    /** 補正した件数 */
    protected int corrected = 0;

    public void setProject(Project project) {
        this.project = project;
    }

    @Override
    public void setArgumentString(String arg) {
        notify = Boolean.valueOf(arg).booleanValue();
    }

    public int getCorrectedCount() {
        return corrected;
    }

    @Override
    public void execute() {
        Project p = project;
        if (p == null && AppState.projectContext != null) {
            p = AppState.projectContext.getCurrentProject();
        }
        if (p == null || p.doc == null) {
            return;
        }
        JomtEntityStore doc = p.doc;
        boolean own = useTransaction && !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            corrected = correct(doc);
            if (own) {
                doc.commitTransaction();
            }
            if (notify) {
                // Run from the menu: the user is told how many elements were corrected.
                MessageView.showMessageWithArgs("app", "correct_model_done.message", new Object[] { Integer.valueOf(corrected) });
            }
            if (corrected > 0) {
                if (notify) {
                    logger.warn("{}: {} element(s) corrected", getClass().getSimpleName(), corrected);
                } else {
                    logger.info("{}: {} element(s) corrected", getClass().getSimpleName(), corrected);
                }
            }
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

    /**
     * ストア内の type 型の要素を列挙する。補正中に削除しても安全なように複製を返す。
     */
    protected static List entities(JomtEntityStore doc, Class type) {
        List result = new ArrayList();
        for (Iterator it = doc.getEntityList().iterator(); it.hasNext();) {
            Object o = it.next();
            if (type.isInstance(o)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * 補正を行い、補正した件数を返す。
     */
    protected abstract int correct(JomtEntityStore doc) throws Exception;
}
