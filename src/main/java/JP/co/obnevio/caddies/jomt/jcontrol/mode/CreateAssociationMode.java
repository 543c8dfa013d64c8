package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;

/**
 * 押した所の要素から離した所の要素へ関連を引くモード（ミニボタンの "SetMode%CreateAssociationMode"）。
 */
public class CreateAssociationMode extends CreateRelationMode {

    /**
     * Factories, not instances, are passed: every drag gets a new command and a new line
     * presentation from them.
     */
    public CreateAssociationMode() {
        super(CreateAssociationCommand::new, AssociationPresentation::new);
    }
}
