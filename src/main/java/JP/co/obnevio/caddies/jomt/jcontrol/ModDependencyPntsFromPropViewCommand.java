package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * プロパティビューで編集した依存関係の項目を設定する。項目 "name" は名前を、その他の項目は
 * 同じ名前のタグ付き値を変える（空の値はタグ付き値を外す）。
 */
public class ModDependencyPntsFromPropViewCommand extends Command {

    private UDependency dependency;
    private final List values = new ArrayList();

    public void setDependency(UDependency dependency) {
        this.dependency = dependency;
    }

    public void addValue(String name, String value) {
        values.add(new NameValuePair(this, name, value));
    }

    @Override
    public void execute() {
        // With no dependency or no values the command fails at once. Otherwise all values are set
        // in one run, and a false result from run also ends in FAIL_END.
        if (dependency == null || values.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleDependency sd = new SimpleDependency(store, dependency);
            for (Iterator it = values.iterator(); it.hasNext();) {
                NameValuePair p = (NameValuePair) it.next();
                // Values apply in the order they were added, so a later pair for the same item
                // wins. A null or empty value for "name" is set as the name, not removed.
                if ("name".equals(p.getName())) {
                    sd.setName(p.getValue());
                } else if (p.getValue() == null || p.getValue().length() == 0) {
                    sd.removeTaggedValue(p.getName());
                } else {
                    sd.setTaggedValue(p.getName(), p.getValue());
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
