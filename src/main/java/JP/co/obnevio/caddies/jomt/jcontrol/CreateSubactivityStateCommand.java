package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleSubactivityState;

import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティビティ図へ別のアクティビティ図をドロップしたとき、その図のアクティビティを呼ぶ
 * サブアクティビティ状態を作って図に置く。図以外のモデルはそのまま置く。
 * ドロップした要素を置く要素に変える他のコマンドは convert だけを置き換える。
 */
public class CreateSubactivityStateCommand extends CreateModelPresentationCommand {

    private static final Logger logger = LoggerFactory.getLogger(CreateSubactivityStateCommand.class);

    protected boolean shiftDown = false;

    /** Shift を押しながら作ったとき true。続けて作るモードを保つのに使われる */
    public void setShiftDown(boolean shiftDown) {
        this.shiftDown = shiftDown;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    /** 図の状態マシンの最上位の状態 */
    protected UCompositeState getTopState() {
        return dgm instanceof UStateChartDiagram && ((UStateChartDiagram) dgm).getStateMachine() != null
                ? (UCompositeState) ((UStateChartDiagram) dgm).getStateMachine().getTop() : null;
    }

    /** ドロップした model から図に置く要素を作る */
    protected Object convert(EntityStore doc, Object model) {
        if (model instanceof UActivityDiagram) {
            UActivityDiagram d = (UActivityDiagram) model;
            return new SimpleSubactivityState(doc).createSubmachineState(getTopState(), d.getNameString(), d.getActivityGraph());
        }
        return model;
    }

    @Override
    public void execute() {
        EntityStore doc = MoveCommand.currentStore();
        if (doc == null || dgm == null || models == null || models.isEmpty()) {
            return;
        }
        boolean own = !doc.isInTransaction();
        try {
            if (own) {
                doc.startTransaction();
            }
            Set converted = new LinkedHashSet();
            for (Iterator it = models.iterator(); it.hasNext();) {
                Object o = convert(doc, it.next());
                if (o != null) {
                    converted.add(o);
                }
            }
            setModels(converted);
            setTransact(false);
            super.execute();
            if (own) {
                doc.commitTransaction();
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
}
