package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERAttribute;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import unnamed.Command;

/**
 * ER 図のエンティティへ要素をドロップしたとき、要素ごとに同じ名前の ER 属性を作る。
 * 引数文字列が "pk" なら主キーとして作る。属性や ER 属性は型も引き継ぎ、他は既定の ER データ型にする。
 * 同じ名前の属性が既にあれば作らない。
 */
public class CreateERAttributesCommand extends Command {

    protected EREntity entity;
    protected Collection models;
    protected boolean primaryKey = false;

    public void setEntity(EREntity entity) {
        this.entity = entity;
    }

    public void setModels(Set models) {
        this.models = models;
    }

    @Override
    public void setArgumentString(String keyType) {
        primaryKey = "pk".equals(keyType);
    }

    /** 要素から作る属性の名前。作らないときは null */
    protected String nameOf(Object o) {
        // Anything that is not a UModelElement, and any EREntity, yields null. Dropping an entity
        // onto an entity adds nothing.
        return o instanceof UModelElement && !(o instanceof EREntity) ? ((UModelElement) o).getNameString() : null;
    }

    /** 要素から作る属性の型 */
    protected UClassifier typeOf(Object o) {
        // A type is carried over only from a UAttribute that has one. Typeless attributes and
        // every other element get the default ER data type.
        if (o instanceof UAttribute && ((UAttribute) o).getType() != null) {
            return ((UAttribute) o).getType();
        }
        return ModelQueries.getDefaultERDataType();
    }

    /**
     * Only ERAttribute features are compared, by exact name, case included.
     */
    private boolean hasAttribute(String name) {
        for (Iterator it = entity.getStructuralFeatures().iterator(); it.hasNext();) {
            Object f = it.next();
            if (f instanceof ERAttribute && name.equals(((ERAttribute) f).getNameString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void execute() {
        // A missing entity, or a null or empty model set, counts as failure.
        if (entity == null || models == null || models.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Iterator it = models.iterator(); it.hasNext();) {
                Object o = it.next();
                String name = nameOf(o);
                // Elements with no name or an empty name are skipped silently, as are names the
                // entity already has.
                if (name == null || name.length() == 0 || hasAttribute(name)) {
                    continue;
                }
                SimpleERAttribute sa = new SimpleERAttribute(store);
                sa.createERAttribute(entity, name, typeOf(o));
                if (primaryKey) {
                    sa.setPrimaryKey(true);
                }
            }
        })) {
            setEndState(FAIL_END);
        }
    }
}
