package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;

/**
 * 押した所のユースケースから離した所のユースケースへ拡張を引くモード（"SetMode%CreateExtendMode"）。
 */
public class CreateExtendMode extends CreateRelationMode {

    /**
     * The pressed use case extends the released one.
     */
    public CreateExtendMode() {
        super(CreateExtendCommand::new, ExtendPresentation::new);
    }
}
