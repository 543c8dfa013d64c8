package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleParameter;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択されたパラメタと同じ操作に、同じ型の新しいパラメタを加える。
 */
public class CreateParameterFromPropViewCommand extends Command {

    private UParameter target;

    public void setTarget(UParameter target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (target == null || target.getBehavioralFeature() == null
                || !CreateAttributeFromPropViewCommand.run(store -> new SimpleParameter(store).createParameter(
                        target.getBehavioralFeature(), target.getType(),
                        CreateAttributeFromPropViewCommand.label("uml.parameter.label")
                                + target.getBehavioralFeature().getParameters().size()))) {
            setEndState(FAIL_END);
        }
    }
}
