package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleERSubtypeRelationship;

import java.util.List;

import unnamed.Command;

/**
 * 図の上のサブタイプリレーションシップのポップアップメニューで、選ばれているサブタイプリレーションシップを
 * 完全（引数 isConclusive）か不完全（isNotConclusive）にする。
 */
public class SetSubtypeRelationshipTypeCommand extends Command {

    private String type;

    @Override
    public void setArgumentString(String type) {
        this.type = type;
    }

    @Override
    public void execute() {
        List subtypes = SetERRelationshipPropertyCommand.selectedElements(ERSubtypeRelationship.class);
        boolean conclusive = "isConclusive".equals(type);
        // Fails when no subtype relationship is selected or the argument is neither name. Because
        // || stops at the first true operand, the transaction runs only after both checks pass.
        if (subtypes.isEmpty() || !conclusive && !"isNotConclusive".equals(type) || !CreateAttributeFromPropViewCommand.run(store -> {
            for (Object o : subtypes) {
                new SimpleERSubtypeRelationship(store, (ERSubtypeRelationship) o).setConclusive(conclusive);
            }
        })) {
            setEndState(FAIL_END);
        } else {
            // the changed complete or incomplete mark is drawn at once
            ModelUpdateCommand.redrawDiagrams();
        }
    }
}
