package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Command;
import unnamed.ModelTab;

/**
 * 指定タグ付き値のタブで、まだない指定タグに値を入れたとき、タブの要素にそのタグ付き値を作る。
 * 引数は "タグ","値" の形で、中の " は "" と書かれている。
 */
public class CreateTaggedValueFromPropViewCommand extends Command {

    /**
     * Only a whole-argument match counts: "a""b","x" gives tag a"b and value x, and either part
     * may be empty.
     */
    private static final Pattern ARGUMENT = Pattern.compile("\"((?:[^\"]|\"\")*)\",\"((?:[^\"]|\"\")*)\"");

    private String tag;
    private String value;

    @Override
    public void setArgumentString(String argument) {
        Matcher m = ARGUMENT.matcher(argument);
        // An argument that doesn't match leaves tag and value as they were; with no tag, execute
        // fails.
        if (m.matches()) {
            tag = m.group(1).replace("\"\"", "\"");
            value = m.group(2).replace("\"\"", "\"");
        }
    }

    @Override
    public void execute() {
        ModelTab tab = DeleteAttributeFromPropViewCommand.tab(event, ModelTab.class);
        UModelElement owner = tab == null ? null : tab.getModel();
        if (owner == null || tag == null
                || !CreateAttributeFromPropViewCommand.run(store -> new SimpleModelElement(store, owner).setTaggedValue(tag, value))) {
            setEndState(FAIL_END);
        }
    }
}
