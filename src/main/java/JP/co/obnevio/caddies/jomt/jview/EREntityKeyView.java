/*
 * Attribute table for an ER entity that lists only the entity's primary-key attributes.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

import java.util.List;

public class EREntityKeyView extends EntityAttributeTable {

    public EREntityKeyView(IEREntityPresentation entity) {
        super(entity);
    }

    @Override
    protected List getAttributes() {
        // classifier must be an EREntity here, otherwise the cast fails.
        EREntity erEntity = (EREntity) classifier;
        List pkList = erEntity.getPrimaryKeys();
        return pkList;
    }

}
