package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

import unnamed.Command;

/**
 * プロパティビューの表で Enter を押したとき、選択されたタグ付き値の直後に新しいタグ付き値を作る。
 * 設定（jude.create_taggedvalue_from_property_view_command）で別のクラスに置き換えられる。
 */
public class CreateTaggedValueFromPropertyViewCommand extends Command {

    protected UTaggedValue target;

    public void setTarget(UTaggedValue target) {
        this.target = target;
    }

    @Override
    public void execute() {
        if (target == null || target.getInvTaggedValue() == null || !CreateAttributeFromPropViewCommand.run(store ->
                new SimpleTaggedValue(store).createBrotherTaggedValue(target.getInvTaggedValue(), target))) {
            setEndState(FAIL_END);
        }
    }
}
