package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * 図をクリックしてユースケースを作るコマンド。
 */
public class CreateUseCaseCommand extends CreateClassCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        // Only the model element is made here, in store under parent.
        return PresentationInitializer.createUseCase(store, parent, null);
    }
}
