package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateContainmentCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentPresentation;

/**
 * 押した所の親から離した所の子へ包含を引くモード（ミニボタンの "SetMode%CreateContainmentMode"）。
 */
public class CreateContainmentMode extends CreateRelationMode {

    /**
     * The parent is the element pressed on and the child the one released on, in the order
     * CreateRelationMode sets them.
     */
    public CreateContainmentMode() {
        super(CreateContainmentCommand::new, ContainmentPresentation::new);
    }
}
