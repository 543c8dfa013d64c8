package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleExtensionPoint;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択されたエクステンションポイントの後に新しいものを作る。
 */
public class CreateExtensionPointFromPropViewCommand extends Command {

    private UExtensionPoint target;

    public void setTarget(UExtensionPoint target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (target == null || target.getExtensionPointInv() == null || !CreateAttributeFromPropViewCommand.run(store -> new SimpleExtensionPoint(store).createBrotherExtensionPoint(target.getExtensionPointInv(), target))) {
            setEndState(FAIL_END);
        }
    }
}
