package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNonIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;

/**
 * 押した所のエンティティから離した所のエンティティへ非依存型リレーションシップを引くモード（"SetMode%CreateNonIdentifyingERRelationshipMode"）。
 */
public class CreateNonIdentifyingERRelationshipMode extends CreateRelationMode {

    public CreateNonIdentifyingERRelationshipMode() {
        super(CreateNonIdentifyingERRelationshipCommand::new, ERRelationshipPresentation::new);
    }
}
