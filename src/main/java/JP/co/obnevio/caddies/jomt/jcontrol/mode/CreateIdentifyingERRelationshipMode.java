package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;

/**
 * 押した所の親エンティティから離した所の子エンティティへ依存型リレーションシップを引くモード（ミニボタンの "SetMode%CreateIdentifyingERRelationshipMode"）。
 */
public class CreateIdentifyingERRelationshipMode extends CreateRelationMode {

    /**
     * This uses the same line class as the other ER relationship modes; only the command decides
     * the kind.
     */
    public CreateIdentifyingERRelationshipMode() {
        super(CreateIdentifyingERRelationshipCommand::new, ERRelationshipPresentation::new);
    }
}
