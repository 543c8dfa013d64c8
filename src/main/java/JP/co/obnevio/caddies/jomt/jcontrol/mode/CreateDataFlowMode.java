package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDataFlowCommand;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * 押した所の要素から離した所の要素へデータフローを引くモード（ミニボタンの "SetMode%CreateDataFlowMode"）。
 */
public class CreateDataFlowMode extends CreateRelationMode {

    /**
     * A data flow is drawn with TransitionPresentation, the same line class that state transitions
     * use.
     */
    public CreateDataFlowMode() {
        super(CreateDataFlowCommand::new, TransitionPresentation::new);
    }
}
