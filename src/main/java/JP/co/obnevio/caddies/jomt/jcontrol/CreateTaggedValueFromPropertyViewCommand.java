package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.Command;
import unnamed.ModelTab;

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
        // the tab's Add... button adds at the end of the tab's element; Enter in the table after target
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        // With a target, the new value goes to the element that owns target; otherwise it goes to
        // the tab's element.
        UModelElement element = target != null ? target.getInvTaggedValue() : tab != null ? tab.getModel() : null;
        if (element == null) {
            setEndState(FAIL_END);
            return;
        }
        // a new tag is named tag, tag1, ... (a tag without a name can't be kept); its value may stay empty
        String tag = "tag";
        // If tag and tag1 already exist on the element, the new one is tag2.
        for (int n = 1; ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(element)).getTaggedValue(tag) != null; n++) {
            tag = "tag" + n;
        }
        // The lambda needs a copy that isn't reassigned, and tag is reassigned in the loop.
        String name = tag;
        if (!CreateAttributeFromPropViewCommand.run(store -> {
            SimpleTaggedValue created = new SimpleTaggedValue(store);
            // Placed right after target among the element's tagged values.
            if (target != null) {
                created.createBrotherTaggedValue(element, target);
            } else {
                created.createTaggedValue(element);
            }
            created.setTag(name);
            created.setValue("");
        })) {
            setEndState(FAIL_END);
        }
    }
}
