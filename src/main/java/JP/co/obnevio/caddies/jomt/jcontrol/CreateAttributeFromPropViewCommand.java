package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jsystem.MessageBundles;
import JP.co.obnevio.caddies.jomt.jview.MessageView;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.Command;
import unnamed.ModelTab;
import unnamed.TypedActionEvent;

/**
 * プロパティビューの表で Enter を押したとき、選択された属性の隣に同じ型の新しい属性を作る。
 * 他の「…FromPropView」の作成コマンドもこのクラスの create の枠組みを使う。
 */
public class CreateAttributeFromPropViewCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreateAttributeFromPropViewCommand.class);

    /** トランザクションの中で行う作成 */
    public interface Creation {
        void create(EntityStore store) throws Exception;
    }

    private UAttribute target;
    private boolean before = false;

    public void setTarget(UAttribute target, boolean before) {
        this.target = target;
        this.before = before;
    }

    @Override
    public void execute() {
        // the tab's Add... button: a new attribute at the end of the tab's class
        UClassifier owner = tabClass(event);
        if (target == null && owner != null) {
            if (!run(store -> new SimpleAttribute(store).createAttribute(owner, JomtUtilities.getAttrDefType(),
                    label("uml.attribute.label") + project().attributeNum++))) {
                setEndState(FAIL_END);
            }
            ModelUpdateCommand.redrawDiagrams();
            return;
        }
        if (target == null || target.getOwner() == null) {
            setEndState(FAIL_END);
            return;
        }
        if (!run(store -> new SimpleAttribute(store).createBrotherAttribute(target, target.getType(),
                label("uml.attribute.label") + project().attributeNum++, before))) {
            setEndState(FAIL_END);
        }
    }

    /**
     * The class shown in the property view tab that holds the button that ran the command, or for a
     * button on the diagram the selected class; else null.
     */
    static UClassifier tabClass(TypedActionEvent event) {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        if (tab != null) {
            return tab.getModel() instanceof UClassifier ? (UClassifier) tab.getModel() : null;
        }
        DiagramView view = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagramEditor();
        UPresentation[] selected = view == null ? new UPresentation[0] : view.getSelectedPresentations();
        return selected.length == 1 && selected[0].getModel() instanceof UClassifier ? (UClassifier) selected[0].getModel() : null;
    }

    static Project project() {
        return AppState.projectContext.getCurrentProject();
    }

    static String label(String key) {
        String label = MessageBundles.getMessage(key);
        return label != null ? label : "";
    }

    /**
     * creation を現在のストアのトランザクションの中で行う。失敗したら戻して false を返す。
     */
    public static boolean run(Creation creation) {
        EntityStore doc = MoveCommand.currentStore();
        if (doc == null) {
            return false;
        }
        SimpleUmlUtil.setEntityStore(doc);
        boolean own = !doc.isInTransaction();
        Map<Field, Object> counters = null;
        try {
            // the naming counters: what is rolled back gives back the numbers it took
            counters = project().getModelIndex();
            if (own) {
                doc.startTransaction();
            }
            creation.create(doc);
            // a send that changes no value (the same name sent again) makes no step to undo
            if (own && !doc.isChangedSoFar()) {
                doc.rollbackTransaction();
                return true;
            }
            // a commit refused (a read-only element changed) is rolled back, and the store told the user
            if (!own || doc.commitTransaction()) {
                return true;
            }
            project().setModelIndex(counters);
            return false;
        } catch (Exception e) {
            if (!(e instanceof ERException || e instanceof UMLSemanticsException)) {
                logger.error("error has occurred.", e);
            }
            if (own) {
                try {
                    doc.rollbackTransaction();
                    project().setModelIndex(counters);
                } catch (Exception ex) {
                    logger.error("error has occurred.", ex);
                }
            }
            if (e instanceof ERException || e instanceof UMLSemanticsException) {
                // an ER or UML rule refused the change (such as a physical name already used, or a
                // generalization loop): the user is told why
                MessageView.showErrorDialog("uml", e.getMessage());
            }
            return false;
        }
    }
}
