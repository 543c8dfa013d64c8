package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelQueries;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * ER 図をクリックしてエンティティを作るコマンド。エンティティは ER モデルの既定のスキーマに置く。
 */
public class CreateEREntityCommand extends CreateClassCommand {

    @Override
    protected UNamespace getNamespace() {
        // If the current ER model has no default schema, the superclass namespace is used.
        UNamespace schema = ModelQueries.getDefaultSchemaPackage(ModelQueries.getCurrentERModel());
        return schema != null ? schema : super.getNamespace();
    }

    @Override
    protected UModelElement createModel(EntityStore store, UNamespace parent) {
        return PresentationInitializer.createEREntity(store, parent, null);
    }
}
