package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;

import com.fenralia.astah.extension.sysml.model.SimpleSysmlAssociationEnd;

/**
 * ブロック定義図で、元のブロック(全体)から先のブロック(部分)へコンポジションを作る。
 */
public class CreateCompositionCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        UModelElement association = super.createModel(store, source, target);
        if (association != null) {
            // The aggregation is set on connection 0 only. When no association was made, null is
            // returned unchanged.
            new SimpleSysmlAssociationEnd(store, ((UAssociation) association).getConnection(0))
                    .setAggregation(UAggregationKind.COMPOSITE);
        }
        return association;
    }
}
