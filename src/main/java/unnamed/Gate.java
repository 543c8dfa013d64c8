/*
 * Exposes a sequence-diagram gate through the API and resolves the message attached to it.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UGate;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import com.fenralia.jude.api.inf.model.IGate;
import com.fenralia.jude.api.inf.model.IMessage;

/**
 * シーケンス図のゲートのクラスです。
 */
public class Gate extends ElementAdapter implements IGate {

    UGate umlGate;

    /**
     * インスタンスを生成します。
     *
     * @param umlGate
     *            ゲートのUMLモデル
     */
    public Gate(UGate umlGate) {
        super(umlGate);
        this.umlGate = umlGate;
    }

    @Override
    public IMessage getMessage() {
        // The first sending message is preferred. Only when the sender list is null or empty does
        // the code read the first receiving message, and that list must then hold at least one
        // entry because index 0 is read directly.
        if (umlGate.getSenderInvs() == null || umlGate.getSenderInvs().isEmpty()) {
            return (IMessage) ElementPresentationMapper.getInstance()
                    .createModelElement(((UModelElement) umlGate.getReceiverInvs().get(0)));
        } else {
            return (IMessage) ElementPresentationMapper.getInstance()
                    .createModelElement(((UModelElement) umlGate.getSenderInvs().get(0)));
        }
    }

}
