package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ER 図で、親エンティティ（線の元）から子エンティティ（線の先）への非依存型リレーションシップを作る。
 * 親のキーが子の主キーでない外部キーになる。
 */
public class CreateNonIdentifyingERRelationshipCommand extends CreateIdentifyingERRelationshipCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        if (!(source instanceof EREntity) || !(target instanceof EREntity)) {
            return null;
        }
        SimpleERRelationship simple = new SimpleERRelationship(store);
        ERRelationship relationship = simple.createERRelationship(new EREntity[] { (EREntity) source, (EREntity) target });
        simple.setNonIdentifying();
        return relationship;
    }
}
