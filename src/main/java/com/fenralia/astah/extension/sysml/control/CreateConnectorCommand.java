package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateAssociationCommand;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;

import java.util.ArrayList;

/**
 * 内部ブロック図で、同じブロックの二つのパートをコネクタで結ぶ。
 */
public class CreateConnectorCommand extends CreateAssociationCommand {

    @Override
    protected UModelElement createModel(EntityStore store, UModelElement source, UModelElement target) {
        // Both ends must be distinct properties; otherwise nothing is created and null is
        // returned.
        if (!(source instanceof UProperty) || !(target instanceof UProperty) || source == target) {
            return null;
        }
        UClassifier owner = ((UProperty) source).getOwner();
        // Parts without an owner, or owned by different blocks, are not connected.
        if (owner == null || owner != ((UProperty) target).getOwner()) {
            return null;
        }
        return new SimpleConnector(store).createConnector(owner,
                new UConnectableElement[] { (UProperty) source, (UProperty) target }, new ArrayList());
    }
}
