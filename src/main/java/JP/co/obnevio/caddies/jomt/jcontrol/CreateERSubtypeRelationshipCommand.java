package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

/**
 * ER 図で、親エンティティ（線の元）から子エンティティ（線の先）へのサブタイプ関係を作る。
 */
public class CreateERSubtypeRelationshipCommand extends CreateGeneralizationCommand {

    /** 同じエンティティの上で離した線は、他の線のツールと同じく何も作らない（誤りとして記録もしない） */
    @Override
    public void execute() {
        // A line released on its own source entity fails before any creation is attempted.
        if (sourcePresentation != null && targetPresentation != null
                && sourcePresentation.getModel() == targetPresentation.getModel()) {
            setEndState(FAIL_END);
            return;
        }
        super.execute();
    }

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Returns null unless both ends are distinct EREntity instances.
        if (!(source instanceof EREntity) || !(target instanceof EREntity) || source == target) {
            return null;
        }
        return new SimpleERSubtypeRelationship(store).createERSubtypeRelationship((EREntity) source, (EREntity) target);
    }

    /** 親（線の元）がスーパータイプの端になる */
    @Override
    protected void connect() {
        // This is the reverse of CreateGeneralizationCommand: here the source is the super end and
        // the target the sub end.
        IERSubtypeRelationshipPresentation p = (IERSubtypeRelationshipPresentation) presentation;
        p.setSuperPresentation(sourcePresentation);
        p.setSubPresentation(targetPresentation);
    }

    /** 線の上にサブタイプ記号の矩形を置く */
    @Override
    protected void placed() {
        ((IERSubtypeRelationshipPresentation) presentation).setRectForErSubType();
    }
}
