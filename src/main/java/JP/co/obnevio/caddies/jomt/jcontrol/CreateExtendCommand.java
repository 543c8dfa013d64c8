package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtend;

/**
 * 二つのユースケースの間に拡張を作る。線を引き始めたユースケース（source）が拡張するもの、引き終えた
 * ユースケース（target）が拡張される基底。
 */
public class CreateExtendCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Returns null unless both ends are distinct use cases.
        if (!(source instanceof UUseCase) || !(target instanceof UUseCase) || source == target) {
            return null;
        }
        // The target is passed first, as the base; the source is passed second, as the extension.
        return new SimpleExtend(store).createExtend((UUseCase) target, (UUseCase) source);
    }

    /** 拡張の線は基底が元の端になる（矢印の頭がそこに付く）。 */
    @Override
    protected void connect() {
        ((ExtendPresentation) presentation).setBase((IUseCasePresentation) targetPresentation);
        ((ExtendPresentation) presentation).setExtension((IUseCasePresentation) sourcePresentation);
    }
}
