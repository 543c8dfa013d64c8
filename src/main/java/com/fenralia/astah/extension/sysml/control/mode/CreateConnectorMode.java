package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateRelationMode;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;

import java.awt.event.MouseEvent;
import java.util.Collections;

import com.fenralia.astah.extension.sysml.control.CreateConnectorCommand;

/**
 * 内部ブロック図のツールバーの「コネクタ」: 押した所のパートから離した所のパートへコネクタを引く。
 */
public class CreateConnectorMode extends CreateRelationMode {

    /**
     * The connector is drawn as a connector presentation, and the command creates its model.
     */
    public CreateConnectorMode() {
        super(CreateConnectorCommand::new, ConnectorPresentation::new);
    }

    /** A part drawn inside its block is the end, rather than the block around it. */
    @Override
    protected IJomtPresentation presentationAt(MouseEvent e) {
        // Only the first part among the objects under the pointer is taken; the loop stops as soon
        // as one is found.
        for (Object o : findObjectsAt(e, 0, false)) {
            IJomtPresentation p = findPresentation(Collections.singletonList(o));
            if (p instanceof IPartPresentation) {
                return p;
            }
        }
        // When no part is under the pointer, the end is found the usual way, so a block can still
        // be an end.
        return super.presentationAt(e);
    }
}
