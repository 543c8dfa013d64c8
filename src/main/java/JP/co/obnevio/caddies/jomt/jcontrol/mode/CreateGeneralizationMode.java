package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateGeneralizationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationPresentation;

/**
 * 押した所の要素（子）から離した所の要素（親）へ汎化を引くモード（"SetMode%CreateGeneralizationMode"）。
 */
public class CreateGeneralizationMode extends CreateRelationMode {

    /**
     * The drag runs from child to parent, the same direction as the generalization arrow.
     */
    public CreateGeneralizationMode() {
        super(CreateGeneralizationCommand::new, GeneralizationPresentation::new);
    }
}
