package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

/**
 * プロパティビューの包含のタブで下へボタンを押したとき、選ばれている包含を一つ下へ移す。
 */
public class DownIncludeFromPropViewCommand extends UpIncludeFromPropViewCommand {

    @Override
    protected void move(SimpleUseCase owner, UInclude include) {
        owner.downInclude(include);
    }
}
