package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import unnamed.Command;

/**
 * 関連端の集約の種類を変える。引数文字列は "none"、"aggregate"、"composite" のどれか。
 * コンポジションにすると反対の端は集約なしになる。
 */
public class ModifyAggregationCommand extends Command {

    private UAssociationEnd associationEnd;
    private UAggregationKind kind;

    public void setAssociationEnd(UAssociationEnd associationEnd) {
        this.associationEnd = associationEnd;
    }

    public void setAggregationKind(UAggregationKind kind) {
        this.kind = kind;
    }

    @Override
    public void setArgumentString(String arg) {
        kind = "none".equals(arg) ? UAggregationKind.NONE
                : "aggregate".equals(arg) ? UAggregationKind.AGGREGATE
                : "composite".equals(arg) ? UAggregationKind.COMPOSITE : null;
    }

    @Override
    public void execute() {
        if (associationEnd == null || kind == null
                || !CreateAttributeFromPropViewCommand.run(store -> new SimpleAssociationEnd(store, associationEnd).setAggregation(kind))) {
            setEndState(FAIL_END);
        }
    }
}
