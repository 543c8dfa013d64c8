package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppState;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ER 図で、親エンティティ（線の元）から子エンティティ（線の先）への依存型リレーションシップを作る。
 * 親のキーが子の主キーを兼ねる外部キーになる。自分自身へは引けない（ensureWellFormed が拒み、取り消す）。
 */
public class CreateIdentifyingERRelationshipCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Either end not being an ER entity gives null and makes no relationship.
        if (!(source instanceof EREntity) || !(target instanceof EREntity)) {
            return null;
        }
        SimpleERRelationship simple = new SimpleERRelationship(store);
        ERRelationship relationship = simple.createERRelationship(new EREntity[] { (EREntity) source, (EREntity) target });
        // The kind is set through the same helper that made the relationship, so it applies to the
        // relationship just created.
        simple.setIdentifying();
        // This runs after the kind is set, so the check sees an identifying relationship.
        relationship.ensureWellFormed();
        return relationship;
    }

    /** ER 図の線は設定（uml.er_diagram.right_angle）に従って直角にする */
    @Override
    protected void connect() {
        super.connect();
        // The non-identifying and many-to-many subclasses inherit this, so their lines follow the
        // same setting.
        presentation.setRightAngleConstraint(AppState.settings.getBoolean("uml.er_diagram.right_angle"));
    }
}
