package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;

/**
 * 押した所のテストケースから離した所の要求へ検証（ステレオタイプ verify の依存）を引くモード（ミニボタンの "SetMode%CreateVerifyDependencyMode"）。
 */
public class CreateVerifyDependencyMode extends CreateRelationMode {

    public CreateVerifyDependencyMode() {
        super(() -> new CreateDependencyCommand("verify"), DependencyPresentation::new);
    }
}
