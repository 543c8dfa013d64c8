/*
 * Forwards a click in the content assist list to the owning window's CadValidator: a
 * CAD_KEY_LEFT_RIGHT window passes the selected item to canStart, a CAD_EDITABLE window passes it
 * to canEnd, and every other type ignores clicks.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * コンテンツアシストウィンドウのマウスアダプタクラス
 */
class ContentAssistMouseAdapter extends MouseAdapter {
    final CadFlag type;
    final ContentAssistWindow owner;

    /**
     * コンストラクタ
     * @param owner 親ウィンドウ
     * @param type タイプ
     */
    ContentAssistMouseAdapter(ContentAssistWindow owner, CadFlag type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // The selected value is cast and passed as is, so a click with nothing selected hands null
        // on; owner.listener must already be set.
        switch (type) {
        case CAD_KEY_LEFT_RIGHT:
            owner.listener.canStart(
                (ContentAssistEvent) owner.list.getSelectedValue());
            break;
        case CAD_EDITABLE:
            owner.listener.canEnd(
                (ContentAssistEvent) owner.list.getSelectedValue());
            break;
        default:
            break;
        }
    }
}
