package JP.co.obnevio.caddies.jomt.jmodel;

import java.util.List;

/**
 * コミュニケーション図のリンク (関連ロール)。メッセージはリンクに沿って置かれる。
 */
public interface ILinkPresentation extends IBinaryRelationPresentation {

    /** このリンクに沿って置かれたメッセージの Presentation。 */
    List getMessageCLPresentations();
}
