package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;

/**
 * 押した所のユースケースから離した所のユースケースへ包含を引くモード（"SetMode%CreateIncludeMode"）。
 */
public class CreateIncludeMode extends CreateRelationMode {

    /**
     * The pressed use case includes the released one.
     */
    public CreateIncludeMode() {
        super(CreateIncludeCommand::new, IncludePresentation::new);
    }
}
