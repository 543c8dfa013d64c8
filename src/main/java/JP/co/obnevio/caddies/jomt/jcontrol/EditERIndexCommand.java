package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.ERIndex;
import JP.co.obnevio.caddies.er.simpleER.SimpleERIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Command;

/**
 * ER のインデックスの名前、一意かどうか、キーかどうか、属性（の並び）を変える。
 */
public class EditERIndexCommand extends Command {

    private ERIndex index;
    private String indexName;
    private boolean unique;
    private boolean primaryKey;
    private List indexAttributes = new ArrayList();

    public void setIndex(ERIndex index) {
        this.index = index;
    }

    public void setIndexName(String indexName) {
        this.indexName = indexName;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    /**
     * A null list becomes empty so execute can iterate it. An empty list leaves the index with no
     * attributes.
     */
    public void setIndexAttributes(List indexAttributes) {
        this.indexAttributes = indexAttributes == null ? new ArrayList() : indexAttributes;
    }

    @Override
    public void execute() {
        // A blank name fails without touching the model.
        if (index == null || indexName == null || indexName.trim().length() == 0 || !CreateAttributeFromPropViewCommand.run(store -> {
            SimpleERIndex si = new SimpleERIndex(store, index);
            si.setName(indexName);
            si.setUnique(unique);
            si.setKey(primaryKey);
            // All current attributes are removed from a copy of the list, then the given ones are
            // added in list order. The index ends with exactly that order.
            for (Iterator it = new ArrayList(index.getERAttributes()).iterator(); it.hasNext();) {
                si.removeAttribute((ERAttribute) it.next());
            }
            for (Iterator it = indexAttributes.iterator(); it.hasNext();) {
                si.addAttribute((ERAttribute) it.next());
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
