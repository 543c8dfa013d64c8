package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;

import java.util.List;

import unnamed.Command;

/**
 * 図の上のサブタイプリレーションシップのポップアップメニューで、選ばれているサブタイプリレーションシップの
 * サブタイプ識別子属性を親エンティティの属性にする。引数 attribute0 は未指定、attributeN は親の N 番目の属性。
 */
public class SetDiscriminatorAttributeCommand extends Command {

    private String attribute;

    @Override
    public void setArgumentString(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public void execute() {
        // With nothing selected, the command fails without opening a change.
        List subtypes = SetERRelationshipPropertyCommand.selectedElements(ERSubtypeRelationship.class);
        if (subtypes.isEmpty() || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Object o : subtypes) {
                ERSubtypeRelationship subtype = (ERSubtypeRelationship) o;
                // attribute2 picks the parent's second attribute, features.get(1). attribute0, or
                // a number past the end, stores null and leaves the discriminator unset.
                int index = Integer.parseInt(attribute.substring("attribute".length()));
                List features = ((EREntity) subtype.getSupertype()).getStructuralFeatures();
                new SimpleERSubtypeRelationship(store, subtype).setDiscriminatorAttribute(
                        index > 0 && index <= features.size() ? (ERAttribute) features.get(index - 1) : null);
            }
        })) {
            setEndState(FAIL_END);
        } else {
            // the discriminator shown on the relationship is drawn at once
            ModelUpdateCommand.redrawDiagrams();
        }
    }
}
