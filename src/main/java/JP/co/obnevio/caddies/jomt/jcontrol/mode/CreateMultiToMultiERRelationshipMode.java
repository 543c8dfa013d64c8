package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateMultiToMultiERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERRelationshipPresentation;

/**
 * 押した所のエンティティから離した所のエンティティへ多対多のリレーションシップを引くモード（"SetMode%CreateMultiToMultiERRelationshipMode"）。
 */
public class CreateMultiToMultiERRelationshipMode extends CreateRelationMode {

    public CreateMultiToMultiERRelationshipMode() {
        super(CreateMultiToMultiERRelationshipCommand::new, ERRelationshipPresentation::new);
    }
}
