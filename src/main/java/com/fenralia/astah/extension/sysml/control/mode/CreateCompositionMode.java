package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateRelationMode;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;

import com.fenralia.astah.extension.sysml.control.CreateCompositionCommand;

/**
 * ブロック定義図のツールバーの「コンポジション」: 押した所のブロックから離した所のブロックへコンポジションを引く。
 */
public class CreateCompositionMode extends CreateRelationMode {

    /**
     * The first argument makes the command that adds the composition to the model, and the second
     * makes the line drawn for it.
     */
    public CreateCompositionMode() {
        super(CreateCompositionCommand::new, AssociationPresentation::new);
    }
}
