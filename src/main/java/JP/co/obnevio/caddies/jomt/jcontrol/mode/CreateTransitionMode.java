package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateTransitionCommand;
import JP.co.obnevio.caddies.jomt.jmodel.TransitionPresentation;

/**
 * 押した所の状態から離した所の状態へ遷移を引くモード（ミニボタンの "SetMode%CreateTransitionMode"）。
 */
public class CreateTransitionMode extends CreateRelationMode {

    public CreateTransitionMode() {
        super(CreateTransitionCommand::new, TransitionPresentation::new);
    }
}
