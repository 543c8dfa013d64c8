package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateRelationMode;
import JP.co.obnevio.caddies.jomt.jmodel.ConnectorPresentation;

import com.fenralia.astah.extension.sysml.control.CreateConnectorCommand;

/**
 * 内部ブロック図のツールバーの「コネクタ」: 押した所のパートから離した所のパートへコネクタを引く。
 */
public class CreateConnectorMode extends CreateRelationMode {

    public CreateConnectorMode() {
        super(CreateConnectorCommand::new, ConnectorPresentation::new);
    }
}
