package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;

/**
 * 押した所の要素（依存元）から離した所の要素（依存先）へ依存を引くモード（ミニボタンの "SetMode%CreateDependencyMode"）。
 */
public class CreateDependencyMode extends CreateRelationMode {

    /**
     * The pressed element becomes the dependency's source (client) and the released one its target
     * (supplier).
     */
    public CreateDependencyMode() {
        super(CreateDependencyCommand::new, DependencyPresentation::new);
    }
}
