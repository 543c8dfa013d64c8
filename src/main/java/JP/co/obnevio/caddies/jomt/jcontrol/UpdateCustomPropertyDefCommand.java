package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import javax.swing.AbstractButton;

import unnamed.Command;

/**
 * プロジェクトのプロパティビューで言語（引数 java、c_sharp、c_plus）のチェックボックスを切り替えたとき、
 * プロジェクトにその言語のプロファイルのタグ付き値「jude.profile.言語」を付ける（値 true）か外す。
 * チェックボックスから起こされたのでなければ、今の有無を反転する。
 */
public class UpdateCustomPropertyDefCommand extends Command {

    private String language;

    @Override
    public void setArgumentString(String language) {
        this.language = language;
    }

    @Override
    public void execute() {
        Object source = event == null ? null : event.getSource();
        // With no language this gives "jude.profile.null", but the null check below fails before
        // the tag is used.
        String tag = "jude.profile." + language;
        if (language == null || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleModelElement project = new SimpleModelElement(store, ModelQueries.getProjectModel(store));
            // From a checkbox, its state decides. From anything else the tag toggles: absent means
            // add, present means remove.
            boolean on = source instanceof AbstractButton ? ((AbstractButton) source).isSelected()
                    : project.getTaggedValue(tag) == null;
            if (on) {
                project.setTaggedValue(tag, "true");
            } else {
                project.removeTaggedValue(tag);
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
