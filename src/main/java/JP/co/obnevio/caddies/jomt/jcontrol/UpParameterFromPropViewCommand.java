package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;

/**
 * プロパティビューのパラメタのタブで上へボタンを押したとき、選ばれているパラメタを操作の中で一つ上へ移す。
 * 下へ移すコマンドは move だけを置き換える。
 */
public class UpParameterFromPropViewCommand extends Command {

    /** パラメタを一つ動かす */
    protected void move(SimpleOperation owner, UParameter parameter) {
        // The down command overrides only this.
        owner.upParameter(parameter);
    }

    @Override
    public void execute() {
        // The parameter is found the same way the delete parameter command finds it.
        UParameter parameter = (UParameter) DeleteAttributeFromPropViewCommand.first(
                new DeleteParameterFromPropViewCommand(), event);
        // A parameter with no behavioral feature has no operation to be reordered in, so it fails
        // before any run.
        if (parameter == null || parameter.getBehavioralFeature() == null || !CreateAttributeFromPropViewCommand.run(
                store -> move((SimpleOperation) SimpleUmlUtil.getSimpleUml(parameter.getBehavioralFeature()), parameter))) {
            setEndState(FAIL_END);
        }
    }
}
