package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUsage;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択された提供インタフェース（実現）と同じ依存元・依存先で新しい提供インタフェース（実現）を作る。
 */
public class CreateProvidedInterfaceFromPropViewCommand extends Command {

    private UUsage target;

    public void setTarget(UUsage target) {
        this.target = target;
    }

    @Override
    public void execute() {
        // Only the first client and first supplier are used. A usage with either end empty fails
        // before anything is made.
        if (target == null || target.getClient().isEmpty() || target.getSupplier().isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> new SimpleUsage(store).createBrotherRealization((UModelElement) target.getClient().get(0), (UModelElement) target.getSupplier().get(0), target))) {
            setEndState(FAIL_END);
        }
    }
}
