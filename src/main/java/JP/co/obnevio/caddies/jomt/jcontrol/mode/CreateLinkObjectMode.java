package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkObjectCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectLinkPresentation;

/**
 * 押した所のオブジェクトから離した所のオブジェクトへリンクを引くモード（ミニボタンの "SetMode%CreateLinkObjectMode"）。
 */
public class CreateLinkObjectMode extends CreateRelationMode {

    /**
     * The pressed object becomes the link's source and the released object its target.
     */
    public CreateLinkObjectMode() {
        super(CreateLinkObjectCommand::new, ObjectLinkPresentation::new);
    }
}
