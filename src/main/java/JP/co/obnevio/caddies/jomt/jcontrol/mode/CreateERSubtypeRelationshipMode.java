package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateERSubtypeRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ERSubtypeRelationshipPresentation;

/**
 * 押した所の親エンティティから離した所の子エンティティへサブタイプ関係を引くモード（"SetMode%CreateERSubtypeRelationshipMode"）。
 */
public class CreateERSubtypeRelationshipMode extends CreateRelationMode {

    /**
     * The pressed entity is the supertype and the released one the subtype.
     */
    public CreateERSubtypeRelationshipMode() {
        super(CreateERSubtypeRelationshipCommand::new, ERSubtypeRelationshipPresentation::new);
    }
}
