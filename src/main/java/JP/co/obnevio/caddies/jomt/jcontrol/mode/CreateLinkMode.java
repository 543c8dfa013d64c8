package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateLinkCommand;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;

/**
 * 押した所の分類子ロールから離した所の分類子ロールへリンク（関連ロール）を引くモード（ミニボタンの "SetMode%CreateLinkMode"）。
 */
public class CreateLinkMode extends CreateRelationMode {

    /**
     * Both ends must be classifier roles for the command to link them.
     */
    public CreateLinkMode() {
        super(CreateLinkCommand::new, LinkPresentation::new);
    }
}
