/*
 * Shows only the entity's non-primary-key columns by casting the inherited classifier to EREntity
 * and returning its non-primary-key list.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.IEREntityPresentation;

import java.util.List;

public class AttributePanel extends EntityAttributeTable {

    
    public AttributePanel(IEREntityPresentation pme) {
        super(pme);
    }

    @Override
    protected List getAttributes() {
        return ((EREntity) classifier).getNonPrimaryKeys();
    }
}
