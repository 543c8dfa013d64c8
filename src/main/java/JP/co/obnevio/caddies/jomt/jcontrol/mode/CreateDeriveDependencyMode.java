package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;

/**
 * 押した所の要求から離した所の要求へ派生（ステレオタイプ deriveReqt の依存）を引くモード（ミニボタンの "SetMode%CreateDeriveDependencyMode"）。
 */
public class CreateDeriveDependencyMode extends CreateRelationMode {

    /**
     * A lambda is used because the command takes a stereotype. Each drag builds a new command with
     * deriveReqt.
     */
    public CreateDeriveDependencyMode() {
        super(() -> new CreateDependencyCommand("deriveReqt"), DependencyPresentation::new);
    }
}
