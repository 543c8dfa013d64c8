package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInclude;

/**
 * 二つのユースケースの間に包含を作る。線を引き始めたユースケース（source）が基底、引き終えた
 * ユースケース（target）が包含されるもの。
 */
public class CreateIncludeCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // A use case cannot include itself, and ends that are not use cases give null.
        if (!(source instanceof UUseCase) || !(target instanceof UUseCase) || source == target) {
            return null;
        }
        // The argument order carries meaning: the base comes first, the included use case second.
        return new SimpleInclude(store).createInclude((UUseCase) source, (UUseCase) target);
    }
}
