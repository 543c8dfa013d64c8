package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ER 図で、二つのエンティティの間に多対多のリレーションシップを作る。外部キーは作らない。
 */
public class CreateMultiToMultiERRelationshipCommand extends CreateIdentifyingERRelationshipCommand {

    /**
     * connect is inherited, so these lines also follow the right-angle setting.
     */
    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        if (!(source instanceof EREntity) || !(target instanceof EREntity)) {
            return null;
        }
        SimpleERRelationship simple = new SimpleERRelationship(store);
        ERRelationship relationship = simple.createERRelationship(new EREntity[] { (EREntity) source, (EREntity) target });
        // Unlike the identifying command, no ensureWellFormed call follows.
        simple.setMultiToMulti();
        return relationship;
    }
}
