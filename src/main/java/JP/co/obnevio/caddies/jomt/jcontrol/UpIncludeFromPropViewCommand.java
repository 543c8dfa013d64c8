package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * プロパティビューの包含のタブで上へボタンを押したとき、選ばれている包含をタブのユースケースの包含の中で
 * 一つ上へ移す。下へ移すコマンドは move だけを置き換える。
 */
public class UpIncludeFromPropViewCommand extends Command {

    /** 包含を一つ動かす */
    protected void move(SimpleUseCase owner, UInclude include) {
        // The down command overrides only this.
        owner.upInclude(include);
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // The include is looked up the same way the delete include command finds it.
        UInclude include = (UInclude) DeleteAttributeFromPropViewCommand.first(new DeleteIncludeFromPropViewCommand(), event);
        // A missing tab or include ends in FAIL_END without a run.
        if (tab == null || include == null || !CreateAttributeFromPropViewCommand.run(
                store -> move((SimpleUseCase) SimpleUmlUtil.getSimpleUml(tab.getModel()), include))) {
            setEndState(FAIL_END);
        }
    }
}
