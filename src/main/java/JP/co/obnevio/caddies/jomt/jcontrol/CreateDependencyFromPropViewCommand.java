package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * プロパティビューから、依存元と依存先の間に依存関係を作る。名前と、タグ付き値にする名前と値の組を
 * 付けられる。
 */
public class CreateDependencyFromPropViewCommand extends Command {

    private UModelElement client;
    private UModelElement supplier;
    private String name;
    /**
     * Arguments are kept in the order they were added, and all of them are applied to the one
     * dependency made in execute.
     */
    private final List args = new ArrayList();
    private UDependency created;

    public void setClient(UModelElement client) {
        this.client = client;
    }

    public void setSupplier(UModelElement supplier) {
        this.supplier = supplier;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 作る依存関係にタグ付き値 name=value を付ける */
    public void addArgument(String name, String value) {
        args.add(new DependencyArgs(this, name, value));
    }

    /**
     * This is null until execute has run with both client and supplier set.
     */
    public UDependency getCreatedDependency() {
        return created;
    }

    @Override
    public void execute() {
        if (client == null || supplier == null || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleDependency sd = new SimpleDependency(store);
            // A null name uses the unnamed creator. An empty string is still passed on as a name.
            created = name == null ? sd.createDependency(client, supplier) : sd.createDependency(client, supplier, name);
            for (Iterator it = args.iterator(); it.hasNext();) {
                DependencyArgs a = (DependencyArgs) it.next();
                // Tags are set only after the dependency exists, inside the same run().
                sd.setTaggedValue(a.getName(), a.getValue());
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
