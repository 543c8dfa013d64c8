package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.jomt.jutil.SwimlaneUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import unnamed.Command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * アクティビティ図のツールバーから、今の図にパーティション（スイムレーン）を一つ加える。
 * 引数が horizontal なら横向き、ほかは縦向き。
 */
public class CreatePartitionCommand extends Command {

    private static final Logger logger = LoggerFactory.getLogger(CreatePartitionCommand.class);

    private boolean horizontal;

    @Override
    public void setArgumentString(String direction) {
        horizontal = "horizontal".equals(direction);
    }

    @Override
    public void execute() {
        UDiagram diagram = AppState.uiState == null ? null : AppState.uiState.getCurrentDiagram();
        EntityStore doc = MoveCommand.currentStore();
        if (!(diagram instanceof UActivityDiagram) || doc == null) {
            setEndState(FAIL_END);
            return;
        }
        try {
            doc.startTransaction2();
            if (SwimlaneUtil.createSwimlane(AppState.projectContext.getCurrentProject(), doc, (UActivityDiagram) diagram,
                    horizontal) == null) {
                setEndState(FAIL_END);
            }
            doc.commitTransaction2();
        } catch (Exception e) {
            logger.error("error has occurred.", e);
            setEndState(FAIL_END);
            try {
                doc.rollbackTransaction();
            } catch (Exception ex) {
                logger.error("error has occurred.", ex);
            }
        }
    }
}
